/*
 * Wraps an index held by a cache item and forwards almost every Index and DoubleIndex call to it.
 * Most forwarded calls are bracketed by startOperation and endOperation on the item, tagged with
 * this handle's reference type, so the item can tell when operations of that type are running. The
 * reference type is fixed at construction: a read reference rejects every write method before
 * touching the cache, and a write reference allows them. A few settings fall back to the item's
 * transient state object while the item is not enabled. The access-request methods keep an
 * operation open on success so the matching release method can end it, and close,
 * closeUrgentDirtyJvmExit and destroy give up the reference. Internal Index hooks for storage,
 * properties and opening are not forwarded and throw UnsupportedOperationException.
 */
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
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

/**
 * Each instance holds one reference on a cache Item and never owns the index itself: every call
 * reaches the real object through item.getCachedObject(), so the cache decides which object
 * answers it.
 */
public class CachedDoubleIndex extends DoubleIndex {
    /**
     * Reference type for a read-only handle; isReadOnly compares refType against this value only,
     * so any other value is treated as writable.
     */
    static final int REF_TYPE_READ = 0;
    /**
     * Reference type for a writable handle, passed on to the item by startOperation, endOperation
     * and removeReference.
     */
    static final int REF_TYPE_WRITE = 1;
    /**
     * Set once in the constructor and never changed; it is the only input to isReadOnly,
     * isOpenForIndexing and getMode, and it tags every operation and reference this handle reports
     * to the item.
     */
    private int refType;
    /**
     * Set to null by close and closeUrgentDirtyJvmExit, which is how those methods detect a second
     * call; any later call that dereferences item fails with NullPointerException, so the handle
     * must not be used after it is closed.
     */
    private Item item;
    /**
     * Read only by destroy, which passes it to the factory so the cache can clean up the index in
     * that directory even after this handle's item is gone.
     */
    private File indexDir;

    /**
     * Stores its three arguments without validation; the caller must pass a live item and one of
     * the two reference-type constants, because a null item fails only at the first forwarded
     * call.
     */
    public CachedDoubleIndex(int refType, Item item, File indexDir) {
        super();
        this.refType = refType;
        this.item = item;
        this.indexDir = indexDir;
    }

    /**
     * Ends the operation begun by startOperation for the same reference type, so each successful
     * startOperation must be followed by exactly one call to this method.
     */
    private void endOperation() {
        try {
            // A CacheRuntimeException here is rethrown as IndexReopenRuntimeException carrying
            // only the inner exception, which is the signal the code uses to have the index
            // reopened.
            item.endOperation(refType);
        } catch (CacheRuntimeException e) {
            // failed operation - force reopening on it
            throw new IndexReopenRuntimeException(e.getException());
        }
    }

    /**
     * Converts every cache failure into an unchecked exception, which lets wrappers such as
     * getLanguage or getWorkDir keep the no-throws signatures they inherit.
     */
    private void startOperation() {
        try {
            // If this call throws, no operation has been recorded, and the callers place it before
            // their try block so the matching endOperation in finally is never reached.
            item.startOperation(refType);
        } catch (CacheRuntimeException e) {
            // failed operation - force reopening on it
            throw new IndexReopenRuntimeException(e.getException());
        } catch (CacheFullException e) {
            // A full cache is reported as CacheFullRuntimeException wrapping the checked
            // exception, so the caller sees the failure without any operation having been started.
            throw new CacheFullRuntimeException(e);
        } catch (CacheTimeoutException e) {
            // A timeout waiting for the item is wrapped the same way, as
            // CacheTimeoutRuntimeException.
            throw new CacheTimeoutRuntimeException(e);
        }
    }

