package com.ibm.hrl.juru;

import com.ibm.hrl.juru.distributed.StatisticsPackage;
import com.ibm.hrl.juru.filters.Filter;
import com.ibm.hrl.juru.storage.Posting;

/**
 * Query processor interface for different algorithms
 */
public interface QueryProcessor {

    /**
     * process the query given. notice that postings must contain one posting element per token in the query,
     * even if the token has a weight of 0 (in which case the PL should be empty).
     * @param index index instance to search in
     * @param docFilter document filter (can be null)
     * @param result object that will hold the result. it must be new and empty.
     * @param fullSearch if true - make sure we get all docs that should be returned. some algorithms may return partial results only.
     * @param profile query profile
     * @param rankingData Distributed ranking data
     * @param postings array of POs of the query
     * @param ranker Ranker object
     * @param params parameters of current query processing
     * @return true iff we actually retrieved a result that comply with fullResults if it is true.
     * @throws JuruException
     */
    public boolean processQuery(Index index, Filter docFilter, Result result, boolean fullSearch, Profile profile, 
            									StatisticsPackage rankingData, 
            									Posting[] postings, Ranker ranker, QueryProcessingParams params) throws JuruException;
    
    /**
     * Sets the maximal number of results that should be retrieved from the index.
     */
    public void setMaxDocs(int max);
    
    /**
     * See setMaxDocs.
     */
    public int getMaxDocs();
    
    /**
     * Gets an estimated number of results returned following the query thru this QueryProcessor.
     * @param lowScoreBar the low score bar allowed for results
     * @return an estimated number of results returned
     */
    public int getEstimatedNumResults(int lowScoreBar);
}
