package com.ibm.hrl.utils.HTMLParse;

import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.WorkManagerName;
import com.ibm.hrl.workmanager.ThreadAdapter;
import com.ibm.hrl.workmanager.ThreadFactory;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.StringTokenizer;

/** 
 * This class represents a host name, together with the net address of the host.
 * Equality and hashing are based on the (lower case) host name only.
 * It holds:
 *   1. The full host name and a logical host name with leading "ww*" parts cut.
 *   2. A final int netAddress field, masked by the address class, for quick comparison. 
 */

public class HostEntry implements Serializable {
	private static final long serialVersionUID = -8160401211532588732L;

	/**
	 * Wait limit for the lookup thread. When it runs out, the address is read anyway, and an
	 * unresolved lookup leaves netAddress at 0.
	 */
	private static final int DNS_TIMEOUT = 2500;
	
	// the hostname (looks like xxx.yyy.zzz)
	String hostName;
	
	// discards the names at beggining that aren't crucial to the domain
    // (like www)
	String logicalHost;

    // the masked net address of the host (0 if unresolved)
    int netAddress;

	/**
	 * copy constructor
	 * 
	 * @param sourceEntry	copy source
	 */
	public HostEntry(HostEntry sourceEntry)
	{
		// The strings are shared with the source entry, not duplicated.
		netAddress = sourceEntry.netAddress;
		hostName = sourceEntry.hostName;
		logicalHost = sourceEntry.logicalHost;
	}

	/**
	 * regular constructor. Note that it has to perform an expensive calculation
	 * to resolve the number and the logical name of the host
	 * 
	 * @param hostName	name of the host
	 * @param trace		pointer to the trace log
	 */
	public HostEntry(String hostName, Trace trace)
	{
	    // Lower-cased so that equals and hashCode ignore case; the trace still shows the name as
	    // given.
	    this.hostName = hostName.toLowerCase();
		logicalHost = extractLogicalHost(this.hostName);

		// resolve the subnet
		TimedDNS tmpResolver=new TimedDNS(hostName);

		trace.write("HST *** HostEntry: " + hostName
				+ " ~ " + logicalHost, 16L);

		try {
			// The lookup runs in its own thread so that the wait can be bounded by join.
			ThreadAdapter thread = new ThreadFactory(WorkManagerName.getWorkManagerName()).createThreadAdapter(tmpResolver) ;
			thread.start();

			thread.join(DNS_TIMEOUT); // wait a limited time for the DNS to resolve
		} catch (InterruptedException e) {
			// Failures are only logged; construction goes on with whatever address the resolver
			// holds.
			Debug.flushStackTrace(e);
		} catch (Exception e) {
			Debug.flushStackTrace(e);
		}

		InetAddress mySubnet = tmpResolver.getAddress();
		netAddress = getNetAddress(mySubnet);
		
		trace.write("HST \taddress =" + mySubnet, 16L);
		
	}

	/**
	 * This is a specific constructor - it doesn't do any dns, only sets
	 * the name. This is used when a fake hostname is used to initialize
	 * a set, in order to search if there exists such a host. 
	 * 
	 * @param hostName		hostname to be used
	 */
	public HostEntry(String hostName)
	{
	    // No lookup is done, and netAddress 0 marks the entry unresolved. Because equality uses
	    // only hostName, such an entry still matches a resolved one.
	    this.hostName = hostName.toLowerCase();
		logicalHost = extractLogicalHost(this.hostName);
		netAddress = 0;
	}
	
	// array of netmasks for address classes A up to E, indexed by the top 3 bits
	private static int[] masks = {0xff000000,0xff000000,0xff000000,0xff000000,
		0xffff0000,0xffff0000,
		0xffffff00,0xffffffff};

