package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.Document;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.docstorage.DocIDMapper;

/**
 * Operations for the MetaDataUpdateQueue class:
 * add categories
 * remove categories
 * 
 */
public interface MetaDataUpdate {

	/**
	 * @param docId
	 * @param document
	 * @return true if docId matches this operation's condition
	 * (applies its metadata) and the client should write the
	 * document back to the forward index, false otherwise
	 * @throws JuruException
	 */
	boolean update(int docId, Document document) throws JuruException;

	/**
	 * Called after document ids are remapped, so the update's own last-document bound is moved to
	 * the matching new id.
	 */
	void changeDocId(DocIDMapper mapper) throws JuruException;
}
