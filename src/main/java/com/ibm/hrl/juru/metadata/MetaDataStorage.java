package com.ibm.hrl.juru.metadata;

import com.ibm.hrl.juru.Document;
import com.ibm.hrl.juru.JuruException;

/**
 * Provides functionallity that is neccesary for meta-data manipulation in a
 * storage.<p>
 */
public interface MetaDataStorage {
    
    /**
     * Adds a single metaData to all the documents that belong to the 
     * document-set.
     * @param docSet - the document-set.
     * @param metaData - the metaData.
     */
    public void addMetaDataToDocuments(DocumentSet docSet, Category metaData)
        throws JuruException;
    
    /**
     * Removes a single metaData from all the documents that belong to the 
     * document-set.
     * @param docSet - the document-set.
     * @param metaData - the metaData.
     */
    public void removeMetaDataFromDocuments(DocumentSet docSet, 
        Category metaData) throws JuruException;   
    
    /**
     * Replaces origObj by objToAdd in all the documents that belong 
     * to the document-set.
     */
    public void replaceMetaDataInDocuments(DocumentSet docSet, 
        Category origObj, Category objToAdd) throws JuruException;
    
    /**
     * Adds a set of metaData objects to all the documents that belong to the 
     * document-set.
     * @param docSet - the document-set.
     * @param metaDataSet - the metaData objects.
     */
    public void addMetaDataToDocuments(DocumentSet docSet, 
        Category[] metaDataSet) throws JuruException;
    
    /**
     * Removes a set of metaData objects from all the documents that belong to 
     * the document-set.
     * @param docSet - the document-set.
     * @param metaDataSet - the metaData objects.
     */
    public void removeMetaDataFromDocuments(DocumentSet docSet, 
        Category[] metaDataSet) throws JuruException;   
    
    /**
     * Replaces origObjects by destObjects in all the documents that belong 
     * to the document-set.
     */
    public void replaceMetaDataInDocuments(DocumentSet docSet, 
        Category[] origObjects, Category[] destObjects) throws JuruException;  
    
    /**
     * Checks if the <code>DocumentSet</code> exist in storage
     * @param documentSet
     * @return <code>true</code> if the given <code>documentSet</code> is 
     * contained in the storage.
     * @throws JuruException
     */
    public boolean containsDocumentSet(DocumentSet documentSet)
        throws JuruException;
    
    /**
     * Checks if a document with the given <code>name</code> exist in storage.
     * @param name
     * @return
     * @throws JuruException
     */
    public boolean containsDocument(String name) throws JuruException;
    
    /**
     * Returns the document with the given <code>name</code>.<p>
     * @param name
     * @return the document with name <code>name</code>.
     * @throws JuruException
     */
    public Document getDocument(String name) throws JuruException;
}
