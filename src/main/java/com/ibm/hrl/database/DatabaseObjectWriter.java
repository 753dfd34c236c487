package com.ibm.hrl.database;

import java.io.DataOutput;
import java.io.IOException;

/**
 * The DatabaseObjectWriter interface should be implemented by each
 * database object class, or by a class cooperating with the database
 * object class. This interface is used by the object-oriented database
 * system to serialize a database object to a disk file;
 * for example, consider the following implementation:
 * <pre>
 * public class DatabaseObjectClass implements DatabaseObject {
 *  ...
 *  static class DatabaseObjectWriter implements DatabaseObjectWriter {
 *	public void write(DatabaseObject o, DataOutput r)
 *	 throws IOException
 * {
 *	    DatabaseObjectClass fi = (DatabaseObjectClass) o;
 *	    fi.writeExternal(r);
 *	}
 *  }
 *  public DatabaseObjectReader getReader() {
 *	    return new DatabaseObjectReader();
 *  }
 *  public DatabaseObjectWriter getWriter() {
 *	    return new DatabaseObjectWriter();
 *  }
 *  ...
 * }
 * </pre>
 *
 *
 * @see DatabaseObject
 * @see DatabaseObjectReader
 *
 */
public interface DatabaseObjectWriter
{
    /**
     * Write the DatabaseObject to an open disk file. 
     * @param object the DatabaseObject to write to disk
     * @param output Opened for write
     * @exception IOException
     */
    void write(DatabaseObject object, DataOutput output)
        throws IOException;
}
