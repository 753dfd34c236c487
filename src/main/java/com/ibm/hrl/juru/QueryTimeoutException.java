/*
 * Defines an unchecked exception for query processing that exceeds its time limit, so code that
 * throws it need not declare it and callers need not catch it.
 */
package com.ibm.hrl.juru;

/**
 * Exception to be thrown if there is timeout in query processing.
 */
public class QueryTimeoutException extends RuntimeException {

	/**
	 * Fixed stream version for Java serialization; changing it makes instances serialized under
	 * the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 5996377312781378105L;

	/**
	 * See RuntimeException base class constructor
	 */
	public QueryTimeoutException(String msg) {
		// Hands the message to RuntimeException, so getMessage() returns it unchanged.
		super(msg);
	}

	protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Vendor                       */\n/*  (c) Copyright Example Vendor 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Vendor.                                                        */\n/**************************************************************************/";
	}	
}
