package com.ibm.hrl.juru;

import com.ibm.hrl.juru.distributed.KWData;
import com.ibm.hrl.juru.distributed.StatisticsPackage;
import com.ibm.hrl.juru.storage.Occurrence;
import com.ibm.hrl.juru.storage.Posting;
import com.ibm.hrl.juru.storage.PostingElement;
import com.ibm.hrl.utils.ReusableIterator;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Ranks documents by a log-scaled term weight, normalised by document term frequency and scaled by
 * per-keyword factors stored in kwdToScoringData.
 */
public class TfIdfRanker implements Ranker
{
	/**
	 * Stays 1 unless setGlobalData gets a query Profile. It is passed to document-length
	 * normalisation.
	 */
	private int queryLength = 1;
 /**
  *  true while all boost types have the same boost value
  */
 protected boolean equalBoosts = true;
 
/*  calculated index data */
	protected double numDocs;		
 /**
  * Filled by setGlobalData, from the statistics package when one is given and from the index
  * otherwise.
  */
 protected double avgIndexTermFreq;
 
/* query parameters */ 
 protected double avgQueryTermFreq;
 protected HashMap	kwdToScoringData;
 /**
  * calculateDelta reads this, so setPostingData or setCurrentKwd must run before any score is
  * calculated. An unregistered keyword leaves it null.
  */
 protected TfIdfScoringData	curKWScoringData;
 protected QueryRankingParams rankingParams;
	
 /**
 * Default Ctor
 */
 public TfIdfRanker()
 {
  kwdToScoringData = new HashMap();
  rankingParams = new QueryRankingParams();
 }

 public TfIdfRanker(Ranker other)
 {
  // Runs the default constructor first so the keyword map exists. The parameters are then built
  // from other's.
  this();
  rankingParams = new QueryRankingParams(other.getQueryRankingParams());
 }
	
	/**
	 * Compute contribution for matching an index term, given score info re 
	 * query keyword.  <br>
	 * If no DocScore is given, a new one is created with the contribution.
	 * @param docInfo docInfo of document with which index term is to be weighted
	 * @param posElem posElem with info about the index term
	 * @param theDocScore score object to be updated with contribution
	 * @return DocScore with updated contribution
	 */
	public DocScore						calculateScore
		(DocInfo 					docInfo, 
		 PostingElement 		posElem,
		 DocScore 					theDocScore) 
	{
		// Stays 0 if no occurrence carries a boost. calculateDelta then returns 0, but a DocScore
		// is still created or updated.
		double weight = 0;
		// are 'normal' boosts equal? 
		if(equalBoosts)
		{
			// yes
			weight = posElem.getWeight(); // get 'as in index'
		}
		else
		{
			// we have sentence boosts - calculate weight according to type-boost and counters
			int numOccurrences = 0;
			// The iterator hands back the same Occurrence object each time, so no reference to it
			// may be kept after the next call.
			ReusableIterator iter = posElem.getOccurrencesIterator();
			Occurrence occurrence = null;
			// calc weight based on the boosts
			while (iter.hasNext()) {
				// to eliminate allocation of new occurrence on each iteration
				occurrence = (Occurrence) iter.next(occurrence);
				weight += (double) rankingParams.getBoostOfTokenType(occurrence.getTokenType());
				++numOccurrences;
			}
			// A mismatch between the iterated occurrences and the stored count discards the boost
			// sum and uses the index weight instead.
			if(numOccurrences != posElem.getNumberOfOccurrences())
			{
				// counters do not match the occurrences - 
				// use weight from index
				weight = posElem.getWeight(); // get 'as in index'
			}
		}
		
		double delta = calculateDelta(weight, docInfo.getAverageTermFrequency());
			
		if (theDocScore == null) 
			theDocScore = new DocScore(docInfo, delta);
		else 
			theDocScore.updateScore(delta);
			
		return theDocScore;
	}

