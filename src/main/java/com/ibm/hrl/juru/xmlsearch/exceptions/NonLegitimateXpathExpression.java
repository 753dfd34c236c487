/*
 * Checked exception offering all four standard Exception constructors, so it can wrap an
 * underlying cause with or without its own message; it adds no fields.
 */
package com.ibm.hrl.juru.xmlsearch.exceptions;

public class NonLegitimateXpathExpression extends Exception {

	private static final long serialVersionUID = 72647313171298929L;

	public NonLegitimateXpathExpression() {
		super();
	}

	public NonLegitimateXpathExpression(String message) {
		super(message);
	}

	public NonLegitimateXpathExpression(String message, Throwable cause) {
		super(message, cause);
	}

	public NonLegitimateXpathExpression(Throwable cause) {
		super(cause);
	}

}
