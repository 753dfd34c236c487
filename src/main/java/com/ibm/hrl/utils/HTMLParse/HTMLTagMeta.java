package com.ibm.hrl.utils.HTMLParse;

import java.util.Vector;

/**
 * HTMLTag implements the meta tag parsing: the charset tag that appears within 'content' is used
 */

class HTMLTagMeta extends HTMLTag
{
	//-- Construction	

	HTMLTagMeta()
	{
		super();
	}
	
	/**
	 *  in the META tag, we want the charset appearing in the content
	 *  a charset field will take priority over the content-type
	 */
	int perform(HTMLParse currP, int tagEnd, char[] tmpTagName, 
	            String lowText, StringBuffer uppText)
	{
		// The attribute vector is shared through the parser and must be cleared first, or
		// attributes from an earlier tag would be found.
		Vector attrVec = currP.getAttributeVector();
		attrVec.clear();
		
		// parse the metatags
		tagEnd = HTMLAttribute.parseAttributes(
				tmpTagName, uppText, tagEnd, attrVec);
		
		// get the content string
		String tmpEntry = getAttribute(attrVec,"content");
		
		// Without content nothing is recorded at all, not even a named field.
		if (tmpEntry == null) return tagEnd;
		
		// get the name (or http-equiv) entry
		String tmpName = getAttribute(attrVec,"name");
		if (tmpName != null)
		{
			// Every named meta tag is kept as a field, not only charset.
			currP.addField(new Field(tmpName, tmpEntry));
			
			// A name="charset" value is used only while no encoding is set yet, so the first one
			// seen wins.
			if (tmpName.equalsIgnoreCase("charset"))
				if (currP.getEncoding() == null) currP.setEncoding(tmpEntry.trim());
			
			return tagEnd;
		}
		
		tmpName = getAttribute(attrVec,"http-equiv");
		if (tmpName != null)
		{
			// An http-equiv content-type value sets the encoding only while no encoding is set yet.
			if (tmpName.trim().equalsIgnoreCase("content-type"))
			{
				// The search is case sensitive; "Charset=" is not found.
				int pos = tmpEntry.indexOf("charset=");
				if (pos != -1)
				{
					// The value 8 is the length of "charset=". For example, "text/html;
					// charset=utf-8" yields "utf-8".
					tmpEntry = tmpEntry.substring(pos + 8).trim();
					// An empty value after "charset=" leaves the encoding as it was.
					if (tmpEntry.length() > 0 && currP.getEncoding() == null)
						currP.setEncoding(tmpEntry);
				}
			}

			return tagEnd;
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
