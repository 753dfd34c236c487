/*
 * Mutable set of options for opening a store, with defaults filled in at construction; each option
 * is read or replaced through a plain getter and setter that stores the value as given.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.Recoverer;
import com.ibm.hrl.utils.WorkRegulator;

import java.io.File;

class InternalOpenParams {

	/**
	 * Set only by the constructor; there is no setter.
	 */
	private File workDir;
	private OpenMode mode;
	private int optimizeOpenFilesMode;   
	private int ioBufferSize = StorageConstants.getDefaultIOBufferSize();
	private WorkRegulator regulator;
	private Recoverer recoverer;

	/**
	 * Defaults are read-only mode, open-files optimization mode 1, the default I/O buffer size
	 * from StorageConstants, and the NULL_WORK_REGULATOR instance rather than null; the recoverer
	 * stays null.
	 */
	public InternalOpenParams(File workDir) {
		this.workDir = workDir;
		this.mode = PersistentStore.READ_MODE;
		this.optimizeOpenFilesMode = 1;
		this.regulator = WorkRegulator.NULL_WORK_REGULATOR;
	}

	public OpenMode getMode() {
		return mode;
	}

	public File getWorkDir() {
		return this.workDir;
	}

	public int getOptimizeOpenFilesMode() {
		return this.optimizeOpenFilesMode;
	}

	/**
	 * Assigns the field directly; InternalCreationParams overrides this to refuse READ_MODE.
	 */
	public void setMode(OpenMode mode) {
		this.mode = mode;
	}

	public void setOptimizeOpenFilesMode(int optimizeOpenFilesMode) {
		this.optimizeOpenFilesMode = optimizeOpenFilesMode;
	}

	public int getIoBufferSize() {
		return this.ioBufferSize;
	}

	public void setIoBufferSize(int ioBufferSize) {
		this.ioBufferSize = ioBufferSize;
	}
	
	public void setWorkRegulator(WorkRegulator regulator) {
		this.regulator = regulator;
	}

	public WorkRegulator getWorkRegulator() {
		return this.regulator;
	}

	protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ Corporation 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ Corporation.                                                       */\n/**************************************************************************/";
	}

	public Recoverer getRecoverer() {
		return this.recoverer;
	}
	
	/**
	 * True once a non-null recoverer is set; setRecoverer(null) makes it false again.
	 */
	public boolean isRecoverable() {
		return recoverer != null;
	}

	public void setRecoverer(Recoverer recoverer) {
		this.recoverer = recoverer;
	}
}
