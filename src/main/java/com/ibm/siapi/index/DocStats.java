package com.ibm.siapi.index;

import java.io.Serializable;

/**
 * Index statistics, per document.
 * 
 */
public interface DocStats extends Serializable{
	/**
	 * documentID
	 */
	public String getDocumentID();

	/**
	 * Total (non-distinct) words count, in the specified item.
	 * 
	 * Assumptions: The input item does exist in the document. The item is string
	 * typed.
	 */
	public long getTotalWordsCount();

	/**
	 * Total unique words count, in the specified item. Number of distinct words (a
	 * word that occurs more than once, is only counted once).
	 * 
	 * Assumptions: The input item does exist in the document. The input item may be
	 * null for "all" items. The item is string typed.
	 */
	public long getUniqueWordsCount();
}
