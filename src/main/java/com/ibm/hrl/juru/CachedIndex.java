package com.ibm.hrl.juru;

import com.ibm.hrl.juru.indexRefCache.CacheFullException;
import com.ibm.hrl.juru.indexRefCache.CacheFullRuntimeException;
import com.ibm.hrl.juru.indexRefCache.CacheRuntimeException;
import com.ibm.hrl.juru.indexRefCache.CacheTimeoutException;
import com.ibm.hrl.juru.indexRefCache.CacheTimeoutRuntimeException;
import com.ibm.hrl.juru.indexRefCache.CachedIndexFactory;
import com.ibm.hrl.juru.indexRefCache.IndexReopenRuntimeException;
import com.ibm.hrl.juru.indexRefCache.Item;
import com.ibm.hrl.juru.metadata.Category;
import com.ibm.hrl.juru.metadata.DocumentSet;
import com.ibm.hrl.juru.profiling.Context;
import com.ibm.hrl.juru.profiling.Synonyms;
import com.ibm.hrl.juru.spell.JuruSpeller;
import com.ibm.hrl.juru.storage.ForwardIndex;
import com.ibm.hrl.juru.storage.OpenMode;
import com.ibm.hrl.juru.storage.PersistentStore;
import com.ibm.hrl.juru.storage.Posting;
import com.ibm.hrl.juru.storage.Storage;
import com.ibm.hrl.juru.storage.docstorage.DocStorage;
import com.ibm.hrl.juru.xml.XMLData;
import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.Trace;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

/**
 * A reference to an Index held by the index cache. Public operations are
 * delegated to the cached Index object; internal Index methods throw
 * UnsupportedOperationException.
 */
public class CachedIndex extends Index {

	/**
	 * The type of a reference to the index. READ determines that the operations
	 * are read-only operations. All operations that involve updates to the
	 * index must use a WRITE reference
	 */
	static final int REF_TYPE_READ = 0;
	/**
	 * These values are handed to item.startOperation, item.endOperation and item.removeReference
	 * unchanged.
	 */
	static final int REF_TYPE_WRITE = 1;

	/**
	 * The cache entry that wraps the actual index object.
	 */

	private Item item;

	/**
	 * The type of reference to the index, either READ, or WRITE.
	 */
	private int refType;

	/**
	 * Kept apart from item because destroy still needs the index directory after close has cleared
	 * item.
	 */
	private File indexDir;

	/**
	 * Values are stored as given. item is the cache entry every wrapper delegates through, and
	 * close releases it.
	 */
	public CachedIndex(int refType, Item item, File indexDir) {
		this.refType = refType;
		this.item = item;
		this.indexDir = indexDir;
	}

	/**
	 * A wrapper for Item.endOperation()
	 */
	private void endOperation() {
		// A CacheRuntimeException is rethrown as IndexReopenRuntimeException around its inner
		// exception, as in startOperation. Other unchecked exceptions pass through unchanged.
		try {
			item.endOperation(refType);
		} catch (CacheRuntimeException e) {
			throw new IndexReopenRuntimeException(e.getException());
		}
	}

	/**
	 * A wrapper for Item.startOperation()
	 */
	private void startOperation() {
		// The cache's checked failures become unchecked ones, so every wrapper keeps the throws
		// clause of the Index method it overrides. A CacheRuntimeException is unwrapped, and only
		// its inner exception is carried by IndexReopenRuntimeException.
		try {
			item.startOperation(refType);
		} catch (CacheRuntimeException e) {
			throw new IndexReopenRuntimeException(e.getException());

		} catch (CacheFullException e) {
			throw new CacheFullRuntimeException(e);

		} catch (CacheTimeoutException e) {
			throw new CacheTimeoutRuntimeException(e);
		}

	}

	/**
	 * A utility method.
	 */
	private boolean isReadOnly() {
		// Any refType other than REF_TYPE_READ counts as a write reference, including values other
		// than the two constants.
		return (refType == REF_TYPE_READ);
	}

