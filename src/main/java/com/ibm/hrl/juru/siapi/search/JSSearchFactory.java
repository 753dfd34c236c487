/*
 * Entry point that hands out the search objects. Each call to getSearchService creates a new
 * JSSearchService. Each call to createQuery wraps the given string in a new JSQuery. Neither
 * method keeps state between calls.
 */
package com.ibm.hrl.juru.siapi.search;

import com.ibm.hrl.juru.siapi.common.JSBaseFactory;
import com.ibm.siapi.SiapiException;
import com.ibm.siapi.search.Query;
import com.ibm.siapi.search.SearchFactory;
import com.ibm.siapi.search.SearchService;

import java.util.Properties;

public class JSSearchFactory extends JSBaseFactory implements SearchFactory
{

	/**
	 * @see com.ibm.siapi.search.SearchFactory#getSearchService(java.util.Properties)
	 */
	public SearchService getSearchService(Properties desc)
			throws SiapiException
	{
		// The properties argument is not read, so every call returns an equivalent fresh service.
		return new JSSearchService();
	}

	/**
	 * @see com.ibm.siapi.search.SearchFactory#createQuery(java.lang.String)
	 */
	public Query createQuery(String queryString) throws SiapiException
	{
		// The query string is passed through unchanged; no parsing or null check happens at this
		// point.
		return new JSQuery(queryString);
	}



/**
 * This method would return a string containing COPYRIGHT statement.
 * @return a <code> String </code> with the COPYRIGHT statement.
 */
protected static  String copyright()
{
	// Returns a fixed notice text built from constant lines joined with newlines.
	return "/**************************************************************************/\n"
			+"/*  Licensed Materials - Property of IBM                                  */\n"
			+"/*  (c) Copyright IBM Corporation 2003,2004.                              */\n"
			+"/*  All rights reserved.                                                  */\n"
			+"/*                                                                        */\n"
			+"/* US Government Users Restricted Rights - Use, duplication or            */\n"
			+"/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
			+"/* IBM Corporation.                                                       */\n"
			+"/**************************************************************************/";
}
}
