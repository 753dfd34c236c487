/*
 * Window-size attribute of n-gram languages. Its name is "N-GRAM: WIN_SIZE", its default is "3",
 * and its possible values are the sizes 2 through 12, built as new objects on every call.
 */
package com.ibm.hrl.juru.LanguageInterface;

/**
 * Window size attribute of an n-gram language.
 * Attribute has name, default value and a list of legal values.
 *
 */
public class NgramWinSizeAttribute extends LangAttribute
{
	private final String name = "WIN_SIZE";
	/**
	 * @see com.ibm.hrl.juru.LanguageInterface.LangAttributeInterface#getName()
	 */
	public String getName()
	{
		// Prefixing the name with "N-GRAM" ties the attribute to that language, giving "N-GRAM:
		// WIN_SIZE".
		return "N-GRAM" + ": " + name;
	}

	/**
	 * @see com.ibm.hrl.juru.LanguageInterface.LangAttributeInterface#getDefaultValue()
	 */
	public String getDefaultValue()
	{
		// The default "3" is one of the sizes that getPossibleValues returns.
		return (new Short((short)3)).toString();
	}

	/**
	 * @see com.ibm.hrl.juru.LanguageInterface.LangAttributeInterface#getPossibleValues()
	 */
	public LangAttributeValue[] getPossibleValues()
	{
		LangAttributeValue[] values = new LangAttributeValue[11];
		// Index i maps to size i+2, so values[0] holds 2 and values[10] holds 12, which gives
		// eleven sizes in all.
		for(short i=0; i<11; i++)
		{
			values[i] = new NgramWinSizeAttributeValue((short)(i+2));
		}
		return values;
	}

	protected static String copyright()
    {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ Enterprises 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ Enterprises.                                                       */\n/**************************************************************************/";
    }
	
}
