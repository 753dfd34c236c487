package com.ibm.hrl.juru.storage.docstorage;

import com.ibm.hrl.juru.DocInfo;
import com.ibm.hrl.juru.Document;
import com.ibm.hrl.juru.DocumentDoesNotExistException;
import com.ibm.hrl.juru.IntegerHashMap;
import com.ibm.hrl.juru.JuruException;

/**
 * Looks up documents by the numeric id assigned when they were added.
 */
public interface DocIdAccess {
    /**
     * Returns the info of a document identified by its id in the index. If the document does not
     * exist in the index the <code>DocumentDoesNotExistException</code> is thrown;
     */
    public DocInfo getDocInfo(int docID) throws DocumentDoesNotExistException, JuruException;

    public Document getDocument(int docID) throws JuruException;


    /**
     * Batch form of getDocument. The results come back in an IntegerHashMap rather than an array.
     */
    public IntegerHashMap getDocuments(int[] docIDs) throws JuruException;

    /**
     * Returns the ID that was given to the document with the name <code>docName</code> when the document was added.
     *
     * @param docName  a name of a document that is currently in the index
     */
    public int getId(String docName) throws JuruException, DocumentDoesNotExistException;
}
