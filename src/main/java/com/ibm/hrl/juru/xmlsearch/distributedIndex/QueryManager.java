package com.ibm.hrl.juru.xmlsearch.distributedIndex;

import com.ibm.hrl.juru.distributed.DistributedPackage;

/** 
 * Interface of an object which can handle results from a QueryExecuter
 */
public interface QueryManager {
	// get incoming packages
	public  void receivePackage(QueryExecuter qe, DistributedPackage dp);
	
	// remove finished Executers
	public  void removeExecuter(QueryExecuter qe);
}
