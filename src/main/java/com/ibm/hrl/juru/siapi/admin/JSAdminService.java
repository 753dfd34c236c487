/*
 * Creates a collection by making an engine index in the folder named by the collection ID, in the
 * language whose code comes in as storePath, and closes it at once. The two enable calls only
 * check: one opens the collection as a searchable through JSSearchService, the other opens its
 * index for writing through JSIndexService and JSIndex and closes it again. The service holds no
 * state, so each call stands alone and the calls need no order beyond creating a collection before
 * enabling it. Every other admin call throws JSSiapaiExceptionNotSupported.
 */
package com.ibm.hrl.juru.siapi.admin;

import com.ibm.hrl.juru.IndexCreationParams;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.indexRefCache.CachedIndexFactory;
import com.ibm.hrl.juru.siapi.JSSiapaiExceptionNotSupported;
import com.ibm.hrl.juru.siapi.common.JSLanguage;
import com.ibm.hrl.juru.siapi.index.JSIndex;
import com.ibm.hrl.juru.siapi.index.JSIndexService;
import com.ibm.hrl.juru.siapi.search.JSSearchService;
import com.ibm.siapi.SiapiException;
import com.ibm.siapi.admin.AdminService;
import com.ibm.siapi.common.ApplicationInfo;

import java.io.File;
import java.util.Properties;

/**
 * Creates collections; a collection is an engine index in the folder named by its ID.
 */
public class JSAdminService implements AdminService
{
	/**
	 * Creates the index at collectionID, in the language whose ISO 639 code is given as
	 * storePath (such as "en").
	 */
	public void createCollection(ApplicationInfo appInfo, String collectionID, String collectionLabel,
			int storeResolution, String storePath, Properties implProperties) throws SiapiException
	{
		// Both the folder and the language code are needed, so a null for either is refused before
		// any index is made.
		if (collectionID == null || storePath == null)
			throw new SiapiException(1, 5);
		// The code is upper-cased before the lookup, so "en" and "EN" give the same engine
		// language.
		IndexCreationParams params = new IndexCreationParams(new File(collectionID),
				JSLanguage.getJuruLanguageFromISO639A(storePath.toUpperCase()));
		try {
			// The new index is closed straight away; later calls reopen it from the folder, so no
			// handle outlives this call. An engine failure keeps its cause inside the
			// SiapiException.
			CachedIndexFactory.getSingleInstance().createIndex(params).close();
		} catch (JuruException e) {
			throw new SiapiException(2, 6, e);
		}
	}

	public void createImportedReorganizedCollection(ApplicationInfo appInfo, String collectionID,
			String collectionLabel, int storeResolution, String storePath, String indexPath,
			Properties implProperties) throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}

	/**
	 * Nothing is removed: the call throws before touching the folder.
	 */
	public void destroyCollection(ApplicationInfo appInfo, String collectionID) throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}

	/**
	 * A collection is only a folder named by its ID, and no list of them is kept.
	 */
	public String[] getSearchableCollectionIDs(ApplicationInfo appInfo) throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}

	public String[] getIndexableCollectionIDs(ApplicationInfo appInfo) throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}

	/**
	 * No state is kept to answer from; enableCollectionForSearch is the only check on search.
	 */
	public boolean isEnabledForSearch(ApplicationInfo appInfo, String collectionID) throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}

	public boolean isEnabledForIndexing(ApplicationInfo appInfo, String collectionID) throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}

	/**
	 * A collection is always open for search: checks that it opens as a searchable.
	 */
	public void enableCollectionForSearch(ApplicationInfo appInfo, String collectionID, Properties implProperties)
			throws SiapiException
	{
		// The returned searchable is not kept; the call is made only so that a collection that
		// can't be opened fails here.
		new JSSearchService().getSearchable(appInfo, collectionID);
	}

	public void disableCollectionForSearch(ApplicationInfo appInfo, String collectionID, Properties implProperties)
			throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}

	/**
	 * A collection is always open for indexing: checks that its index opens for writing.
	 */
	public void enableCollectionForIndexing(ApplicationInfo appInfo, String collectionID, Properties implProperties)
			throws SiapiException
	{
		// JSIndexService gives null for a null ID or a folder that can't be read as an index; the
		// cast holds because that service only makes JSIndex objects.
		JSIndex index = (JSIndex) new JSIndexService().getIndex(appInfo, collectionID);
		if (index == null)
			throw new SiapiException(1, 6);
		// getIndex opens the index read-write and it is closed at once, so a return means the
		// folder opened for writing; an open failure comes out of getIndex as a SiapiException.
		index.closeIndex(index.getIndex());
	}

	public void disableCollectionForIndexing(ApplicationInfo appInfo, String collectionID, Properties implProperties)
			throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}

	public void performAdminCommand(ApplicationInfo appInfo, String collectionID, String command,
			Properties implProperties) throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}
}
