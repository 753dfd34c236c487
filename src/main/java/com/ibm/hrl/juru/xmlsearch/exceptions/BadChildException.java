/*
 * Checked exception that carries only a message supplied by the caller.
 */
package com.ibm.hrl.juru.xmlsearch.exceptions;

public class BadChildException extends Exception {

	private static final long serialVersionUID = -5077150273620386519L;

	public BadChildException(String message) {
		super(message);
	}

}
