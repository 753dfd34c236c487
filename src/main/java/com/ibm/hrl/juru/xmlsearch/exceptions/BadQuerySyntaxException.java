/*
 * Checked exception whose only state is the message passed to its constructor.
 */
package com.ibm.hrl.juru.xmlsearch.exceptions;

public class BadQuerySyntaxException extends Exception {

	private static final long serialVersionUID = -8692403598364042836L;

	public BadQuerySyntaxException(String str){
		super(str);
	}
	
}
