package com.ibm.hrl.juru.storage.docstorage;

import com.ibm.hrl.juru.JuruException;

/**
 * Provides method to query the document storage about its document metadata.
 *
 */
public interface DocMetadataGlobalInfo {
    /**
     * Checks whether a given name has been used as a category name for a document in this collection.
     *
     * @param name   name of a possible category
     * @return <code>true</code> if <code>name</code> has been used as a category name for a document in
     *         this collection, and <code>false</code> otherwise.
     */
    boolean hasCategoryName(String name) throws JuruException;

    /**
     * Checks whether a given name has been used as a folder name for a document in this collection.
     *
     * @param name   name of a possible folder
     * @return <code>true</code> if <code>name</code> has been used as a folder name for a document in
     *         this collection, and <code>false</code> otherwise.
     */
    boolean hasFolderName(String name) throws JuruException;

    /**
     * Checks whether a given name has been used as a field name for a document in this collection.
     *
     * @param name   name of a possible field
     * @return <code>true</code> if <code>name</code> has been used as a field name for a document in
     *         this collection, and <code>false</code> otherwise.
     */
    boolean hasFieldName(String name) throws JuruException;

    /**
     * Checks whether a given name has been used as a name of a retrievable property of a document in this collection.
     *
     * @param name   name of a possible retrievable property
     * @return <code>true</code> if <code>name</code> has been used as a name of a retrievable property of
     *         a document in this collection, and <code>false</code> otherwise.
     */
    boolean hasRetrievablePropertyName(String name) throws JuruException;

    /**
     * Returns the names of all the categories that have been used to label the documents in this collection.
     */
    String[] getCategoryNames() throws JuruException;

    /**
     * Returns the names of all the folders that have been used to label the documents in this collection.
     */
    String[] getFolderNames() throws JuruException;

    /**
     * Returns the names of all the fields that have been used to label the documents in this collection.
     */
    String[] getFieldNames() throws JuruException;

    /**
     * Returns the names of all the retrievable properties that have been used to label the documents in
     * this collection.
     */
    String[] getRetrievablePropertyNames() throws JuruException;

}
