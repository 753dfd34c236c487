package com.ibm.hrl.database;

/**
 * The Database{UnsupportedAction}Exception class represents an exception
 * thrown when an attempt to perform an unsupported action (in a modifier) fails.
 *
 */
public class UnsupportedActionException extends DatabaseException
{
    /**
     * Fixed so serialized instances stay readable across builds; changing it makes earlier
     * serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 2454752852748342870L;

    /**
     * Constructor. Produces a <code>Database{UnsupportedAction}Exception</code>
     * with a specific message.
     * @param modifier the modifier
     */
    public UnsupportedActionException(int modifier)
    {
	// The message starts with the numeric modifier; for example 5 gives "5: an unsupported
	// modifier".
	super(modifier + ": an unsupported modifier");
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
