package com.ibm.hrl.juru.metadata;

import com.ibm.hrl.juru.JuruException;

/**
 * Represents a document-set that contains all the documents in
 * a single category.
 */
public interface CategoryDocumentSet extends DocumentSet {
    
    /**
     * Returns the category of this <code>CategoryDocumentSet</code>.
     * @return <code>Category</code>
     * @throws JuruException
     */
    public Category getCategory() throws JuruException;
}
