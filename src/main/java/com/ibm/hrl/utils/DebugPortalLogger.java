package com.ibm.hrl.utils;

import com.ibm.hrl.tracer.TracerFactory;
import com.ibm.hrl.tracer.TracerInterface;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * DebugPortalLogger holds a debug information and error message to be printed while
 * working with Juru.
 */
class DebugPortalLogger extends DebugLogger {

	/**
	 * Output and debug level live in the tracer; the overrides here never consult the inherited
	 * stream and level fields. debugClass is resolved on first construction.
	 */
	private TracerInterface 				tracer = 
		TracerFactory.getManager().getTracer(
				debugClass==null ? (debugClass=classForName("com.ibm.hrl.utils.Debug")) : debugClass);
	
	static Class debugClass;
	
	/**
	 * Creates a default implementation of a debug logger.
	 * 
	 * @return DebugLogger instance. 
	 */
	static DebugLogger createLogger() {
		DebugLogger logger = new DebugPortalLogger();
		logger.initDebugResources();
		return logger;
	}
	
	/**
	 * Set debug output stream.
	 *
	 * @param stream : new output stream.
	 */
	synchronized void setOutputStream(PrintStream stream) {

		if (stream == null) stream = System.out;
		// A new PrintWriter wraps the stream on each call; null restores System.out as in the base
		// class.
		tracer.setOut(new PrintWriter(stream));
	}

	/**
	 * Set error output stream.
	 *
	 * @param stream : new error output stream.
	 */
	synchronized void setErrorStream(PrintStream stream) {

		if (stream == null) stream = System.err;
		tracer.setErr(new PrintWriter(stream));
	}

	/**
	 * Get current debug level.
	 */
	int getDebugLevel() {

		return tracer.getDebugLevel();
	}

	/**
	 * Set current debug level.
	 *
	 * @param level : new debug level.
	 */
	synchronized void setDebugLevel(int level) {

		tracer.setDebugLevel(level);
	}

	/**
	 * Flush an exception stack trace.
	 *
	 * @param excpt: flushed exception.
	 */
	synchronized void flushStackTrace( Throwable excpt) {

		// Unlike the base class, no level check is made here; filtering is left to the tracer.
		tracer.print("", excpt);
	}

	/**
	 * Print a debug message.
	 *
	 * @param level : print minimal level for message.
	 * @param key : message key.
	 */
	synchronized void print(int level, String key) {

		// Reads the level through getDebugLevel, so the tracer's setting decides, not the
		// inherited field.
		if (level <= getDebugLevel())
			tracer.print(getDbgMsg(key));
	}

	/**
	 * Print a debug message.
	 *
	 * @param level : print minimal level for message.
	 * @param key : message key.
	 * @param params : message parameters.
	 */
	synchronized void print( int level, String key, String params) {

		if (level <= getDebugLevel())
			tracer.print(getDbgMsg(key, params));
	}

	/**
	 * Print an error message.
	 *
	 * @param key : message key.
	 */
	void printError(String key) {

		// Errors are dropped at level 0, as in the base class.
		if (getDebugLevel() == 0)
			return;

		tracer.error( getErrMsg(key) + " - " + Thread.currentThread().getName());
	}
 
	/**
	 * Print an error message.
	 *
	 * @param key : message key.
	 * @param params : message parameters.
	 */
	void printError(String key, String params) {

		if (getDebugLevel() == 0)
			return;

		tracer.error(getErrMsg( key, params) + " - " + Thread.currentThread().getName());
	}
	protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Corp                         */\n/*  (c) Copyright Example Corp 2003,2004.                                 */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Corp.                                                          */\n/**************************************************************************/"; }
	
	static Class classForName( String name) {
		try {
			return Class.forName( name);
		} 
		catch (ClassNotFoundException e) {
			// Rethrown as an Error because it is unchecked and can therefore be raised from the
			// field initializer above.
			throw new NoClassDefFoundError( e.getMessage());
		}
	}
}
