package com.ibm.hrl.juru.siapi.common;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.common.ApplicationInfo;

/** 
 *  Application Info
 *  holds application identification for authentication of client requests
 */
public class JSApplicationInfo implements ApplicationInfo {

	//	 The serial version UID
	private static final long serialVersionUID = 1978193917255267421L;
	/**
	 * Only the ID is set at construction. Password and token stay null until their setters run.
	 */
	private String appID=null;
	private String passwd=null;
	private String tok=null;
	
	/**
	 * construct an application info with the provide app ID    
	 */
	public JSApplicationInfo(String appID) {
		// The ID is stored as given, null included, with no check.
		this.appID=appID;
	}

    // ----------------------------------------------------------------------------------
    //  Inherited methods from ApplicationInfo
    // ----------------------------------------------------------------------------------

	public String getId() {
		return appID;
	}

    /** 
     * gets the password  
     * @return password
     */
	public String getPassword() {
		return passwd;
	}

    /** 
     * gets the supplied opaque security token  
     * @return token
     */
	public String getToken() {
		return tok;
	}

    /** 
     * sets the password for authentication 
     * @param passwd - the password 
     */
	public void setPassword(String passwd) throws SiapiException {
		// Declared to throw SiapiException, but this body never does. A later call replaces the
		// earlier value, and null is accepted.
		this.passwd=passwd;
	}

    /** 
     * sets the opaque security token 
     * @param tok - the token 
     */
	public void setToken(String tok) throws SiapiException {
		// Same rule as setPassword: the last value set wins, and null clears the token.
		this.tok=tok;
	}

	protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ Corporation 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ Corporation.                                                       */\n/**************************************************************************/";
	}

} // end class JSApplicationInfo
