package com.ibm.hrl.juru;

/**
 * This exception is thrown when a result is no longer valid because the index
 * has been updated since the result was created.
 */

public class ResultOutdatedException extends JuruException {
	/**
	 * Fixed so serialized instances stay readable across builds; changing it breaks reading
	 * previously serialized ones.
	 */
	private static final long serialVersionUID = 7062732539376097259L;

	/**
	 * Result throws this when the doc storage timestamp is newer than the one recorded at its
	 * creation.
	 */
	public ResultOutdatedException(String message) {
		super(message);
	}

	public ResultOutdatedException(String message, Throwable t) {
		super(message, t);
	}

	protected static String copyright() {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Company                      */\n/*  (c) Copyright Example Company 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Company.                                                       */\n/**************************************************************************/";
	}
}
