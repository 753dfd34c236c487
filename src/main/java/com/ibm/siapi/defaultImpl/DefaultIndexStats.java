/*
 * Holds a snapshot of index statistics (document and word counts, the last update date, pending
 * updates and a fragmentation level), all fixed by the constructor.
 */
package com.ibm.siapi.defaultImpl;

import com.ibm.siapi.index.IndexStats;

import java.util.Date;

/**
 * This class implements an IndexStats interface.
 */
public class DefaultIndexStats implements IndexStats {


	private long  docsCount;
	private long  totalWordsCount;
	private long  uniqueWordsCount;
	private Date  lastUpdated;
	private int   numPendingUpdates;
	private int   fragmentationLevel;


	/**
	 * Values are stored with no range checks, and the Date reference is kept rather than copied,
	 * so changing that Date later changes what getLastUpdated returns.
	 */
	public DefaultIndexStats(long docsCount, long totalWordsCount, long uniqueWordsCount, Date lastUpdated,
	                         int numPendingUpdates, int fragmentationLevel){
		this.docsCount          = docsCount;
		this.totalWordsCount    = totalWordsCount;
		this.uniqueWordsCount   = uniqueWordsCount;
		this.lastUpdated        = lastUpdated;
		this.numPendingUpdates  = numPendingUpdates;
		this.fragmentationLevel = fragmentationLevel;
	}


	public  long getDocsCount() {
		return docsCount;
	}

	public long getTotalWordsCount() {
		return totalWordsCount;
	}

	public  long getUniqueWordsCount() {
		return uniqueWordsCount;
	}

    public Date getLastUpdated() {
    	return lastUpdated;
    }

    public int getNumPendingUpdates() {
    	return numPendingUpdates;
    }

	public int getFragmentationLevel() {
		return fragmentationLevel;
	}


}
