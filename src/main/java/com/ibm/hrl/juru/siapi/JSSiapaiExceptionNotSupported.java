package com.ibm.hrl.juru.siapi;

import com.ibm.siapi.SiapiException;

/**
 * <p>
 * JSSiapaiExceptionNotSupported is a subclass of SiapiException.
 * It is thrown when a not supported function is required by the API Client
 *</p>
 */
public class JSSiapaiExceptionNotSupported 
	extends SiapiException {

	//	 The serial version UID
	private static final long serialVersionUID = 7467548469059468822L;

	/** 
	 * SiapiException constructor
	 */	
	public JSSiapaiExceptionNotSupported(){
		// Both constructors pass the same two codes to SiapiException, so callers see one error
		// kind whatever the message.
		super(1, 8);
	}	
	/** 
	 * SiapiException constructor
	 * @param msg - the message 
	 */	
	public JSSiapaiExceptionNotSupported(String msg){
		// The message is not passed as plain text. It is carried in a new Throwable that
		// SiapiException receives as its cause.
		super(1, 8, new Throwable(msg));
	}

	protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ Corporation 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ Corporation.                                                       */\n/**************************************************************************/";
	}

}
