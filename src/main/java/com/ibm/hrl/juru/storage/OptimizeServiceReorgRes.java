package com.ibm.hrl.juru.storage;

/**
 * A simple class to keep the results of PostingStorage reorganizations
 */
public class OptimizeServiceReorgRes {

	/**
	 * Set only by the package-private constructor. There are no setters.
	 */
	private int newNumOfPostingFiles;

	private int newNextPostingsIDToAllocate;

	// package-protected constructor
	OptimizeServiceReorgRes(int newNumOfPostingFiles, int newNextPostingsIDToAllocate) {
		this.newNumOfPostingFiles = newNumOfPostingFiles;
		this.newNextPostingsIDToAllocate = newNextPostingsIDToAllocate;
	}

	public int getNewNumOfPostingFiles() {
		return newNumOfPostingFiles;
	}

	public int getNewNextPostingsIDToAllocate() {
		return newNextPostingsIDToAllocate;
	}

}
