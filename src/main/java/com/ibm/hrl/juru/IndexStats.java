package com.ibm.hrl.juru;

import java.util.Date;

/**
 * Statistics information about an index.
 *
 */
public interface IndexStats {

	/**
	 * @return the number of documents kept in index.
	 */
	long getDocsCount();
	
	/**
	 * @return the time and date the index was last updated with added documents (as opposed to removed documents).
	 */
	Date getLastUpdated();

	/**
	 * @return the number of pending document
	 * updates (add+remove) waiting to be indexed
	 */
	int getNumPendingUpdates();

	/**
	 * @return the number of documents removed from index since last index build 
	 */
	int getNumRemovedDocs();
}
