package com.ibm.siapi.index;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.common.CollectionInfo;

import java.util.Iterator;
import java.util.Properties;

/**
 * This interface represents the API provided for a single Index. Each Index has
 * its own corresponding document collection, taxonomies and synonyms dictionary
 * (the latter two may be shared by multiple indices)
 */
public interface Index {
	/**
	 * Add a new document to the Index.
	 * 
	 * @param document
	 *            The RawDocument to add to the index.
	 * @throws SiapiException
	 */
	public void addDocument(RawDocument document) throws SiapiException;

	/**
	 * Add a new document or replace an existing document in the Index.
	 * 
	 * @param document
	 *            The RawDocument to add to the index.
	 * @throws SiapiException
	 */
	public void addOrReplaceDocument(RawDocument document) throws SiapiException;

	/**
	 * Remove a document from the Index.
	 * 
	 * @param documentID
	 *            The DocumentID that should be removed (it does not have to be an
	 *            existing ID)
	 * @throws SiapiException
	 */
	public void removeDocument(String documentID) throws SiapiException;

	/**
	 * Build the Index.
	 * 
	 * @throws SiapiException
	 */
	public void build() throws SiapiException;

	/**
	 * Reorganize the Index, if applicable.
	 * 
	 * @throws SiapiException
	 */
	public void reorganize() throws SiapiException;

	/**
	 * Set Index Property
	 * 
	 * @param propName
	 *            Name of property to set.
	 * @param newValue
	 *            New value of the property.
	 * @throws SiapiException
	 */
	public void setProperty(String propName, String newValue) throws SiapiException;

	/**
	 * Obtain Index Property
	 * 
	 * @param propName
	 *            Name of property to get.
	 * @return the value of the Property
	 */
	public String getProperty(String propName);

	/**
	 * Get all properties of the index.
	 * 
	 * @return Properties of the index.
	 */
	public Properties getProperties();

	/**
	 * Get (generic statistical) information about Index.
	 * 
	 * @return Statistical information about Index.
	 */
	public IndexStats getStatistics();

	/**
	 * Get (per document statistical) information about Index, for the selected
	 * document.
	 * 
	 * @param documentID
	 *            - selected Document ID.
	 * @return Statistical information about Index for the selected item, a specific
	 *         Document, or each item individually across the indexed set of
	 *         Documents.
	 */
	public DocStats getDocStatistics(String documentID);

	/**
	 * Get (per document statistical) information about Index.
	 * 
	 * @return Statistical information about Index per item, or each item
	 *         individually across the indexed set of Documents.
	 */
	public Iterator getDocStatistics();

	/**
	 * Get (per word statistical) information about Index for the requested words.
	 * 
	 * @param word
	 *            the item for which we seek statistical information.
	 * @return statistical information about Index
	 */
	public WordStats getWordStatistics(String word);

	/**
	 * Get (per word statistical) information about Index for all words.
	 * 
	 * @return statistical information about Index
	 */
	public Iterator getWordStatistics();

	/**
	 * 
	 * @return the language in which documents are indexed by default.
	 */
	public String getDefaultLanguage();

	/**
	 * 
	 * @param language
	 *            the default language to set.
	 */
	public void setDefaultLanguage(String language);

	/**
	 * Obtain a unique Index identifier.
	 * 
	 * @return the ID of this index.
	 */
	public String getIndexID();

	/**
	 * Enable/Disable spell correction for the query parsed by this index.
	 * 
	 * @param enabled
	 *            whether to enable the spell checker.
	 * @throws SiapiException
	 */
	public void setSpellCorrectionEnabled(boolean enabled) throws SiapiException;

	/**
	 * 
	 * @return whether spell checker is enabled for this index
	 */
	public boolean isSpellCorrectionEnabled();

	/**
	 * 
	 * @return the auto-maintenance policy for this index. may be <code>null</code>
	 *         if no such policy exists
	 */
	public AutoMaintenancePolicy getAutoMaintenancePolicy();

	/**
	 * Set the auto-maintenance policy for this index
	 * 
	 * @param policy
	 * @throws SiapiException
	 */
	public void setAutoMaintenancePolicy(AutoMaintenancePolicy policy) throws SiapiException;

	/**
	 * 
	 * @return the information about the collection (shard) in which this index
	 *         collects its data
	 */
	public CollectionInfo getCollectionInfo();
}
