/*
 * Holds an empty entry point and a static method that returns a fixed notice as text framed in an
 * asterisk box.
 */
package com.ibm.hrl.database.thin;

public class Analyzer {

	public static void main(String[] args) {
	}

	/**
	 * Builds the notice as one string, with each framed line ended by a newline except the last,
	 * so callers can print it unchanged.
	 */
	protected static String copyright() {
		return "/**************************************************************************/\n"
	        + "/*  Licensed Materials - Property of XYZ                                  */\n"
	        + "/*  (c) Copyright XYZ Company 2003,2004.                                  */\n"
      		+ "/*  All rights reserved.                                                  */\n"
	        + "/*                                                                        */\n"
	        + "/* US Government Users Restricted Rights - Use, duplication or            */\n"
	        + "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
	        + "/* XYZ Company.                                                           */\n"
	        + "/**************************************************************************/";
	}
}
