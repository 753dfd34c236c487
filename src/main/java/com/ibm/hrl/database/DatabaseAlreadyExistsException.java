package com.ibm.hrl.database;

/**
 * The DatabaseAlreadyExistsException class represents an exception
 * thrown when a database by the given name already exists.
 *
 */
public class DatabaseAlreadyExistsException extends DatabaseException
{
    /**
     * Fixed so serialized instances stay readable across builds; changing it makes earlier
     * serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = -6268205644936023808L;

    /**
     * Constructor. Produces a <code>DatabaseException</code> with a specific
     * message.
     * @param name Name of database which caused the exception
     */
    public DatabaseAlreadyExistsException(String name)
    {
	// Message is the name plus a fixed suffix; a null name is concatenated as "null".
	super(name + ": a database by this name already exists");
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
