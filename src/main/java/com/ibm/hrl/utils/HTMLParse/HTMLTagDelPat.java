package com.ibm.hrl.utils.HTMLParse;

/**
 * HTMLTag implements the tag deleting feature. 
 * Which tag to delete is determined by a start string and an end string.
 * Tags to delete are pattern of weird stuff that appear occasionally
 */

class HTMLTagDelPat extends HTMLTag
{
    private String closePat;
    private int closePatLen;

    /** 
     * Construction done at initialization time:
     *   the closing pattern is given as a parameter and
     *   the text that appears up to the pattern is removed
     */
    HTMLTagDelPat(String closePat)
    {
	super(6, nlArray);
	this.closePat = closePat;
	// Length is cached so that perform can step past the whole pattern; the returned position
	// lands just after its last character.
	this.closePatLen = closePat.length();
    }

    /** 
     *   Everything up to and including the closing pattern is skipped;
     *   without a closing pattern the rest of the text is skipped
     */
    int perform(HTMLParse currP, int tagEnd, char[] tmpTagName, 
		    String lowText, StringBuffer uppText)
    {
	// tmpTagName's length serves as the end of the whole text, so an unmatched pattern consumes
	// everything that is left.
	int retVal = tmpTagName.length;
	
	// The search runs over lowText starting at tagEnd, so closePat has to be written in the same
	// case as that text or it never matches.
	int tmpPos = lowText.indexOf(closePat, tagEnd);
	// For example, a three-character pattern found at 120 gives a resume position of 123.
	if (tmpPos != -1) retVal = tmpPos + closePatLen;

        return retVal;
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
