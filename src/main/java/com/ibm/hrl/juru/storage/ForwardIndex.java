/*
 * Declares a document store that keeps documents in a doc storage plus their pre-index data,
 * accepts additions, removals and merges of whole indexes, and serves documents through
 * DocumentRetrieval.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.Document;
import com.ibm.hrl.juru.DocumentDoesNotExistException;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Profile;
import com.ibm.hrl.juru.storage.docstorage.DocStorage;
import com.ibm.hrl.juru.storage.docstorage.DocumentRetrieval;

public interface ForwardIndex extends PersistentStore, DocumentRetrieval 
{
	public DocStorage		getDocStorage() throws JuruException;
	
	public PreIndex			getPreIndex() throws JuruException;
	
	/**
	 * Adds a new document 
	 */
	public void addDocument(Document doc, Profile profile) throws JuruException;
	
	public void removeDocument(String abbs) throws JuruException, DocumentDoesNotExistException;
	
	/**
	 * In the shown implementation, other's documents are appended with ids mapped from docIdBase,
	 * and the result is flushed.
	 */
	public void add(ForwardIndex other, int docIdBase) throws JuruException;
	
	public void setCheckDuplication(boolean cd) throws JuruException;
	public boolean isCheckDuplication() throws JuruException;
	
	public int   numOfDocs();
} // ForwardIndex
