package com.ibm.siapi.index;

import java.io.Serializable;
import java.util.Date;

/**
 * General Index statistics.
 * 
 */
public interface IndexStats extends Serializable {
	/**
	 * Total number of documents in this index.
	 */
	public long getDocsCount();

	/**
	 * Total (all Fields, non-distinct) words count
	 */
	public long getTotalWordsCount();

	/**
	 * Total (all Fields) unique words count. Number of distinct words (a word that
	 * occurs more than once, is only counted once).
	 */
	public long getUniqueWordsCount();

	/**
	 * Date of last update.
	 */
	public Date getLastUpdated();

	/**
	 * Number of updates since last build
	 */
	public int getNumPendingUpdates();

	/**
	 * Level of fragmentation of the index.
	 */
	public int getFragmentationLevel();
}
