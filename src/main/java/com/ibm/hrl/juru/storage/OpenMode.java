/*
 * Defines exactly three open modes as shared constant instances, each carrying a display label.
 * Read and write permission are worked out by comparing the instance against those constants by
 * identity.
 */
package com.ibm.hrl.juru.storage;

/**
 * Represents the open mode of a persistent store. Valid constants are OpenMode.READ_MODE,
 * OpenMode.READ_WRITE_MODE and OpenMode.WRITE_MODE
 */
public class OpenMode {

	public final static OpenMode READ_MODE = new OpenMode("Read mode");

	public final static OpenMode READ_WRITE_MODE = new OpenMode("Read write mode");

	public final static OpenMode WRITE_MODE = new OpenMode("Write mode");

	private String mode;

	/**
	 * Private, so the three constants are the only instances this class creates and the identity
	 * checks below can rely on that.
	 */
	private OpenMode(String mode) {
		this.mode = mode;
	}

	public String getMode() {
		return mode;
	}

	public String toString() {
		return mode;
	}

	/**
	 * True for READ_MODE and READ_WRITE_MODE; only WRITE_MODE rules out reading.
	 */
	public boolean isOpenForRead() {
		return (this != WRITE_MODE);
	}

	/**
	 * True for WRITE_MODE and READ_WRITE_MODE; only READ_MODE rules out writing.
	 */
	public boolean isOpenForWrite() {
		return (this != READ_MODE);
	}

	/**
	 * Copyright header
	 */
	protected static String copyright()
	{
		return "/**************************************************************************/\n"
			+"/*  Licensed Materials - Property of Example Corp                         */\n"
			+"/*  (c) Copyright Example Corp 2003,2004.                                 */\n"
			+"/*  All rights reserved.                                                  */\n"
			+"/*                                                                        */\n"
			+"/* US Government Users Restricted Rights - Use, duplication or            */\n"
			+"/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
			+"/* Example Corp.                                                          */\n"
			+"/**************************************************************************/";
	}
}
