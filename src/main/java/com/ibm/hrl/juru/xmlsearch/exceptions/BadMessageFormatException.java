/*
 * Checked exception built with or without a message; it carries no cause and has no fields of its
 * own.
 */
package com.ibm.hrl.juru.xmlsearch.exceptions;

public class BadMessageFormatException extends Exception {

	private static final long serialVersionUID = -5998636807094056400L;

	public BadMessageFormatException() {
		super();
	}

	public BadMessageFormatException(String message) {
		super(message);
	}
	
}
