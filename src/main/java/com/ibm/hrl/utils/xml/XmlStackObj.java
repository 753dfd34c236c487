/*
 * Named entry for one open XML element, carrying an optional object and a key-value table that the
 * parser fills while the element is open, such as a property's type attribute and its accumulated
 * text. The name is fixed at construction and must not be null.
 */
package com.ibm.hrl.utils.xml;

import java.util.HashMap;
import java.util.Map;

public class XmlStackObj {

	Object obj;
	/**
	 * One table backs both the string and the object accessors, so a value stored with setObject
	 * and read with getString throws ClassCastException if it is not a String.
	 */
	Map symoblTable = new HashMap();
	String name;

	public XmlStackObj(String stackName, Object realObj) {
		if (null == stackName) {
			// Rejecting null here lets callers use getName().equals(...) without a null check.
			throw new NullPointerException("XmlStackObj name is null!");
		}
		obj = realObj;
		name = stackName;
	}

	public String getName() {
		return name;
	}
	public Object getObj() {
		return obj;
	}

	public void setObj(Object realObj) {
		obj = realObj;
	}
	/**
	 * Function toString
	 **/
	public String toString() {
		return "XmlStackObj: name= " + getName();
	}


	public void setString(Object key, String val) {
		symoblTable.put(key, val);
	}
	public String getString(Object key) {
		// A missing key gives null, which the parser treats as no content gathered yet.
		return (String)symoblTable.get(key);
	}
	public void setObject(Object key, Object val) {
		symoblTable.put(key, val);
	}
	public Object getObject(Object key) {
		return symoblTable.get(key);
	}


	protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Northwind Labs                       */\n/*  (c) Copyright Northwind Labs 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Northwind Labs.                                                        */\n/**************************************************************************/";    }
}
