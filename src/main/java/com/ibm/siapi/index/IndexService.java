package com.ibm.siapi.index;

import com.ibm.siapi.common.ApplicationInfo;

/**
 * An IndexService holds a database for a certain collection (shard), with all
 * the indices this database may store, corresponding taxonomies and concept
 * dictionaries.
 * 
 */
public interface IndexService {
	/**
	 * Get a list of indices for which access rights are obtained for a given APInfo.
	 * 
	 * @param appinfo
	 *            ApplicationInfo for this user
	 * @return the indices available for this user, to allow reading
	 */
	public Index[] getAvailableIndexes(ApplicationInfo appinfo);

	/**
	 * Get an index for which read/write rights were obtained for a given user
	 * information.
	 * 
	 * @param appinfo
	 *            ApplicationInfo for this user
	 * @param indexId
	 *            ID of the requested index
	 * @return the index to which this user has access rights
	 */
	public Index getIndex(ApplicationInfo appinfo, String indexId);
}
