/*
 * Retrieves XPath information for documents through a Coordinator spread over a process list. The
 * constructor builds the coordinator and starts it on a work-manager thread, so it is running
 * before execute is called. execute passes the caller's Hashtable to retrieveXpaths and then
 * terminates the coordinator, so each instance serves a single request.
 */
package com.ibm.hrl.juru.xmlsearch.distributedIndex;

import com.ibm.hrl.juru.IndexWrongVersionException;
import com.ibm.hrl.utils.WorkManagerName;
import com.ibm.hrl.workmanager.ThreadAdapterException;
import com.ibm.hrl.workmanager.ThreadFactory;

import java.util.Hashtable;

/** 
 * The API for retrieving Xpath information for a list of documents.
 */
public class DistributedXpathRequest {
	Coordinator coord;
	
	public DistributedXpathRequest(String[] proclist) throws IndexException, IndexWrongVersionException, ThreadAdapterException, ThreadAdapterException
	{
		coord = new Coordinator(proclist,true);
		ThreadFactory tf = new ThreadFactory(WorkManagerName.getWorkManagerName());
		// Started here rather than in execute, so the coordinator is already running when the
		// request arrives.
		tf.createThreadAdapter(coord).start();
	}
	
	public void execute(Hashtable hashtable)
	{
		// The coordinator's retrieveXpaths decides what is read from or written into the
		// Hashtable.
		coord.retrieveXpaths(hashtable);
		// Terminates after one request; nothing in this class starts the coordinator again.
		coord.terminate();
	}
		
	 protected static String copyright(){	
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
