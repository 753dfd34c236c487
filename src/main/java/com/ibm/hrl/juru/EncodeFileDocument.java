package com.ibm.hrl.juru;

import com.ibm.hrl.utils.Debug;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Date;

/**
 * File-backed document whose character encoding is kept as the "encode" property and used when the
 * file is opened.
 */
public class EncodeFileDocument extends Document
{
    
    /**
     * Creates a new empty file document.
     */
    public EncodeFileDocument()
    {
    }
    
    /**
     * Creates a new file document with given file name. File must be accessible from
     * current directory.
     * @param name Name of file to index.
     * @param encode the encoding to use when opening the file.  If null, it may use the platform
     * default encoding.
     */
    public EncodeFileDocument(String name, String encode) throws InstantiationException 
    {
        super(name);
        // The encoding goes in as a property even when null; createReader reads it back through
        // getEncoding.
        addProperty("encode", new StringDocumentProperty(encode));
    }


    /**
     * Creates a new file document with given file name. File must be accessible from
     * current directory.
     * @param name Name of file to index.
     * @param title Document's title.
     * @param encode the encoding to use when opening the file.  If null, it may use the platform
     * default encoding.
     */
    public EncodeFileDocument(String name, String title, String encode) throws InstantiationException
    {
        // Chains to the two-argument form, so the encoding property is added before the title.
        this(name, encode);
        addProperty("title", new StringDocumentProperty(title));
    }
    /**
     * Creates a new file document with given file name. File must be accessible from
     * current directory.
     * @param name Name of file to index.
     * @param date When was the document indexed?
     * @param encode the encoding to use when opening the file.  If null, it may use the platform
     * default encoding.
     */
    public EncodeFileDocument(String name, Date date, String encode) throws InstantiationException
    {
        // The date form does not chain to the (name, encode) constructor, so it must add the
        // encoding property itself.
        super(name, date);
        addProperty("encode", new StringDocumentProperty(encode));
    }

    /**
     * Creates a new file document with given file name. File must be accessible from
     * current directory.
     * @param name Name of file to index.
     * @param title Document's title.
     * @param date When was the document indexed?
     * @param encode the encoding to use when opening the file.  If null, it may use the platform
     * default encoding.
     */
    public EncodeFileDocument(String name, String title, Date date, String encode) throws InstantiationException 
    {
        this(name, date, encode);
        addProperty("title", new StringDocumentProperty(title));
    }

    /**
     * Creates a new reader and returns it.
     * @return New reader for file, or null if the file or encoding is not available.
     */
    public Reader createReader() throws JuruException
    {
        String encoding = getEncoding();
        InputStreamReader reader = null;
        FileInputStream inputStream;
        try {
		   // The name is resolved against the current working directory. A missing file logs a
		   // stack trace and yields null rather than an exception, so callers must check for null.
		   inputStream = new FileInputStream(name); 
		} catch (FileNotFoundException e) {
		   Debug.flushStackTrace(e);
		   return null;
		} 
        try {
	   		if (encoding != null) 
	   		{
	       			reader = new InputStreamReader(inputStream,encoding);
			} 
			else 
			{ 
			   reader = new InputStreamReader(inputStream);
			}
	    }
	    catch (UnsupportedEncodingException e) 
	    {
	   		Debug.printError("UnsupportedEncodingError");
	   		Debug.flushStackTrace(e);
	   		// No reader owns the stream on this path, so it is closed here. Errors while closing
	   		// are ignored because null is returned either way.
	   		try {
	   			inputStream.close();
	   		} catch (IOException closeError) {
	   			// nothing more to do, the reader is not created anyway
	   		}
	   		return null;
    	}
    	// The caller owns the returned reader; closing it also closes the underlying file stream.
    	return reader;
    }
    public String getEncoding()
    {
        // Throws ClassCastException if the "encode" property holds something other than a String.
        return (String)getPropertyValue("encode");
    }

    protected static String copyright() 
    { 
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Vendor                       */\n/*  (c) Copyright Example Vendor 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Vendor.                                                        */\n/**************************************************************************/";
    }
}
