/*
 * Wraps one int with a string ID as a database object, paired with a reader and writer that store
 * only the four-byte integer. The writer casts the object to this class and writes getInt(). The
 * reader rebuilds an instance from readInt() with a null ID, so the caller must restore the ID
 * with setID after reading. Every instance returns the same static reader and writer from
 * getReader and getWriter.
 */
package com.ibm.hrl.database;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Wrapper for integers.
 *
 */
public class IntWrapper implements DatabaseObject
{
    private static final long serialVersionUID = 6839889676304027702L;

    private String id;
    /**
     * There is no setter, so after construction the value changes only through Java serialization.
     */
    private int contents;
    
    /**
     * Integer reader.
     */
    public static class IntReader implements DatabaseObjectReader
    {
        public DatabaseObject read(DataInput input) throws IOException
        {
            // The ID is not among the stored bytes, so the new object starts with a null ID.
            return new IntWrapper(null, input.readInt());
        }
    }
    
    /**
     * IntReader has no fields, so this single instance can serve every read.
     */
    public static IntReader reader = new IntReader();
    
    /**
     * Integer writer.
     */
    public static class IntWriter implements DatabaseObjectWriter
    {
        public void write(DatabaseObject object, DataOutput output)
            throws IOException
        {
            // Passing any other DatabaseObject type fails the cast with ClassCastException;
            // writeInt emits four bytes, high byte first, which is the layout readInt expects.
            output.writeInt(((IntWrapper) object).getInt());
        }
    }
    
    /**
     * The one instance of the IntWriter class.
     */
    public static IntWriter writer = new IntWriter();
    
    /** 
     * Constructor.
     * @param id the ID for the object
     * @param contents the wrapped integer
     */
    
    public IntWrapper(String id, int contents)
    {
        this.id = id;
        this.contents = contents;
    }
    
    /** {@inheritDoc} */
    public String getID()
    {
        return id;
    }

    /** {@inheritDoc} */
    public void setID(String id)
    {
        this.id = id;
    }

    /** {@inheritDoc} */
    public DatabaseObjectReader getReader()
    {
        return reader;
    }
    
    /** {@inheritDoc} */
    public DatabaseObjectWriter getWriter()
    {
        return writer;
    }
    
    /**
     * Get the contents of this object.
     * @return the int stored in this object
     */
    public int getInt()
    {
        return contents;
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
