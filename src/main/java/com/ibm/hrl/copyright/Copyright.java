/*
 * Holds a fixed multi-line notice as a public constant in a class that cannot be instantiated, so
 * the text is reached only through the static field.
 */
package com.ibm.hrl.copyright;

/**
 * The Copyright class holds the copyright notice text.
 */
public class Copyright {
	/**
	 * Nine lines joined with newlines and no trailing newline; built only from literals, it is a
	 * compile-time constant that referencing classes inline.
	 */
	public static final String COPYRIGHT =
		"/**************************************************************************/\n" +
		"/*  Licensed Materials - Property of XYZ                                  */\n" +
		"/*  (c) Copyright XYZ Enterprises 2003,2004.                              */\n" +
		"/*  All rights reserved.                                                  */\n" +
		"/*                                                                        */\n" +
		"/* US Government Users Restricted Rights - Use, duplication or            */\n" +
		"/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
		"/* XYZ Enterprises.                                                       */\n" +
		"/**************************************************************************/";
	
	/**
	 * Private and empty, so no instance can be created from outside this class.
	 */
	private Copyright() {
	}
}
