/*
 * Handles a frame tag: when the parsed attributes include src, that value is added as a link whose
 * anchor is the frame's title, if one is given. The position returned is where attribute parsing
 * stopped.
 */
package com.ibm.hrl.utils.HTMLParse;

import java.util.Vector;

public class HTMLTagFrame extends HTMLTagRef
{
	//-- Construction	

	HTMLTagFrame()
	{
		super();
	}

	
	//-- buissiness
	
	/**
	 *  in a frame tag, we want the SRC and its TITLE parameter (if exists)
	 */
	int perform(HTMLParse currP, int tagEnd, char[] tmpTagName, 
	            String lowText, StringBuffer uppText)
	{
		// Reset first so a title left by an earlier tag never becomes this link's anchor; with no
		// title, addLink stores a null anchor.
		echoText = null;
		
		Vector attrVec = currP.getAttributeVector();
		// The vector is owned by the parser and reused across tags, so the previous tag's
		// attributes are dropped here.
		attrVec.clear();
		// parse the params
		tagEnd = HTMLAttribute.parseAttributes(
				tmpTagName, uppText, tagEnd, attrVec);
		
		// get the src entry
		String tmpEntry = getAttribute(attrVec,"src");
		if (tmpEntry != null)
		{
			// get the title
			String tmpTitle = getAttribute(attrVec, "title");
			if (tmpTitle != null)
			{
				echoText = tmpTitle.toCharArray();
				// Entities are replaced in place; addLink cuts the anchor string to the returned
				// length.
				echoTextLength = HTMLEntities.replace(echoText, 0, echoText.length, echoText);
			}
			
			// Must come after the title step, since addLink reads echoText as the anchor.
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
