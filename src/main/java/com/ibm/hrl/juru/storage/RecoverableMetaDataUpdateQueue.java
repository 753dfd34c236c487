package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.utils.RecoverableFileInputStream;
import com.ibm.hrl.juru.storage.utils.RecoverableFileOutputStream;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Implements Metadata update queue with crash recovery support. This update
 * queue uses RecoverableFileOutputStream as the updates is targeting.
 */
class RecoverableMetaDataUpdateQueue extends MetaDataUpdateQueue implements
    RecoverableQueue {

  protected static String copyright() {
    return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Corp                         */\n/*  (c) Copyright Example Corp 2003,2004.                                 */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Corp.                                                          */\n/**************************************************************************/";
  }  
  
	private RecoverableFileOutputStream recoverableUpdatesQueue;

	/**
	 * Open meta data updates queue.
	 * 
	 * @param open
	 */
	public RecoverableMetaDataUpdateQueue(ForwardIndexOpenParams open,
			int queueLength) throws JuruException {
		super(open, queueLength);
	}

	/**
	 * Needed for clear constructor.
	 *  
	 */
	protected RecoverableMetaDataUpdateQueue() {
		super();
	}

	/*
	 * The method is overriden here to flush the queue specifically.
	 */
	public void flush() throws JuruException {
		super.flush();
		try {
			recoverableUpdatesQueue.flush();
		}

		catch (IOException e) {
			throw new JuruException(e);
		}
	}

	/**
	 * Mark RecoverableMetaDataUpdateQueue content as 'safe' for later recovery.
	 */
	public void markContentSafe() throws IOException {
		recoverableUpdatesQueue.markContentSafe();
	}

	/** Recover safe-stored content of RecoverableMetaDataUpdateQueue
	 * @param workDir
	 * @throws IOException  
	 */
	public static void recoverSafeContent(File workDir) throws IOException {
		// Restores the queue file to the content last marked safe.
		RecoverableFileOutputStream.recoverSafeContent(getUpdateQueueFile(workDir));
	}

  /**
   * Recover flushed content of RecoverableMetaDataUpdateQueue
   */
  public static void recoverFlushedContent(File workDir) throws IOException {
    RecoverableFileOutputStream.recoverFlushedContent(getUpdateQueueFile(workDir));
  }

  
	/**
	 * Opens the recoverable updates queue file for writing.
	 * 
	 * @param open
	 * @return
	 * @throws IOException
	 */
	protected DataOutputStream openUpdatesQueue(ForwardIndexOpenParams open)
			throws IOException {
		// The stream is kept in a field so flush and markContentSafe can reach it past the
		// DataOutputStream wrapper.
		File updatesQueueFile = getUpdateQueueFile(open.getWorkDir());
		recoverableUpdatesQueue = new RecoverableFileOutputStream(
				updatesQueueFile, open.getIoBufferSize());
		return new DataOutputStream(recoverableUpdatesQueue);
	}
  
	protected DataInputStream openInputStream(File inputFile, int bufferSize)
	      throws IOException {
	  // Reads go through RecoverableFileInputStream to match the recoverable output file.
	  return new DataInputStream(new BufferedInputStream(new RecoverableFileInputStream(inputFile), bufferSize));
	}
	
	/**
	 * Factory method for creating new MetaDataUpdateQueues. Ensure that the
	 * given work directory is empty and only then create it.
	 */
	public static MetaDataUpdateQueue createMetaDataUpdateQueue(
			ForwardIndexCreationParams create) throws JuruException {

		// Leftover files from the work directory are removed before the new queue is initialized
		// there.
		destroy(create.getWorkDir());

		MetaDataUpdateQueue updatesQueue = new RecoverableMetaDataUpdateQueue();
		updatesQueue.init(create);

		return updatesQueue;
	}
}
