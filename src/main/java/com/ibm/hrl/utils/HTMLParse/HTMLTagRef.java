package com.ibm.hrl.utils.HTMLParse;

/**
 * Base class for tags that lead to another page; every subclass is marked as a link.
 */
abstract class HTMLTagRef extends HTMLTag
{
	//-- Construction	

	/**
	 * All of the HTMLTagRefs represent a reference to another page
	 * (while contaning a text, like a form)
	 */
	HTMLTagRef()
	{
		super();
		isLink = true;
	}

	
	//-- buisiness
	
	/**
	 * addLink is a common function that adds a reference
	 */
	protected void addLink(HTMLParse currP, String tmpEntry)
	{
		// make sure the link is a "real" one
		if (tmpEntry != null)
		{
			// if go to a name, don't add a dependency on myself...
			int tmpIndex = tmpEntry.indexOf('#');
			// Index 0 is a "#name" link into the same page and is skipped; -1 means there is no
			// fragment. The anchor is taken from echoText up to echoTextLength, so callers set
			// echoText first; without it the anchor is null.
			if (tmpIndex != 0)
			{
			    // build the reference string
			    String anchor = (echoText == null ? null : new String(echoText, 0, echoTextLength));
			    
			    // The fragment is dropped, so "page.html#top" is stored as "page.html". No
			    // duplicate check is made on currP.links here.
			    SiteLinks.UnresolvedLink tmpReference =
				    new SiteLinks.UnresolvedLink( 
					    (tmpIndex == -1 ? tmpEntry : tmpEntry.substring(0, tmpIndex)),
							    anchor);

			    // add the new reference
			    currP.links.add(tmpReference);
			}
		}
	}

	/** 
	 * findAttributeStart returns the start of the attributes that are actually
	 * a real string in a frame. Note that the end is yet undetermined 
	 */
	protected int findAttributeStart(char[] tmpTagName, 
	                                        String fullAttribute,
	                                        int firstChar, int lastChar)
	{
	    // lastChar is returned when the attribute is not found or the range is no longer than its
	    // name, which gives an empty value.
	    int tmpAttrStart = lastChar;

	    // first find the string in which the real attribute lies
	    if ((lastChar - firstChar) > fullAttribute.length())
	    {
		// The search covers only [firstChar, lastChar) and is case sensitive.
		String tmpStr = new String(tmpTagName, firstChar, lastChar - firstChar);
		int tmpAttrLoc = tmpStr.indexOf(fullAttribute);
		if (tmpAttrLoc > -1)
		{
		    // The position just after the name. For example, a name of length 4 found at relative
		    // offset 3 with firstChar 10 gives 17.
		    tmpAttrStart = tmpAttrLoc + firstChar + fullAttribute.length();
		    // ignore any quotes or white space
		    while (tmpAttrStart < lastChar)
		    {
			// Whitespace is skipped, then at most one opening quote, and the scan stops there; any
			// other character starts the value.
			if (tmpTagName[tmpAttrStart] == '"') { ++tmpAttrStart; break; }
			if (!Character.isWhitespace(tmpTagName[tmpAttrStart])) break;
			++tmpAttrStart;
		    }
		}
	    }
	    return tmpAttrStart;
	}

	/**
	 * getAttrString returns the real string part of an attribute in a frame. 
	 * It's part of an attribute in a frame - BUT it also don't take care of 
	 * attributes with spaces, stopping at the first one (could be improved)
	 */
	protected String getAttrString(StringBuffer uppText,
	                               char[] tmpTagName, int firstChar, int lastChar, 
	                               String fullAttribute)
	{
	    String retVal = null;
	    // initialize attribute
	    int tmpAttrStart = findAttributeStart(tmpTagName, fullAttribute, 
				    firstChar, lastChar);

	    // find the end - a white space / line break or closing tag. Note
	    // that you can't find by stopping at 0 if the file isn't closed... 
	    int tmpAttrEnd = tmpAttrStart;
	    // The loop checks no upper bound. It stops only at a character whose typeDic class is 3,
	    // so such a character must follow the start in tmpTagName.
	    for (;;tmpAttrEnd++)
	    {
		// no UNICODE here!
		if (tmpTagName[tmpAttrEnd] > 0xFF) continue;
		// Characters above 0xFF are never looked up in typeDic and never end the value.
		if (HTMLParse.typeDic[tmpTagName[tmpAttrEnd]] == 3) break;	    
	    }
	    // An empty value gives null.
	    if (tmpAttrEnd > tmpAttrStart)
	    {
		char[] tmpAttrVal = new char[tmpAttrEnd - tmpAttrStart];
		// The value is copied from uppText at the positions found in tmpTagName, so the two must
		// be aligned character for character.
		uppText.getChars(tmpAttrStart, tmpAttrEnd, tmpAttrVal, 0);
		retVal = new String(tmpAttrVal);
	    }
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
