/*
 * Checked exception that carries the Keyword it was built with, which getKeyWord returns; its
 * message is null because super() is called without one.
 */
package com.ibm.hrl.juru.xmlsearch.exceptions;

import com.ibm.hrl.juru.Keyword;

public class NoSuchPhraseException extends Exception {
	private static final long serialVersionUID = -6178113148031333307L;

	Keyword key;
	
	public NoSuchPhraseException(Keyword key) {
		super();
		this.key = key;
	}
	
	public Keyword getKeyWord(){
		return key;
	}

}
