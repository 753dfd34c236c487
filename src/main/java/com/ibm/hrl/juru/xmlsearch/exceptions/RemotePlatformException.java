/*
 * Checked exception, with or without a message, that
 * singletonRemotePlatformCommunicator.getInstance catches before returning null.
 */
package com.ibm.hrl.juru.xmlsearch.exceptions;

public class RemotePlatformException extends Exception {

	private static final long serialVersionUID = 8282230691255017350L;

	public RemotePlatformException() {
		super();
	}

	public RemotePlatformException(String message) {
		super(message);
	}

}
