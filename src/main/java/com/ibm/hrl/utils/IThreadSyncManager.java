package com.ibm.hrl.utils;

/**
 * Extends ISyncManager with checks of whether a given thread, or the calling thread, currently
 * holds read or write access to a segment.
 */
public interface IThreadSyncManager extends ISyncManager {

	/**
	 * returns true if this thread is an active reader for the passed segment.
	 */
	public boolean isActiveReader( Thread myThread, int segIndex);

	/**
	 * returns true if this thread is an active writer for the passed segment.
	 */
	public boolean isActiveWriter( Thread myThread, int segIndex);

	/**
	 * returns true if current thread is an active reader for the passed segment.
	 */
	public boolean isCurrentActiveReader( int segIndex);

	/**
	 * returns true if current thread is an active writer for the passed segment.
	 */
	public boolean isCurrentActiveWriter( int segIndex);

	
}
