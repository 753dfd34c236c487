/*
 * Runs one query across a list of processes and returns the best normalized hits. The constructor
 * stores the query text, result count and target elements. execute builds a Coordinator over the
 * process list, starts it on a thread from a ThreadFactory named by WorkManagerName, and has it
 * execute the query. It terminates the coordinator whether or not the query throws, then cuts the
 * combined result down to at most nResults normalized documents.
 */
package com.ibm.hrl.juru.xmlsearch.distributedIndex;

import com.ibm.hrl.juru.IndexWrongVersionException;
import com.ibm.hrl.juru.xml.Tags;
import com.ibm.hrl.utils.WorkManagerName;
import com.ibm.hrl.workmanager.ThreadAdapterException;
import com.ibm.hrl.workmanager.ThreadFactory;

/** 
 * The API for searching a distributed index.
 */
public class DistributedQuery {
	/**
	 * Recreated on each execute call, so it holds the coordinator of the latest run only.
	 */
	Coordinator coord;
	String query;
	int nResults;
	Tags targetElements;
	
	public DistributedQuery(String query, int nResults, Tags targetElements)
	{
		this.query = query;
		this.nResults = nResults;
		this.targetElements = targetElements;
	}
	/* executes the query over the given process list */
	public DistributedResult execute(String[] proclist) throws IndexException, IndexWrongVersionException, ThreadAdapterException
	{
		coord = new Coordinator(proclist,true);
		ThreadFactory tf = new ThreadFactory(WorkManagerName.getWorkManagerName());
		// The coordinator must already be running on its own thread when executeQuery is called on
		// it.
		tf.createThreadAdapter(coord).start();
		DistributedResult res;
		try {
			res = coord.executeQuery(query,nResults,targetElements);
		} finally {
			// In finally, so the coordinator is stopped even when executeQuery throws; the
			// exception then propagates and no result is built.
			coord.terminate();
		}
		// Copy the best normalized results into a fresh result object.
		DistributedResult ans = new DistributedResult();
		// getNormalizedBestDocs sorts res and scales its scores to 0..100 before returning at most
		// nResults entries.
		ans.addScores(res.getNormalizedBestDocs(nResults));
		// The total score is carried over unchanged from the combined result.
		ans.setTotalScore(res.getTotalScore());
		return ans;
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
