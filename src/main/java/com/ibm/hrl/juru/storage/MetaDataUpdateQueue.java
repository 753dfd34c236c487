/*
 * Keeps an append-only file of metadata updates in the work directory instead of changing
 * documents directly. Each add/remove/replace call first checks write mode. It then wraps the
 * categories in a MetaDataUpdate stamped with the current lastDocId and serializes it to the
 * output stream. getMetaDataUpdateOperations flushes that stream and reads the whole file back in
 * write order. add() writes updates taken from elsewhere after remapping their cutoffs, and
 * destroy() closes the stream before deleting the file.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.Document;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.metadata.Category;
import com.ibm.hrl.juru.metadata.DocumentSet;
import com.ibm.hrl.juru.storage.docstorage.DocIDMapper;
import com.ibm.hrl.juru.storage.utils.NoHandleFileOutputStream;
import com.ibm.hrl.utils.Debug;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

class MetaDataUpdateQueue implements PersistentStore, MetaDataForwardIndex {

	private static final String UPDATES_FILE_NAME = "metaDataUpdates";

	/**
	 * Null when opened read-only or after close(), and checkOpenForWrite then rejects every write.
	 */
	private DataOutputStream updatesQueue;

	private File workDir;

	private OpenMode mode;
	
	/**
	 * Cutoff stamped into each new update; setLastDocId affects only updates written after the
	 * call.
	 */
	private int lastDocId;
	
	private int ioBufferSize;

	/**
	 * Any existing queue file is deleted first, so a newly created queue starts empty; init then
	 * creates the file and opens it for writing with lastDocId 0.
	 */
	public static MetaDataUpdateQueue createMetaDataUpdateQueue(
			ForwardIndexCreationParams ffCreationParams) throws JuruException {
		destroy(ffCreationParams.getWorkDir());
		MetaDataUpdateQueue termOccurenceForwardIndex = new MetaDataUpdateQueue();
		termOccurenceForwardIndex.init(ffCreationParams);
		return termOccurenceForwardIndex;
	}

	protected MetaDataUpdateQueue() {
	}

	public static void destroy(File workDir) throws JuruException {
		getUpdateQueueFile(workDir).delete();
	}

	protected static File getUpdateQueueFile(File workDir) {
		return new File(workDir, UPDATES_FILE_NAME);
	}

	
	public MetaDataUpdateQueue(ForwardIndexOpenParams ffOpenParams,
			int lastDocId) throws JuruException {

		//initiate fields
		initFields(ffOpenParams, lastDocId);

		// Read-only mode opens no writer and leaves updatesQueue null.
		if (mode.isOpenForWrite()) {
			try {
				//open updates queue for writing
				updatesQueue = openUpdatesQueue(ffOpenParams);
			} catch (IOException e) {
				throw new JuruException(e);
			}
		}
	}

	protected DataOutputStream openUpdatesQueue(ForwardIndexOpenParams ffOpenParams)
			throws IOException {
		File updateQueue = getUpdateQueueFile(ffOpenParams.getWorkDir());
		
		// Mode 0 opens the file in append mode behind a buffer of ioBufferSize, so reopening keeps
		// earlier updates; any other value uses NoHandleFileOutputStream on the same path and
		// buffer size.
		if (
				ffOpenParams.getOptimizeOpenFilesMode() == 0) {
			return new DataOutputStream(new BufferedOutputStream(new FileOutputStream(updateQueue, true), ffOpenParams.getIoBufferSize()));
		} else {
			return new DataOutputStream(new NoHandleFileOutputStream(updateQueue, ffOpenParams.getIoBufferSize()));
		}
	}
	
	public void addMetaDataToDocuments(DocumentSet documents, Category category) throws JuruException {
		notImplementedYet();
	}

	private void notImplementedYet() throws JuruException {
		throw new JuruException("this method shouldn't be reached. it hasn't been implemented yet.");
		
	}

	private void checkOpenForWrite() throws JuruException {
		if (!getMode().isOpenForWrite() || updatesQueue == null) {
			throw new JuruException(Debug.error("WriteError"));
		}
	}
	
	private void checkOpenForRead() throws JuruException {
		if (!getMode().isOpenForRead()) {
			throw new JuruException(Debug.error("ReadError"));
		}
	}
	
	public void removeMetaDataFromDocuments(DocumentSet documents, Category category) throws JuruException {
		notImplementedYet();
	}

	public void replaceMetaDataInDocuments(DocumentSet documents, Category category, Category newCategory) throws JuruException {
		notImplementedYet();
	}

	public void addMetaDataToDocuments(DocumentSet documents, Category[] categories) throws JuruException {
		checkOpenForWrite();
		writeUpdateToQueue(MetaDataUpdateFactory.createAddMetaDataUpdate(documents, lastDocId, categories));
	}
	
	private void writeUpdateToQueue(MetaDataUpdate update) throws JuruException {
		try {
			MetaDataUpdateFactory.writeUpdate(update, updatesQueue);
		} catch (IOException e) {
			throw new JuruException(e);
		}
	}
	
	public void removeMetaDataFromDocuments(DocumentSet documents, Category[] categories) throws JuruException {
		checkOpenForWrite();
		writeUpdateToQueue(MetaDataUpdateFactory.createRemoveMetaDataUpdate(documents, lastDocId, categories));
	}
	
	/**
	 * A null old array makes this a pure add and a null new array a pure remove; otherwise a
	 * single update is written that holds the removes followed by the adds.
	 */
	public void replaceMetaDataInDocuments(DocumentSet documents, Category[] categories, Category[] newCategories) throws JuruException {
		if(null == categories){
			addMetaDataToDocuments(documents, newCategories);
			return;
		}
		
		if(null == newCategories){
			removeMetaDataFromDocuments(documents, categories);
			return;
		}

		checkOpenForWrite();
		writeUpdateToQueue(MetaDataUpdateFactory.createReplaceMetaDataUpdate(documents, lastDocId, categories, newCategories));
	}

	public boolean containsDocumentSet(DocumentSet documentSet) throws JuruException {
		return true;
	}
	
	public boolean containsDocument(String docId) throws JuruException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Reads the file from its start, one update at a time, and the returned array keeps write
	 * order.
	 */
	public MetaDataUpdate[] getMetaDataUpdateOperations() throws JuruException {
		checkOpenForRead();
		
		
		/* If update queue opened for write then we must flush it. */
		if (getMode().isOpenForWrite()){
			// Updates this instance has written may still sit in the buffer and would otherwise be
			// missing from the file read below.
			flush();
		}
		
		ArrayList updates = new ArrayList();
		try {
			DataInputStream dataInput = openInputStream(getUpdateQueueFile(getWorkDir()), ioBufferSize);
			try {
				// The loop ends only on EOFException, which is the normal end of the record
				// sequence; any other IOException becomes a JuruException.
				while (true) {
					updates.add(MetaDataUpdateFactory.readUpdate(dataInput));
				}
			} catch (EOFException eofe) {
			} finally {
				if (dataInput != null) {
					dataInput.close();
				}
			}

		} catch (IOException e) {
			throw new JuruException(e);
		}

		return (MetaDataUpdate[]) updates
				.toArray(new MetaDataUpdate[updates.size()]);
	}

	protected DataInputStream openInputStream(File file, int ioBufferSize)
			throws IOException {
		return new DataInputStream(new BufferedInputStream(
				new FileInputStream(file), ioBufferSize));
	}

	/**
	 * Flushes first so buffered bytes reach the file, then nulls the stream so a repeated close or
	 * flush does nothing.
	 */
	public void close() throws JuruException {		
		flush();
		try {
			if (updatesQueue != null) {
				updatesQueue.close();
				updatesQueue = null;
			}
		} catch (IOException e) {
			throw new JuruException(e);
		}
	}

	public void destroy() throws JuruException {
		close();
		MetaDataUpdateQueue.destroy(getWorkDir());
	}

	public void flush() throws JuruException {
		try {
			if (updatesQueue != null) {
				updatesQueue.flush();
			}
		} catch (IOException e) {
			throw new JuruException(e);
		}
	}

	protected void init(ForwardIndexCreationParams ffCreationParams)
			throws JuruException {
		try {
			initFields(ffCreationParams, 0);
			createUpdatesQueue(ffCreationParams);
		} catch (IOException ioe) {
			throw new JuruException(ioe);
		}
	}

	private void initFields(ForwardIndexOpenParams ffCreationParams, int lastDocId) {
		mode = ffCreationParams.getMode();
		workDir = ffCreationParams.getWorkDir();
		ioBufferSize = ffCreationParams.getIoBufferSize();
		this.lastDocId = lastDocId;
	}

	protected void createUpdatesQueue(
			ForwardIndexCreationParams ffCreationParams) throws IOException {
		File updateQueue = getUpdateQueueFile(ffCreationParams.getWorkDir());
		// Makes sure the file exists even if no update is ever written, so a later read finds an
		// empty file instead of failing to open it.
		updateQueue.createNewFile();
		updatesQueue = openUpdatesQueue(ffCreationParams);
	}

	/**
	 * Each update's cutoff is remapped through docIDMapper before it is written, so it refers to
	 * the new id space; the passed update objects are changed in place.
	 */
	public void add(MetaDataUpdate[] metaData, DocIDMapper docIDMapper, int newLastDocID) throws JuruException {
		for (int index = 0; index < metaData.length; index++) {
			metaData[index].changeDocId(docIDMapper);
			writeUpdateToQueue(metaData[index]);
		}
	}

	public Document getDocument(String docId) throws JuruException {
		throw new UnsupportedOperationException();
	}

	public OpenMode getMode() {
		return mode;
	}

	public File getWorkDir() {
		return workDir;
	}

	public void setLastDocId(int lastDocId) {
		this.lastDocId = lastDocId;
	}

	protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Acme                                 */\n/*  (c) Copyright Acme Corporation 2003,2004.                             */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Acme Corporation.                                                      */\n/**************************************************************************/";
	}
}