	/**
	 * Example: weight 2 with document average 1 gives ln(4)/ln(5.14) ≈ 0.847. This is then
	 * multiplied by the current keyword's termWeight and queryTermWeight.
	 */
	private double calculateDelta(double weight, double docAverageTermFrequency)
	{
		// A zero weight returns 0 without touching curKWScoringData.
		if(weight == 0.0)
		{
   return 0.0;
		}
		else
		{
			double delta =
			Math.log(2.0 + weight) /
    Math.log(2.0 + 3.14 * docAverageTermFrequency);
			delta *= curKWScoringData.termWeight;
			delta *= curKWScoringData.queryTermWeight;
			return delta;
		}
	}
	
	/**
	 * Sets the global index and query data used for ranking.
	 */
	public void setGlobalData(Index index, StatisticsPackage statPackage, Profile queryProfile) throws JuruException
    {
		
		// query values are taken from the (query)Profile, if given
		if(queryProfile != null)
		{
			// Scaled by 3.14 to match the document-side denominator in calculateDelta. Without a
			// Profile it stays 0, so the query denominator becomes ln 2.
			avgQueryTermFreq = queryProfile.calculateAverageKwdFrequency() * 3.14;
			queryLength = queryProfile.getUniqueKwCount();
		}
		
		// check if boosts are all the same
		int[] boostsArray = rankingParams.getBoostsArray(); 
		if(boostsArray != null && boostsArray.length > 0)
		{
			// Compares only neighbours. A null or one-element array keeps equalBoosts true.
			for(int i = 1; i < boostsArray.length; i++)
			{
				if(boostsArray[i] != boostsArray[i - 1])
				{
					// not equal - set flag and break
					equalBoosts = false;
					break;
				}
			}
		}
		
		if(statPackage != null)
		{
			// index values are taken from the given statistics
			numDocs = statPackage.getNTotal();
			avgIndexTermFreq = statPackage.getAVGdocLength();
		}
		else
		{
			// index must be non-null whenever statPackage is null.
			numDocs = index.getTotalDocs();
			avgIndexTermFreq = index.getAverageDocumentLength();
		}
		
	}

	/**
	 * process all postings statistics in the given StatisticsPackage
	 * @param postingStats	given StatisticsPackage (in case of query continuation)
	 * @param queryProfile	QueryProfile of query
	 * @throws JuruException
	 */
	public double setPostingsData(StatisticsPackage postingStats, Profile queryProfile) throws JuruException
	{
		// Returns the sum of the per-keyword query deltas. Each call overwrites curKWScoringData,
		// so afterwards it holds whichever keyword the Hashtable enumerated last.
		if(postingStats == null) return 0.0d;
		Hashtable nTtable = postingStats.getNTtable();
		double retval = 0.0d;
		for (Enumeration keysIter = nTtable.keys(); keysIter.hasMoreElements();)
		{
			Keyword key = (Keyword) keysIter.nextElement();
			KWData kwData = (KWData) nTtable.get(key); 
			retval += setPostingData(key, queryProfile, kwData.getNt(), kwData.getWq(), kwData.getTfq());
		}
		return retval;
	}
 
	/**
	 * set posting statistics
	 * @param posting	posting of the keyword
	 * @param postingStats	given StatisticsPackage (in case of query continuation)
	 * @param queryProfile	QueryProfile of query
	 * @throws JuruException
	 */
	public double setPostingData(Posting posting, StatisticsPackage postingStats, Profile queryProfile) throws JuruException
 {
		double kwweight,kwfreq,nt;
  // take values from the statistics if given, otherwise from the query and posting
  if (postingStats != null)
		{
			// Statistics, when given, take precedence over the Profile. queryProfile must be
			// non-null whenever postingStats is null.
			kwweight = postingStats.getWq(posting.getKeyword());
			kwfreq = postingStats.getQueryFreq(posting.getKeyword());
			nt = postingStats.getNt(posting.getKeyword());
		}
  else 
		{
			kwweight = queryProfile.getKWWeight(posting.getKeyword());
			kwfreq = queryProfile.getKWFrequency(posting.getKeyword());
			nt = posting.getTotalDocs();
		}
		return setPostingData(posting.getKeyword(), queryProfile, nt, kwweight, kwfreq);
 }
	
