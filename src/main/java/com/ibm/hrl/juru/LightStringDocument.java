package com.ibm.hrl.juru;

import java.util.Date;

/**
 *  The LightStringDocument class is a {@link StringDocument} that keeps
 *  the document's content as a String object.
 */
public class LightStringDocument extends StringDocument 
{	
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable as long as the
	 * serialized fields stay compatible.
	 */
	private static final long serialVersionUID = -5539358617311348225L;

	/** Constructs an empty LightStringDocument */
	public LightStringDocument() {}


	/** Constructs an empty StringDocument with the specified name */
	public LightStringDocument(String name) throws InstantiationException {
    	super(name);
	}


	/** 
   	 * Constructs an empty StringDocument with the specified name
   	 * and mime type (optional parameter)
   	 */
	public LightStringDocument(String name, String type) throws InstantiationException {
       super(name, type);
	}

	/** 
     * Constructs an empty StringDocument with the specified name
     * and a modification date
     */
	public LightStringDocument(String name, Date date) throws InstantiationException {
       super(name, date);
	}


	/** 
     * Constructs an empty StringDocument with the specified name
     * modification date and mime type (optional parameter)
     */
	public LightStringDocument(String name, String type, Date date) throws InstantiationException {
       super(name, type, date);
	}

	/** 
   	 * Constructs a StringDocument with the specified name, mime type
   	 * (optional parameter) and the document's content
   	 */
	public LightStringDocument(String name, String type, String content) throws InstantiationException {
        super(name, type);
	    // Content is stored only after super() has returned and the field initializers have run,
	    // so the initializer of content cannot reset it.
	    setContent(content);
	}

	/** Constructs a StringDocument with the specified name, modification date
   	 * and the document's content
   	 */
	public LightStringDocument(String name, Date date, String content) throws InstantiationException {
        super(name, date);
	    setContent(content);
	}

	/**
   	 * Constructs a StringDocument with the specified name, modification date, 
   	 * mime type (optional parameter) and the document's content
   	 */
	public LightStringDocument(String name, String type, Date date, String content) throws InstantiationException {
        super(name, type, date);
	    setContent(content);
	}

	/**
	 * Stores the given reference as is. Null is accepted, and getContent then returns null. An
	 * override of this method also changes what the content constructors store.
	 */
	public void setContent(String content) throws InstantiationException{
		this.content = content;
	}
		
	/** 
	 * Allow read access to the document's Content
	 */
	public String getContent() {
	   return content;
	}
	/**
	 * This initializer runs after the superclass constructor completes, so a value stored through
	 * setContent during super() would be reset to null.
	 */
	private String content=null;

	
	protected static String copyright() {
		return 
		"/**************************************************************************/\n" +
		"/*  Licensed Materials - Property of Example Co                           */\n" +
		"/*  (c) Copyright Example Co 2003,2004.                                   */\n" +
		"/*  All rights reserved.                                                  */\n" +
		"/*                                                                        */\n" +
		"/* US Government Users Restricted Rights - Use, duplication or            */\n" +
		"/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
		"/* Example Co.                                                            */\n" +
		"/**************************************************************************/";
	}
}
