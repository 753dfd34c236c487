/*
 * Unchecked Error for an index read or update that has been halted. Being an Error, it passes
 * through catch blocks that handle only Exception. Both constructors build the message from
 * Debug.error("IndexStopError"); the second also appends " - " and the caller's detail.
 */
package com.ibm.hrl.juru;

import com.ibm.hrl.utils.Debug;

/**
 * Thrown when an index read/Update operation is stopped by index.close().
 * 
 */
public class IndexOperationStoppedError extends Error {

	private static final long serialVersionUID = -733072846693783611L;

	/**
	 * Constructor
	 */
	public IndexOperationStoppedError() {
        super(Debug.error("IndexStopError"));
    }

	/**
	 * Constructor
	 * @param message   
	 *             details description
	 */
	public IndexOperationStoppedError(String message) {
        // Example: a detail of "search" yields Debug.error's text for IndexStopError followed by "
        // - search".
        super(Debug.error("IndexStopError") + " - " + message);
    }
    
    protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Vendor                       */\n/*  (c) Copyright Example Vendor 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Vendor.                                                        */\n/**************************************************************************/"; }
}
