/*
 * Exposes a parsed SearchML document to the profiling Context. Title, text, fragments and
 * properties are all read straight from the SearchMlParse given at construction, which parses in
 * its own constructor. getFields turns each property with non-empty text into a Field and returns
 * an empty Vector when there are none.
 */
package com.ibm.hrl.utils.xml;

import com.ibm.hrl.juru.Language;
import com.ibm.hrl.juru.profiling.Context;
import com.ibm.hrl.juru.profiling.SentTerm;
import com.ibm.hrl.utils.HTMLParse.Field;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

public class SearchMLContext extends Context
{
static final long serialVersionUID = 1L;

	/**
	 * Every getter delegates here, so a null parser makes each of them throw NullPointerException.
	 */
	protected SearchMlParse p;

	public  SearchMLContext( Language lang, SearchMlParse p)
	{
	  super( lang);
	  this.p = p;
	}
	
	public  SearchMLContext( Language lang, HashMap fieldProcessors, SearchMlParse p)
	{
	  super( lang, fieldProcessors);
	  this.p = p;
	}
	
	/**
	 * Get the title of the document
	 * @return document title
	 */
	public String getTitle()
	{
	  return p.getTitle();
	}
	
	/**
	 * get the document text
	 * @return document text
	 */
	public String getText()
	{
	  return p.getText(); 
	}
	
	public char[] getTextAsCharArray() {
	   return p.getTextAsCharArray();
	}

	/**
	 * Get the fragments of the document
	 * @return fragment list
	 */
	public Vector getFragments()
	{
	  // The parser's own Vector is returned, so changes a caller makes to it show up in the parser
	  // too.
	  return p.getFragements();
	}
	/**
	 * Get the document properties
	 * @return document properties
	 */
	public Properties getProperies()
	{
	  return p.getProperies();
	}
	
	public SentTerm getCurrentSentTerm()
	{
	  // Returns the sentTerm field kept by Context; nothing in this class sets it.
	  return sentTerm;
	}
	
	/**
	 * Build a field for every document property with a non empty value
	 * @return field list
	 */
	public Vector getFields() {
	  	Vector ret = new Vector();
		Properties prop  = p.getProperties();
		if ((prop==null)  ||  (prop.size() ==0)) {
			return ret;
		}
		Enumeration e = prop.propertyNames();
		while (e.hasMoreElements())
		{
			// propertyNames also lists names from any defaults table, but get reads only the main
			// table, so such a name gives null and is skipped.
			String name = (String)e.nextElement();
			String txt = (String) prop.get( name);
			// An empty doc_property element is stored by the parser as "", so it yields no Field
			// here.
			if ((txt != null) &&  ( txt.length() >0)) {
				ret.add( new Field(  name, txt));
			}
		}
		return ret;
	}
	protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Northwind Labs                       */\n/*  (c) Copyright Northwind Labs 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Northwind Labs.                                                        */\n/**************************************************************************/";}
}
