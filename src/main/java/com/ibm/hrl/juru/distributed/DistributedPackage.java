package com.ibm.hrl.juru.distributed;

import java.io.Serializable;

/** DistributedPackage is the data that is transfered from one index
 *  to another (obviously in a distributed index).
 *  This class is the abstract class that all other packages extend.
 */
public abstract class DistributedPackage implements Serializable{

	/************     Abstract Methods       ***************/

	/** gets an operation code for the executer. */
	public abstract short getOpCodeToQueryExecuter();

	/** gets an operation code for the manager. */
	public abstract short getOpCodeToQueryManager();


	/************     Members       ***************/

	/** id is a unique id for this package. */
	public int id;

	/** status & statusMsg are used to pass a possible error that 
	 *  happend on the execution of this package to its father.
	 */
	int status = 0;
	String statusMsg = null;

	// Identifier marking the string is from remote data.
	public static final String REMOTE_IDENTIFIER = "*Remote*:";

	//Different operation codes.
	public static final short HANDLE_QUERY 						= 0;
	/**
	 * All packages share these codes, numbered 0 to 15 with no gaps or repeats. Each subclass's
	 * two getters pick one, so the sending and receiving sides must agree on every number.
	 */
	public static final short HANDLE_GLOBAL_DATA_AS_EXECUTER	= 1;
	public static final short HANDLE_RESULTS					= 2;
	public static final short HANDLE_GLOBAL_DATA_AS_MANAGER 	= 3;	
	public static final short HANDLE_XPATHS_REQUEST_AS_EXECUTER	= 4;
	public static final short HANDLE_FRAGMENT_REQUEST			= 5;
	public static final short HANDLE_LOGICAL_FILE_REQUEST		= 6;
	public static final short HANDLE_XPATHS_REQUEST_AS_MANAGER	= 7;
	public static final short RECEIVE_LOGICAL_FILE				= 8;
	public static final short RECEIVE_FRAGMENT					= 9;
	public static final short DISCONNECT_AND_KEEP_LISTENING		= 10;
	public static final short DISCONNECT_AND_TERMINATE			= 11;
	public static final short DO_NOTHING						= 12;
	public static final short EXCEPTION						= 13;
	public static final short KILL							= 14;
	public static final short FILL_METADATA				= 15;

	/** private static global id. */
	private static int globalId = 0;


	/**
	 * Ids come from one static counter shared by every subclass, so within a JVM the first package
	 * built gets 1, the next 2, and so on. This constructor does not run when a package is
	 * deserialized, so a received package keeps the id it was given where it was built, unless
	 * setId changes it.
	 */
	public DistributedPackage() {
		synchronized (DistributedPackage.class) {
			// increase the global id of the class so that it will be unique!
			globalId++;

			// set the id of this instance
			this.id = globalId;
		}
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public void setStatus(int status, String statusMsg) {
		this.status = status;
		this.statusMsg = statusMsg;
	}

	public int getStatus(){
		return this.status;
	}

	public String getStatusMsg(){
		// Never returns null. An unset message comes back as a new empty String.
		return (statusMsg != null) ? statusMsg : new String();
	}

	protected static String copyright() {

		return "/**************************************************************************/\n"
		+"/*  Licensed Materials - Property of Northwind Labs                       */\n"
		+"/*  (c) Copyright Northwind Labs 2003,2004.                               */\n"
		+"/*  All rights reserved.                                                  */\n"
		+"/*                                                                        */\n"
		+"/* US Government Users Restricted Rights - Use, duplication or            */\n"
		+"/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
		+"/* Northwind Labs.                                                        */\n"
		+"/**************************************************************************/";

	}
}
