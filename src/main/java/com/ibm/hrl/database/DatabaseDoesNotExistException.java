package com.ibm.hrl.database;

/**
 * The DatabaseDoesNotExistException class represents an exception
 * thrown when an attempt to open an existing database fails.
 *
 */
public class DatabaseDoesNotExistException extends DatabaseException
{
    /**
     * Fixed so serialized instances stay readable across builds; changing it makes earlier
     * serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 5687283021887419928L;

    /**
     * Constructor. Produces a <code>DatabaseException</code> with a specific
     * message.
     * @param name Name of database which caused the exception
     */
    public DatabaseDoesNotExistException(String name)
    {
	// Message is the name plus a fixed suffix; a null name is concatenated as "null".
	super(name + ": a database by this name does not exist");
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
