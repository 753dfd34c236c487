/*
 * Holds the settings used to open a forward index: work directory, open mode, open-files
 * optimisation mode, I/O buffer size, and the metadata update and recovery flags. ForwardIndexImpl
 * copies them into its own fields and into the parameters of its pre-index and doc storage.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.Recoverer;

import java.io.File;

public class ForwardIndexOpenParams implements Cloneable {

	private   File 		 		workDir;
	private   OpenMode    		mode;
	private   int    			optimizeOpenFilesMode;
	private   int				ioBufferSize;
	protected boolean 			docMetaDataUpdateMode;
	/**
	 * ForwardIndexImpl.recover calls the recoverer without a null check, so a recoverable setting
	 * needs a recoverer set as well.
	 */
	protected boolean           recoverable;
	protected Recoverer			recoverer;
	
	/**
	 * Defaults: read-only, open-files optimisation mode 1, the storage default buffer size;
	 * metadata updates and recovery off, with no recoverer.
	 */
	public ForwardIndexOpenParams(File workDir) {
		this.workDir = workDir;
		this.mode = PersistentStore.READ_MODE;
		optimizeOpenFilesMode = 1;
		ioBufferSize = StorageConstants.getDefaultIOBufferSize();
	}

	public OpenMode getMode() {
		return mode;
	}

	public File getWorkDir() {
		return workDir;
	}

	public int getOptimizeOpenFilesMode() {
		return optimizeOpenFilesMode;
	}

	public int getIoBufferSize() {
		return ioBufferSize;
	}

	public void setMode(OpenMode mode) {
		this.mode = mode;
	}
	
	public void setOptimizeOpenFilesMode(int optimizeOpenFilesMode) {
		this.optimizeOpenFilesMode = optimizeOpenFilesMode;
	}
	
	public void setIoBufferSize(int ioBufferSize) {
		this.ioBufferSize = ioBufferSize;
	}

	public boolean isDocMetaDataUpdateMode() {
		return docMetaDataUpdateMode;
	}

	public void setDocMetaDataUpdateMode(boolean docsMetaDataUpdateMode) {
		this.docMetaDataUpdateMode = docsMetaDataUpdateMode;
	}

	public boolean isRecoverable() {
		return recoverable;
	}


	public Recoverer getRecoverer() {
		return recoverer;
	}

	public void setRecoverable(boolean recoverable) {
		this.recoverable = recoverable;
	}
	
	public void setRecoverer(Recoverer recoverer) {
		this.recoverer = recoverer;
	}
	
	public void setWorkDir(File workDir) {
		this.workDir = workDir;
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
	 * Object.clone makes a shallow copy, so the clone shares the same File and Recoverer objects.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
} // ForwardIndexOpenParams
