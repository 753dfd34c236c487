/*
 * Static logging shortcuts that send every message, error or not, to Debug.printError. The d, dd
 * and dx variants print only when the debug flag is on, and the exit variants log and then end the
 * JVM with status 1.
 */
package com.ibm.hrl.database.util;

import com.ibm.hrl.utils.Debug;

public class P {
	
	
	
	public static void ee(String s) {
		Debug.printError(s);
	}
	
	public static void e(String s) {
		Debug.printError(s);
	}
	
	public static void oo(String s) {
		Debug.printError(s);
	}
	
	public static void o(String s) {
		Debug.printError(s);
	}
	
	public static void dd(String s) {
		if (debug) {
			oo(s);
		}
	}
	
	public static void d(String s) {
		if (debug) {
			o(s);
		}
	}
	
	public static void ex(Exception e, String s) {
		e(s + ": exception: " + e);
		Debug.flushStackTrace(e);
	}
	
	public static void ox(Exception e, String s) {
		o(s + ": exception: " + e);
		Debug.flushStackTrace(e);
	}
	
	public static void dx(Exception e, String s) {
		if (debug) {
			ox(e, s);
		}
	}
	
	public static void exit(String s) {
		e("exiting:\n  " + s);
		System.exit(1);
	}
	
	public static void exit(Exception e, String s) {
		ex(e, "exiting\n  " + s);
		System.exit(1);
	}
	
	
	
	private P() {}
	
	
	/**
	 * Set from the BG system property by the static block below. That block must stay after this
	 * declaration: static initializers run in textual order, so this '= false' would otherwise
	 * overwrite the value read.
	 */
	static boolean debug = false;
	
	private static void parseTheArgs() {
		// True only when the system property BG is the string "true", ignoring case.
		debug = Boolean.getBoolean("BG");
	}
	
	
	
	
	protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Acme Works                           */\n/*  (c) Copyright Acme Works 2003,2004.                                   */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Acme Works.                                                            */\n/**************************************************************************/"; }
	
	static {
		parseTheArgs();
	}
	
	
}
