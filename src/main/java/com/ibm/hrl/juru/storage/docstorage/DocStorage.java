package com.ibm.hrl.juru.storage.docstorage;

import com.ibm.hrl.juru.Document;
import com.ibm.hrl.juru.DocumentAlreadyExistsException;
import com.ibm.hrl.juru.DocumentDoesNotExistException;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Profile;
import com.ibm.hrl.juru.storage.MetaDataUpdate;
import com.ibm.hrl.juru.storage.PersistentStore;
import com.ibm.hrl.juru.storage.docstorage.categories.FilterCategorySet;

/**
 * Storage of the documents of a collection and their metadata.
 */
public interface DocStorage extends PersistentStore, DocMetadataGlobalInfo, StaticScoresInfo,
                                    DocumentRetrieval, DocIdAccess {

	/**
	 * A special document id that represents a removed document.
	 */
	public static final int REMOVED_DOC_ID = -1;

    /**
     * add the docs in source to the collection.
     *
     */
    public DocIDMapper add(DocStorage source, int numOfDocs, boolean useStaticScores) throws JuruException;
    /**
     * The returned mapper maps ids in source to ids here. Documents removed in source map to
     * REMOVED_DOC_ID, and getPreviousDocID gives the offset that was added.
     */
    public DocIDMapper add(DocStorage source, int numOfDocs, boolean useStaticScores, MetaDataUpdate[] metaDataUpdates) throws JuruException;
    /**
     * Returns the id given to the new document. getId later returns this same id for the
     * document's name while the document stays in the index.
     */
    public int add(Profile profile, Document doc) throws JuruException, DocumentAlreadyExistsException;
    /**
     * Removes a document from juru index.
     *
     * @param docID name of document.
     */
    public void removeDocument( String docID ) throws JuruException, DocumentDoesNotExistException;

		/**
		 * Re-orgenize the index (optimize),  Free all deleted docs from the disk.
		 *
		 * @param maxDocID the maximal documnet id in use.
         *
         *  @return a map between old ids as received by the loader, and new ids in the new storage
		 */

	public DocIDMapper reorg(int maxDocID) throws JuruException;

	/**
	 * Get the number of documents.
	 *
	 * @return Number of documents in the index.
	 */
	public int numOfDocs();

    /**
     * Removed documents keep their ids until reorg. The reorg mapper then lowers each later id by
     * the number of removed ids below it.
     */
    int getNumOfRemovedDocs();

    /**
	 * Get the maximal doc id.
	 *
	 * @return the maximal doc id.
	 */
	public int getMaxDocId();

    /**
	 * Returns the total number of keywords.
	 */
	public long getTotalKwCount();

    /**
	 * Returns the total number of unique keywords.
	 */
	public int getTotalUniqKwCount();

    /**
	 * Returns the average length of documents.
     * The length is the number of words in the document.
     *
	 */
	public double getAverageDocumentLength();

    /**
	 * Returns the time stamp of this document storage.
	 */
	public long getTimeStamp();

    /**
     * Checks if the document storage has been closed for changes.
     * If the document storage is open (not closed) then documents can be added or removed.
     *
     * @return <code>true</code> is this document storage has been closed for changes, or
     *         <code>false</code> otherwise.
     */
    public boolean isClosed();

    /**
     * Returns <code>true</code> if this document storage works in a mode where documents are associated
     * with many filter categories for filtering during a search, or <code>false</code> if it works in
     * a mode with a single filter category per document.
     *
     * The mode is determined when a document storage is created.
     */
    public boolean isManyCategoriesMode();

    /**
     * Returns a filter category set that allows only retrieval of the documents that belong to at least
     * one out of several filter categories.
     *
     * @param categories     names of the filter categories to allow
     */
    public FilterCategorySet getFilterCategorySet(String[] categories, int fromCatSet) throws JuruException;

}
