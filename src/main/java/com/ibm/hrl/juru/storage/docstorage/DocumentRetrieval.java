package com.ibm.hrl.juru.storage.docstorage;

import com.ibm.hrl.juru.Document;
import com.ibm.hrl.juru.DocumentDoesNotExistException;
import com.ibm.hrl.juru.JuruException;

import java.util.Iterator;

/**
 * Read access to indexed documents by name. getDocument reports an unknown name with
 * DocumentDoesNotExistException rather than null.
 */
public interface DocumentRetrieval {
	// Returns true if a document with the given name exists.
	public boolean isDocExist(String docName) throws JuruException;

	// Returns a Document object that contains the document specified by docName,
	// or throws DocumentDoesNotExistException if no such document was added
	// to the index.
	public Document getDocument(String docName) throws JuruException, DocumentDoesNotExistException;

	/**
	 * Raw Iterator: callers cast the elements.
	 */
	public Iterator docIterator() throws JuruException;

	/**
	 * Will return an Object value of the given property for docName.
	 * @param docName
	 * @param doubtfullkey
	 * @return the property value
	 */
	public Object getDocumentProperty(String docName, String doubtfullkey) throws JuruException;
}