	/**
	 * A wrapped version of the getProperty method
	 */
	public String getProperty(String key) {
		// Every read wrapper brackets the delegate call with startOperation and endOperation. The
		// finally block ends the operation even when the delegate throws, so each started
		// operation is ended exactly once.
		startOperation();
		try {
			return ((Index) item.getCachedObject()).getProperty(key);

		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapper to addDirectory(File, boolean).
	 */
	public void addDirectory(File dir, boolean recursive) throws JuruException {
		// In every write wrapper the read-only check runs before startOperation. A rejected call
		// therefore never begins an operation and needs no endOperation.
		if (isReadOnly()) {
			throw new JuruException(Debug.error("IndexWriteError"));
		}
		// startOperation is called outside the try, so a failed start is not followed by an
		// endOperation for an operation that never began.
		startOperation();
		try {
			((Index) item.getCachedObject()).addDirectory(dir, recursive);
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapper to addDirectory(File).
	 */
	public void addDirectory(File dir) throws JuruException {
		if (isReadOnly()) {
			throw new JuruException(Debug.error("IndexWriteError"));
		}
		startOperation();
		try {
			((Index) item.getCachedObject()).addDirectory(dir);
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapper to addDocument(Document, String). See addDocument(Document,
	 * String) for more information.
	 */
	public Profile addDocument(Document doc, String name)
			throws JuruException, DocumentAlreadyExistsException {
		if (isReadOnly()) {
			throw new JuruException(Debug.error("IndexWriteError"));
		}
		startOperation();
		try {
			return ((Index) item.getCachedObject()).addDocument(doc, name);
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapper to addDocument(Document, Context). See
	 * addDocument(Document, Context) for more information.
	 */
	public Profile addDocument(Document doc, Context context)
			throws JuruException, DocumentAlreadyExistsException {
		if (isReadOnly()) {
			throw new JuruException(Debug.error("IndexWriteError"));
		}
		startOperation();
		try {
			return ((Index) item.getCachedObject()).addDocument(doc, context);
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapper to addDocument(Document, Profile).See addDocument(Document,
	 * Profile) for more information.
	 */
	public void addDocument(Document doc, Profile profile)
			throws JuruException, DocumentAlreadyExistsException {
		if (isReadOnly()) {
			throw new JuruException(Debug.error("IndexWriteError"));
		}
		startOperation();
		try {
			((Index) item.getCachedObject()).addDocument(doc, profile);
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapper to addDocument(Document, String, Language). See
	 * addDocument(Document, String, Language) for more information.
	 */
	public Profile addDocument(Document doc, String name, Language lang)
			throws JuruException, DocumentAlreadyExistsException {
		if (isReadOnly()) {
			throw new JuruException(Debug.error("IndexWriteError"));
		}
		startOperation();
		try {
			return ((Index) item.getCachedObject()).addDocument(doc, name,
					lang);
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapper to addDocument(Document, Language). See addDocument(Document,
	 * Language) for more information.
	 */
	public Profile addDocument(Document doc, Language lang)
			throws JuruException, DocumentAlreadyExistsException {
		if (isReadOnly()) {
			throw new JuruException(Debug.error("IndexWriteError"));
		}
		startOperation();
		try {
			return ((Index) item.getCachedObject()).addDocument(doc, lang);
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapper to addDocument(Document). See addDocument(Document) for more
	 * information.
	 */
	public Profile addDocument(Document doc) throws JuruException,
			DocumentAlreadyExistsException {
		if (isReadOnly()) {
			throw new JuruException(Debug.error("IndexWriteError"));
		}
		startOperation();
		try {
			return ((Index) item.getCachedObject()).addDocument(doc);
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapper to assessSpellerDataFreshnes(). See
	 * Index.assessSpellerDataFreshnes for more details.
	 */
	public int assessSpellerDataFreshnes() throws JuruException {
		// No read-only check, so either reference type may assess speller data freshness.
		startOperation();
		try {
			return ((Index) item.getCachedObject()).assessSpellerDataFreshnes();
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapper to build(). See Index.build for more details.
	 */
	public void build() throws JuruException {
		if (isReadOnly()) {
			throw new JuruException(Debug.error("IndexWriteError"));
		}
		startOperation();
		try {
			((Index) item.getCachedObject()).build();
		} finally {
			endOperation();
		}
	}

	/**
	 * See Index.build for more info
	 */

	public void build(ForwardIndex v_index) throws JuruException {
		if (isReadOnly()) {
			throw new JuruException(Debug.error("IndexWriteError"));
		}
		startOperation();
		try {
			((Index) item.getCachedObject()).build(v_index);
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapped version of complete(String, int)
	 */
	public String[] complete(String termAttern, int max_completions)
			throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).complete(termAttern,
					max_completions);
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapped version of completion(String)
	 */
	public Iterator completion(String termAttern) throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).completion(termAttern);
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapped version of disableSpeller();
	 */

	public void disableSpeller() {
		// When the cache entry is not enabled, the change goes to its transient state and no
		// operation is started.
		if (item.isEnabled()) // delegate to the cached index only while it
		// is enabled, otherwise update the transient state
		{
			startOperation();
			try {
				((Index) item.getCachedObject()).disableSpeller();
			} finally {
				endOperation();
			}
		} else {
			((IndexTransientState) item.getCachableTransientStateObject())
					.disableSpeller();
		}
	}

	/**
	 * A wrapped version of enableSpeller()
	 */
	public void enableSpeller() throws JuruException {
		// Unlike disableSpeller, this always starts an operation, whatever item.isEnabled()
		// reports, and either reference type may call it.
		startOperation();
		try {
			((Index) item.getCachedObject()).enableSpeller();
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapped version of flush()
	 */
	public void flush() throws JuruException {
		if (isReadOnly()) {
			throw new JuruException(Debug.error("IndexWriteError"));
		}
		// On a disabled entry flush returns without doing anything. The read-only check above
		// still applies first.
		if (item.isEnabled()) // only flush while the cached index is enabled
		{
			startOperation();
			try {
				((Index) item.getCachedObject()).flush();
			} finally {
				endOperation();
			}
		}
	}

	/**
	 * A wrapped version of getAverageDocumentLength()
	 */
	public double getAverageDocumentLength() throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).getAverageDocumentLength();
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapped version of getDocInfo()
	 */
	public DocInfo getDocInfo(int docId) throws JuruException,
			DocumentDoesNotExistException {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).getDocInfo(docId);
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapper to getDocStorage()
	 */
	public DocStorage getDocStorage() {
		// Returns the cached index's DocStorage directly, without startOperation/endOperation
		// bracketing.
		return ((Index) item.getCachedObject()).getDocStorage();
	}

	/**
	 * A wrapped version of getDocumentProperty()
	 */
	public Object getDocumentProperty(String docName, String propertyName)
			throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).getDocumentProperty(
					docName, propertyName);
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapper to getForwardIndex
	 */
	public ForwardIndex getForwardIndex() throws JuruException {
		// Delegates without startOperation/endOperation bracketing. A read reference may also
		// obtain the forward index.
		return ((Index) item.getCachedObject()).getForwardIndex();
	}

	/**
	 * A wrapped version of getLanguage()
	 */
	public Language getLanguage() {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).getLanguage();
		} finally {
			endOperation();
		}
	}

	public Language getQueryLanguage() {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).getQueryLanguage();
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapped version of getNumberOfStaticScores()
	 */
	public int getNumberOfStaticScores() throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).getNumberOfStaticScores();
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapped version of getNumOfRemovedDocs()
	 */
	public int getNumOfRemovedDocs() throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).getNumOfRemovedDocs();
		} finally {
			endOperation();
		}
	}

	/**
	 * Returns the open files optimization mode of the system-wide cache
	 * configuration.
	 */
	public int getOptimizeOpenFilesMode() throws JuruException {
		// Reads the system-wide cache configuration rather than this index. No operation is
		// started and refType plays no part.
		return CachedIndexFactory.getSingleInstance()
				.getSystemWideCacheConfig().getOpenFilesOptimizationMode();
	}

	/**
	 * A wrapper to getPosting(Keyword).
	 */
	public Posting getPosting(Keyword keyword) throws JuruException {
		// Delegates without startOperation/endOperation bracketing, for either reference type.
		return ((Index) item.getCachedObject()).getPosting(keyword);
	}

	/**
	 * A wrapped version of getProperties()
	 */
	public Properties getProperties() {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).getProperties();
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapper to getSearchable(). See Index.getSearchable for more
	 * information.
	 */
	public Index getSearchable() {
		// Returns whatever the cached index returns, not this reference, and without bracketing.
		return ((Index) item.getCachedObject()).getSearchable();
	}

	/**
	 * A wrapper to getStorage()
	 */
	public Storage getStorage() {
		// Delegates without startOperation/endOperation bracketing.
		return ((Index) item.getCachedObject()).getStorage();
	}

	/**
	 * A wrapped version of getTotalDocs()
	 */
	public int getTotalDocs() throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).getTotalDocs();
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapped version of getTotalDocs(...)
	 */
	public int getTotalDocs(Keyword keyword) throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).getTotalDocs(keyword);
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapped version of getTotalDocs(...)
	 */
	public int getTotalDocs(String term) throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).getTotalDocs(term);
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapped version of getTotalKWCount()
	 */
	public long getTotalKWCount() throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).getTotalKWCount();
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapped version of getTotalOcc()
	 */
	public int getTotalOcc(String term) throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).getTotalOcc(term);
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapped version of getUniqueKWCount
	 */
	public int getUniqueKWCount() throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).getUniqueKWCount();
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapped version of getWorkDir()
	 */
	public File getWorkDir() {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).getWorkDir();
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapper to getWriteable(). See Index.getWriteable for more
	 * information.
	 */
	public Index getWriteable() {
		// Returns whatever the cached index returns, with no read-only check and no bracketing.
		// Write access through the result is not limited by refType.
		return ((Index) item.getCachedObject()).getWriteable();
	}

	/**
	 * A wrapped version of getXMLData()
	 */
	public XMLData getXMLData() {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).getXMLData();
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapped version of isDocExist()
	 */
	public boolean isDocExist(String docName) throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).isDocExist(docName);
		} finally {
			endOperation();
		}
	}

	/**
	 * a utility method
	 */
	public boolean isOpenForIndexing() {
		// The inverse of isReadOnly, so a WRITE reference reports itself open for indexing whether
		// or not the entry is enabled.
		return !isReadOnly();
	}

	public OpenMode getMode() {
		// REF_TYPE_READ maps to PersistentStore.READ_MODE. Every other refType maps to
		// READ_WRITE_MODE.
		return (isReadOnly() ? PersistentStore.READ_MODE
				: PersistentStore.READ_WRITE_MODE);
	}

	/**
	 * A wrapped version of isSpellerEnabled()
	 */
	public boolean isSpellerEnabled() {
		// Same split as disableSpeller: a disabled entry answers from its transient state without
		// starting an operation.
		if (item.isEnabled()) // delegate to the cached index only while it is
													// enabled, otherwise ask the transient state
		{
			startOperation();
			try {
				return ((Index) item.getCachedObject()).isSpellerEnabled();
			} finally {
				endOperation();
			}
		} else {
			return ((IndexTransientState) item.getCachableTransientStateObject())
					.isSpellerEnabled();
		}
	}

	/**
	 * A wrapped version of isTermExist()
	 */
	public boolean isTermExist(String term) throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).isTermExist(term);
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapped version of printAllIndexTerms(PrintWriter)
	 */
	public void printAllIndexTerms(PrintWriter writer) throws JuruException {
		startOperation();
		try {
			((Index) item.getCachedObject()).printAllIndexTerms(writer);
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapped version of refreshSpellerData()
	 */
	public void refreshSpellerData() throws JuruException {
		if (isReadOnly()) {
			throw new JuruException(Debug.error("IndexWriteError"));
		}
		startOperation();
		try {
			((Index) item.getCachedObject()).refreshSpellerData();
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapper to removeDocument(String)
	 */
	public void removeDocument(String docName)
			throws DocumentDoesNotExistException, JuruException {
		if (isReadOnly()) {
			throw new JuruException(Debug.error("IndexWriteError"));
		}
		startOperation();
		try {
			((Index) item.getCachedObject()).removeDocument(docName);
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapper to reorg()
	 */
	public void reorg() throws JuruException {
		if (isReadOnly()) {
			throw new JuruException(Debug.error("IndexWriteError"));
		}
		startOperation();
		try {
			((Index) item.getCachedObject()).reorg();
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapped version of setProperty(String, String).
	 */
	public void setProperty(String property, String value) throws JuruException {
		if (isReadOnly()) {
			throw new JuruException(Debug.error("IndexWriteError"));
		}
		startOperation();
		try {
			((Index) item.getCachedObject()).setProperty(property, value);
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapper to isManyCategoriesMode()
	 */
	public boolean isManyCategoriesMode() throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).isManyCategoriesMode();
		} finally {
			endOperation();
		}
	}

	/**
	 * Releases this reference to the cached index.
	 */
	public void close() throws JuruException {
		Trace.startTrace(Trace.LEVEL_SHALLOW, "CachedIndex.close");
		try {
			// A second close finds item null and returns, so removeReference runs at most once per
			// reference.
			if (item == null) {
				return;

			}
			item.removeReference(refType);
			// Clearing item is what makes close repeatable. This reference has no cache entry to
			// delegate to afterwards.
			item = null;
		} finally {
			Trace.endTrace("CachedIndex.close");
		}
	}

	/**
	 * Closes this reference and destroys the index through the cache factory.
	 */
	public void destroy() throws JuruException {
		Trace.startTrace(Trace.LEVEL_SHALLOW, "CachedIndex.destroy");
		try {
			// A read reference may not destroy the index. The check comes before close, so a
			// rejected destroy leaves the reference open.
			if (isReadOnly()) {
				throw new JuruException(Debug.error("IndexWriteError"));
			}
			if (item != null) {
				// This reference is released before destroyIndex runs, so it no longer holds the
				// cache entry during destruction.
				close();
			}

			// Uses indexDir rather than item, because item is null once close has run.
			CachedIndexFactory.getSingleInstance().destroyIndex(indexDir);
		} finally {
			Trace.endTrace("CachedIndex.destroy");
		}

	}

	/**
	 * A wrapped version of buildAndKeepAndSwapFwdIndex
	 */
	protected ForwardIndex buildAndKeepAndSwapFwdIndex(File v_dir, RemovedDocs removedDocs)
			throws JuruException {
		if (isReadOnly()) {
			throw new JuruException(Debug.error("IndexWriteError"));
		}
		startOperation();
		try {
			return ((Index) item.getCachedObject()).buildAndKeepAndSwapFwdIndex(
					v_dir, removedDocs);
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapped version of getEarliestUsedVersion
	 */
	protected String getEarliestUsedVersion() {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).getEarliestUsedVersion();
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapped version of setEarliestUsedVersion
	 */
	protected void setEarliestUsedVersion(String ver) throws JuruException {
		startOperation();
		try {
			((Index) item.getCachedObject()).setEarliestUsedVersion(ver);
		} finally {
			endOperation();
		}

	}

	/**
	 * A wrapped version of version of getJuruSpeller()
	 */
	protected JuruSpeller getJuruSpeller() {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).getJuruSpeller();
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapped version of isRecoverable()
	 */
	protected boolean isRecoverable() {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).isRecoverable();
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapped version of removeDocumentIsInStorage
	 */

	protected boolean removeDocumentIsInStorage(String docName)
			throws DocumentDoesNotExistException, JuruException {
		if (isReadOnly()) {
			throw new JuruException(Debug.error("IndexWriteError"));
		}
		startOperation();
		try {
			return ((Index) item.getCachedObject())
					.removeDocumentIsInStorage(docName);
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapped version of removeMultipleDocs
	 */
	protected void removeMultipleDocs(String prefix, boolean settleSpeller)
			throws JuruException {
		if (isReadOnly()) {
			throw new JuruException(Debug.error("IndexWriteError"));
		}
		startOperation();
		try {
			((Index) item.getCachedObject())
					.removeMultipleDocs(prefix, settleSpeller);
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapped version of reorg(boolean)
	 */
	protected void reorg(boolean doBuild) throws JuruException {
		if (isReadOnly()) {
			throw new JuruException(Debug.error("IndexWriteError"));
		}
		startOperation();
		try {
			((Index) item.getCachedObject()).reorg(doBuild);
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapper to hasCategoryName(String)
	 */
	@Override
	public synchronized boolean hasCategoryName(String name)
			throws JuruException {
		// synchronized locks this reference object only. Two references to the same cached index
		// do not exclude each other through it.
		startOperation();
		try {
			return ((Index) item.getCachedObject()).hasCategoryName(name);
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapper to hasFolderName(String)
	 */
	@Override
	public synchronized boolean hasFolderName(String name) throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).hasFolderName(name);
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapper to hasFieldName( String)
	 */
	@Override
	public synchronized boolean hasFieldName(String name) throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).hasFieldName(name);
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapper to hasRetrievablePropertyName(String)
	 */
	@Override
	public synchronized boolean hasRetrievablePropertyName(String name)
			throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject())
					.hasRetrievablePropertyName(name);
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapper to getCategoryNames()
	 */
	@Override
	public String[] getCategoryNames() throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).getCategoryNames();
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapper to getFolderNames()
	 */
	@Override
	public String[] getFolderNames() throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).getFolderNames();
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapper to getFieldNames()
	 */
	@Override
	public String[] getFieldNames() throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).getFieldNames();
		} finally {
			endOperation();
		}
	}

	/**
	 * A wrapper to getRetrievablePropertyNames()
	 */
	@Override
	public String[] getRetrievablePropertyNames() throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject())
					.getRetrievablePropertyNames();
		} finally {
			endOperation();
		}
	}

	/**
	 * a wrapper of getDocument()
	 */
	@Override
	public synchronized Document getDocument(String doc_name)
			throws DocumentDoesNotExistException, JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).getDocument(doc_name);
		} finally {
			endOperation();
		}
	}

	/**
	 * a wrapped version of requestReadAccess()
	 */
	public boolean requestReadAccess() throws JuruException {
		// A granted request leaves the operation started here open on purpose, and
		// releaseReadAccess ends it. Only a refused or failed request ends it here. So every true
		// result must be matched by exactly one releaseReadAccess call, and a false result by none.
		startOperation();
		// The finally block ends the operation only when access was not granted, because the
		// operation has to outlive this method when access is granted.
		boolean granted = false;
		try {
			granted = ((Index) item.getCachedObject()).requestReadAccess();
		} finally {
			if (!granted) {
				endOperation();
			}
		}
		return granted;
	}

	/**
	 * a wrapped version of requestReadAccess(long timeout)
	 */
	public boolean requestReadAccess(long timeout) throws JuruException {
		// Same pairing as requestReadAccess(). After a true result the operation stays open until
		// releaseReadAccess. It is ended here only when the request returns false or throws.
		startOperation();
		boolean granted = false;
		try {
			granted = ((Index) item.getCachedObject()).requestReadAccess(timeout);
		} finally {
			if (!granted) {
				endOperation();
			}
		}
		return granted;
	}

	/**
	 * a wrapped version of releaseReadAccess()
	 */
	public void releaseReadAccess() {
		((Index) item.getCachedObject()).releaseReadAccess();
		// Ends the operation left open by a requestReadAccess call that returned true, after the
		// cached index has released its read access. Call this only after such a request.
		endOperation();
	}

	/**
	 * a wrapped version of removeWordsFromSpeller(String [])
	 */

	public void removeWordsFromSpeller(String[] words) throws JuruException {
		if (isReadOnly()) {
			throw new JuruException(Debug.error("IndexWriteError"));
		}
		startOperation();
		try {
			((Index) item.getCachedObject()).removeWordsFromSpeller(words);
		} finally {
			endOperation();
		}
	}

	/**
	 * a wrapper of searchableDocumentsIterator()
	 */
	public synchronized Iterator searchableDocumentsIterator()
			throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject())
					.searchableDocumentsIterator();
		} finally {
			endOperation();
		}
	}

	/**
	 * a wrapped version of pendingDocumentsIterator()
	 */
	public synchronized Iterator pendingDocumentsIterator() throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).pendingDocumentsIterator();
		} finally {
			endOperation();
		}
	}

	/**
	 * a wrapped version of addWordsToSpeller(String [])
	 */
	public void addWordsToSpeller(String[] words) throws JuruException {
		if (isReadOnly()) {
			throw new JuruException(Debug.error("IndexWriteError"));
		}
		startOperation();
		try {
			((Index) item.getCachedObject()).addWordsToSpeller(words);
		} finally {
			endOperation();
		}
	}

	/**
	 * a wrapper of updateLanguageStopwordTable(Hashtable)
	 */
	public void updateLanguageStopwordTable(Hashtable stopwords)
			throws JuruException {
		if (isReadOnly()) {
			throw new JuruException(Debug.error("IndexWriteError"));
		}
		startOperation();
		try {
			((Index) item.getCachedObject())
					.updateLanguageStopwordTable(stopwords);
		} finally {
			endOperation();
		}
	}

	/**
	 * a wrapper of updateLanguageAbbreviationTable(HashSet)
	 */
	public void updateLanguageAbbreviationTable(HashSet abbreviations)
			throws JuruException {
		if (isReadOnly()) {
			throw new JuruException(Debug.error("IndexWriteError"));
		}
		startOperation();
		try {
			((Index) item.getCachedObject())
					.updateLanguageAbbreviationTable(abbreviations);
		} finally {
			endOperation();
		}
	}

	/**
	 * a wrapper of updateLanguageProperNameTable(HashMap)
	 */
	public void updateLanguageProperNameTable(HashMap properNames)
			throws JuruException {
		if (isReadOnly()) {
			throw new JuruException(Debug.error("IndexWriteError"));
		}
		startOperation();
		try {
			((Index) item.getCachedObject())
					.updateLanguageProperNameTable(properNames);
		} finally {
			endOperation();
		}
	}

	/**
	 * a wrapper of updateLanguageSynonymTable(Synonyms)
	 */
	public void updateLanguageSynonymTable(Synonyms synonyms)
			throws JuruException {
		if (isReadOnly()) {
			throw new JuruException(Debug.error("IndexWriteError"));
		}
		startOperation();
		try {
			((Index) item.getCachedObject()).updateLanguageSynonymTable(synonyms);
		} finally {
			endOperation();
		}
	}

	/**
	 * a wrapper of addMetaDataToDocuments(DocumentSet, Category)
	 */
	@Override
	public synchronized void addMetaDataToDocuments(DocumentSet docs,
			Category category) throws JuruException {
		// Metadata changes need a write reference and are synchronized on this reference, as are
		// the other metadata wrappers below.
		if (isReadOnly()) {
			throw new JuruException(Debug.error("IndexWriteError"));
		}
		startOperation();
		try {
			((Index) item.getCachedObject())
					.addMetaDataToDocuments(docs, category);
		} finally {
			endOperation();
		}
	}

	/**
	 * a wrapper of addMetaDataToDocuments(DocumentSet, Category [])
	 */
	@Override
	public synchronized void addMetaDataToDocuments(DocumentSet docs,
			Category[] categories) throws JuruException {
		if (isReadOnly()) {
			throw new JuruException(Debug.error("IndexWriteError"));
		}
		startOperation();
		try {
			((Index) item.getCachedObject())
					.addMetaDataToDocuments(docs, categories);
		} finally {
			endOperation();
		}
	}

	/**
	 * a wrapper of containsDocument(String )
	 */
	public boolean containsDocument(String docId) throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).containsDocument(docId);
		} finally {
			endOperation();
		}
	}

	/**
	 * a wrapper of containsDocumentSet(DocumentSet )
	 */
	public boolean containsDocumentSet(DocumentSet docs) throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).containsDocumentSet(docs);
		} finally {
			endOperation();
		}
	}

	/**
	 * a wrapper of isMetaDataUpdateEnabled()
	 */
	public boolean isMetaDataUpdateEnabled() {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).isMetaDataUpdateEnabled();
		} finally {
			endOperation();
		}
	}

	/**
	 * a wrapper of removeMetaDataFromDocuments(DocumentSet , Category )
	 */
	@Override
	public synchronized void removeMetaDataFromDocuments(DocumentSet docs,
			Category category) throws JuruException {
		if (isReadOnly()) {
			throw new JuruException(Debug.error("IndexWriteError"));
		}
		startOperation();
		try {
			((Index) item.getCachedObject()).removeMetaDataFromDocuments(docs,
					category);
		} finally {
			endOperation();
		}
	}

	/**
	 * a wrapper of removeMetaDataFromDocuments(DocumentSet , Category [])
	 */
	@Override
	public synchronized void removeMetaDataFromDocuments(DocumentSet docs,
			Category[] categories) throws JuruException {
		if (isReadOnly()) {
			throw new JuruException(Debug.error("IndexWriteError"));
		}
		startOperation();
		try {
			((Index) item.getCachedObject()).removeMetaDataFromDocuments(docs,
					categories);
		} finally {
			endOperation();
		}
	}

	/**
	 * a wrapper of replaceMetaDataInDocuments(DocumentSet, Category, Category)
	 */
	@Override
	public synchronized void replaceMetaDataInDocuments(DocumentSet docs,
			Category oldValue, Category newValue) throws JuruException {
		if (isReadOnly()) {
			throw new JuruException(Debug.error("IndexWriteError"));
		}
		startOperation();
		try {
			((Index) item.getCachedObject()).replaceMetaDataInDocuments(docs,
					oldValue, newValue);
		} finally {
			endOperation();
		}
	}

	/**
	 * a wrapper of replaceMetaDataInDocuments(DocumentSet, Category [], Category
	 * [])
	 */
	@Override
	public synchronized void replaceMetaDataInDocuments(DocumentSet docs,
			Category[] oldValue, Category[] newValue) throws JuruException {
		if (isReadOnly()) {
			throw new JuruException(Debug.error("IndexWriteError"));
		}
		startOperation();
		try {
			((Index) item.getCachedObject()).replaceMetaDataInDocuments(docs,
					oldValue, newValue);
		} finally {
			endOperation();
		}
	}

	@Override
	public IndexStats getIndexStatistics() throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).getIndexStatistics();
		} finally {
			endOperation();
		}
	}

	/**
	 * Either reference type may read the language tables. Only the matching update wrappers above
	 * require a WRITE reference.
	 */
	@Override
	public HashSet getLanguageAbbreviationTable() throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject())
					.getLanguageAbbreviationTable();
		} finally {
			endOperation();
		}
	}

	@Override
	public HashMap getLanguageProperNameTable() throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).getLanguageProperNameTable();
		} finally {
			endOperation();
		}
	}

	@Override
	public Hashtable getLanguageStopwordTable() throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).getLanguageStopwordTable();
		} finally {
			endOperation();
		}
	}

	@Override
	public Synonyms getLanguageSynonymTable() throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).getLanguageSynonymTable();
		} finally {
			endOperation();
		}
	}

	@Override
	public Posting getAllDocsPosting() throws JuruException {
		startOperation();
		try {
			return ((Index) item.getCachedObject()).getAllDocsPosting();
		} finally {
			endOperation();
		}
	}

	/* unsupported */

	protected boolean requestClosePermission() throws JuruException {
		// The internal Index hooks from here on throw UnsupportedOperationException for both
		// reference types and are never delegated to the cached index.
		throw new UnsupportedOperationException(Debug
				.error("CachedIndexUnsupported", "requestClosePermission()"));
	}

	protected void releaseClosePermission() throws JuruException {
		throw new UnsupportedOperationException(Debug
				.error("CachedIndexUnsupported", "releaseClosePermission()"));
	}

	protected void checkUrgentClose(boolean doSuspend)
			throws IndexOperationStoppedError {
		throw new UnsupportedOperationException(Debug.error(
				"CachedIndexUnsupported",
				"checkUrgentClose(boolean allowSuspend)"));

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.hrl.juru.Index#suspend()
	 */
	public void suspend() {

		// A read reference ignores suspend silently, instead of throwing IndexWriteError as the
		// write wrappers do.
		if (isReadOnly()) {
			return; // read-only references are not suspended
		}
		startOperation();
		try {
			((Index) item.getCachedObject()).suspend();
		} finally {
			endOperation();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.hrl.juru.Index#resume()
	 */
	public void resume() {
		// A read reference ignores resume silently, matching suspend.
		if (isReadOnly()) {
			return; // read-only references are not resumed
		}
		startOperation();
		try {
			((Index) item.getCachedObject()).resume();
		} finally {
			endOperation();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.hrl.juru.Index#createEmptyIndexFromSameType(java.io.File,
	 * com.ibm.hrl.juru.Language)
	 */
	public Index createEmptyIndexFromSameType(File work_dir, Language lang)
			throws JuruException {
		// Rejected like the internal hooks, although it is public.
		throw new UnsupportedOperationException(
				Debug
						.error(
								"CachedIndexUnsupported",
								"createEmptyIndexFromSameType(File work_dir, Language lang)"));
	}

	protected void clearDirectory(File _dir, boolean force)
			throws JuruException {
		throw new UnsupportedOperationException(Debug
				.error("CachedIndexUnsupported",
						"clearDirectory(File work_dir, boolean isOverWrite)"));
	}

	protected void spellerSetReorgDone() throws JuruException {
		throw new UnsupportedOperationException(Debug.error(
				"CachedIndexUnsupported", "spellerSetReorgDone()"));
	}

	protected synchronized void writeLanguage(File work_dir)
			throws JuruException {
		throw new UnsupportedOperationException(Debug.error(
				"CachedIndexUnsupported", "writeLanguage(workDir)"));
	}

	protected boolean blockAccess() throws JuruException {
		throw new UnsupportedOperationException(Debug.error(
				"CachedIndexUnsupported", "blockAccess()"));
	}

	protected void unblockAccess() throws JuruException {
		throw new UnsupportedOperationException(Debug.error(
				"CachedIndexUnsupported", "unblockAccess()"));
	}

	protected IndexTransientState createTransientState() throws JuruException {
		throw new UnsupportedOperationException(Debug.error(
				"CachedIndexUnsupported", "createTransientState()"));
	}

	protected void internalDisable() throws JuruException {
		throw new UnsupportedOperationException(Debug.error(
				"CachedIndexUnsupported", "internalDisable()"));
	}

	protected void readLanguage(File dir) throws JuruException {
		throw new UnsupportedOperationException(Debug.error(
				"CachedIndexUnsupported", "readLanguage(java.io.File)"));
	}

	protected void updateIndexFromState() throws JuruException {
		throw new UnsupportedOperationException(Debug.error(
				"CachedIndexUnsupported", "updateIndexFromState()"));
	}

	protected Properties loadGeneralProperties() throws JuruException {
		throw new UnsupportedOperationException(Debug.error(
				"CachedIndexUnsupported", "loadGeneralProperties()"));
	}

	protected Properties loadIndexProperties() throws JuruException {
		throw new UnsupportedOperationException(Debug.error(
				"CachedIndexUnsupported", "loadIndexProperties()"));
	}

	protected Properties loadPropertiesFile(File file) throws JuruException {
		throw new UnsupportedOperationException(Debug.error(
				"CachedIndexUnsupported", "loadPropertiesFile(java.io.File)"));
	}

	/**
	 * Opening is rejected on a reference. The reference's state comes only from the constructor.
	 */
	protected synchronized void open(File v_work_dir, int mode)
			throws JuruException, IndexWrongVersionException {
		throw new UnsupportedOperationException(Debug.error(
				"CachedIndexUnsupported", "open(java.io.File, int)"));
	}

	protected void storeGeneralProperties() throws JuruException {
		throw new UnsupportedOperationException(Debug.error(
				"CachedIndexUnsupported", "storeGeneralProperties()"));
	}

	protected void storeIndexProperties() throws JuruException {
		throw new UnsupportedOperationException(Debug.error(
				"CachedIndexUnsupported", "storeIndexProperties()"));
	}

	protected void storeProperties(Properties props, File file)
			throws JuruException {
		throw new UnsupportedOperationException(
				Debug
						.error(
								"CachedIndexUnsupported",
								"storeProperties(java.util.Properties, java.io.File)"));
	}

	protected void internalOpenWithState(File workDir, OpenMode mode,
			int capacity, IndexTransientState state) throws JuruException,
			IndexWrongVersionException, JuruException {
		throw new UnsupportedOperationException(
				Debug
						.error(
								"CachedIndexUnsupported",
								"internalOpenWithState(java.io.File, com.ibm.hrl.juru.storage.OpenMode, int, com.ibm.hrl.juru.IndexTransientState)"));
	}

	protected synchronized void open(File v_work_dir, OpenMode mode)
			throws JuruException, IndexWrongVersionException {
		throw new UnsupportedOperationException(
				Debug
						.error(
								"CachedIndexUnsupported",
								"open(java.io.File, com.ibm.hrl.juru.storage.OpenMode)"));
	}

	protected void openManager(OpenMode mode) throws JuruException {
		throw new UnsupportedOperationException(
				Debug
						.error(
								"CachedIndexUnsupported",
								"openManager(com.ibm.hrl.juru.storage.OpenMode)"));
	}

	protected synchronized void openStorage(File workDir, File storageDir,
			OpenMode mode) throws JuruException {
		throw new UnsupportedOperationException(
				Debug
						.error(
								"CachedIndexUnsupported",
								"openStorage(java.io.File, java.io.File, com.ibm.hrl.juru.storage.OpenMode)"));

	}

	protected boolean upgradeData(String version, OpenMode mode, File workDir) {
		throw new UnsupportedOperationException(
				Debug
						.error(
								"CachedIndexUnsupported",
								"upgradeData(java.lang.String, com.ibm.hrl.juru.storage.OpenMode, java.io.File)"));
	}

	protected static String copyright() {
		return "/**************************************************************************/\n"
				+ "/*  Licensed Materials - Property of IBM                                  */\n"
				+ "/*  (c) Copyright IBM Corporation 2003,2004.                              */\n"
				+ "/*  All rights reserved.                                                  */\n"
				+ "/*                                                                        */\n"
				+ "/* US Government Users Restricted Rights - Use, duplication or            */\n"
				+ "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
				+ "/* IBM Corporation.                                                       */\n"
				+ "/**************************************************************************/";
	}

}
