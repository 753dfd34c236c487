package com.ibm.hrl.utils.HTMLParse;

/**
 * HTMLTag implements the title feature. 
 * A title is a text that starts with [title] and ends with [/title]
 * It's a hint for the page main text
 */

class HTMLTagTitle extends HTMLTag
{
    /** 
     *   The text between the opening and the closing title tags is echoed
     *   and, for the first title of the page, stored as the page title.
     */
    int perform(HTMLParse currP, int tagEnd, char[] tmpTagName, 
		    String lowText, StringBuffer uppText)
    {
        // Reset so that a skipped or empty title leaves no echo text from an earlier tag.
        echoText = null;

	// Without a "</title" the resume position is the end of the text, so the rest of the page is
	// consumed.
	int newTagEnd = tmpTagName.length;

	final String pageTitle = "</title";
	int titleEnd = lowText.indexOf(pageTitle, tagEnd);
	
	if (titleEnd != -1)
	{
	    // One past the position findEndTag returns for the opening tag, which is where the title
	    // text starts.
	    newTagEnd = findEndTag(tmpTagName,tagEnd) + 1;

	    // only the first title is kept
 	    if (currP.title == null )
 	    {
		// For "<title></title>" the length is 0: nothing is echoed and currP.title stays null, so
		// a later title can still be taken.
		int titleLen = titleEnd - newTagEnd;
		if (titleLen > 0)
		{
	            echoText = new char[ titleLen + 4 ];
	            newEchoType = 3;
	            uppText.getChars(newTagEnd, titleEnd, echoText, 2);

	            echoText[ 0 ] = echoText[ echoText.length - 2 ] = '.';
		    echoText[ 1 ] = echoText[ echoText.length - 1 ] = (char)32;
		    echoTextLength = HTMLEntities.replace(echoText, 0,echoText.length,echoText);
		    
		    // The two-character frame is skipped at the start and two more are dropped at the end,
		    // using the length after replacement. For example, ". Hi. " with length 6 gives "Hi".
		    currP.title = new String(echoText, 2, echoTextLength - 4);
		    
		}
	    }

	    // The end search starts inside "</title", so the whole closing tag is passed over. A title
	    // after the first is also skipped this way, without echo.
	    newTagEnd = findEndTag(tmpTagName, titleEnd + 5) + 1;
	}		    

        return newTagEnd;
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
