/*
 * Holds a list of ResultDoc hits plus a total score, and can travel as a DistributedPackage with
 * op code 2 in both directions. Hits come in through either addScores overload, which wrap
 * DocScore entries or take ResultDoc entries as they are, or from a Result at construction.
 * getNormalizedBestDocs sorts the hits, scales them to 0..100 and returns the leading ones. The
 * normalized flag limits that scaling to once, until clearPreviousData resets it.
 */
package com.ibm.hrl.juru.xmlsearch.distributedIndex;

import com.ibm.hrl.juru.DocScore;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Result;
import com.ibm.hrl.juru.distributed.DistributedPackage;
import com.ibm.hrl.juru.xmlsearch.ResultDoc;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Vector;

/** 
 * Encapsulate the results of a query.
 */

public class DistributedResult extends DistributedPackage implements Serializable {
	private static final long serialVersionUID = -6032997105880250855L;
	/**
	 * Raw Vector; getResults copies it into a ResultDoc array, so every element must be a
	 * ResultDoc.
	 */
	Vector scores = new Vector();
	double totalScore;
	/**
	 * Set by zeroHundredNormalize; while it is true, later calls leave the scores as they are.
	 */
	boolean normalized;
	public DistributedResult()
	{
		normalized = false;
		totalScore = 0;
	}
	
	/**
	 * A JuruException from getDocScores is printed and swallowed, so the hit list may stay empty
	 * while the total score is still taken from res.
	 */
	public DistributedResult(Result res)
	{
		try {
			addScores(res.getDocScores());
		}catch(JuruException e)
		{
			e.printStackTrace();
		}
		totalScore = res.getTotalScore();
	}
	
	/** Resets the scores, the total score and the normalization state.
	 */
	public void clearPreviousData()
	{ 
		scores = new Vector();
		normalized = false;
		totalScore = 0;
	}
	public void addScores(DocScore[] newScores)
	{
		for(int i=0;i<newScores.length;i++)
		{
			scores.add(new ResultDoc(newScores[i]));
		}
		if (newScores.length > 0)
		{
		}
	}
	
	public void addScores(ResultDoc[] rd)
	{
		for(int i=0; i<rd.length; i++)
		{
			scores.add(rd[i]);
		}
		if (rd.length > 0)
		{
		}
	}
	
	public int getNumOfResults()
	{
		return scores == null ? 0 : scores.size();
	}

	
	/**
	 * Returns a fresh array on each call, but its elements are the same ResultDoc objects held in
	 * scores.
	 */
	protected ResultDoc[] getResults()
	{
		ResultDoc[] scoreArr = new ResultDoc[scores.size()];
		scores.toArray(scoreArr);
		return scoreArr;
	}
	
	public ResultDoc[] getNormalizedBestDocs(int num)
	{
		if (num <= 0)
		{
			return null;
		}
		ResultDoc[] arr = getResults();
        // Ordering comes from ResultDoc's own compareTo, which decides which entry lands first and
        // so which score zeroHundredNormalize reads.
        Arrays.sort(arr);
		// Normalization writes into the shared ResultDoc objects, so the scaled scores stay in
		// this instance after the call.
		zeroHundredNormalize(arr);
		// For example, num 10 with 4 hits copies 4. getAllDocScores passes Integer.MAX_VALUE to
		// take every hit.
		int maxNeeded = Math.min(num, arr.length);
		ResultDoc[] best = new ResultDoc[maxNeeded];
		System.arraycopy(arr, 0, best, 0, maxNeeded);
		return best;
	}
	
	/** Normalize scores to 0..100 against the larger of the first score and the total score.
	 */
	void zeroHundredNormalize(ResultDoc[] sarr)
	{
		// An empty array, or an earlier run on this instance, leaves the scores untouched.
		if (sarr.length >= 1 && !normalized) {
			double maxWorstLocalScore = sarr[0].getJuruScore();
			// The divisor is the larger of the first score and totalScore. Example: with a first
			// score of 4 and a total of 16, a hit scoring 4 gets 100*sqrt(4/16)=50. With a total
			// of 0, the first score 4 is used and that hit gets 100.
			if (maxWorstLocalScore < totalScore) {
				for (int i=0; i<sarr.length; i++) {
					sarr[i].setNormalizedScore(100 * Math.pow(sarr[i].getJuruScore() / totalScore, 0.5));
				}			
			} else {
				for (int i=0; i<sarr.length; i++) {
					sarr[i].setNormalizedScore(100 * Math.pow(sarr[i].getJuruScore() / maxWorstLocalScore, 0.5));
				}
			}
			normalized = true;
		}
	}
	
	/**
	 * Normalizes and returns every hit in sorted order.
	 */
	public ResultDoc[] getAllDocScores() {
		return getNormalizedBestDocs(Integer.MAX_VALUE);
	}	

	public double getTotalScore()
	{
		return totalScore;
	}
	
	public void setTotalScore(double ts)
	{
		totalScore = ts;
	}

	/**
	 * Op code 2 identifies this package to both the query executer and the query manager.
	 */
	public short getOpCodeToQueryExecuter() {
		return 2;
	}

	public short getOpCodeToQueryManager() {
		return 2;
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
