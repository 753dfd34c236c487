package com.ibm.hrl.database;

/**
 * The Database{Duplicate}Exception class represents an exception thrown
 * when an attempt to insert an object fails because one with that ID already
 * exists in the database.
 *
 */
public class DatabaseDuplicateException extends DatabaseException
{
    /**
     * Fixed so serialized instances stay readable across builds; changing it makes earlier
     * serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 4679368193863942222L;

    /**
     * Constructor. Produces a <code>Database{Duplicate}Exception</code>
     * with a specific message.
     * @param message the message
     */
	public DatabaseDuplicateException(String message)
	{
		// The message is passed through unchanged, so the caller must include the duplicate ID if
		// it should appear.
		super(message);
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
