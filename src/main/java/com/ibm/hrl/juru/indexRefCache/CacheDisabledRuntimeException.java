/*
 * Unchecked exception for cache access during shutdown, so callers need not declare it. Each of
 * its four constructors passes its message and cause straight to RuntimeException.
 */
package com.ibm.hrl.juru.indexRefCache;

/**
 * During shutdown cache may still be accessed, because the indices are referenced by users;
 * The user should be prepared to handle this exception during VM exit 
 *
 */
public class CacheDisabledRuntimeException extends RuntimeException
{

	private static final long serialVersionUID = -1052541732607139739L;

	/**
	 * Leaves both the message and the cause null.
	 */
	public CacheDisabledRuntimeException ()
    {
    }

    public CacheDisabledRuntimeException (String message)
    {
        super (message);
    }

    public CacheDisabledRuntimeException (String message, Throwable cause)
    {
        super (message, cause);
    }

    /**
     * With only a cause given, RuntimeException takes the cause's toString as the message, or null
     * if the cause is null.
     */
    public CacheDisabledRuntimeException (Throwable cause)
    {
        super (cause);
    }
    
	protected static String copyright() {
		return
		"/**************************************************************************/\n" +
		"/*  Licensed Materials - Property of Example Vendor                       */\n" +
		"/*  (c) Copyright Example Vendor 2003,2004.                               */\n" +
		"/*  All rights reserved.                                                  */\n" +
		"/*                                                                        */\n" +
		"/* US Government Users Restricted Rights - Use, duplication or            */\n" +
		"/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
		"/* Example Vendor.                                                        */\n" +
		"/**************************************************************************/";
			}	
}
