/*
 * Open parameters for creating a store: the mode starts as read-write and can never be set to
 * read-only, and validate accepts every setting.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.CreationParams;

import java.io.File;

/**
 * Hidden class implementing the CreationParams interface;
 * the mode can never be read only
 */
class InternalCreationParams
	extends
		InternalOpenParams
	implements
		CreationParams {

	public InternalCreationParams(File workDir) {
		super(workDir);
		// The superclass constructor assigns READ_MODE to its field directly, not through this
		// overriding setMode, so the mode is switched here afterwards.
		setMode(PersistentStore.READ_WRITE_MODE);
	}

	public void setMode(OpenMode mode) {
		// Compared by reference against the shared READ_MODE constant; any other mode, null
		// included, is passed on.
		if (mode != PersistentStore.READ_MODE) {
			super.setMode(mode);
		}
		else {
			throw new IllegalArgumentException("mode cannot be read only!");
		}
	}

	public boolean validate() {
		return true;
	}

	protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ Corporation 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ Corporation.                                                       */\n/**************************************************************************/";
	}
}
