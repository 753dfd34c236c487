/*
 * Resolves one host name to an InetAddress when run, keeping the result in a field that the caller
 * reads afterwards through getAddress. setRequest clears the old result and replaces the name, so
 * the same object can be run again for another host. An unknown host leaves the address null after
 * its stack trace is flushed.
 */
package com.ibm.hrl.utils.HTMLParse;

import com.ibm.hrl.utils.Debug;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class TimedDNS implements Runnable {
	InetAddress address = null;
	String hostName;

	public TimedDNS(String host) {
		hostName = host;
	}
	
	public void setRequest(String host) {
		address = null;
		hostName = host;
	}
	public void run() {
		try {
			// getByName may block while the lookup runs, and the field is assigned only when it
			// succeeds.
			address = InetAddress.getByName(hostName);
		} catch (UnknownHostException e2) {
			Debug.flushStackTrace(e2);
		}
	}


	public InetAddress getAddress() {
		return address;
	}

	public String getHostName() {
		return hostName;
	}

	protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Northwind Labs                       */\n/*  (c) Copyright Northwind Labs 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Northwind Labs.                                                        */\n/**************************************************************************/";}

	
	
}
