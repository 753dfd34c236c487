package com.ibm.hrl.juru.metadata;

import com.ibm.hrl.juru.Document;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.MetaDataUpdateFactory;

/**
 * Each instance of this interface, represents a set of documents.<p>
 * The documents in a set are not neccesarily exist in index or storage.
 */
public interface DocumentSet {
    
    /**
     * Returns true if the <code>DocumentSet</code> contains the document with 
     * the <code>docName</code>.<p>
     * @param docName - the name of the document
     * @param storage - the storage to look the document up in.
     * @return true if the document <code>docName</code> belongs to the set.
     */
    public boolean contains(String docName, MetaDataStorage storage) 
        throws JuruException;
    
    /**
     * Returns true if the <code>DocumentSet</code> is affected by the 
     * <code>MetaData</code> <code>metaData</code>.<p>
     * In other words, we check here if the metaData is changing the set.
     * @param metaData - the metaData that asks if it affects the document-set
     * @return true if <i>this</i> is affected by <i>metaData</i>
     */
    public boolean isAffectedBy(MetaData metaData);
    
    /**
     * Returns true if the <code>DocumentSet</code> contains the <code>Document
     * </code><p>
     * @param document - the document 
     * @return true if the document <code>document</code> is contained in this
     * set.
     */
    public boolean contains(Document document) throws JuruException;

    /**
     * Checks if this <code>DocumentSet</code> is contained (or exist) in the 
     * <code>document-set</code> of <code>storage</code>'s metaData.
     * @throws JuruException
     */
    public boolean isContainedIn(MetaDataStorage storage) throws JuruException;
    
    /**
     * Creates a DocumentSetByIds from this document-set by transferring
     * the document names in the documents of this set into IDs. 
     */
    public DocumentSetByIds translateToIds(
        MetaDataUpdateFactory.NameToIdMapper docCache,
        MetaDataUpdateFactory.NameToIdMapper catCache) throws JuruException;
}
