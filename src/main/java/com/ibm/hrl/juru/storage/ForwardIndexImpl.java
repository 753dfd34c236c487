/*
 * Ties together a pre-index, a doc storage under the "docs" subdirectory and, when enabled, a
 * metadata update queue, all in one work directory. The public constructor opens an existing
 * index, while createForwardIndex wipes the directory and builds empty parts. Every document write
 * sets isModified and reports recovery status 2 to the recoverer. flush then writes all parts and,
 * for a recoverable index, copies the docs directory to its dual copy, moving the status through
 * 3, 4 and 5. recover reads that status after an interruption and restores the parts to a
 * consistent state.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.Document;
import com.ibm.hrl.juru.DocumentDoesNotExistException;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Profile;
import com.ibm.hrl.juru.Recoverer;
import com.ibm.hrl.juru.metadata.Category;
import com.ibm.hrl.juru.metadata.DocumentSet;
import com.ibm.hrl.juru.storage.docstorage.DocIDMapper;
import com.ibm.hrl.juru.storage.docstorage.DocStorage;
import com.ibm.hrl.juru.storage.docstorage.DocStorageCreationParams;
import com.ibm.hrl.juru.storage.docstorage.DocStorageFactory;
import com.ibm.hrl.juru.storage.docstorage.DocStorageOpenParams;
import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

class ForwardIndexImpl implements ForwardIndex, MetaDataForwardIndex
{
	private final static String DOCS_DIR_NAME = "docs";
	
	/**
	 * Suffix of the dual copy of the docs directory, "docs_DUAL", which a recoverable index
	 * refreshes from the docs directory on each flush.
	 */
	protected final static String DUAL_SUFFIX = "_DUAL";
	
	private   PreIndex			preIndex;
	private DocStorage  docStorage;
	
	private   boolean			checkDuplication;
	
	private   OpenMode			mode;
	private   File				workDir;
	
	private Recoverer      		recoverer;
	private boolean 			recoverable;
	
	private MetaDataUpdateQueue metaDataUpdates;
	private boolean isMetaDataUpdateEnabled;

	/**
	 * Set by every write and cleared at the end of flush; flush does nothing while it is false.
	 */
	private boolean isModified;

	/**
	 * initFields must run first, since openPreIndex reads the recoverable and recoverer fields it
	 * sets. The doc storage's highest doc id seeds the metadata queue's last doc id.
	 */
	public ForwardIndexImpl(ForwardIndexOpenParams params) throws JuruException {
		initFields(params);
		
		openPreIndex(params);
		int lastDocId = openDocStorage(params);
		
		if (isMetaDataUpdateEnabled)
			metaDataUpdates = StorageInternalFactory.openMetaDataUpdatesQueue(params, lastDocId);
	}


	private int openDocStorage(ForwardIndexOpenParams params) throws JuruException {
		DocStorageOpenParams docStorageParams = new DocStorageOpenParams(getDocsDir(params.getWorkDir()));
		docStorageParams.setMode(params.getMode());
		docStorageParams.setOptimizationOpenFilesMode(params.getOptimizeOpenFilesMode());
		docStorageParams.setIoBufferSize(params.getIoBufferSize());
		docStorage = DocStorageFactory.openDocStorage(docStorageParams);
		return docStorage.getMaxDocId();
	}
	
	
	private void openPreIndex(ForwardIndexOpenParams params) throws JuruException {
		InternalOpenParams internalParams = new InternalOpenParams(params.getWorkDir());
		internalParams.setMode(params.getMode());
		internalParams.setOptimizeOpenFilesMode(params.getOptimizeOpenFilesMode());
		internalParams.setIoBufferSize(params.getIoBufferSize());
		if (recoverable)
			internalParams.setRecoverer(recoverer);
		preIndex = StorageInternalFactory.openPreIndex(internalParams);
	}
	
	protected static File getDualDocsDir(File workDir) {
		return new File(workDir, DOCS_DIR_NAME + DUAL_SUFFIX);
	}
	
	private void initFields(ForwardIndexOpenParams params) {
		mode = params.getMode();
		workDir = params.getWorkDir();
		checkDuplication = false;	
		recoverer = params.getRecoverer();
		recoverable = params.isRecoverable();
		isMetaDataUpdateEnabled = params.isDocMetaDataUpdateMode();
	}

	/**
	 * Leaves every field unset; createForwardIndex fills them through init.
	 */
	protected ForwardIndexImpl() {		
	}

	/**
	 * Any existing index files in the work directory are deleted before the new, empty parts are
	 * created.
	 */
	public static ForwardIndex createForwardIndex(ForwardIndexCreationParams params) throws JuruException {
		destroy(params.getWorkDir());
		ForwardIndexImpl retVal = new ForwardIndexImpl();
		retVal.init(params);
		return retVal;
	}

	protected void init(ForwardIndexCreationParams params) throws JuruException {
		initFields(params);
		params.getWorkDir().mkdirs();
		createPreIndex(params);
		createDocStorage(params);
		if (isMetaDataUpdateEnabled)
			metaDataUpdates = StorageInternalFactory.createMetaDataUpdatesQueue(params);		
		if (isRecoverable())
			createDualDocStorage(params);
	}


	/**
	 * The dual storage is created empty and closed at once; it only has to exist on disk until
	 * flush copies the docs directory over it.
	 */
	private void createDualDocStorage(ForwardIndexCreationParams params) throws JuruException {
		DocStorageCreationParams dualDocStorageParams = new DocStorageCreationParams(getDualDocsDir(params.getWorkDir()));
		dualDocStorageParams.setNumStaticScores(params.getNumStaticScores());
		DocStorageFactory.createDocStorage(dualDocStorageParams).close();
	}

	private void createDocStorage(ForwardIndexCreationParams params) throws JuruException {
		DocStorageCreationParams docStorageParams = new DocStorageCreationParams(getDocsDir(params.getWorkDir()));
		docStorageParams.setNumStaticScores(params.getNumStaticScores());
		docStorageParams.setIoBufferSize(params.getIoBufferSize());
		docStorage = DocStorageFactory.createDocStorage(docStorageParams);
	}


	private void createPreIndex(ForwardIndexCreationParams params) throws JuruException {
		InternalCreationParams internalParams = new InternalCreationParams(params.getWorkDir());		
		internalParams.setMode(params.getMode());
		internalParams.setOptimizeOpenFilesMode(params.getOptimizeOpenFilesMode());
		internalParams.setIoBufferSize(params.getIoBufferSize());
		if (recoverable)
			internalParams.setRecoverer(recoverer);
		preIndex = StorageInternalFactory.createPreIndex(internalParams);
	}

	protected static File getDocsDir(File workDir) {
		return new File(workDir, DOCS_DIR_NAME);
	}
	
	protected boolean isRecoverable() {
		return recoverable;
	}

	/**
	 * Status 2 is reported before anything is written, so recover knows a change was in progress.
	 * The id assigned by the doc storage is the one given to the pre-index.
	 */
	public void addDocument(Document doc, Profile profile) throws JuruException {
		isModified = true;
		updateRecoveryStatus(2);
		int docId = docStorage.add(profile, doc);
		preIndex.addDocument(docId, profile);
		if (isMetaDataUpdateEnabled)
			metaDataUpdates.setLastDocId(docId);
	}
		
	/**
	 * Does nothing when no recoverer was supplied.
	 */
	protected void updateRecoveryStatus(int status) throws JuruException { 
		if (recoverer != null) {
			recoverer.updateStatus(status);
		}
	}
	
	public int   numOfDocs() {
		return docStorage.numOfDocs();
	}

	public PreIndex getPreIndex() throws JuruException {
		return preIndex;
	}

	public OpenMode getMode() {
		return mode;
	}

	public File getWorkDir() {
		return workDir;
	}

	/**
	 * The parts are closed in the finally block even when flush throws; the fields are then null,
	 * so this object cannot be used again.
	 */
	public void close() throws JuruException {
		try {
			flush();
		} finally {
			docStorage.close();
			docStorage = null;
			preIndex.close();
			preIndex = null;
			if (isMetaDataUpdateEnabled) {
				metaDataUpdates.close();
				metaDataUpdates = null;
			}
		}
	}
	
	/**
	 * Closes first so pending changes are flushed, then deletes the files.
	 */
	public void destroy() throws JuruException {
		close();
		destroy(workDir);
	}
	
	/**
	 * Order matters for recover: status 3 means content was flushed but the dual copy may be
	 * partial, 4 means the copy finished but content is not yet marked safe, and 5 means all is
	 * done. A read-only or unmodified index returns at once.
	 */
	public void flush() throws JuruException {
		if (!mode.isOpenForWrite() || !isModified)
			return;
		flushContent();
		if (isRecoverable()) {
			updateRecoveryStatus(3);
			updateDualDocStorage();
			updateRecoveryStatus(4);
			markContentSafe();
		}
		updateRecoveryStatus(5);
		isModified = false;
	}

	protected void flushContent() throws JuruException {
		docStorage.flush();
		preIndex.flush();
		if (isMetaDataUpdateEnabled)
			metaDataUpdates.flush();
	}

	/**
	 * The casts require a pre-index and queue that implement RecoverableQueue; this runs only for
	 * recoverable indexes.
	 */
	protected void markContentSafe() throws JuruException {
		if (!mode.isOpenForWrite())
			return;
		try {
			((RecoverableQueue)preIndex).markContentSafe();
			if (isMetaDataUpdateEnabled)
				((RecoverableQueue)metaDataUpdates).markContentSafe();
		} catch (IOException e) {
			throw new JuruException(e);
		}
	}


	private void updateDualDocStorage() throws JuruException {
		new FileUtils(recoverer).copyFolderToFolder(getDocsDir(getWorkDir()), getDualDocsDir(getWorkDir()));
	}

	/**
	 * Works without an open index, so createForwardIndex can clear a directory first. File.delete
	 * removes workDir only if it is empty by then.
	 */
	public static void destroy(File workDir) throws JuruException {
		StorageInternalFactory.destroyPreIndexFiles(workDir);
		StorageInternalFactory.destroyMetaDataUpdateQueueFiles(workDir);
		DocStorageFactory.destroyDocStorageFiles(getDocsDir(workDir));
		File dualDocDir = getDualDocsDir(workDir);
		if (dualDocDir.exists()) {
			DocStorageFactory.destroyDocStorageFiles(dualDocDir);
		}
		workDir.delete();
	}

	public DocStorage getDocStorage() {
		return docStorage;
	}

	/**
	 * docStorage.add returns the mapping from other's doc ids to ids in this storage, and the
	 * pre-index merge uses the same mapping. The result is flushed before returning.
	 */
	public void add(ForwardIndex other, int docIdBase) throws JuruException {
		if (!getMode().isOpenForWrite())
			throw new JuruException(Debug.error("FwdWriteError"));
		
		isModified = true;
		updateRecoveryStatus(2);
		DocIDMapper docIdMapper = docStorage.add(other.getDocStorage(), docIdBase, true);
														
		preIndex.add(other.getPreIndex(), docIdMapper);
		
		// Metadata updates are copied only when this index keeps them and other can supply them: a
		// ForwardIndexImpl with updates disabled is skipped because its
		// getMetaDataUpdateOperations throws UnsupportedOperationException.
		if (isMetaDataUpdateEnabled && other instanceof MetaDataForwardIndex
				&& !(other instanceof ForwardIndexImpl && !((ForwardIndexImpl)other).isMetaDataUpdateEnabled)) {			
			this.metaDataUpdates.add(((MetaDataForwardIndex)other).getMetaDataUpdateOperations(), docIdMapper, docIdBase);
			metaDataUpdates.setLastDocId(docStorage.getMaxDocId());
		}
	
		flush();
	}

	public void setCheckDuplication(boolean cd) throws JuruException {
		checkDuplication = cd;
	}

	public boolean isCheckDuplication() throws JuruException {
		return checkDuplication;
	}
	
	/**
	 * Only the doc storage is changed; the pre-index and metadata queue are left as they are.
	 */
	public void removeDocument(String docName) throws JuruException, DocumentDoesNotExistException {
		isModified = true;
		updateRecoveryStatus(2);
		docStorage.removeDocument(docName);
	}

	public boolean isDocExist(String docId) throws JuruException {
		return docStorage.isDocExist(docId);
	}

	public Document getDocument(String docId) throws JuruException, DocumentDoesNotExistException {
		return docStorage.getDocument(docId);
	}

	public Iterator docIterator() throws JuruException {
		return docStorage.docIterator(); 
	}

	public Object getDocumentProperty(String docId, String propertyName) throws JuruException {
		return docStorage.getDocumentProperty(docId, propertyName);
	}
	protected static String copyright() {
		return  "/**************************************************************************/\n"+
				"/*  Licensed Materials - Property of IBM                                  */\n"+
				"/*  (c) Copyright IBM Corporation 2003,2004.                              */\n"+
				"/*  All rights reserved.                                                  */\n"+
				"/*                                                                        */\n"+
				"/* US Government Users Restricted Rights - Use, duplication or            */\n"+
				"/* disclosure restricted by GSA ADP Schedule Contract with                */\n"+
				"/* IBM Corporation.                                                       */\n"+
				"/**************************************************************************/";
	}

	/**
	 * Chooses a repair from the status the last write or flush left. Status 2, a write in
	 * progress: the docs directory is restored from the dual copy and recoverSafeContent runs.
	 * Status 3, content flushed: recoverFlushedContent runs and the docs directory is copied again
	 * to the dual one. Status 4: only recoverFlushedContent runs. Any status other than 2 to 5
	 * throws IllegalArgumentException.
	 */
	public static void recover(ForwardIndexOpenParams params) throws JuruException {
		if (!params.isRecoverable())
			throw new UnsupportedOperationException();
		Recoverer recoverer = params.getRecoverer();
		File docsDir = getDocsDir(params.getWorkDir());
		File dualDocsDir = getDualDocsDir(params.getWorkDir());
		
		try {
			switch (recoverer.getFwdIdxStatus()) {
				case 2: 
					new FileUtils(recoverer).copyFolderToFolder(dualDocsDir, docsDir);	
					recoverSafeContent(params);
					break;
		
				case 3: 
					recoverFlushedContent(params);
					new FileUtils(recoverer).copyFolderToFolder(docsDir, dualDocsDir);
					break;
		
				case 4:			
					recoverFlushedContent(params);
					break;
		
				case 5:
					//Nothing to be done. forward index has been flushed properly.
					break;
				default:
					throw new IllegalArgumentException();
			}
		} catch (IOException e) {
			throw new JuruException(e);
		}		
	}
	
	/**
	 * The metadata queue is recovered only when the parameters enable metadata update mode.
	 */
	protected static void recoverSafeContent(ForwardIndexOpenParams params) throws IOException {
		RecoverablePreIndexImpl.recoverSafeContent(params.getWorkDir());
		if (params.isDocMetaDataUpdateMode()) {
			RecoverableMetaDataUpdateQueue.recoverSafeContent(params.getWorkDir());
		}
	}

	protected static void recoverFlushedContent(ForwardIndexOpenParams params) throws IOException {
		RecoverablePreIndexImpl.recoverFlushedContent(params.getWorkDir());
		if (params.isDocMetaDataUpdateMode()) {
			RecoverableMetaDataUpdateQueue.recoverFlushedContent(params.getWorkDir());
		}		
	}
	
	public void addMetaDataToDocuments(DocumentSet docSet,
			Category category) throws JuruException {
		UnImplemented();
	}
	
	/**
	 * The single-category variants all end here and always throw JuruException.
	 */
	private void UnImplemented() throws JuruException {
		throw new JuruException("this method shouldn't be reached. it hasn't been implemented yet."); 
	}

	public void removeMetaDataFromDocuments(DocumentSet docSet,
			Category category) throws JuruException {
		UnImplemented();
	}

	public void replaceMetaDataInDocuments(DocumentSet docSet,
			Category oldCategory,
			Category newCategory) throws JuruException {
		UnImplemented();
	}


	/**
	 * Each of the three array-based metadata methods requires metadata update mode and marks the
	 * index modified, so the next flush writes the queue.
	 */
	public void addMetaDataToDocuments(DocumentSet docSet,
									   Category[] categories) throws JuruException {
		if (!isMetaDataUpdateEnabled)
			throw new UnsupportedOperationException();
		isModified = true;
		metaDataUpdates.addMetaDataToDocuments(docSet, categories);
	}

	public void removeMetaDataFromDocuments(DocumentSet docSet,
											Category[] categories) throws JuruException {
		if (!isMetaDataUpdateEnabled)
			throw new UnsupportedOperationException();
		isModified = true;
		metaDataUpdates.removeMetaDataFromDocuments(docSet, categories);
	}

	public void replaceMetaDataInDocuments(DocumentSet docSet,
										   Category[] removeCategories,
										   Category[] addCategories) throws JuruException {
		if (!isMetaDataUpdateEnabled)
			throw new UnsupportedOperationException();
		isModified = true;
		metaDataUpdates.replaceMetaDataInDocuments(docSet, removeCategories, addCategories);
	}

	public boolean containsDocumentSet(DocumentSet docSet) throws JuruException {
		return true; // every document set is reported as contained
	}

	public boolean containsDocument(String docName) throws JuruException {
		return isDocExist(docName);
	}

	/**
	 * Used by add on another index to copy its queued updates.
	 */
	public MetaDataUpdate[] getMetaDataUpdateOperations() throws JuruException {
		if (!isMetaDataUpdateEnabled)
			throw new UnsupportedOperationException();
		return metaDataUpdates.getMetaDataUpdateOperations();
	}

} // ForwardIndexImpl
