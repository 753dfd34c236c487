package com.ibm.siapi.defaultImpl;

import com.ibm.siapi.common.NameValuePair;

/**
 * This class implements a NameValuePair interface.
 */
public class DefaultNameValuePair implements NameValuePair {

	private String name;
	private String value;

	public DefaultNameValuePair ( String name, String value ) {
		this.name  = name;
		this.value = value;
	}

	public String getName() {return name;}

	public String getValue() {return value;}
}
