/*
 * Adapts one engine result into the search API's result-set view. The constructor does all the
 * work up front. It copies the engine's estimate and status flags into fields, builds the
 * requested page of results with prepareResults, and converts spell corrections with
 * prepareCorrections. After that, every getter just returns a stored value. A null engine result
 * yields null result and correction arrays, a zero estimate and cleared flags.
 */
package com.ibm.hrl.juru.siapi.search;

import com.ibm.hrl.juru.DocScore;
import com.ibm.hrl.juru.JuruException;
import com.ibm.siapi.SiapiException;
import com.ibm.siapi.search.Query;
import com.ibm.siapi.search.Result;
import com.ibm.siapi.search.ResultSet;
import com.ibm.siapi.search.SpellCorrection;

import java.util.Properties;

public class JSResultSet implements ResultSet
{
  private static final long serialVersionUID = 644679483442589420L;
	
  private SpellCorrection[] spellCorrections = null;
  private boolean evaluationTruncated = false;
  /**
   * Stays 0 unless the engine reports no results in the requested category, in which case it
   * becomes 1.
   */
  private int unconstrainedResults = 0;
  /**
   * Holds only the requested page, not every match; it is null rather than empty when the page has
   * no documents.
   */
  private Result[] siapiRes = null;
  private long calcTime = 0;
  private int estimatedResultSize = 0;
  
  public JSResultSet(com.ibm.hrl.juru.Result res, Query query, long calcTime) 	
  throws SiapiException
  {
  	estimatedResultSize = (res != null) ? res.getEstimatedNumberOfResults() : 0;
    // Throws SiapiException if the engine fails while the page is being fetched, so no result set
    // is built.
    siapiRes = prepareResults(res,query);
    this.spellCorrections = prepareCorrections(res);
    this.calcTime = calcTime;
    if (res != null)
    {
      evaluationTruncated = (res.getResultStatus() ==
                com.ibm.hrl.juru.Result.STATUS_TRUNCATED_EXPANSION);
      if (res.getResultStatus() ==
        com.ibm.hrl.juru.Result.STATUS_NO_RESULTS_IN_CATEGORY)
                  unconstrainedResults = 1;
    }
  }
  
  /**
   * Builds one JSSpellCorrection per engine correction, in the same order; returns null when the
   * result or its correction list is null.
   */
  private SpellCorrection [] prepareCorrections(com.ibm.hrl.juru.Result res)
  {
    if (res == null)
      return null;
    com.ibm.hrl.juru.spell.Correction [] sc = res.getCorrections();
    if (sc == null)
      return null;
    SpellCorrection [] spellCorr = new SpellCorrection[sc.length];
    for (int i = 0; i < spellCorr.length; i++)
    {
      spellCorr[i] = new JSSpellCorrection(sc[i].getOriginalWord(),
          sc[i].getCorrections());
    }
    return spellCorr;
  }

  /**
   * @see com.ibm.siapi.search.ResultSet#getResults()
   */
  public Result[] getResults()
  {
    return siapiRes;
  }

  private Result[] prepareResults(com.ibm.hrl.juru.Result res, Query query) throws SiapiException
  {
    if (res == null)
      return null;
    try
    {
      Result r[] = null;
      DocScore[] docs;
      // Counts the matches left after the first requested offset: with 25 matches and a first
      // result of 20, maxResults is 5, so a request for 10 gives nResults 5.
      int maxResults = res.getNumOfResults() - query.getFirstRequestedResult();
      int nResults = Math.min(query.getNumRequestedResults(), maxResults);
      // An offset at or past the match count gives zero or a negative value, and the method then
      // returns null, not an empty array.
      if (nResults <= 0) {
      	return null;
      }
      if (query.getSortKey().equals("date"))
      {
      	docs = res.getDocsSortedByDate();
        
        // The engine returns every date-sorted document, so the page is sliced out here; with
        // first 20 and nResults 5, this copies docs[20] through docs[24].
        if ( query.getFirstRequestedResult() != 0 ||
            docs.length > query.getNumRequestedResults())      	
        {
        	int firstIdx = query.getFirstRequestedResult();
        	DocScore newDocs[] = new DocScore[nResults];
            System.arraycopy(docs, firstIdx, newDocs, 0, nResults);
            docs = newDocs;
        }          
      }

      else if(query.getSortKey().equals("relevance"))
      {
      	docs = res.getBestDocs(query.getFirstRequestedResult(), nResults);      	
      }
      
      else
      {
      	// Any sort key other than date or relevance falls back to the engine's best-document
      	// order.
      	docs = res.getBestDocs(query.getFirstRequestedResult(), nResults);
      }
      
      
      if (docs == null)
        return null;
      
      r = new JSResult[docs.length];
      
      // sort order -1 keeps the engine's order, any other value reverses it
      if (query.getSortOrder() == -1)
      {
        for (int i = 0; i < docs.length; i++)
        {
          r[i] = new JSResult(docs[i], query.getReturnedFields());
        }
      }
      else
      {
        for (int i = 0; i < docs.length; i++)
        {
          // Fills the array from the end of the engine's list, so with three documents r[0] gets
          // docs[2] and r[2] gets docs[0].
          r[i] = new JSResult(docs[docs.length - 1 - i], query.getReturnedFields());
        }
      }
      
      return r;

    } catch (JuruException e)
    {
      // Engine exceptions are wrapped so callers see only SiapiException, with the cause kept.
      throw new SiapiException(1, 4, e);
    }

  }

  /**
   * @see com.ibm.siapi.search.ResultSet#getPredefinedResults()
   */
  public Result[] getPredefinedResults()
  {
    // juru does not support this extension
    return null;
  }

  /**
   * @see com.ibm.siapi.search.ResultSet#getAvailableNumberOfResults()
   */
  public int getAvailableNumberOfResults()
  {
    // Reports the size of the built page, not the engine's total or estimate; a null page counts
    // as 0.
    if (this.siapiRes == null)
      return 0;
    else
      return this.siapiRes.length;
  }
  
  public int getEstimatedNumberOfResults()
  {
    // The engine's estimate of all matches, fixed at construction and independent of paging.
    return estimatedResultSize;
  }

  /**
   * @see com.ibm.siapi.search.ResultSet#isEvaluationTruncated()
   */
  public boolean isEvaluationTruncated()
  {
    return this.evaluationTruncated;
  }

  /**
   * @see com.ibm.siapi.search.ResultSet#hasUnconstrainedResults()
   */
  public int hasUnconstrainedResults()
  {
    return unconstrainedResults;
  }

  /**
   * @see com.ibm.siapi.search.ResultSet#getQueryEvaluationTime()
   */
  public long getQueryEvaluationTime()
  {
    return calcTime;
  }

  /**
   * @see com.ibm.siapi.search.ResultSet#getSpellCorrections()
   */
  public SpellCorrection[] getSpellCorrections()
  {
    return this.spellCorrections;
  }

  /**
   * @see com.ibm.siapi.common.SiapiObject#getProperty(java.lang.String)
   */
  public String getProperty(String property)
  {
    // Returns null for every property name.
    return null;
  }

  /**
   * @see com.ibm.siapi.common.SiapiObject#getProperties()
   */
  public Properties getProperties()
  {
    return null;
  }

/**
 * This method would return a string containing COPYRIGHT statement.
 * @return a <code> String </code> with the COPYRIGHT statement.
 */
protected static  String copyright()
{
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
