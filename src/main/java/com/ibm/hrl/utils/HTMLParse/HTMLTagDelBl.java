package com.ibm.hrl.utils.HTMLParse;

/**
 * HTMLTag implements the tag deleting feature. 
 * Which tag to delete is determined by a start string and an end string.
 * Tags to delete are tags that use to contain JavaScript and stylesheets 
 */

class HTMLTagDelBl extends HTMLTag
{
    /**
     * Name of the closing tag that ends the deleted block. It is fixed when the handler is built,
     * one handler per kind of tag.
     */
    private String closeTag;

    /** 
     * Construction done at initialization time:
     *   the closing tag <command> argument is given as a parameter and
     *   the text that appears up to the closing tag is removed
     */
    HTMLTagDelBl(String closeTag)
    {
	super(6, nlArray);
	this.closeTag = closeTag;
    }

    /** 
     *   Everything up to the end of the closing tag is skipped
     */
    int perform(HTMLParse currP, int tagEnd, char[] tmpTagName, 
		    String lowText, StringBuffer uppText)
    {
        // The returned position is where parsing resumes. Everything from tagEnd up to the end of
        // the closing tag is therefore dropped and never echoed.
        return findClosingTagEnd(lowText, tmpTagName, tagEnd, closeTag);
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
