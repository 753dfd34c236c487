/*
 * Checked exception with a single message constructor and no fields of its own.
 */
package com.ibm.hrl.juru.xmlsearch.exceptions;

public class BadWildcardExpression extends Exception {

	private static final long serialVersionUID = -6030588676703004503L;

	public BadWildcardExpression(String message) {
		super(message);
	}

}
