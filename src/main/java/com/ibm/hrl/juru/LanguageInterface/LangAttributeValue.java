/*
 * Abstract holder for one value of a language attribute, read and written as text;
 * NgramWinSizeAttributeValue keeps it as a short.
 */
package com.ibm.hrl.juru.LanguageInterface;

public abstract class LangAttributeValue
{
	/**
	 * Returns the stored value as text; NgramWinSizeAttributeValue renders its short in decimal.
	 */
	public	abstract String	getValue();
	
	/**
	 * The subclass shown parses the text and throws NumberFormatException on input that is not a
	 * short.
	 */
	public	abstract void	setValue(String value);
	
	/**
	 * Fixed notice text; being static, it is hidden and not overridden by subclasses.
	 */
	protected static String copyright()
    {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ Enterprises 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ Enterprises.                                                       */\n/**************************************************************************/";
    }
	
}
