/*
 * Checked exception signalling that an index was found to be corrupt. It only forwards the
 * caller's message to JuruException, so the message is its one detail.
 */
package com.ibm.hrl.juru;

/**
 * Thrown when an index is found to be corrupt.
 * 
 */
public class IndexCorruptException extends JuruException {

	/**
	 * Fixed serial version so serialized instances stay compatible with this class across
	 * recompiles.
	 */
	private static final long serialVersionUID = -635647495333894484L;

	/**
	 * Constructor
	 * 
	 * @param message   
	 *             detailed description
	 */
	public IndexCorruptException(String message) {
        // The message reaches JuruException unchanged, and no cause is attached here.
        super(message);
    }
    
    protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Vendor                       */\n/*  (c) Copyright Example Vendor 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Vendor.                                                        */\n/**************************************************************************/"; }
}
