package com.ibm.hrl.juru.siapi.common;

import com.ibm.siapi.common.NameValuePair;

/**
 * <p>
 * Represents an pair of name and value
 * </p>
 */
public class JSNameValuePair 
	implements NameValuePair {

	//	 The serial version UID
	private static final long serialVersionUID = 3067166191155576623L;
	/**
	 * There are no setters, so name and value stay as the constructor set them for the object's
	 * whole life.
	 */
	private String name;
	private String value;

	/**
	 * public constructor  
	 *
	 * @param name_ - the name
	 * @param value_ - the value
	 */
	public JSNameValuePair(String name_, String value_) {
		// Either argument may be null. It is stored without a check and returned as is.
		name = name_;
		value = value_;
	}

    /** 
     * gets the name  
     * @return string
     */	
	public String getName() {
		return name;
	}

    /** 
     * gets the value  
     * @return string
     */	
	public String getValue() {
		return value;
	}

	protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ Corporation 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ Corporation.                                                       */\n/**************************************************************************/";
	}
}
