package com.ibm.hrl.utils.HTMLParse;

import java.io.Serializable;

/** 
 * Each SiteEntry holds all of the neccesary information for an entry in the storage
 * The following representations are needed:
 *   1. normSiteName provides a unique representation of the site.
 *      Equality and hashing are based on this name only.
 *   2. A reference to the HostEntry of the site.
 *   3. The attributes: the read status in the low byte and the group flags above it.
 *
 */

public class SiteEntry implements Serializable {
	private static final long serialVersionUID = 8723938489437845014L;

	// read status attributes
	public static final int READSTAT_NO = 0;
	/**
	 * Read states live in the low byte of attributes, with values 0 to 4.
	 */
	public static final int READSTAT_YES = 1;
	public static final int READSTAT_PROBLEM = 2;
	public static final int READSTAT_PARTIAL = 3;
	public static final int READSTAT_NEW = 4;
	
	/**
	 * This mask covers the group bits. Keeping it keeps the groups, and clearing it with ~ leaves
	 * the read state.
	 */
	private static final int READSTAT_MASK = 0xFF00;
	/**
	 * Indexed by read state, so a state outside 0 to 4 makes getAttributeDesc throw.
	 */
	private static String[] READSTAT_NAMES = {"not read ", "read ok ", 
		"problems reading ", "partially read ", "new site "};

	/**
	 * One bit per group from 0x0100 to 0x4000, in the same order as GROUP_NAMES. GROUP_DUMMY sets
	 * no bit.
	 */
	public static final int GROUP_ROOT = 0x0100;
	public static final int GROUP_BROOT = 0x0200;
	public static final int GROUP_FROOT = 0x0400;
	public static final int GROUP_FB = 0x0800; 
	public static final int GROUP_BF = 0x1000;
	public static final int GROUP_PSEUDO = 0x2000;
	public static final int GROUP_KNBASE = 0x4000;
	public static final int GROUP_DUMMY = 0x0;

	/**
	 * 0x7F00 covers exactly the seven group bits.
	 */
	public static final int GROUP_MASK = 0x7F00;
	private static String[] GROUP_NAMES = {" root", " back-of-root", " forw-of-root", " forw-of-back", 
		" back-of-forw", " pseudo node", " knowledge base node"};
	
	// fields that could be changed are given a get and set
	private int siteNum;
	private String normSiteName;
    
	private String title;
    // the hostname is given as a pointer to the HostEntry
	private HostEntry host;
	private int attributes;
	private SiteLinks links;

	/** textScore is a field holding the summation of all text scores.
     */
    public double textScore;

    /** 
     * historyScore is a field given externally. It indicates the usefullness
	 * of the page, based on previous history. This is the initial
	 * sum, to which the text score is to be added.
     */
    public double historyScore;

    /**********************
     * Construction
     ***********************/

    public SiteEntry(String fullName, HostEntry hostEntry, int siteNum)
    {
	commonInit(fullName, hostEntry,siteNum);
	historyScore = 0;
    }

    public SiteEntry(String fullName, HostEntry hostEntry, int siteNum, 
		    double siteScore)
    {
	// commonInit sets attributes to READSTAT_NEW with no groups, so adding GROUP_KNBASE below sets
	// exactly that bit.
	commonInit(fullName, hostEntry,siteNum);
	// a history score sets the KNBASE flag
	attributes += GROUP_KNBASE;
	historyScore = siteScore;
    }

    private void commonInit(String fullName, HostEntry hostEntry, int siteNum)
    {
	normSiteName = fullName;
	host = hostEntry;
	this.siteNum = siteNum;
	
        attributes = READSTAT_NEW;
        links = new SiteLinks(this);
        textScore = 0;
        title = null;
    }
    
    public final String getNormName()
    {
        return normSiteName;
    }

    /**********************
     * Business
     ***********************/
    public String toString()
    {
        StringBuffer tmpStr = new StringBuffer();

        // The group bits are printed as a number; root plus knowledge base gives 0x4100>>8 = 65.
        tmpStr.append(normSiteName).append(" (").append(attributes>>8).append(")");
        return tmpStr.toString();
    }

    public String getLessName()
    {
        String tmpStr = null;
        int pos = normSiteName.indexOf(':');
        
        try {
            if (pos != -1)
		tmpStr = normSiteName.substring(pos + 3);
            else
		tmpStr = new String(normSiteName);
        } catch (StringIndexOutOfBoundsException e) {tmpStr = new String(normSiteName);} 
        
        return tmpStr;
    }

	/** getOutDegree returns the number of resolved links of the site
	 */
    public final int getOutDegree()
    {
        return links.getOutDegree();
    }

    public SiteLinks getLinks()
    {
	return links;
    }

    public void setTitle(String title)
    {
	this.title =title;
    }

    public String getTitle()
    {
	return title;
    }

    /**
     * Hashing and equality use only normSiteName; host, attributes and scores are ignored.
     */
    public int hashCode()
    {
        return normSiteName.hashCode();
    }
    
    public boolean equals(Object otherSite)
    {
        if (otherSite instanceof SiteEntry)
	    return normSiteName.equals(((SiteEntry)otherSite).normSiteName);
        
        return false;
    }
    
    public void setSiteNumber(int newSiteNum)
    {
	siteNum = newSiteNum;
    }

    public final int getSiteNumber()
    {
		return siteNum;
    }
    
    public final int getReadStat()
    {
	// For example, attributes 0x0504 gives read state 4 with the group 0x0400 left out.
	return (attributes & ~READSTAT_MASK);
    }

    public void setReadStat(int newReadStat)
    {
	// The old read state is replaced and the groups are kept. newReadStat must fit in the low
	// byte, since it is added, not masked.
	attributes = (attributes & READSTAT_MASK) + newReadStat;
    }

    public void markGroup(int group)
    {
	// Groups are only ever added here, never cleared.
	attributes |= group;
    }    

    public int getGroups()
    {
	return (attributes  & GROUP_MASK);
    }

    public final String getAttributeDesc()
    {
        StringBuffer desc = new StringBuffer(READSTAT_NAMES[attributes & ~READSTAT_MASK]);

	int groupNum = 0;
	// i doubles from 0x0100 to 0x4000, while groupNum follows the matching GROUP_NAMES index.
	for(int i=GROUP_ROOT; i <= GROUP_KNBASE; i<<=1)
	{
	    if ((attributes & i) == i)
		desc.append(GROUP_NAMES[groupNum]);
	    ++groupNum;
	}

        return desc.toString();
    }

	public final HostEntry getHostEntry()
	{
		return host;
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
