package com.ibm.hrl.database;

/**
 * The Database{*}Exception class defines superclass for a family of
 * exceptions thrown by Database classes.
 *
 */
public class DatabaseException extends Exception
{
    /**
     * Fixed so serialized instances stay readable across builds; subclasses declare their own
     * value.
     */
    private static final long serialVersionUID = 7434429015835632061L;
    
    /**
     * Constructor. Produces a Database{*}Exception with a specific message.
     * @param message the message
     */
	public DatabaseException(String message)
	{
		// No cause is recorded, so getCause returns null for exceptions built this way.
		super(message);
	}
	
	/**
	 * Constructor. Produces a DatabaseException with a specific message
	 * and cause.
	 * @param message the message
	 * @param cause the exception that caused this exception
	 */
	public DatabaseException(String message, Throwable cause) {
		// The cause is kept so callers can reach the underlying failure through getCause.
		super(message, cause);
	}

	protected static String copyright() {
		return 
				"/**************************************************************************/\n" +
				"/*  Licensed Materials - Property of XYZ                                  */\n" +
				"/*  (c) Copyright XYZ Enterprises 2003,2004.                              */\n" +
				"/*  All rights reserved.                                                  */\n" +
				"/*                                                                        */\n" +
				"/* US Government Users Restricted Rights - Use, duplication or            */\n" +
				"/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
				"/* XYZ Enterprises.                                                       */\n" +
				"/**************************************************************************/";
	}
}
