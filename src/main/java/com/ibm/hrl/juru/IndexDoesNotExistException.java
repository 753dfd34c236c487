package com.ibm.hrl.juru;

/**
 * Thrown when an index is attempting to be open for read/update while there are no index descriptors in the root directory.
 * 
 */
public class IndexDoesNotExistException extends JuruException {

	/**
	 * Fixed value so serialized instances stay compatible across builds of this class.
	 */
	private static final long serialVersionUID = -3701912311212258355L;

	/**
	 * Constructor
	 * 
	 */
	public IndexDoesNotExistException() {
        // Uses an empty message when no details are given.
        super("");
    }

	/**
	 * Constructor
	 * 
	 * @param message   
	 *             detailed description
	 */
	public IndexDoesNotExistException(String message) {
        // The message is passed unchanged to JuruException.
        super(message);
    }
    
    /**
     * Static, so it hides rather than overrides the same method in JuruException.
     */
    protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Vendor                       */\n/*  (c) Copyright Example Vendor 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Vendor.                                                        */\n/**************************************************************************/"; }
}
