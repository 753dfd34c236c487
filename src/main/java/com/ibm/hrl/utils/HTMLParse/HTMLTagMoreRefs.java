/*
 * Handles tags whose named attribute supplies display text and, when findRef is set, whose href is
 * also added as a link carrying that text as its anchor. The attributes are parsed into the
 * parser's shared vector, which is cleared first, and the position after them is returned.
 */
package com.ibm.hrl.utils.HTMLParse;

import java.util.Vector;

/**
 * HTMLTag implements similar tags. These contain a possible 
 * anchor attribute that should be interpreted, and optionally an href reference
 */

class HTMLTagMoreRefs extends HTMLTagRef
{
    /**
     * When true, the href attribute is added as a link.
     */
    boolean findRef;
    /**
     * Name of the attribute whose value becomes the echoed text and the link anchor.
     */
    String anchorWord;

    HTMLTagMoreRefs(boolean findRef, String anchorWord)
    {
	super();
	this.findRef = findRef;
	this.anchorWord = anchorWord;
    }

    int perform(HTMLParse currP, int tagEnd, char[] tmpTagName, 
		    String lowText, StringBuffer uppText)
    {
        echoText = null;

        Vector attrVec = currP.getAttributeVector();
	attrVec.clear();
	tagEnd = HTMLAttribute.parseAttributes(tmpTagName, uppText, tagEnd, attrVec);

	String tmpEntry = getAttribute(attrVec, anchorWord);
	if (tmpEntry != null)
	{
	    // The value is framed as ". value. ", with two chars in front and two behind; "Go" gives
	    // the six chars ". Go. ".
	    echoText = new char[tmpEntry.length() + 4];
	    tmpEntry.getChars(0, tmpEntry.length(), echoText, 2);
          
	    echoText[ 0 ] = echoText[ echoText.length - 2 ] = '.';
	    echoText[ 1 ] = echoText[ echoText.length - 1 ] = (char)32;
	    echoTextLength = echoText.length;
        }
	
	// echoText is already set here, so addLink takes it as the anchor; a tag without the anchor
	// attribute gives a null anchor.
	if (findRef)
	{
	    // get the href entry
	    tmpEntry = getAttribute(attrVec, "href");
	    if (tmpEntry != null)
	    	addLink(currP, tmpEntry);
	}

        return tagEnd;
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
