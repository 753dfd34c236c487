package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;

import java.io.File;

/**
 * Juru's persistent storage.
 */
public interface PersistentStore {
	/**
	 * These alias the OpenMode constants so implementers can use them without qualification.
	 */
	public static final OpenMode READ_MODE = OpenMode.READ_MODE;

	public static final OpenMode WRITE_MODE = OpenMode.WRITE_MODE;

	public static final OpenMode READ_WRITE_MODE = OpenMode.READ_WRITE_MODE;

	public OpenMode getMode();

	public File getWorkDir();

	/**
	 * Close the storage. Throws an error if closing is not possible.
	 */
	public void close() throws JuruException;

	/**
	 * Destroy storage. Throws an error if destruction is not possible.
	 */
	public void destroy() throws JuruException;

	/**
	 * Flush the changes to the storage.
	 */
	public void flush() throws JuruException;

}
