/*
 * Stores a rule's id, two strings turned into char arrays, a minimum root size and a method code
 * as package-visible fields that code in this package reads directly.
 */
package com.ibm.hrl.juru.profiling;

class Rule
{
	int id;
	char[] oldEnd;
	char[] newEnd;
	int minRootSize;
	int method;

	Rule (int id,String oldSuffix, String newSuffix, int minRootSize, int method)
	{
		this.id = id;
		// toCharArray gives new arrays, so changing them leaves the strings untouched; a null
		// suffix throws NullPointerException.
		oldEnd = oldSuffix.toCharArray();
		newEnd = newSuffix.toCharArray();
		this.minRootSize = minRootSize;
		this.method = method;
	}
	
	protected static String copyright()
	{
		return "/**************************************************************************/\n"
		 +"/*  Licensed Materials - Property of XYZ                                  */\n"
		 +"/*  (c) Copyright XYZ Corporation 2003,2004.                              */\n"
		 +"/*  All rights reserved.                                                  */\n"
		 +"/*                                                                        */\n"
		 +"/* US Government Users Restricted Rights - Use, duplication or            */\n"
		 +"/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
		 +"/* XYZ Corporation.                                                       */\n"
		 +"/**************************************************************************/";
	}
}
