/*
 * Declares read access to a document's static scores and to their averages, maxima and minima.
 */
package com.ibm.hrl.juru.storage.docstorage;

public interface StaticScoresInfo {


	public int getNumOfStaticScores();

	public double[] getAverageStaticScores();
	public int[]    getMaxStaticScores();
	public int[]    getMinStaticScores();

	public int[]    getStaticScores(int doc);


}
