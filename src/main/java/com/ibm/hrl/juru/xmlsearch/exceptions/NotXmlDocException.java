/*
 * Checked exception whose getMessage returns its own err field, because the superclass message is
 * never set.
 */
package com.ibm.hrl.juru.xmlsearch.exceptions;

public class NotXmlDocException extends Exception {

	private static final long serialVersionUID = -7129347488089839787L;
	
	String err;
	
	public NotXmlDocException(String err){
		this.err = err;
	}
	
	public String getMessage(){
		return err;
	}
}
