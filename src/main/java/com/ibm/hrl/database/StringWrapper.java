package com.ibm.hrl.database;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.utils.StrUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * DatabaseObject for storing long character string contents that have an
 * ID.
 * 
 */
public class StringWrapper implements DatabaseObject
{
	/**
	 * Fixed so serialized instances stay readable across builds.
	 */
	private static final long serialVersionUID = -2330434955426382738L;
	private String id;
	private String contents;
	
    /**
     * Reads the encoding written by StringWriter; the two must use matching StrUtil calls or
     * stored strings become unreadable.
     */
    public static class StringReader implements DatabaseObjectReader
    {
        public DatabaseObject read(DataInput input) throws IOException
        {
            try {
                // The result has a null ID, so the caller must assign it with setID.
                return new StringWrapper(null, StrUtil.safeReadString(input));
            } catch (JuruException e) {
                // Converted because DatabaseObjectReader may only throw IOException; only the
                // message carries over.
                throw new IOException(e.getMessage());
            }
        }
    }

    /**
     * The singleton reader for reading {@link StringWrapper} objects from
     * disk.
     */
    public static StringReader reader = new StringReader();
    
    /**
     * Writer for {@link StringWrapper} objects.
     */
    public static class StringWriter implements DatabaseObjectWriter
    {
        /**
         * Stores only the contents, never the ID.
         */
        public void write(DatabaseObject object, DataOutput output)
            throws IOException
        { 
        	// Any object that is not a StringWrapper fails here with ClassCastException.
        	StringWrapper wrapper = (StringWrapper) object;
        	
        	try {
        		StrUtil.safeWriteString(output, wrapper.getString());
        	} catch (JuruException e) {
        		// Converted because DatabaseObjectWriter may only throw IOException; only the
        		// message carries over.
        		throw new IOException(e.getMessage());
        	}
        }
    }
    
    /**
     * The singleton writer for writing {@link StringWrapper} to disk.
     */
    public static StringWriter writer = new StringWriter();

	/**
	 * Constructor.
	 * @param id the ID for the object (may be null)
	 * @param contents the string contents for the object
	 */
	public StringWrapper(String id, String contents)
	{
		// The ID may be null, as it is for objects the reader has just rebuilt.
		this.id = id;
		this.contents = contents;
	}
	/**
	 * @see com.ibm.hrl.database.DatabaseObject#getID()
	 */
	public String getID() 
	{
		return id;
	}
	/**
	 * @see com.ibm.hrl.database.DatabaseObject#getReader()
	 */
	public DatabaseObjectReader getReader() 
	{
		return reader;
	}
	
	/**
	 * Get the string contents for this object.
	 * @return the string contents
	 */
	public String getString()
	{
		return contents;
	}
	/**
	 * @see com.ibm.hrl.database.DatabaseObject#getWriter()
	 */
	public DatabaseObjectWriter getWriter() 
	{
		return writer;
	}
	/**
	 * @see com.ibm.hrl.database.DatabaseObject#setID(java.lang.String)
	 */
	public void setID(String id) 
	{
		this.id = id;
	}

	protected static String copyright() {
		return 
				"/**************************************************************************/\n" +
				"/*  Licensed Materials - Property of XYZ                                  */\n" +
				"/*  (c) Copyright XYZ Enterprises 2003,2004.                              */\n" +
				"/*  All rights reserved.                                                  */\n" +
				"/*                                                                        */\n" +
				"/* US Government Users Restricted Rights - Use, duplication or            */\n" +
				"/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
				"/* XYZ Enterprises.                                                       */\n" +
				"/**************************************************************************/";
	}
}
