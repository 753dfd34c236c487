/*
 * Checked exception with the four standard Exception constructors, so callers can give a message,
 * a wrapped cause, both or neither; it declares no fields.
 */
package com.ibm.hrl.juru.xmlsearch.exceptions;

public class WrongTokenTypeException extends Exception {

	private static final long serialVersionUID = 4235069562693109101L;

	public WrongTokenTypeException() {
		super();
	}

	public WrongTokenTypeException(String message) {
		super(message);
	}

	public WrongTokenTypeException(Throwable cause) {
		super(cause);
	}

	public WrongTokenTypeException(String message, Throwable cause) {
		super(message, cause);
	}

}
