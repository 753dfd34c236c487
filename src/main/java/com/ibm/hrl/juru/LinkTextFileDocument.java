package com.ibm.hrl.juru;

import java.util.Date;

/**
 *  The LinkTextFileDocument class is simply a TextFileDocument.
 */
public class LinkTextFileDocument extends TextFileDocument
{
	/** 
	 * Default constructor
	 */
	
	public LinkTextFileDocument() {}


	/** 
	 * Constructs an empty TextFileDocument with the specified name
	 * @param name document's unique identifier
	 */

	public LinkTextFileDocument(String name) throws InstantiationException
	{
		// Every constructor passes its arguments to TextFileDocument unchanged; this class adds no
		// state of its own.
		super(name);
	}

	/** 
	 * Constructs an empty TextFileDocument with the specified name
	 * and mime type (optional parameter)
	 * @param name    document's unique identifier
	 * @param mimetype optional mime type of the document
	 */
	public LinkTextFileDocument(String name, String mimetype) throws InstantiationException {
        // mimetype is optional and is handed on as given, null included.
        super(name, mimetype);
     }

    /** 
     * Constructs an empty TextFileDocument with the specified name
     * and a modification date
     * @param name    document's unique identifier
     * @param date document's modification date
     */

    public LinkTextFileDocument(String name, Date date) throws InstantiationException
    {
		super(name, date);
    }

    /** 
     * Constructs an empty TextFileDocument with the specified name
     * modification date and mime type (optional parameter)
     * @param name    document's unique identifier
     * @param type optional mime type of the document
     * @param date document's modification date
     */

    public LinkTextFileDocument(String name, String type, Date date) throws InstantiationException {
        // Any InstantiationException thrown by the superclass constructor propagates to the caller
        // unchanged.
        super(name, type, date);
     }
	 
    /**
     * A static method hides rather than overrides a superclass method of the same name, so the
     * declared type at the call site decides which text is returned.
     */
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
