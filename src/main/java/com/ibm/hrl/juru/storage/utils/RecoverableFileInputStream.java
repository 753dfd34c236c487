package com.ibm.hrl.juru.storage.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Input stream that can be used in conjunction with RecoverableFileOutputStream.
 * It removes the header that is added in front of the data (by RecoverableFileOutputStream)
 * in order to allow recovery.
 * 
 */
public class RecoverableFileInputStream extends FileInputStream {

	/**
	 * Leaves the stream just past the 16-byte header, so reads return content only.
	 */
	public RecoverableFileInputStream(File f) throws IOException {
		super(f);
		// read header and discard
		readHeader();
	}

	private void readHeader() throws IOException {
		long[] recoveryHeader = RecoverableFileOutputStream.readHeader(this);
		// check file is valid: new length and old (safe) length must match
		if (recoveryHeader[0]!=recoveryHeader[1])
		{
			throw new IOException("This file is corrupt and needs recovery.");
		}
	}

	protected static String copyright(){
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Co                           */\n/*  (c) Copyright Example Co 2003,2004.                                   */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Co.                                                            */\n/**************************************************************************/";
	}
}
