package com.ibm.hrl.utils;

import com.ibm.hrl.juru.JuruException;

/**
 * 
 * A main functionality of a synchronization manager is to allow several accesses (read / write)
 * to some resource, while controlling a write access to one and only one writer. 
 * The resource consists of a set of a priori predefined disjoint segments.
 * The synchronisation is based on such a segment concept as a major building block.
 * Currently, such a building block is equivalent to a thread, which clearly must not
 * work on separate instances at the same time.  
 */
public interface ISyncManager {

	/**
	 * Determines whether this manager is currently operates in read only mode.
	 * @return <code> true </code> if the read only mode is on,
	 * <code> false </code>, if the read/write mode is on.
	 */
	public boolean isReadOnly();

	/**
	 * Determines whether this sync manager is open and ready for service.
	 */
	public boolean isOpen();

	
	/**
	 * This call can be performed only when read only mode is on 
	 * and read/write mode flag is false (i.e. switch to read/write mode is not pending).
	 * JuruException is thrown otherwise.  
	 * @return <code> true </code> if write access can proceed now.
	 * <code> false </code> if write access cannot proceed, because
	 * it cannot be granted right now due to other segments using the current one.
	 * (in this case, the caller should retry later).
	 * @throws JuruException
	 */
	public boolean requestWriteAccess( int segIndex) throws JuruException;

	/**
	 * This call can be performed even when read only mode is on 
	 * and read/write mode flag is false (i.e., switch to read/write mode is not pending).
	 * During the request the read only mode is changed to read / write. After the service is finished 
	 * the read only mode returns to the original state. In case when write access already 
	 * was granted returns true without waiting.
	 * @param waitTime - the max time waiting for the permission
	 * @return <code> true </code> if write access is granted.
	 * <code> false </code> otherwise.
	 * @throws JuruException
	 */
	public boolean requestWriteAccessDespiteReadOnly( int segIndex, long waitTime) throws JuruException;
	
	/**
	 * This call can be performed when read only mode is on or off, 
	 * and even if read/write mode flag is false, that is setReadWriteMode() has been called 
	 * and the manager is waiting to enter read/write mode.
	 * The last omission had to be done to avoid starving in such cases as compact transaction 
	 * waiting for compaction mode, while someone is requesting read access from another segment 
	 * for a long period of time.
	 * @return <code> true </code> if read access can proceed.
	 * <code> false </code> if read access cannot proceed, because
	 * it cannot be granted right now due to other segments using the current one.
	 * (in this case, the caller should retry later).
	 * @throws JuruException
	 */
	public boolean requestReadAccess( int segIndex) throws JuruException;

	/**
	 * Same as <code> requestWriteAccess </code>, only that the caller (current thread)
	 * will wait at most the given time if the access cannot be granted immediately.
	 * @param timeOutMillisec timeout in millisec
	 * @return <code> true </code> if write access can proceed now.
	 * <code> false </code> if write access cannot proceed, because
	 * it cannot be granted within the given timeout.
	 * @throws JuruException
	 */
	public boolean requestWriteAccess( int segIndex, long timeOutMillisec) throws JuruException;

	/**
	 * Same as <code> requestReadAccess </code>, only that the caller (current thread)
	 * will wait at most the given time if the access cannot be granted immediately.
	 * @param timeOutMillisec timeout in millisec
	 * @return <code> true </code> if read access can proceed now.
	 * <code> false </code> if read access cannot proceed, because
	 * it cannot be granted within the given timeout.
	 * @throws JuruException
	 */
	public boolean requestReadAccess( int segIndex, long timeOutMillisec) throws JuruException;
	
	/**
	 * Blocks until releasing the current segment read access.
	 * This call can be performed when read only mode is on or off, 
	 * and even if read/write mode flag is false, that is setReadWriteMode() has been called 
	 * and the manager is waiting to enter read/write mode.
	 * @throws JuruException if no read access was granted to the current segment
	 * by previous call to <code> requestReadAccess </code>
	 */
	public void releaseReadAccess( int segIndex) throws JuruException;

	/**
	 * Releases the current segment write access.
	 * This call can be performed when read only mode is on or off, 
	 * and even if read/write mode flag is false, that is setReadWriteMode() has been called 
	 * and the manager is waiting to enter read/write mode.
	 * @throws JuruException  if no write access was granted to the current segment
	 * by previous call to <code> requestWriteAccess </code>
	 */
	public void releaseWriteAccess( int segIndex) throws JuruException;

	/**
	 * Be aware that this call is blocked until the system quiesces. 
	 * I.e. another thread cannot request a write access for some of the segments
	 * while the current thread is waiting for switching to read only mode ON.
	 * If the manager is already in read only state, then returns true without waiting. 
	 * Returns false, if the manager has been closed in
	 * interrupted mode by receiving:
	 * 	InterruptedException or InterruptedIOException exception.
	 *
	 * */	
	public boolean setReadOnlyMode() throws JuruException;

	/**
	 * Be aware that this call is blocked until all threads exit their critical sections.
	 * New requests for a read/write access are blocked by a dedicated flag, so that other threads are not
	 * allowed to enter their critical sections, although the current tasks do not leave the
	 * sections.
	 * During the wait, read only mode remains on. 
	 * If the manager is already in read/write state, then return true without waiting. 
	 * Returns false, if the manager has been closed in
	 * interrupted mode by receiving:
	 * 	InterruptedException or InterruptedIOException exception.
	 * This call can be performed even if read/write mode flag is false,
	 * that is setReadWriteMode() has not been called yet, but <code> closed=true </code>
	 */
	public boolean setReadWriteMode() throws JuruException;

	/**
	 * @return <code> true </code> if close had happend timely or <code> false </code>  otherwise (IE or IOE were received)
	 * */
	public boolean close() throws JuruException ;

	/**
	 * reopen after close.
	 * 
	 * @param lockDirectory <code> true </code> if directory needs to be locked
	 * 
	 * @throws JuruException
	 */
	public void reopen(boolean lockDirectory) throws JuruException;

	/**
	 * Returns max number of requested read accesses being granted concurrently.
	 * (i.e. maximum of segments that can be used in read mode).
	 */
	public int maxDegree(); 	
}
