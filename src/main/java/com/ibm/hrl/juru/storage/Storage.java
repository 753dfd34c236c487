package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.storage.docstorage.DocStorage;

import java.util.Iterator;

/**
 *
 * data storage, store (and creates) index files
 */
public interface Storage extends PersistentStore {

    /**
     * get postings
     *
     * @param keyword
     */
    Posting getPosting(Keyword keyword) throws JuruException;

    /**
     * Returns a posting that covers all documents rather than one keyword.
     */
    Posting getAllDocsPosting() throws JuruException;


    /**
     * This method creates the inverted index from the given forward index.
     *
     * @param terms the forward index
     * @param numOfDocs number of docs
     * @throws com.ibm.hrl.juru.JuruException
     */
    void invertIndex(ForwardIndex terms, int numOfDocs) throws JuruException;

    /**
     * optimize the index
     *
     * @param mode
     */
    void optimize(int mode) throws JuruException;

    /**
     * reorganize the index
     *
     * @param deleteRatio
     * @throws JuruException
     */
    void reorg(int deleteRatio) throws JuruException;

    /**
     * Returns the document storage used by this storage.
     */
    DocStorage getDocStorage();

    /**
     * find all completions for given term
     *
     * @param term
     * @return iteration of all matching terms, call iterator.hasNext, iterator.next
     * @throws JuruException
     */
    Iterator completion( String term) throws JuruException;

    /**
     * @param term
     * @param count max number of terms to return
     * @return array of matching terms
     * @throws JuruException
     */
    String[] complete( String term, int count) throws JuruException;


    /**
     * lookup for term
     */
    boolean isTermExists(String term) throws JuruException;

    /**
     * Iterates over the index terms; read it with hasNext and next, as with completion.
     */
    Iterator getWords() throws JuruException;

    /**
     * Returns the number of terms.
     */
    int getNumTerms() throws JuruException;
}
