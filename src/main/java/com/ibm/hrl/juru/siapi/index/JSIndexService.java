package com.ibm.hrl.juru.siapi.index;

import com.ibm.hrl.juru.IndexFileList;
import com.ibm.hrl.juru.JuruException;
import com.ibm.siapi.common.ApplicationInfo;
import com.ibm.siapi.index.Index;
import com.ibm.siapi.index.IndexService;

import java.io.File;

/**
 * Hands out the index of a collection; the collection ID is the index folder.
 */
public class JSIndexService implements IndexService
{
	public Index[] getAvailableIndexes(ApplicationInfo appinfo)
	{
		// No repositories, so there is no list of indexes.
		return null;
	}

	/**
	 * @return the index, or null when the folder can't be read as an index
	 */
	public Index getIndex(ApplicationInfo appinfo, String indexId)
	{
		if (indexId == null)
			return null;
		try {
			return new JSIndex(appinfo, indexId, IndexFileList.isDirectoryOfDoubleIndex(new File(indexId)));
		} catch (JuruException e) {
			return null;
		}
	}
}
