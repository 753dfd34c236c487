/*
 * Checked exception holding just a message string, with no cause or other data.
 */
package com.ibm.hrl.juru.xmlsearch.exceptions;

public class BadRangeExpression extends Exception {

	private static final long serialVersionUID = 4919585846554265494L;

	public BadRangeExpression(String message) {
		super(message);
	}
	
}
