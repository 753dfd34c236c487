/*
 * A database object that carries only its ID. Through the database reader and writer it stores
 * nothing: the writer emits no bytes, and the reader returns a fresh instance with a null ID that
 * the caller must fill in. Java Externalizable serialization instead writes and reads the ID as a
 * UTF string. Externalizable calls the public no-argument constructor before readExternal.
 */
package com.ibm.hrl.database;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * The NullWrapper class is a DatabaseObject that stores no contents,
 * except the object ID.
 * 
 */
public class NullWrapper implements DatabaseObject, Externalizable
{
	private static final long serialVersionUID = -7616039851381423121L;

	/**
	 * Package-private, so classes in this package can read or set it directly as well as through
	 * setID.
	 */
	String id;

    public NullWrapper()
    {
    }
    
    public NullWrapper(String id)
    {
        this.id = id;
    }
    
    public String getID()
    {
        return id;
    }
    
    public void readExternal(ObjectInput input)
        throws IOException, ClassNotFoundException
    {
        id = input.readUTF();
    }
    
    public void writeExternal(ObjectOutput output)
        throws IOException
    {
        // Written as modified UTF-8 with a two-byte length prefix, which is the form readUTF in
        // readExternal expects back.
        output.writeUTF(id);
    }
    
    public void setID(String id)
    {
        this.id = id;
    }

    /**
     * Stateless, so the one public static instance below serves every read.
     */
    static class NullWrapperReader implements DatabaseObjectReader
    {
        public DatabaseObject read(DataInput input) throws IOException
        {
            // Consumes no input, matching the writer that writes nothing, so the stream position
            // is left unchanged.
            return new NullWrapper();
        }
    }

    /**
     * The singleton reader for the class.
     */
    public static DatabaseObjectReader reader = new NullWrapperReader();
    
    static class NullWrapperWriter implements DatabaseObjectWriter
    {
        /**
         * Writes zero bytes, so the stored record for this object is empty.
         */
        public void write(DatabaseObject object, DataOutput output)
            throws IOException
        {
        }
    }

    /**
     * The singleton writer for the class.
     */    
    public static DatabaseObjectWriter writer = new NullWrapperWriter();

    public DatabaseObjectReader getReader()
    {
        return reader;
    }
    
    public DatabaseObjectWriter getWriter()
    {
        return writer;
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
