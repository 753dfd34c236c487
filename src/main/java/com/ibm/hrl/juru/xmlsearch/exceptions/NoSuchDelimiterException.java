/*
 * Checked exception that must be given a message; it adds nothing to Exception.
 */
package com.ibm.hrl.juru.xmlsearch.exceptions;

public class NoSuchDelimiterException extends Exception {

	private static final long serialVersionUID = 5871189898854000667L;

	public NoSuchDelimiterException(String message) {
		super(message);
	}

}
