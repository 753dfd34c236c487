/*
 * Abstract base for language attributes. It adds nothing to LangAttributeInterface except a static
 * notice string, so subclasses such as NgramWinSizeAttribute supply the name, the default value
 * and the possible values.
 */
package com.ibm.hrl.juru.LanguageInterface;

/**
 * Represnts an Attribute of a language
 *
 */
public abstract class LangAttribute implements LangAttributeInterface
{
	/**
	 * The method is static and protected, so each subclass that declares its own copy hides this
	 * one rather than overriding it.
	 */
	protected static String copyright()
    {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ Enterprises 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ Enterprises.                                                       */\n/**************************************************************************/";
    }
	
}
