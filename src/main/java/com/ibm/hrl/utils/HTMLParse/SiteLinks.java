package com.ibm.hrl.utils.HTMLParse;

import java.io.Serializable;
import java.util.Vector;

/**
 * The outgoing links of a site, kept as resolved and unresolved links
 */

public class SiteLinks implements Serializable {
	private static final long serialVersionUID = 275751367944843181L;

	/** 
	 * links whose destination has been resolved
	 */
	private Vector resolved;

	/**
	 * unresolved links hold only the name of their destination
	 * until they are resolved
	 */
	private Vector unResolved;

	/** 
	 * a link holds the text of the anchor that leads to its destination
	 */ 
	public abstract static class Link implements Serializable
	{
		/**
		 * anchorText may be null when a link has no echo text.
		 */
		public String anchorText;
	
		/**
		 * constructor only assigns the text
		 * 
		 * @param anchorText	text around the anchor
		 */
		Link(String anchorText)
		{
			this.anchorText = anchorText;
		}
	}
	
	public static class UnresolvedLink extends Link implements Serializable
    {
		private static final long serialVersionUID = 3635683642613453159L;
		public String destName;
        
		/**
		 * constructor shouldn't do anything, only hold data.
		 * 
		 * @param hostName	name of host pointed to
		 * @param anchor	text of anchor
		 */
		public UnresolvedLink(String hostName, String anchor)
		{
		    // The anchor is kept by the base class; destName has no fragment when it comes from
		    // addLink.
		    super(anchor);
		    
		    destName = hostName;
		}
        
		/**
		 * equality returns only with equal names (nothing to do with same host
		 * with different anchors - anchors are in this case interchangable)
		 * 
		 */
		public boolean equals(Object otherRef)
		{
		    // The anchor is ignored in equality. The compared link's destName must not be null, or
		    // this throws NullPointerException.
		    return (otherRef instanceof UnresolvedLink ? 
			    ((UnresolvedLink)otherRef).destName.equals(destName) :
			    false);
		}
    }

    /**
     * Construction initializes the empty vectors; the parent node is not kept
     */

    SiteLinks(SiteEntry parent)
    {
	// The parent is not kept, and both lists start empty.
	resolved = new Vector();
    	unResolved = new Vector();
    }
    
    /**
     * basic stuff
     */
    public final int getOutDegree()
    {
	// Only resolved links are counted; unresolved ones never add to the degree.
	return resolved.size();
    }

	/** 
	 * addUnresolvedLink adds a new link from given data - the destination name and the anchor text
	 * if it's not already there
	 */
	public final void addUnresolvedLink(String dest, String anchor)
	{
	    addUnresolvedLink(new UnresolvedLink(dest, anchor));
	}
    
	/** 
	 * addUnresolvedLink is the trival function: adds the link only if it's not already there
	 */
	public final void addUnresolvedLink(UnresolvedLink link)
	{
	    // indexOf uses equals, so a second link to the same destination with another anchor is
	    // dropped and the first anchor stays. The check is a linear scan.
	    if (unResolved.indexOf(link) == -1)
		unResolved.addElement(link);	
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
