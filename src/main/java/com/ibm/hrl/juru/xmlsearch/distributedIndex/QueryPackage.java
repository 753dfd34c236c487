/*
 * Serializable carrier of a query's text, result count and target elements, sent as a
 * DistributedPackage with op code 0 in both directions. All three values are set once in the
 * constructor and are only read afterwards through getters. The text is read back through
 * getQuery.
 */
package com.ibm.hrl.juru.xmlsearch.distributedIndex;

import com.ibm.hrl.juru.distributed.DistributedPackage;
import com.ibm.hrl.juru.xml.Tags;

import java.io.Serializable;

/** 
 * Structure class to hold the parameters of a query.
 */

public class QueryPackage extends DistributedPackage implements Serializable {
	
	private static final long serialVersionUID = 5343034993915617078L;
	/**
	 * Returned by getQuery; no getter is named after this field.
	 */
	String text;
	int nResults;
	Tags targetElements;
	
	public QueryPackage(String text, int nResults, Tags targetElements)
	{
		this.text = text;
		this.nResults = nResults;
		this.targetElements = targetElements;
	}
	
	public int getNResults()
	{
		return nResults;
	}
	
	public Tags getTargetElements()
	{
		return targetElements;
	}
	
	public String getQuery()
	{
		return text;
	}

	/**
	 * @see com.ibm.hrl.juru.distributed.DistributedPackage#getOpCodeToQueryExecuter()
	 */
	public short getOpCodeToQueryExecuter() {
		// Op code 0 marks this package as a query for both the query executer and the query
		// manager.
		return 0;
	}

	/**
	 * @see com.ibm.hrl.juru.distributed.DistributedPackage#getOpCodeToQueryManager()
	 */
	public short getOpCodeToQueryManager() {
		return 0;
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
