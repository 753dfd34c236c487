/*
 * Holds one n-gram window size as a short and exposes it as decimal text.
 */
package com.ibm.hrl.juru.LanguageInterface;

public class NgramWinSizeAttributeValue extends LangAttributeValue
{
	
	private short winSize;
	
	
	public NgramWinSizeAttributeValue(short winSize)
	{
		 this.winSize = winSize;

	}
	
	public	String	getValue()
	{
		// Renders the size in decimal; for example, 5 becomes "5".
		return (new Short(winSize)).toString();
	}
	
	public	void	setValue(String value) throws NumberFormatException
	{
		// Parses decimal text and unboxes the result into the field. Input such as "abc" or
		// "40000" (above the short range) throws NumberFormatException, and winSize keeps its old
		// value.
		this.winSize = new Short(value);
	}

	
	
	protected static String copyright()
    {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ Enterprises 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ Enterprises.                                                       */\n/**************************************************************************/";
    }
	
}
