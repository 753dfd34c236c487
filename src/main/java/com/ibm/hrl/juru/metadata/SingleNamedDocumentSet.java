package com.ibm.hrl.juru.metadata;

import com.ibm.hrl.juru.JuruException;

/**
 * Represents a document-set that contains only one specific document.
 */
public interface SingleNamedDocumentSet extends NamedDocumentSet {
    
    /**
     * Returns the document name of this document-set.
     * @return
     * @throws JuruException
     */
    public String getDocumentName() throws JuruException;
}
