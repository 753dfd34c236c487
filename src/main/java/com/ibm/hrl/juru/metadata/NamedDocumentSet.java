package com.ibm.hrl.juru.metadata;

import com.ibm.hrl.juru.JuruException;

/**
 * Represents a document-set that contains a set of specific documents.
 */
public interface NamedDocumentSet extends DocumentSet {
    
    /**
     * Returns true if there is a document with name <code>docName</code> in 
     * the set.
     * @param docName
     * @return true if there is a document with the given <code>name</code>.
     */
    public boolean contains(String docName) throws JuruException;
    
    /**
     * Returns an array of the document-names in this set.
     * @return the document-names in this set.
     * @throws JuruException
     */
    public String[] getDocumentNames() throws JuruException;
}
