/*
 * Static facade that sends debug printing, message lookup, locale and stream settings to one
 * shared logger, chosen once when the class loads. The static block first tries to create a portal
 * logger and, if that creation or its first print throws anything, falls back to the default
 * logger. Every later call goes to whichever logger was kept. Setters and print calls are
 * synchronized on the class, so they never interleave with each other; getters, error lookups and
 * printError are not synchronized.
 */
package com.ibm.hrl.utils;

import java.io.PrintStream;
import java.util.Locale;

public class Debug {

    /**
     * Assigned only in the static block; every method dereferences it without a null check.
     */
    private static DebugLogger logger;
	
    static	{
        try{
            logger = DebugPortalLogger.createLogger();
            logger.print(0,
                         "successfully created a Portal Logger");
        }
        catch (Throwable e)
        {
            // Catching Throwable means class-loading errors land here too. A portal logger that
            // was created but failed its first print is replaced.
            logger = DebugLogger.createLogger();
            logger.print(0,
                         "created the default Logger");
        }
    }

    public static void getResourceBundle () {
        logger.getResourceBundle();
    }
	
    public static synchronized void setLocale(String language, String country)    {
        logger.setLocale(language,country);
    }
	
    public static Locale getLocale()    {
        return logger.getLocale();
    }
	
    public static String error(String pKey)   {
        return logger.getErrMsg(pKey);
    }
	
    public static String error(String pKey,String arg)   {
        return logger.getErrMsg(pKey,arg);
    }

    public static synchronized void setOutputStream(PrintStream out) {
        logger.setOutputStream(out);
    }

		
    public static synchronized void setErrorStream(PrintStream err) {
        logger.setErrorStream(err);
    }


    public static synchronized void setDebugLevel(int level){
        logger.setDebugLevel(level);
    }

    public static int getDebugLevel()   {
        return logger.getDebugLevel();
    }


    public static synchronized void flushStackTrace(Throwable xc){
        logger.flushStackTrace(xc);
    }


    /**
     * The verbosity is passed through unchanged; the logger alone decides whether it prints
     * against the level set by setDebugLevel.
     */
    public static synchronized void print(int verbosity, String pKey) {
        logger.print(verbosity, pKey);
    }

	
    public static synchronized void print(int verbosity, String pKey,String arg) {
        logger.print(verbosity, pKey, arg);
    }

    /**
     * Not synchronized, unlike print, so it can run while another thread is inside setErrorStream.
     */
    public static void printError(String pKey) {
        logger.printError(pKey);
    }

	
    public static void printError(String pKey,String arg) {
        logger.printError(pKey,arg);
    }

    protected static String copyright() {
        return "/**************************************************************************/\n"+
            "/*  Licensed Materials - Property of Example Labs                         */\n"+
            "/*  (c) Copyright Example Labs 2003,2004.                                 */\n"+
            "/*  All rights reserved.                                                  */\n"+
            "/*                                                                        */\n"+
            "/* US Government Users Restricted Rights - Use, duplication or            */\n"+
            "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"+
            "/* Example Labs.                                                          */\n"+
            "/**************************************************************************/";
    }
}
