/*
 * Package with op code 14 that is handed to a Coordinator's killProc. When built with a process
 * list, it creates its own Coordinator and starts it on a work-manager thread, and execute then
 * passes this package to that coordinator. The no-argument constructor leaves coord null, so
 * execute is usable only on instances built with a process list.
 */
package com.ibm.hrl.juru.xmlsearch.distributedIndex;

import com.ibm.hrl.juru.IndexWrongVersionException;
import com.ibm.hrl.juru.distributed.DistributedPackage;
import com.ibm.hrl.utils.WorkManagerName;
import com.ibm.hrl.workmanager.ThreadAdapterException;
import com.ibm.hrl.workmanager.ThreadFactory;

import java.io.Serializable;

/**
* A packet that asks the coordinator to kill the processes of the given list.
*/

public class KillPackage extends DistributedPackage implements Serializable {
	private static final long serialVersionUID = 7087183037976977742L;

	/**
	 * Stays null unless the process-list constructor ran.
	 */
	Coordinator coord = null;
	
	public KillPackage(){}
	public KillPackage(String[] proclist) throws IndexException, IndexWrongVersionException, ThreadAdapterException, ThreadAdapterException
	{
		coord = new Coordinator(proclist,true);
		ThreadFactory tf = new ThreadFactory(WorkManagerName.getWorkManagerName());
		tf.createThreadAdapter(coord).start();
	}
	public void execute()
	{
		// The package passes itself as the argument; unlike the request classes, execute does not
		// terminate the coordinator.
		coord.killProc(this);
	}
	
	/**
	 * Op code 14 identifies this package to both the executer and the manager.
	 */
	public short getOpCodeToQueryExecuter() {
		return 14;
	}
	
	public short getOpCodeToQueryManager() {
		return 14;
	}

	protected static String copyright() {
		String copy = "/**************************************************************************/\n" +
						"/*  Licensed Materials - Property of XYZ                                  */\n" +
						"/*  (c) Copyright XYZ Company 2003,2004.                                  */\n" +
						"/*  All rights reserved.                                                  */\n" +
	  				  	"/*                                                                        */\n" +
						"/* US Government Users Restricted Rights - Use, duplication or            */\n" +
						"/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
                     	"/* XYZ Company.                                                           */\n"+		
						"/**************************************************************************/";					
		return copy;
	}
}
