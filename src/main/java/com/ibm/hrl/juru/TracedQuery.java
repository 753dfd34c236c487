/*
 * Wraps several AbstractQuery steps in trace markers. Each override starts a trace under a label,
 * delegates to the superclass, and ends the trace in a finally block, so the end marker is written
 * even when the step throws. The three execute overloads trace at shallow level under the distinct
 * labels execute1, execute2 and execute3. The inner steps (building results, collecting postings,
 * creating statistics and finding special terms) trace at medium level.
 */
package com.ibm.hrl.juru;

import com.ibm.hrl.juru.distributed.StatisticsPackage;
import com.ibm.hrl.juru.filters.Filter;
import com.ibm.hrl.utils.Trace;

import java.util.HashMap;

/**
 * Query which traces the start and end of its main steps.
 *
 */
abstract class TracedQuery extends AbstractQuery
{
	/**
	 * Only passes the parameters to AbstractQuery; tracing adds no state.
	 */
	public TracedQuery(QueryCreationParams params)
	{
		super(params);
	}
	
	/**
	 * Only passes the query text to AbstractQuery.
	 */
	public TracedQuery(String query)
	{
		super(query);		
	}

	/**
	 * Fixed notice text; being static, it is hidden rather than overridden.
	 */
	protected static String copyright()
    {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ Enterprises 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ Enterprises.                                                       */\n/**************************************************************************/";
    }

   /**
	* Create results set for a given query.<br>
	*  
	* @param index Index to search on
	* @return the result set for the given query.
	* @throws JuruException
	*/
	public Result buildResult(Index index, StatisticsPackage gatheredStatistics, HashMap openedPostings, Filter filter) throws JuruException
   {
		// The label passed here must equal the one passed to endTrace, so change both together.
		Trace.startTrace(Trace.LEVEL_MEDIUM, "Query.buildResult");
		try
		{
			// Returning from inside try still runs the finally block, so the trace is closed on
			// normal return and on exception alike.
			return super.buildResult(index, gatheredStatistics, openedPostings, filter);
		}
		finally
		{
			Trace.endTrace("Query.buildResult");
		}
	}
	
	/**
	 * traced call of AbstractQuery.collectLaPostings()
	 */
	protected void collectLaPostings(Profile globalQueryProfile, HashMap openedPostingsList, boolean filterLaQuery, Filter filter) throws JuruException
	{
		// Medium level, like the other inner steps; the end label in the finally block must match
		// this one.
		Trace.startTrace(Trace.LEVEL_MEDIUM, "Query.collectLaPostings");
		try
		{
			super.collectLaPostings(globalQueryProfile, openedPostingsList, filterLaQuery, filter);
		}
		finally
		{
			Trace.endTrace("Query.collectLaPostings");
		}
	}

	/**
	 * traced call of AbstractQuery.createStatistics()
	 */
	public PostingStatistics createStatistics(Index index, Profile globalQueryProfile, HashMap openedPostingsList, Result results, Filter filter) throws JuruException
	{
		// A failure in the superclass still reaches endTrace through the finally block.
		Trace.startTrace(Trace.LEVEL_MEDIUM, "Query.createStatistics");
		try
		{
			return super.createStatistics(index, globalQueryProfile, openedPostingsList, results, filter);
		}
		finally
		{
			Trace.endTrace("Query.createStatistics");
		}
	}
	/**
	 * @see com.ibm.hrl.juru.AbstractQuery#execute(com.ibm.hrl.juru.Index, int)
	 */
	public Result execute(Index index, int queryId) throws JuruException
	{
		// Shallow level with its own label, so each execute overload can be told apart in the
		// trace.
		Trace.startTrace(Trace.LEVEL_SHALLOW, "Query.execute1");
		try
		{
			return super.execute(index, queryId);
		}
		finally
		{
			Trace.endTrace("Query.execute1");
		}
	}

	/**
	 * @see com.ibm.hrl.juru.AbstractQuery#execute(com.ibm.hrl.juru.Index, com.ibm.hrl.juru.Profile)
	 */
	public Result execute(Index index, Profile dfsQueryProfile) throws JuruException
	{
		// The label execute2 marks the overload that takes a profile.
		Trace.startTrace(Trace.LEVEL_SHALLOW, "Query.execute2");
		try
		{
			return super.execute(index, dfsQueryProfile);
		}
		finally
		{
			Trace.endTrace("Query.execute2");
		}
	}

	/**
	 * @param index Index to use for access to index and calculation of Results
	 * @see com.ibm.hrl.juru.AbstractQuery#execute(com.ibm.hrl.juru.Index) */
	public Result execute(Index index) throws JuruException
	{
		// The label execute3 marks the overload that takes only the index.
		Trace.startTrace(Trace.LEVEL_SHALLOW, "Query.execute3");
		try
		{
			return super.execute(index);
		}
		finally
		{
			Trace.endTrace("Query.execute3");
		}
	}
	

	/**
	 * Unlike the other overrides, this one has no doc comment, but it follows the same start,
	 * delegate and end pattern at medium level.
	 */
	protected void findSpecialTerms(Index index) throws JuruException
	{
		Trace.startTrace(Trace.LEVEL_MEDIUM, "Query.findSpecialTerms");
		try
		{
			super.findSpecialTerms(index);
		}
		finally
		{
			Trace.endTrace("Query.findSpecialTerms");
		}
	}


}
