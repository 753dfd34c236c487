/*
 * Defines the operations of a persistent store that maps documents to category and folder names.
 * It covers adding a document's names, looking up names for one document or for a batch of ids,
 * building a filter set, applying metadata updates by id, and listing or testing the known
 * category and folder names.
 */
package com.ibm.hrl.juru.storage.docstorage.categories;

import com.ibm.hrl.juru.IntegerHashMap;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.MetaDataUpdateFactory;
import com.ibm.hrl.juru.storage.PersistentStore;

public interface DocCategoriesStorage extends PersistentStore{

    FilterCategorySet getFilterCategorySet(String categories[], int numDocs) throws JuruException;

	void add(int docId, String[] categoryNames, String[] folderNames) throws JuruException;

	IntegerHashMap getCategories(int[] docIds) throws JuruException;

	String[] getCategories(int docId) throws JuruException;

    boolean isCategoryUpdateEnabled();
	
	void update(MetaDataUpdateFactory.MetaDataUpdateById[] updates) throws JuruException;

	MetaDataUpdateFactory.NameToIdMapper getNameToIdMapper();
	
	String[] getCategoryNames();
	String[] getFolderNames();
	
	boolean hasCategoryName(String catName) throws JuruException;
	boolean hasFolderName(String folderName) throws JuruException;
}
