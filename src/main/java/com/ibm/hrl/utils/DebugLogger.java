package com.ibm.hrl.utils;

import java.io.PrintStream;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * DebugLogger holds a debug information and error message to be printed while
 * working with Juru.
 */
class DebugLogger {

	/**
	 * Messages print only when their level is at most this value; at 0 errors are suppressed
	 * entirely and stack traces are not printed.
	 */
	private int 							debugLevel 		= 0;

	/**
	 * A null stream passed to the setters restores these defaults.
	 */
	private PrintStream 					outStream		= System.out;
	private PrintStream 					errStream		= System.err;

	private ResourceBundle 					debugMessages;
	private ResourceBundle 					errorMessages;

	private Locale 							currentLocale;

	
	/**
	 * Creates a default implementation of a debug logger.
	 * 
	 * @return DebugLogger instance. 
	 */
	static DebugLogger createLogger() {
		// The bundles must be loaded before first use; a logger made with new alone leaves them
		// null, and every lookup then falls back to the raw key.
		DebugLogger logger = new DebugLogger();
		logger.initDebugResources();
		return logger;
	}
	
	/**
	 * Initiates debug messages. 
	 */
	protected void initDebugResources() {
		// Initialize with default locale. 
		currentLocale = new Locale("en", "US");
		getResourceBundle();
	}

	/**
	 * Tries the current locale first, then a lookup without an explicit locale; if that also
	 * fails, MissingResourceException escapes to the caller.
	 */
	void getResourceBundle() {

		// Read debug messages translated to the local language.
		try {
				debugMessages = 
					ResourceBundle.getBundle( "com.ibm.hrl.juru.resources.DebugResourceBundle", currentLocale);
		} catch( Exception e) {
				debugMessages = 
					ResourceBundle.getBundle( "com.ibm.hrl.juru.resources.DebugResourceBundle");
		}

		// Read messages translated to the local language.
		try {
				errorMessages = 
					ResourceBundle.getBundle( "com.ibm.hrl.juru.resources.ErrorMessageBundle", currentLocale);
		} catch( Exception e) {
				errorMessages = 
					ResourceBundle.getBundle( "com.ibm.hrl.juru.resources.ErrorMessageBundle");
		}

	}

	/**
	 * Reloads both bundles under the lock, so the new locale takes effect for the next message.
	 */
	synchronized void setLocale( String language, String country) {

		currentLocale = new Locale( language, country);

		// Read messages translated to the local language.
		getResourceBundle();
	 }

	 Locale getLocale() {
		return currentLocale;
	 }

	/**
	 * Extract a debug message according to current locale.
	 *    
	 * @param msgKey message key. 
	 */
	String getDbgMsg( String msgKey) {
		String msg = null;
		try {
			msg = debugMessages.getString( msgKey);
		} catch( Exception e) {
			;
		}
		// A missing key, or a bundle that failed to load, yields the key itself, so the result is
		// never null.
		return (msg != null) ? msg : msgKey;
	}

	/**
	 * Extract a debug message according to current locale.
	 * 
	 * @param msgKey message key. 
	 * @param params message parameters. 
	 */
	String getDbgMsg( String msgKey, String params) {
		String msg = null;
		try {
			msg = debugMessages.getString( msgKey);
		} catch( Exception e) {
			;
		}
		// A found message is joined to params with no separator; a missing one gives key, colon,
		// params, e.g. "K" and "42" become "K:42".
		return (msg != null) ? msg+params : msgKey+":"+params;
	}


	/**
	 * Extract an error message according to current locale.
	 * 
	 * @param errKey error key. 
	 */
	String getErrMsg( String errKey) {
		String msg = null;
		try {
			msg = errorMessages.getString( errKey);
		} catch( Exception e) {
			;
		}
		return (msg != null) ? msg : errKey;
	}

	/**
	 * Extract an error message according to current locale.
	 * 
	 * @param errKey error key. 
	 * @param params error parameters. 
	 */
	String getErrMsg( String errKey, String params) {
		String msg = null;
		try {
			msg = errorMessages.getString( errKey)+params;
		} catch( Exception e) {
			;	// unused exception
		}
		// The concatenation sits inside the try, so a missing key yields "key:params" just as in
		// the debug variant.
		return (msg != null) ? msg : errKey+":"+params;
	}


	
	/**
	 * Set debug output stream.
	 *
	 * @param stream : new output stream.
	 */
	synchronized void setOutputStream(PrintStream stream) {

		if (stream != null)
			outStream = stream;
		else
			outStream = System.out;
	}

	/**
	 * Set error output stream.
	 *
	 * @param stream : new error output stream.
	 */
	synchronized void setErrorStream(PrintStream stream) {

		if (stream != null)
			errStream = stream;
		else
			errStream = System.err;
	}

	/**
	 * Get current debug level.
	 */
	int getDebugLevel() {

		return debugLevel;
	}

	/**
	 * Set current debug level.
	 *
	 * @param level : new debug level.
	 */
	synchronized void setDebugLevel(int level) {

		debugLevel = level;
	}

	/**
	 * Flush an exception stack trace.
	 *
	 * @param excpt: flushed exception.
	 */
	synchronized void flushStackTrace( Throwable excpt) {

		// Stack traces go to the debug stream, not the error stream, and only from level 1 up.
		if (debugLevel >= 1)
			excpt.printStackTrace( outStream);
	}

	/**
	 * Print a debug message.
	 *
	 * @param level : print minimal level for message.
	 * @param key : message key.
	 */
	synchronized void print(int level, String key) {

		// A message prints when its level does not exceed the current debug level, e.g. level 2
		// shows at debug level 2 or 3 but not at 1.
		if (level <= debugLevel)
			outStream.println( getDbgMsg( key));
	}

	/**
	 * Print a debug message.
	 *
	 * @param level : print minimal level for message.
	 * @param key : message key.
	 * @param params : message parameters.
	 */
	synchronized void print( int level, String key, String params) {

		if (level <= debugLevel)
			outStream.println( getDbgMsg( key, params));
	}

	/**
	 * Print an error message.
	 *
	 * @param key : message key.
	 */
	void printError(String key) {

		// Errors are gated only on level 0, whatever the message; the thread name is appended to
		// identify the caller.
		if (debugLevel == 0)
			return;

		errStream.println( getErrMsg(key) + " - " + Thread.currentThread().getName());
	}
 
	/**
	 * Print an error message.
	 *
	 * @param key : message key.
	 * @param params : message parameters.
	 */
	void printError(String key, String params) {

		if (debugLevel == 0)
			return;

		errStream.println( getErrMsg( key, params) + " - " + Thread.currentThread().getName());
	}
	protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Corp                         */\n/*  (c) Copyright Example Corp 2003,2004.                                 */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Corp.                                                          */\n/**************************************************************************/"; }
}
