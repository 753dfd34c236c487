/*
 * Holds word-count statistics for one document; the constructor fixes all three values and the
 * getters return them unchanged.
 */
package com.ibm.siapi.defaultImpl;

import com.ibm.siapi.index.DocStats;

/**
 * This class implements a DocStats interface.
 */
public class DefaultDocStats implements DocStats {


	private String documentID;
	private long totalWordsCount;
	private long uniqueWordsCount;


	/**
	 * Counts are stored as given, with no check that they are non-negative or that the unique
	 * count stays within the total.
	 */
	public DefaultDocStats(String documentID, long totalWordsCount, long uniqueWordsCount){
		this.documentID = documentID;
		this.totalWordsCount = totalWordsCount;
		this.uniqueWordsCount = uniqueWordsCount;
	}


	public String getDocumentID() {
			return documentID;
	}

	public long getTotalWordsCount() {
			return totalWordsCount;
	}

	public long getUniqueWordsCount() {
			return uniqueWordsCount;
	}

}