	/**
	 * getNetAddress is a general function that takes the address of the host
	 * and returned a canonized version of the corresponding net address
	 * 
	 * @param hostAddress		result of the DNS query
	 * 
	 * @return a final int address
	 */
	private final int getNetAddress(InetAddress hostAddress)
	{
		// 0 stands for "no address", matching the name-only constructor.
		if (hostAddress == null) return 0;
		
        // Only the first four bytes are read.
        byte[] addrVec = hostAddress.getAddress();
        // Masking with 0xff turns signed bytes into values 0 to 255.
        int byte0 = addrVec[0]&0xff,
		byte1 = addrVec[1]&0xff,
		byte2 = addrVec[2]&0xff,
		byte3 = addrVec[3]&0xff;
        return ((  byte0<<24)+
		(byte1<<16)+
		(byte2<<8)+byte3)&masks[byte0>>5];
	}

	/**
	 * extractLogicalHost cuts the beggining of a hostname, so that the 
	 * result is more indicative (www.google.com => google.com). 
	 * 
	 * @param hostName				host name
	 * @return the remaining possibly cut host name
	 */
	private static String extractLogicalHost(String hostName)
	{
        StringTokenizer st = new StringTokenizer(hostName,".");
        
        int numOfToks = st.countTokens();
        Stack tmpS = new Stack();
        
        int loSStart = 0;
        // A single-label name is returned unchanged.
        if (hostName == null || numOfToks < 2)
            return hostName;
	    
        try {
		// if there are multiple subdomains, discard the first (if it starts with www or ww!)
            if (hostName.startsWith("ww"))
            {
		loSStart = st.nextToken().length() + 1;
                --numOfToks;
            }
            
            // Two or fewer remaining labels are returned as they are after the cut.
            if (numOfToks <= 2) return hostName.substring(loSStart);
            
            // The remaining labels are pushed so that pop yields the top-level label first.
            while (numOfToks-- > 0)
                tmpS.push(st.nextToken());
            
        } catch (NoSuchElementException e) {}
          catch (StringIndexOutOfBoundsException e) {
        	  Debug.flushStackTrace(e); 
        	  Debug.printError("hostname: " + hostName + " start=" + loSStart); }
        
        // A two-letter top level keeps three labels: "a.b.example.co.uk" gives 2+1+2+1+7 = 13,
        // which is "example.co.uk". Otherwise two are kept: "news.example.com" gives 3+1+7 = 11,
        // which is "example.com".
        int locOfLastDot = 0;
        int topL = ((String)tmpS.pop()).length();
        
        // a two letter top level domain keeps three parts, otherwise two
        if (topL == 2)
            locOfLastDot = topL + 
            1 + ((String)tmpS.pop()).length() + 
            1 + ((String)tmpS.pop()).length();
        else
            locOfLastDot = topL + 
            1 + ((String)tmpS.pop()).length();
        
	// If the computed suffix is longer than the name, the full name is returned.
	if (locOfLastDot > hostName.length())
	{
	    Debug.printError("Bad HostName: " + hostName);
	    return hostName;
	}
	else	    
	    return hostName.substring(hostName.length() - locOfLastDot); 
		
	}
    
    /**
     * Hashing and equality use only the lower-cased hostName; netAddress and logicalHost are
     * ignored.
     */
    public final int hashCode()
    {
        return hostName.hashCode();
    }
    
    public final boolean equals(Object entryB)
    {
        if (entryB instanceof HostEntry)
	    return hostName.equals(((HostEntry)entryB).hostName);
        
        return false;
    }

	protected static String copyright() {
		return "/**************************************************************************/\n"+
		       "/*  Licensed Materials - Property of Example Co                           */\n"+
		       "/*  (c) Copyright Example Co 2003,2004.                                   */\n"+
		       "/*  All rights reserved.                                                  */\n"+
		       "/*                                                                        */\n"+
		       "/* US Government Users Restricted Rights - Use, duplication or            */\n"+
		       "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"+
		       "/* Example Co.                                                            */\n"+
		       "/**************************************************************************/";
	}

}
