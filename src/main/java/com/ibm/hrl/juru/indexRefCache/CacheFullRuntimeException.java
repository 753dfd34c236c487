/*
 * Unchecked counterpart of CacheFullException, so callers need not declare it. Each constructor
 * passes its message and cause straight to RuntimeException.
 */
package com.ibm.hrl.juru.indexRefCache;

/**
 * Unchecked exception signalling that the cache is full
 *
 */
public class CacheFullRuntimeException extends RuntimeException
{

	private static final long serialVersionUID = 225931196285326692L;

	/**
	 * Leaves both the message and the cause null.
	 */
	public CacheFullRuntimeException ()
    {
    }

    public CacheFullRuntimeException (String message)
    {
        super (message);
    }

    /**
     * Keeps both the given message and the cause, unlike the cause-only form, which derives its
     * message from the cause.
     */
    public CacheFullRuntimeException (String message, Throwable cause)
    {
        super (message, cause);
    }

    public CacheFullRuntimeException (Throwable cause)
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
