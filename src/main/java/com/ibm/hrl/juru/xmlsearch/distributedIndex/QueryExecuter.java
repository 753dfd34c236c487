package com.ibm.hrl.juru.xmlsearch.distributedIndex;

import com.ibm.hrl.juru.distributed.DistributedPackage;

/** 
 * Basic interface of an object which can accept a DistributedPackage
 */
public interface QueryExecuter {

	/* go through the parsing to handle the packets */
	void handlePackage(DistributedPackage packet, QueryManager manager);
	/* sets the packet collector */
	void setQueryManager(QueryManager manager);
	/* performed when terminating normally */
	void terminate();
	/* performed when forced to kill */
	void kill();
}
