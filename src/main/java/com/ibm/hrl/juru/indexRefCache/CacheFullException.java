/*
 * Checked JuruException that reports a full cache, with either a fixed or a caller-supplied
 * message.
 */
package com.ibm.hrl.juru.indexRefCache;

import com.ibm.hrl.juru.JuruException;

public class CacheFullException extends JuruException {
    /**
     * Package-private, so only code in this package can create the default form with the fixed
     * text "Cache is full"; the public constructor below takes any message.
     */
    CacheFullException() {
		super("Cache is full");
	}
	
	/**
	 * A fixed serialVersionUID keeps serialized instances compatible across recompiles of a
	 * compatible class.
	 */
	private static final long serialVersionUID = -8849195724187694490L;

	public CacheFullException(String msg) {
		super(msg);
	}

	protected static String copyright() {
		return
		"/**************************************************************************/\n" +
		"/*  Licensed Materials - Property of Example Vendor                       */\n" +
		"/*  (c) Copyright Example Vendor 2003,2004.                               */\n" +
		"/*  All rights reserved.                                                  */\n" +
		"/*                                                                        */\n" +
		"/* US Government Users Restricted Rights - Use, duplication or            */\n" +
		"/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
		"/* Example Vendor.                                                        */\n" +
		"/**************************************************************************/";
			}	
}