    /**
     * True only when refType equals REF_TYPE_READ; the write guards, suspend, resume, getMode and
     * isOpenForIndexing all depend on this one test.
     */
    private boolean isReadOnly() {
        return refType == REF_TYPE_READ;
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#addDirectory(java.io.File, boolean)
     */
    public void addDirectory(File dir, boolean recursive) throws JuruException {
        // The write guard runs before startOperation, so a rejected call on a read reference never
        // registers an operation with the cache and needs no cleanup.
        if (isReadOnly()) {
            throw new JuruException(Debug.error("IndexWriteError"));
        }
        // Called outside the try: if starting fails, the finally block is skipped and no
        // endOperation is sent for an operation that never began.
        startOperation();
        try {
            ((Index) item.getCachedObject()).addDirectory(dir, recursive);
        } finally {
            // Runs whether addDirectory returns or throws, so a failing index call still ends the
            // operation and leaves the item's count balanced.
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#addDirectory(java.io.File)
     */
    public void addDirectory(File dir) throws JuruException {
        if (isReadOnly()) {
            throw new JuruException(Debug.error("IndexWriteError"));
        }
        // Same guard, start and finally pattern as the recursive overload; the work is done
        // entirely by the cached index.
        startOperation();
        try {
            ((Index) item.getCachedObject()).addDirectory(dir);
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#addDocument(com.ibm.hrl.juru.Document,
     *      com.ibm.hrl.juru.profiling.Context)
     */
    public Profile addDocument(Document doc, Context ctx) throws JuruException, DocumentAlreadyExistsException {
        // Every addDocument overload is a write and is refused on a read reference with the
        // IndexWriteError message.
        if (isReadOnly()) {
            throw new JuruException(Debug.error("IndexWriteError"));
        }
        startOperation();
        try {
            // The return value is computed before the finally block ends the operation, so the
            // Profile comes from the index while the operation is still registered.
            return ((Index) item.getCachedObject()).addDocument(doc, ctx);
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#addDocument(com.ibm.hrl.juru.Document,
     *      com.ibm.hrl.juru.Language)
     */
    public Profile addDocument(Document doc, Language language) throws JuruException,
            DocumentAlreadyExistsException {
        if (isReadOnly()) {
            throw new JuruException(Debug.error("IndexWriteError"));
        }
        // This overload differs from the others only in the arguments forwarded; the profile
        // returned is the one the cached index produces.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).addDocument(doc, language);
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#addDocument(com.ibm.hrl.juru.Document,
     *      com.ibm.hrl.juru.Profile)
     */
    public void addDocument(Document doc, Profile prof) throws JuruException, DocumentAlreadyExistsException {
        if (isReadOnly()) {
            throw new JuruException(Debug.error("IndexWriteError"));
        }
        // This overload returns nothing; a DocumentAlreadyExistsException from the index passes
        // through after the finally block has ended the operation.
        startOperation();
        try {
            ((Index) item.getCachedObject()).addDocument(doc, prof);
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#addDocument(com.ibm.hrl.juru.Document,
     *      java.lang.String, com.ibm.hrl.juru.Language)
     */
    public Profile addDocument(Document doc, String format, Language language) throws JuruException,
            DocumentAlreadyExistsException {
        if (isReadOnly()) {
            throw new JuruException(Debug.error("IndexWriteError"));
        }
        // Format and language are passed through unchanged; this handle does not interpret or
        // check them.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).addDocument(doc, format, language);
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#addDocument(com.ibm.hrl.juru.Document,
     *      java.lang.String)
     */
    public Profile addDocument(Document doc, String format) throws JuruException, DocumentAlreadyExistsException {
        if (isReadOnly()) {
            throw new JuruException(Debug.error("IndexWriteError"));
        }
        // Same bracket as the other overloads; the operation ends even if the index rejects the
        // format.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).addDocument(doc, format);
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#addDocument(com.ibm.hrl.juru.Document)
     */
    public Profile addDocument(Document doc) throws JuruException, DocumentAlreadyExistsException {
        if (isReadOnly()) {
            throw new JuruException(Debug.error("IndexWriteError"));
        }
        // The single-argument form leaves format and language to the cached index.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).addDocument(doc);
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#build()
     */
    public void build() throws JuruException {
        // Building is a write and is refused on a read reference before any cache call.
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
     * @see com.ibm.hrl.juru.Indexable#complete(java.lang.String, int)
     */
    public String[] complete(String prefix, int numResults) throws JuruException {
        // Read methods such as this one have no write guard, so both reference types may call
        // them.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).complete(prefix, numResults);
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Index#completion(java.lang.String)
     */
    public Iterator completion(String prefix) throws JuruException {
        startOperation();
        try {
            // The iterator is returned after endOperation has already run, so consuming it happens
            // outside the operation bracket.
            return ((Index) item.getCachedObject()).completion(prefix);
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#flush()
     */
    public void flush() throws JuruException {
        // Flushing a read reference is an error, as for any other write.
        if (isReadOnly()) {
            throw new JuruException(Debug.error("IndexWriteError"));
        }
        // When the item is not enabled the flush is skipped without error and no operation is
        // started, so there is nothing to write through this handle.
        if (item.isEnabled()) {
            startOperation();
            try {
                ((Index) item.getCachedObject()).flush();
            } finally {
                endOperation();
            }
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#getAverageDocumentLength()
     */
    public double getAverageDocumentLength() throws JuruException {
        // Computed by the cached index; this handle adds only the operation bracket.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).getAverageDocumentLength();
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.DoubleIndex#getBuildGracePeriod()
     */
    public long getBuildGracePeriod() throws JuruException {
        // Read references cannot query the grace period at all and get a JuruException instead of
        // a value.
        if (isReadOnly()) {
            throw new JuruException("NoBuildGraceError");
        } else {
            // An enabled item answers from the live index; otherwise the value comes from the
            // transient state object, so a grace period set while disabled is still visible.
            if (item.isEnabled()) {
                startOperation();
                try {
                    // Cast to DoubleIndex rather than Index because the grace period exists only
                    // on DoubleIndex.
                    return ((DoubleIndex) item.getCachedObject()).getBuildGracePeriod();
                } finally {
                    endOperation();
                }
            }
            // No operation is started on this path because only the item's transient state object
            // is read, not the cached index.
            return ((DoubleIndexTransientState) item.getCachableTransientStateObject())
                    .getBuildGracePeriod();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#getDocInfo(int)
     */
    public DocInfo getDocInfo(int docID) throws JuruException, DocumentDoesNotExistException {
        // A DocumentDoesNotExistException from the index reaches the caller after the operation
        // has been ended.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).getDocInfo(docID);
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#getDocStorage()
     */
    public DocStorage getDocStorage() {
        // TODO : check if we should end operation here - it would make the
        // flow impossible since the
        // caller uses the results...
        return ((Index) item.getCachedObject()).getDocStorage();
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#getDocumentProperty(java.lang.String,
     *      java.lang.String)
     */
    public Object getDocumentProperty(String docName, String propertyName) throws JuruException {
        // Both names are forwarded as given; the cached index decides what a missing document or
        // property returns.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).getDocumentProperty(docName, propertyName);
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#getForwardIndex()
     */
    public ForwardIndex getForwardIndex() throws JuruException {
        // TODO : check if we should end operation here - it would make the
        // flow impossible since the
        // caller uses the results...
        return ((Index) item.getCachedObject()).getForwardIndex();
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#getLanguage()
     */
    public Language getLanguage() {
        // No checked exceptions are declared here, so cache failures surface only as the runtime
        // exceptions built by startOperation and endOperation.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).getLanguage();
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#getQueryLanguage()
     */
    public Language getQueryLanguage() {
        // Same bracket as getLanguage, reading the query language from the cached index.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).getQueryLanguage();
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#getNumberOfStaticScores()
     */
    public int getNumberOfStaticScores() throws JuruException {
        // The count is whatever the cached index reports at this moment; the bracket does not
        // freeze it afterwards.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).getNumberOfStaticScores();
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#getNumOfRemovedDocs()
     */
    public int getNumOfRemovedDocs() throws JuruException {
        // Read-only statistic, available to both reference types.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).getNumOfRemovedDocs();
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#getPosting(com.ibm.hrl.juru.Keyword)
     */
    public Posting getPosting(Keyword kw) throws JuruException {
        // TODO : check if we should end operation here - it would make the
        // flow impossible since the
        // caller uses the results...
        return ((Index) item.getCachedObject()).getPosting(kw);
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#getSearchable()
     */
    public Index getSearchable() {
        // TODO : check if we should end operation here - it would make the
        // flow impossible since the
        // caller uses the results...
        return ((Index) item.getCachedObject()).getSearchable();
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#getTotalDocs()
     */
    public int getTotalDocs() throws JuruException {
        // Three getTotalDocs overloads follow; this one takes no argument and counts over the
        // whole index.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).getTotalDocs();
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#getTotalDocs(com.ibm.hrl.juru.Keyword)
     */
    public int getTotalDocs(Keyword kw) throws JuruException {
        // The keyword form counts documents for a Keyword object rather than a raw word.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).getTotalDocs(kw);
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#getTotalDocs(java.lang.String)
     */
    public int getTotalDocs(String word) throws JuruException {
        // The string form passes the word unchanged; any analysis of it happens in the cached
        // index.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).getTotalDocs(word);
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#getTotalKWCount()
     */
    public long getTotalKWCount() throws JuruException {
        // Returns a long, unlike the int counts around it, exactly as the cached index reports it.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).getTotalKWCount();
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#getTotalOcc(java.lang.String)
     */
    public int getTotalOcc(String word) throws JuruException {
        // Occurrence count for one word, read inside the bracket.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).getTotalOcc(word);
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#getUniqueKWCount()
     */
    public int getUniqueKWCount() throws JuruException {
        // Number of distinct keywords, read inside the bracket.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).getUniqueKWCount();
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#getWorkDir()
     */
    public File getWorkDir() {
        // The directory is taken from the cached index, not from indexDir, although both are
        // expected to describe the same index.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).getWorkDir();
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#getWriteable()
     */
    public Index getWriteable() {
        // TODO : check if we should end operation here - it would make the
        // flow impossible since the
        // caller uses the results...
        return ((Index) item.getCachedObject()).getWriteable();
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#getXMLData()
     */
    public XMLData getXMLData() {
        // The XMLData object is returned after the operation has ended, so later use of it is not
        // bracketed.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).getXMLData();
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.DoubleIndex#isClusterEnabled()
     */
    public boolean isClusterEnabled() {
        // The double cast reaches isClusterEnabled, which only DoubleIndex declares.
        startOperation();
        try {
            return ((DoubleIndex) (Index) item.getCachedObject()).isClusterEnabled();
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#isDocExist(java.lang.String)
     */
    public boolean isDocExist(String name) throws JuruException {
        // Existence check by name; no write guard applies.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).isDocExist(name);
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#isRecoverable()
     */
    public boolean isRecoverable() {
        // Whether the index can recover is decided by the cached index.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).isRecoverable();
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#isTermExist(java.lang.String)
     */
    public boolean isTermExist(String word) throws JuruException {
        // Term lookup by raw word, bracketed like the other reads.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).isTermExist(word);
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#printAllIndexTerms(java.io.PrintWriter)
     */
    public void printAllIndexTerms(PrintWriter out) throws JuruException {
        // The whole listing is written to out while the operation is open, so a long print keeps
        // the operation registered until it finishes.
        startOperation();
        try {
            ((Index) item.getCachedObject()).printAllIndexTerms(out);
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#refreshSpellerData()
     */
    public void refreshSpellerData() throws JuruException {
        // Refreshing speller data changes index files and so needs a write reference.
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
     * @see com.ibm.hrl.juru.Indexable#assessSpellerDataFreshnes()
     */
    public int assessSpellerDataFreshnes() throws JuruException {
        // Assessing freshness only reads, so read references may call it.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).assessSpellerDataFreshnes();
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#removeDocument(java.lang.String)
     */
    public void removeDocument(String name) throws DocumentDoesNotExistException, JuruException {
        // Removal is a write; a DocumentDoesNotExistException from the index passes through after
        // the operation ends.
        if (isReadOnly()) {
            throw new JuruException(Debug.error("IndexWriteError"));
        }
        startOperation();
        try {
            ((Index) item.getCachedObject()).removeDocument(name);
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#reorg()
     */
    public void reorg() throws JuruException {
        // Reorganization is a write and is refused on a read reference before the cache is
        // touched.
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
     * @see com.ibm.hrl.juru.DoubleIndex#setBuildGracePeriod(long)
     */
    public void setBuildGracePeriod(long gracePeriod) throws JuruException {
        // Setting the grace period, unlike reading it, uses the standard IndexWriteError message.
        if (isReadOnly()) {
            throw new JuruException(Debug.error("IndexWriteError"));
        }
        // Enabled items get the value on the live index; otherwise it is stored on the transient
        // state object, which is where getBuildGracePeriod reads it while the item is disabled.
        if (item.isEnabled()) {
            startOperation();
            try {
                ((DoubleIndex) item.getCachedObject()).setBuildGracePeriod(gracePeriod);
            } finally {
                endOperation();
            }
        } else {
            ((DoubleIndexTransientState) item.getCachableTransientStateObject())
                    .setBuildGracePeriod(gracePeriod);
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#disableSpeller()
     */
    public void disableSpeller() {
        // No write guard: both reference types may disable the speller, and a disabled item
        // records it in the transient state object without starting an operation.
        if (item.isEnabled()) {
            startOperation();
            try {
                ((Index) item.getCachedObject()).disableSpeller();
            } finally {
                endOperation();
            }
        } else {
            ((DoubleIndexTransientState) item.getCachableTransientStateObject()).disableSpeller();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#enableSpeller()
     */
    public void enableSpeller() throws JuruException {
        // Unlike disableSpeller, this has no enabled check and always starts an operation, so the
        // cached index must be reachable.
        startOperation();
        try {
            ((Index) item.getCachedObject()).enableSpeller();
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#getOptimizeOpenFilesMode()
     */
    public int getOptimizeOpenFilesMode() throws JuruException {
        // Answered from the factory's system-wide cache configuration rather than from this index,
        // so no operation is started and the result is the same for every handle.
        return CachedIndexFactory.getSingleInstance().getSystemWideCacheConfig()
                .getOpenFilesOptimizationMode();
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#getProperties()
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
     * @see com.ibm.hrl.juru.Indexable#getProperty(java.lang.String)
     */
    public String getProperty(String key) {
        startOperation();
        try {
            return ((Index) item.getCachedObject()).getProperty(key);
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#isOpenForIndexing()
     */
    public boolean isOpenForIndexing() {
        // Derived from refType alone, so a write reference reports true even after it is closed.
        return !isReadOnly();
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#getMode()
     */
    public OpenMode getMode() {
        // Maps the reference type onto the storage open modes: a read reference reports READ_MODE
        // and a write reference READ_WRITE_MODE.
        return isReadOnly() ? PersistentStore.READ_MODE : PersistentStore.READ_WRITE_MODE;
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#isSpellerEnabled()
     */
    public boolean isSpellerEnabled() {
        // Mirrors disableSpeller: the live index answers when the item is enabled, otherwise the
        // transient state object does.
        if (item.isEnabled()) {
            startOperation();
            try {
                return ((Index) item.getCachedObject()).isSpellerEnabled();
            } finally {
                endOperation();
            }
        }
        return ((DoubleIndexTransientState) item.getCachableTransientStateObject())
                .isSpellerEnabled();
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#setProperty(java.lang.String,
     *      java.lang.String)
     */
    public void setProperty(String key, String value) throws JuruException {
        // Properties can be changed only through a write reference.
        if (isReadOnly()) {
            throw new JuruException(Debug.error("IndexWriteError"));
        }
        startOperation();
        try {
            ((Index) item.getCachedObject()).setProperty(key, value);
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#isManyCategoriesMode()
     */
    public boolean isManyCategoriesMode() throws JuruException {
        // Cast to DoubleIndex because isManyCategoriesMode is declared there.
        startOperation();
        try {
            return ((DoubleIndex) item.getCachedObject()).isManyCategoriesMode();
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Index#getEarliestUsedVersion()
     */
    protected String getEarliestUsedVersion() {
        // The protected Index hooks from here on are bracketed like the public reads and have no
        // write guard.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).getEarliestUsedVersion();
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Index#getJuruSpeller()
     */
    protected JuruSpeller getJuruSpeller() {
        // The speller object is returned after the operation ends, so using it is not bracketed.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).getJuruSpeller();
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Index#removeDocumentIsInStorage(java.lang.String)
     */
    protected boolean removeDocumentIsInStorage(String name) throws DocumentDoesNotExistException, JuruException {
        // No write guard here, although removeDocument has one; the cached index decides what
        // happens for a read reference.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).removeDocumentIsInStorage(name);
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Index#removeMultipleDocs(java.lang.String, boolean)
     */
    protected void removeMultipleDocs(String docName, boolean precise) throws JuruException {
        // Also unguarded; the docName and precise flag go to the cached index unchanged.
        startOperation();
        try {
            ((Index) item.getCachedObject()).removeMultipleDocs(docName, precise);
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Index#setEarliestUsedVersion(java.lang.String)
     */
    protected void setEarliestUsedVersion(String version) throws JuruException {
        // Forwarded without a write guard, like the other protected hooks.
        startOperation();
        try {
            ((Index) item.getCachedObject()).setEarliestUsedVersion(version);
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#pendingDocumentsIterator()
     */
    public Iterator pendingDocumentsIterator() throws JuruException {
        // The iterator outlives the operation, which ends before the caller reads from it.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).pendingDocumentsIterator();
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#searchableDocumentsIterator()
     */
    public Iterator searchableDocumentsIterator() throws JuruException {
        // Same as pendingDocumentsIterator: the operation ends before iteration starts.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).searchableDocumentsIterator();
        } finally {
            endOperation();
        }
    }

    /**
     * The following name lookups are plain reads forwarded inside the bracket.
     */
    public boolean hasCategoryName(String categoryName) throws JuruException {
        startOperation();
        try {
            return ((Index) item.getCachedObject()).hasCategoryName(categoryName);
        } finally {
            endOperation();
        }
    }

    /**
     * Folder-name check forwarded unchanged.
     */
    public boolean hasFolderName(String folderName) throws JuruException {
        startOperation();
        try {
            return ((Index) item.getCachedObject()).hasFolderName(folderName);
        } finally {
            endOperation();
        }
    }

    /**
     * Field-name check forwarded unchanged.
     */
    public boolean hasFieldName(String fieldName) throws JuruException {
        startOperation();
        try {
            return ((Index) item.getCachedObject()).hasFieldName(fieldName);
        } finally {
            endOperation();
        }
    }

    /**
     * Retrievable-property check forwarded unchanged.
     */
    public boolean hasRetrievablePropertyName(String retrievablePropertyName) throws JuruException {
        startOperation();
        try {
            return ((Index) item.getCachedObject()).hasRetrievablePropertyName(retrievablePropertyName);
        } finally {
            endOperation();
        }
    }

    /**
     * The array comes from the cached index as is.
     */
    public String[] getCategoryNames() throws JuruException {
        startOperation();
        try {
            return ((Index) item.getCachedObject()).getCategoryNames();
        } finally {
            endOperation();
        }
    }

    /**
     * The folder names come from the cached index as is.
     */
    public String[] getFolderNames() throws JuruException {
        startOperation();
        try {
            return ((Index) item.getCachedObject()).getFolderNames();
        } finally {
            endOperation();
        }
    }

    /**
     * The field names come from the cached index as is.
     */
    public String[] getFieldNames() throws JuruException {
        startOperation();
        try {
            return ((Index) item.getCachedObject()).getFieldNames();
        } finally {
            endOperation();
        }
    }

    /**
     * The retrievable property names come from the cached index as is.
     */
    public String[] getRetrievablePropertyNames() throws JuruException {
        startOperation();
        try {
            return ((Index) item.getCachedObject()).getRetrievablePropertyNames();
        } finally {
            endOperation();
        }
    }

    /**
     * The document is fetched inside the bracket; the returned object is used after the operation
     * ends.
     */
    public Document getDocument(String name) throws DocumentDoesNotExistException, JuruException {
        startOperation();
        try {
            return ((Index) item.getCachedObject()).getDocument(name);
        } finally {
            endOperation();
        }
    }

    /**
     * Begins an operation that, on success, stays open until releaseReadAccess ends it, so each
     * granted request must be matched by exactly one release.
     */
    public boolean requestReadAccess(long timeoutMillis) throws JuruException {
        startOperation();
        // Starts false so that an exception from the index, which leaves no grant, still lets the
        // finally block end the operation.
        boolean granted = false;
        try {
            granted = ((Index) item.getCachedObject()).requestReadAccess(timeoutMillis);
            return granted;
        } finally {
            // Example: a grant returns true, the finally skips endOperation, and the item keeps
            // one open operation; a refusal or exception ends it at once.
            if (!granted) {
                endOperation();
            }
        }
    }

    /**
     * Same as the timed form, but waits as the cached index's untimed requestReadAccess does.
     */
    public boolean requestReadAccess() throws JuruException {
        startOperation();
        boolean granted = false;
        try {
            granted = ((Index) item.getCachedObject()).requestReadAccess();
            return granted;
        } finally {
            if (!granted) {
                endOperation();
            }
        }
    }

    /**
     * Does not start an operation; it ends the one left open by a successful requestOpenAccess.
     */
    protected void releaseOpenAccess(OpenMode mode) throws JuruException {
        ((DoubleIndex) item.getCachedObject()).releaseOpenAccess(mode);
        // Reached only if the release on the cached index returns normally, since it is not in a
        // finally block.
        endOperation();
    }

    /**
     * Counterpart of both requestReadAccess forms: releases the lock on the cached index, then
     * ends the operation the grant left open.
     */
    public void releaseReadAccess() {
        ((Index) item.getCachedObject()).releaseReadAccess();
        // Runs after the release, so the item sees the operation end only once the lock is gone.
        endOperation();
    }

    /**
     * Same open-on-grant pattern as requestReadAccess, with the mode passed to the DoubleIndex.
     */
    protected boolean requestOpenAccess(OpenMode mode) throws JuruException {
        startOperation();
        boolean granted = false;
        try {
            granted = ((DoubleIndex) item.getCachedObject()).requestOpenAccess(mode);
            return granted;
        } finally {
            // A refused or failed request ends its operation here; a granted one waits for
            // releaseOpenAccess.
            if (!granted) {
                endOperation();
            }
        }
    }

    /**
     * Speller word lists can be changed only through a write reference.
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
     * Removing speller words needs a write reference, like adding them.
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
     * Updating the stopword table is refused on a read reference before any cache call.
     */
    public void updateLanguageStopwordTable(Hashtable table) throws JuruException {
        if (isReadOnly()) {
            throw new JuruException(Debug.error("IndexWriteError"));
        }
        startOperation();
        try {
            ((Index) item.getCachedObject()).updateLanguageStopwordTable(table);
        } finally {
            endOperation();
        }
    }

    /**
     * Abbreviation table updates follow the same write-guarded pattern.
     */
    public void updateLanguageAbbreviationTable(HashSet abbrTable) throws JuruException {
        if (isReadOnly()) {
            throw new JuruException(Debug.error("IndexWriteError"));
        }
        startOperation();
        try {
            ((Index) item.getCachedObject()).updateLanguageAbbreviationTable(abbrTable);
        } finally {
            endOperation();
        }
    }

    /**
     * Proper-name table updates follow the same write-guarded pattern.
     */
    public void updateLanguageProperNameTable(HashMap properNameTable) throws JuruException {
        if (isReadOnly()) {
            throw new JuruException(Debug.error("IndexWriteError"));
        }
        startOperation();
        try {
            ((Index) item.getCachedObject()).updateLanguageProperNameTable(properNameTable);
        } finally {
            endOperation();
        }
    }

    /**
     * Synonym table updates follow the same write-guarded pattern.
     */
    public void updateLanguageSynonymTable(Synonyms synTable) throws JuruException {
        if (isReadOnly()) {
            throw new JuruException(Debug.error("IndexWriteError"));
        }
        startOperation();
        try {
            ((Index) item.getCachedObject()).updateLanguageSynonymTable(synTable);
        } finally {
            endOperation();
        }
    }

    /**
     * Close inst. When there are not more open references to inst, inst will be
     * actually close()ed.
     */
    public void close() throws JuruException {
		// The trace is ended in the finally block, so the early return and any exception still
		// close it.
		Trace.startTrace(Trace.LEVEL_SHALLOW, "CachedDoubleIndex.close");
        try {
            // allow multiple close calls - if items are destroyed - nothing should happen 
            if (item == null) return;
            
	        // Gives back exactly one reference of this handle's type; the item, not this handle,
	        // decides when the index itself is closed.
	        item.removeReference(refType);
	    
	    	// Clearing item makes a second close return early instead of removing the reference
	    	// twice.
	    	item = null;
        } finally {
			Trace.endTrace("CachedDoubleIndex.close");
        }
    }

    /**
     * @see com.ibm.hrl.juru.DoubleIndex#destroy()
     */
    public void destroy() throws JuruException {
		// Traced like close, with the end call in finally.
		Trace.startTrace(Trace.LEVEL_SHALLOW, "CachedDoubleIndex.destroy");
        try {
            // Only a write reference may destroy the index; a read reference fails here before
            // giving up its reference.
            if (isReadOnly()) {
                throw new JuruException(Debug.error("IndexWriteError"));
            }

            // Drops this handle's own reference first, so the factory's cleanup does not count it
            // as still in use.
            if (item != null) {
	            // close the reference held by this instance
	            close();
            }
            
            // do some cleanup by cache   
            CachedIndexFactory.getSingleInstance().destroyDoubleIndex(indexDir);
        } finally {
			Trace.endTrace("CachedDoubleIndex.destroy");
        }
    }

    /* (non-Javadoc)
	 * @see com.ibm.hrl.juru.Index#closeUrgentDirtyJvmExit()
	 */
	public void closeUrgentDirtyJvmExit() throws JuruException {
		// Shares close's null-item early return, so it can follow close or itself without effect.
		Trace.startTrace(Trace.LEVEL_SHALLOW, "CachedDoubleIndex.closeUrgentDirtyJvmExit");
        try {
            // allow multiple close calls - if items are destroyed - nothing should happen 
            if (item == null) return;
            
            // stop any further operations on the index
		    item.shutdown();
            
	        // Removes the reference after shutdown has been requested on the item.
	        item.removeReference(refType);
	    
			// Nulling item here also makes later close calls return at once.
			item = null;
        } finally {
			Trace.endTrace("CachedDoubleIndex.closeUrgentDirtyJvmExit");
        }
	}

	/**
     * @see com.ibm.hrl.juru.Index#suspend()
     */
    public void suspend() {
        // A read reference returns silently instead of throwing, unlike the other write methods.
        if (isReadOnly()) {
            return;
        }
        startOperation();
        try {
            ((Index) item.getCachedObject()).suspend();
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Index#resume()
     */
    public void resume() {
        // Mirrors suspend: read references do nothing, write references forward inside the
        // bracket.
        if (isReadOnly()) {
            return;
        }
        startOperation();
        try {
            ((Index) item.getCachedObject()).resume();
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Index#addMetaDataToDocuments(com.ibm.hrl.juru.metadata.DocumentSet, com.ibm.hrl.juru.metadata.Category)
     */
    public void addMetaDataToDocuments(DocumentSet documents, Category category) throws JuruException {
        // Metadata changes are writes; this single-category form is refused on a read reference.
        if (isReadOnly()) {
            throw new JuruException(Debug.error("IndexWriteError"));
        }
        startOperation();
        try {
            ((Index) item.getCachedObject()).addMetaDataToDocuments(documents, category);
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Index#addMetaDataToDocuments(com.ibm.hrl.juru.metadata.DocumentSet, com.ibm.hrl.juru.metadata.Category[])
     */
    public void addMetaDataToDocuments(DocumentSet documents, Category[] categories) throws JuruException {
        // Array form of the same write, guarded the same way.
        if (isReadOnly()) {
            throw new JuruException(Debug.error("IndexWriteError"));
        }
        startOperation();
        try {
            ((Index) item.getCachedObject()).addMetaDataToDocuments(documents, categories);
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Index#containsDocument(java.lang.String)
     */
    public boolean containsDocument(String docName) throws JuruException {
        // Membership check by name, bracketed like the other reads.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).containsDocument(docName);
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Index#containsDocumentSet(com.ibm.hrl.juru.metadata.DocumentSet)
     */
    public boolean containsDocumentSet(DocumentSet documents) throws JuruException {
        // Checks a whole DocumentSet against the cached index.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).containsDocumentSet(documents);
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Index#removeMetaDataFromDocuments(com.ibm.hrl.juru.metadata.DocumentSet, com.ibm.hrl.juru.metadata.Category)
     */
    public void removeMetaDataFromDocuments(DocumentSet documents, Category category) throws JuruException {
        // Removing metadata needs a write reference, for one category here.
        if (isReadOnly()) {
            throw new JuruException(Debug.error("IndexWriteError"));
        }
        startOperation();
        try {
            ((Index) item.getCachedObject()).removeMetaDataFromDocuments(documents, category);
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Index#removeMetaDataFromDocuments(com.ibm.hrl.juru.metadata.DocumentSet, com.ibm.hrl.juru.metadata.Category[])
     */
    public void removeMetaDataFromDocuments(DocumentSet documents, Category[] categories) throws JuruException {
        // Array form of removal, with the same guard.
        if (isReadOnly()) {
            throw new JuruException(Debug.error("IndexWriteError"));
        }
        startOperation();
        try {
            ((Index) item.getCachedObject()).removeMetaDataFromDocuments(documents, categories);
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Index#replaceMetaDataInDocuments(com.ibm.hrl.juru.metadata.DocumentSet, com.ibm.hrl.juru.metadata.Category, com.ibm.hrl.juru.metadata.Category)
     */
    public void replaceMetaDataInDocuments(DocumentSet documents, Category oldCategory, Category newCategory) throws JuruException {
        // Replacement takes an old and a new category and is guarded like the other metadata
        // writes.
        if (isReadOnly()) {
            throw new JuruException(Debug.error("IndexWriteError"));
        }
        startOperation();
        try {
            ((Index) item.getCachedObject()).replaceMetaDataInDocuments(documents, oldCategory, newCategory);
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Index#replaceMetaDataInDocuments(com.ibm.hrl.juru.metadata.DocumentSet, com.ibm.hrl.juru.metadata.Category[], com.ibm.hrl.juru.metadata.Category[])
     */
    public void replaceMetaDataInDocuments(DocumentSet documents, Category[] oldCategories, Category[] newCategories) throws JuruException {
        // Array form of replacement; the arrays are forwarded without checking that their lengths
        // match.
        if (isReadOnly()) {
            throw new JuruException(Debug.error("IndexWriteError"));
        }
        startOperation();
        try {
            ((Index) item.getCachedObject()).replaceMetaDataInDocuments(documents, oldCategories, newCategories);
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Index#isMetaDataUpdateEnabled()
     */
    public boolean isMetaDataUpdateEnabled() {
        // Read-only query of a setting on the cached index.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).isMetaDataUpdateEnabled();
        } finally {
            endOperation();
        }
    }

    /**
     * read index statistics
     * 
     * @return index statistics
     * @throws JuruException on failure
     */
    public IndexStats getIndexStatistics() throws JuruException {
        // Statistics are gathered by the cached index while the operation is open.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).getIndexStatistics();
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Index#getLanguageAbbreviationTable()
     */
    public HashSet getLanguageAbbreviationTable() throws JuruException {
        // The abbreviation table is returned from the cached index after the operation ends.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).getLanguageAbbreviationTable();
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Index#getLanguageProperNameTable()
     */
    public HashMap getLanguageProperNameTable() throws JuruException {
        // Same pattern for the proper-name table.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).getLanguageProperNameTable();
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Index#getLanguageStopwordTable()
     */
    public Hashtable getLanguageStopwordTable() throws JuruException {
        // Same pattern for the stopword table.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).getLanguageStopwordTable();
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Index#getLanguageSynonymTable()
     */
    public Synonyms getLanguageSynonymTable() throws JuruException {
        // Same pattern for the synonym table.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).getLanguageSynonymTable();
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#getAllDocsPosting()
     */
    public Posting getAllDocsPosting() throws JuruException {
        // Unlike getPosting, which forwards without a bracket, this posting request is bracketed.
        startOperation();
        try {
            return ((Index) item.getCachedObject()).getAllDocsPosting();
        } finally {
            endOperation();
        }
    }

    /**
     * @see com.ibm.hrl.juru.Indexable#build(com.ibm.hrl.juru.storage.ForwardIndex)
     */
    public void build(ForwardIndex fi) throws JuruException {
        // Building from a caller-supplied forward index is refused outright; the no-argument build
        // is the supported path.
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "build(ForwardIndex fi)"));
    }

    /* --- below are methods that are not supported on cached index --- */

	/**
	 * not supported
	 * @throws IndexOperationStoppedError  
	 */
	protected void checkUrgentClose(boolean releaseReadLockIfTrying)
	  throws IndexOperationStoppedError {
		// Every hook below throws UnsupportedOperationException, passing the method's signature as
		// the message argument, so any base-class path that reaches one of them through this
		// handle fails at once.
		throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "checkUrgentClose(boolean allowSuspend)"));
	}


	/**
	 * {@inheritDoc}
	 */
	public Index createEmptyIndexFromSameType(File workDir, Language lang)
		throws JuruException {
		// A handle cannot create another index of its own type.
		throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "createEmptyIndexFromSameType(File work_dir, Language lang)"));
	}
	
    /**
     * @see com.ibm.hrl.juru.Index#createIndexes(com.ibm.hrl.juru.IndexCreationParams)
     */
    protected void createIndexes(IndexCreationParams prm) throws JuruException {
        // Index creation belongs to the cached object, not to this handle.
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "createIndexes(IndexCreationParams prm)"));
    }

    /**
     * @see com.ibm.hrl.juru.Index#getStorage()
     */
    public Storage getStorage() {
        // The storage is not exposed through a cached handle.
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "getStorage()"));
    }

    /**
     * @see com.ibm.hrl.juru.Index#releaseClosePermission()
     */
    protected void releaseClosePermission() throws JuruException {
        // Close permission is not used here; close and closeUrgentDirtyJvmExit work through the
        // item's references instead.
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "releaseClosePermission()"));
    }

    /**
     * @see com.ibm.hrl.juru.Index#requestClosePermission()
     */
    protected boolean requestClosePermission() throws JuruException {
        // The request side of close permission is likewise refused.
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "requestClosePermission()"));
    }

    /**
     * @see com.ibm.hrl.juru.Index#clearDirectory(java.io.File, boolean)
     */
    protected void clearDirectory(File workDir, boolean isOverWrite) throws JuruException {
        // Clearing a work directory is not available through this handle.
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "clearDirectory(work_dir, isOverWrite)"));
    }

    /**
     * @see com.ibm.hrl.juru.Index#spellerSetReorgDone()
     */
    protected void spellerSetReorgDone() throws JuruException {
        // Speller reorganization bookkeeping is not available through this handle.
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "spellerSetReorgDone()"));
    }

    /**
     * Declared synchronized to match its inherited signature, but it throws before any shared
     * state is touched.
     */
    protected synchronized void writeLanguage(File workDir) throws JuruException {
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "writeLanguage(workDir)"));
    }

    /**
     * Blocking access is not used by this handle; its operation bracket goes through the item.
     */
    protected boolean blockAccess() throws JuruException {
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "blockAccess()"));
    }

    /**
     * Counterpart of blockAccess, refused the same way.
     */
    protected void unblockAccess() throws JuruException {
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "unblockAccess()"));
    }

    /**
     * The transient state here comes from item.getCachableTransientStateObject, not from this
     * hook.
     */
    protected IndexTransientState createTransientState() throws JuruException {
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "createTransientState()"));
    }
    
    /**
     * Disabling is not offered through this handle.
     */
    protected void internalDisable() throws JuruException {
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "internalDisable()"));
    }


    /**
     * Language files are read by the cached index, not here.
     */
    @Override
    protected void readLanguage(File workDir) throws JuruException {
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "readLanguage(java.io.File)"));     
    }

    /**
     * Applying transient state to the index is not offered through this handle.
     */
    @Override
    protected void updateIndexFromState() throws JuruException {
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "updateIndexFromState()"));     
    }

    /**
     * The property-file hooks that follow are all refused; the public getProperty and setProperty
     * forward to the cached index instead.
     */
    @Override
    protected Properties loadGeneralProperties() throws JuruException {
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "loadGeneralProperties()"));     
    }

    /**
     * Index property loading is refused.
     */
    @Override
    protected Properties loadIndexProperties() throws JuruException {
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "loadIndexProperties()"));     
    }

    /**
     * General property storing is refused.
     */
    @Override
    protected void storeGeneralProperties() throws JuruException {
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "storeGeneralProperties()"));     
    }

    /**
     * Index property storing is refused.
     */
    @Override
    protected void storeIndexProperties() throws JuruException {
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "storeIndexProperties()"));     
    }

     /**
      * Forward-index rebuild and swap is refused; reorg without arguments forwards instead.
      */
     @Override
    protected ForwardIndex buildAndKeepAndSwapFwdIndex(File workDir,
            RemovedDocs rd) throws JuruException {
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "buildAndKeepAndSwapFwdIndex(java.io.File, com.ibm.hrl.juru.RemovedDocs)"));     
    }

    /**
     * Loading any properties file is refused.
     */
    @Override
    protected Properties loadPropertiesFile(File propFile) throws JuruException {
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "loadPropertiesFile(java.io.File)"));     
    }

    /**
     * Storing any properties file is refused.
     */
    @Override
    protected void storeProperties(Properties props, File propFile)
            throws JuruException {
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "storeProperties(java.util.Properties, java.io.File)"));     
    }

    /**
     * Opening hooks are refused: a handle is never opened, it receives an item already made by the
     * cache.
     */
    @Override
    protected void open(File wDir, OpenMode mode) throws JuruException,
            IndexWrongVersionException {
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "open(java.io.File, com.ibm.hrl.juru.storage.OpenMode)"));     
    }

    /**
     * Opening a sub-index is refused.
     */
    @Override
    protected Index openIndex(File wDir, File retrievalWDir, OpenMode mode)
            throws JuruException {
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "openIndex(java.io.File, java.io.File, com.ibm.hrl.juru.storage.OpenMode)"));     
    }

    /**
     * Manager opening with a directory is refused.
     */
    @Override
    protected void openManager(OpenMode mode, File wDir) throws JuruException {
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "openManager(com.ibm.hrl.juru.storage.OpenMode, java.io.File)"));     
    }

    protected Storage internalOpenStorage(File workDir, OpenMode mode)
            throws JuruException {
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "internalOpenStorage(java.io.File, com.ibm.hrl.juru.storage.OpenMode)"));     
    }

    /**
     * Opening with transient state is refused.
     */
    @Override
    protected void internalOpenWithState(File workDir, OpenMode mode,
            int type, IndexTransientState state) throws JuruException,
            IndexWrongVersionException, JuruException {
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "internalOpenWithState(java.io.File, com.ibm.hrl.juru.storage.OpenMode, int, com.ibm.hrl.juru.IndexTransientState)"));     
    }

    /**
     * Manager opening without a directory is refused.
     */
    @Override
    protected void openManager(OpenMode mode) throws JuruException {
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "openManager(com.ibm.hrl.juru.storage.OpenMode)"));     
    }

    /**
     * Storage opening is refused.
     */
    protected synchronized void openStorage(File storageDir, File retrievalDir,
            OpenMode mode) throws JuruException {
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "openStorage(java.io.File, java.io.File, com.ibm.hrl.juru.storage.OpenMode)"));     
    }

    /**
     * Data upgrades are refused; this returns no boolean because it always throws.
     */
    @Override
    protected boolean upgradeData(String version, OpenMode mode, File wDir) {
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "upgradeData(java.lang.String, com.ibm.hrl.juru.storage.OpenMode, java.io.File)"));     
    }

    /**
     * Storage creation is refused.
     */
    @Override
    protected synchronized void createStorage(File workDir, File retrievalDir,
            int bufferSize, boolean overwrite, int mergeDegree, int openFlags)
            throws JuruException {
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "com.ibm.hrl.juru.Index#createStorage(java.io.File, java.io.File, int, boolean, int, int)"));     
    }

    /**
     * Dual forward-index creation is refused.
     */
    protected ForwardIndex internalCreateDualFwdIndex(File workDir,
            OpenMode mode, int bufferSize, boolean deleteExisting,
            int mergeDegree, int flags) throws JuruException {
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "com.ibm.hrl.juru.Index#internalCreateDualFwdIndex(java.io.File, com.ibm.hrl.juru.storage.OpenMode, int, boolean, int, int)"));     
    }

    /**
     * Forward-index creation is refused.
     */
    protected ForwardIndex internalCreateFwdIndex(File workDir, OpenMode mode,
            int bufferSize, boolean deleteExisting, int mergeDegree, int flags)
            throws JuruException {
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "com.ibm.hrl.juru.Index#internalCreateFwdIndex(java.io.File, com.ibm.hrl.juru.storage.OpenMode, int, boolean, int, int)"));     
    }

    /**
     * Internal storage creation is refused.
     */
    @Override
    protected Storage internalCreateStorage(File dir, OpenMode mode,
            int bufferSize, boolean deleteExisting, int mergeDegree, int flags)
            throws JuruException {
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "com.ibm.hrl.juru.Index#internalCreateStorage(java.io.File, com.ibm.hrl.juru.storage.OpenMode, int, boolean, int, int)"));     
    }

    /**
     * Dual forward-index opening is refused.
     */
    protected ForwardIndex internalOpenDualFwdIndex(File fwdIdxPath,
            OpenMode mode, int indexId, int cacheSize) throws JuruException {
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "com.ibm.hrl.juru.Index#internalOpenDualFwdIndex(java.io.File, com.ibm.hrl.juru.storage.OpenMode, int, int)"));     
    }

    /**
     * Forward-index opening is refused.
     */
    @Override
    protected ForwardIndex internalOpenFwdIndex(File fwdIdxPath, OpenMode mode,
            int indexId, int cacheSize) throws JuruException {
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "com.ibm.hrl.juru.Index#internalOpenFwdIndex(java.io.File, com.ibm.hrl.juru.storage.OpenMode, int, int)"));     
    }

    /**
     * The five-argument internal storage open is refused.
     */
    @Override
    protected Storage internalOpenStorage(File storageDir, OpenMode mode,
            int bufferSize, int mergeDegree, int flags) throws JuruException {
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "com.ibm.hrl.juru.Index#internalOpenStorage(java.io.File, com.ibm.hrl.juru.storage.OpenMode, int, int, int)"));     
    }

    /**
     * The six-argument storage open is refused.
     */
    @Override
    protected synchronized void openStorage(File workDir, File retrievalWDir,
            OpenMode mode, int bufferSize, int mergeDegree, int flags)
            throws JuruException {
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "com.ibm.hrl.juru.Index#openStorage(java.io.File, java.io.File, com.ibm.hrl.juru.storage.OpenMode, int, int, int)"));     
    }

    /**
     * Only the no-argument reorg is forwarded; this variant is refused.
     */
    @Override
    protected void reorg(boolean arrangeTermsInfoByBlocks) throws JuruException {
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "com.ibm.hrl.juru.Index#reorg(boolean)"));     
    }

    /**
     * @return a String value with the copyright notice.
     */
    protected static String copyright() {
        // Static and stateless: it returns a fixed notice text and needs no instance.
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Acme                                 */\n/*  (c) Copyright Acme Systems 2003,2004.                                 */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Acme Systems.                                                          */\n/**************************************************************************/";
    }

    @Override
    public void setOpenMode(OpenMode aNewMode) throws JuruException, IOException {
        // The mode comes from refType, fixed at construction, so changing it needs a new handle
        // with the other reference type rather than this call.
        throw new UnsupportedOperationException(Debug.error("CachedDoubleIndexUnsupported", "com.ibm.hrl.juru.DoubleIndex#setOpenMode(OpenMode)"));     
    }
}
