/*
 * Checked JuruException that Cache.insert throws once closeUrgentDirtyJvmExit has marked the cache
 * out of business.
 */
package com.ibm.hrl.juru.indexRefCache;

import com.ibm.hrl.juru.JuruException;

public class CacheDisabledException extends JuruException {
	/**
	 * Takes no arguments, so every instance carries the same fixed message and no cause.
	 */
	public CacheDisabledException() {
		super("CacheDisabledException");
	}
	


	/**
	 * A fixed serialVersionUID keeps serialized instances readable after recompiling, as long as
	 * the class stays compatible.
	 */
	private static final long serialVersionUID = -3042538111189151106L;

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
