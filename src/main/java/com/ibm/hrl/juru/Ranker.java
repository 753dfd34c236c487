package com.ibm.hrl.juru;

import com.ibm.hrl.juru.distributed.StatisticsPackage;
import com.ibm.hrl.juru.storage.Posting;
import com.ibm.hrl.juru.storage.PostingElement;

/**
 * Scoring information for dynamic pruning algorithms
 */
public interface Ranker {
	
	/**
	 * Calculates the score of a document.
	 * If current doc score object is not null it is 'initialized' with new score
	 * otherwise new object is created to contain the new calculated score.
	 * Pre-condition: setCurrentKwd() should have been previously called.
	 * 
	 * @param dInf doc information
	 * @param ps posting element for the keyword.
	 * @param docScore current doc score object can be null in that case a new doc score object is created
	 * @return if there was no error so far contains a doc score for the doc in the posting given.
	 * 					if docScore was null it contains new object. otherwise it is overridden.
	 */
	public DocScore calculateScore(DocInfo dInf, PostingElement ps, DocScore docScore);
	
	/** 
	 * set the averages and collection constants needed for scoring functions. 
	 * increases count for current collection / postings
	 * 
	 * @param idx index of postings collection to process
	 * @param rankingData global data of document collections
	 * @param profile profiling data of current query 
	 * @throws JuruException
	 */
	public void setGlobalData(Index idx, StatisticsPackage rankingData, Profile profile) throws JuruException;
	
	/** 
	 * set user specified term weights that should be clipped in Posting Element score. 
	 * 
	 * @param rankingData global data of document collections
	 * @param profile profiling data of current query 
	 * @throws JuruException
	 * @return a "safe" max score component of a posting (without user specified term weights)
	 */
	public double setPostingsData(StatisticsPackage rankingData, Profile profile) throws JuruException;

	/**
	 * set posting's term weight. should be called every time the current posting list is changed.
	 * uses max tf factor (i.e. stripped of user specified weights)
	 * @param posting posting list
	 * @param rankingData global data of document collections
	 * @param profile user profile
	 * 
	 * @return -1 if posting list has nothing to offer if order to make the upper bound better
	 * 				(either way we have changed the posting list - i.e. have set a new term weight)
	 */
	public double setPostingData(Posting posting, StatisticsPackage rankingData, Profile profile) throws JuruException;
	
		
	/** set the current keyword to be scored.
	 */
	public void setCurrentKwd(Keyword kwd);
	
	/**
	 * doclengthNormalization on the Lnorm of a collection.
	 * should be called before the normalization step of the unobserved docs
	 * in the collection.
	 * @throws JuruException
	 */
	public void docLengthNormalize(Index index, Result resultContainer, StaticScoreDecoder decoder) throws JuruException;
			
	/** filter result on the criteria: 
	 * doc score != 0. Where no other criteria exists ONLY that one. 
	 * @param res resut we filter
	 * @param rankingData global data of each document
	 * @param numRes number of wanted results (low score bar)
	 * @return number of docs that have passed the filter
	*/
	public int filterResults(Result res, StatisticsPackage rankingData, int numRes) throws JuruException;
	
	/**
	 * Set query ranking params
	 * @param p Query params
	 */
	public void setRankingParams(QueryRankingParams p);
	
	/**
	 * @return current query param of ranker
	 */
	public QueryRankingParams getQueryRankingParams();
}
