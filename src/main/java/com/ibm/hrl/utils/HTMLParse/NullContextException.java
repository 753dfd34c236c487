/*
 * Exception that records the name of a context found to be null and reports it only through
 * toString.
 */
package com.ibm.hrl.utils.HTMLParse;

/**
 * This is an exception that is thrown when a context is null.
 * The extra is the name of the context.
 *
 */

public class NullContextException extends Exception
{  
    private static final long serialVersionUID = 6675395025717839208L;
    String contextName;

    public NullContextException(String name)
    {
        // A null name makes this constructor throw NullPointerException.
        contextName = new String(name);
    }

    /**
     * No message is passed to Exception, so getMessage returns null; toString gives, for a name of
     * "session", "Null Context Exception while finding the context of session."
     */
    public String toString()
    {
        return "Null Context Exception while finding the context of " + contextName+".";
    }

    /**
     * Returns a fixed license banner text.
     */
    protected static String copyright() {
		return "/**************************************************************************/\n"+
		       "/*  Licensed Materials - Property of Example Co                           */\n"+
		       "/*  (c) Copyright Example Co 2003,2004.                                   */\n"+
		       "/*  All rights reserved.                                                  */\n"+
		       "/*                                                                        */\n"+
		       "/* US Government Users Restricted Rights - Use, duplication or            */\n"+
		       "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"+
		       "/* Example Co.                                                            */\n"+
		       "/**************************************************************************/";
	}
}
