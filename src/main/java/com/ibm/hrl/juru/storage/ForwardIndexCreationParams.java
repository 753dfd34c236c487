/*
 * Open parameters for building a new forward index: they add a static score count and refuse
 * read-only mode.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.CreationParams;

import java.io.File;

public class ForwardIndexCreationParams extends ForwardIndexOpenParams implements CreationParams {

	/**
	 * Defaults to 0; ForwardIndexImpl passes it to both the main and the dual doc storage it
	 * creates.
	 */
	private int numStaticScores; 

	/**
	 * The superclass constructor stores READ_MODE in its field directly rather than through
	 * setMode, so the check below does not fire; the mode is then raised to read-write.
	 */
	public ForwardIndexCreationParams(File workDir) {
		super(workDir);
		setMode(PersistentStore.READ_WRITE_MODE);
	}
	
	/**
	 * Any mode other than READ_MODE is accepted, including null.
	 */
	public void setMode(OpenMode mode) {
		if (mode == PersistentStore.READ_MODE)
			throw new IllegalArgumentException("mode cannot be read only!");
		super.setMode(mode);
	}
	
	public int getNumStaticScores() {
		return numStaticScores;
	}

	public void setNumStaticScores(int numStaticScores) {
		this.numStaticScores = numStaticScores;
	}

	public boolean validate() {	
		return true;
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

}
