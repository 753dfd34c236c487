/*
 * Fetches either one XPath fragment or the whole logical file of a document through a Coordinator
 * spread over a process list. The constructor creates the coordinator and starts it on a
 * work-manager thread. Each execute overload forwards docId, docName and the DistributedData to
 * the coordinator, terminates it, and returns the StringBuffer it produced. Both overloads end the
 * coordinator, so one instance handles one request.
 */
package com.ibm.hrl.juru.xmlsearch.distributedIndex;

import com.ibm.hrl.juru.IndexWrongVersionException;
import com.ibm.hrl.utils.WorkManagerName;
import com.ibm.hrl.workmanager.ThreadAdapterException;
import com.ibm.hrl.workmanager.ThreadFactory;

public class DistributedlogicalFragmentRequest {
	Coordinator coord;
	
	public DistributedlogicalFragmentRequest(String[] proclist) throws IndexException, IndexWrongVersionException, ThreadAdapterException, ThreadAdapterException
	{
		coord = new Coordinator(proclist,true);
		ThreadFactory tf = new ThreadFactory(WorkManagerName.getWorkManagerName());
		tf.createThreadAdapter(coord).start();
	}
	
	public StringBuffer execute(int docId, String docName, String Xpath,DistributedData data)
	{
		// The Xpath names a fragment inside the document; the other overload asks for the whole
		// logical file instead.
		StringBuffer s = coord.retrieveFragment(docId,docName, Xpath,data);
		// Terminated only after the StringBuffer has been obtained, because the coordinator is
		// what produces it.
		coord.terminate();
		return s;
	}
	public StringBuffer execute(int docId, String docName, DistributedData data)
	{
		// With no Xpath, the request is for the document's whole logical file.
		StringBuffer s = coord.retrieveLogicalFile(docId,docName,data);
		coord.terminate();
		return s;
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