	/*
	* set posting data into some internal structure
	* when done, we'll be ready to do calc. using <posting,queryTermWeight>
	*/
	protected double setPostingData(Keyword kw, Profile queryProfile, double nt, double kwweight, double kwfreq) throws JuruException
	{
		TfIdfScoringData scoringData = createScoringData();
		scoringData.keyword = kw;
		double idf;
		// Example: 1000 docs, nt 10 gives idf ln(100) ≈ 4.6. When nt reaches numDocs the log would
		// be 0 or negative, so a tiny positive floor is used instead.
		if (nt < numDocs)
		{
			idf = Math.log(numDocs / nt);
		}
		else
		{
			idf = 0.00001d;
		}
  // calculate QueryTerm and IndexTerm factors
		scoringData.queryTermWeight =
			kwweight > 0.0
			? Math.log(2.0d + kwweight) / Math.log(2.0d + avgQueryTermFreq) * idf
			: 0.0d;
		// keyword type 1: phrase, 2: LA word
		if (kw.getKWType() == 1)
		{
   // Type-1 keywords must be Phrase instances or the cast throws. A two-word phrase gets
   // termWeight 3.
   Vector words = ((Phrase)kw).getWords();
			scoringData.termWeight = words != null ? (double)words.size() + 1 : 1;
 }
		else if (kw.getKWType() == 2)
		{
			scoringData.termWeight = rankingParams.getLAWeight();
		}
		else
		{
			// Every other type, including wildcard type 4, gets the complement of the LA weight.
			scoringData.termWeight = 1.0 - rankingParams.getLAWeight();
		}
		kwdToScoringData.put(kw, scoringData);
  
		// Must be set before the return line, because calculateDelta reads the scoring data just
		// built.
		curKWScoringData = scoringData;
  
		//calculate the delta for the query term
  return calculateDelta(kwfreq, 
		                             avgQueryTermFreq / 3.14);
	}
	
	/**
	 * Subclasses may override this to store extra per-keyword data.
	 */
	protected TfIdfScoringData createScoringData() {
		return new TfIdfScoringData();
	}

	/**
	 * Set current keyword (former is set via setPostingData())
	 * @param kw keyword to set as current
	 */
	public void setCurrentKwd(Keyword kw)
	{
		curKWScoringData = (TfIdfScoringData) kwdToScoringData.get(kw);
	}
	
	/**
	 * doc-length normalization of the results
	 * @param index index used for doc-length normalization
	 * @param results Result container for results (contains DocScores)
	 * @param docScoresDecoder decoder of the static scores
	 * @throws JuruException
	 */
	public void docLengthNormalize(Index index, Result results, StaticScoreDecoder docScoresDecoder) throws JuruException
	{
		results.docLengthNormalize(
				rankingParams.getPivotSlope(), 
				rankingParams.getStaticScoreWeight(), 
				avgIndexTermFreq, 
				queryLength, 
				docScoresDecoder);
	}
	
	/**
	 * final pruning (before giving final DocScore results to SE) - if applicable
	 * @param results Result container for results
	 * @param statPackage StatisticsPackage for query 
	 * @throws JuruException
	 */
	public int filterResults(Result results, StatisticsPackage statPackage, int numRelevantFeatures) throws JuruException
	{
		return 0;
	}
	
	/**
	 * Copies into the existing object rather than replacing it, so a reference taken earlier from
	 * getQueryRankingParams sees the new values.
	 */
	public void setRankingParams(QueryRankingParams other)
	{
		if(rankingParams == null)
			rankingParams = new QueryRankingParams(other);
		else
			rankingParams.copyFrom(other);
	}

	/**
	 * Returns the live parameters object, not a copy.
	 */
	public QueryRankingParams getQueryRankingParams()
	{
		return rankingParams;
	}
	
	/**
	 * Per-keyword factors that calculateDelta multiplies into every delta.
	 */
	protected static class TfIdfScoringData {
		public Keyword keyword;
		public double queryTermWeight;	// contribution of Query-Term to Rank, in query
		public double termWeight;		// contribution of Text-Term (from text, via index) to Rank in query

		public TfIdfScoringData() {
		}
	}
	
	protected static String copyright()
  {
    return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ Enterprises 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ Enterprises.                                                       */\n/**************************************************************************/";
  }
}
