package com.ibm.hrl.database;

import java.io.DataInput;
import java.io.IOException;

/**
 * The DatabaseObjectReader interface should be implemented by each
 * database object class, or by a class cooperating with the database
 * object class. This interface is used by the database system to
 * de-serialize a database object stored in a disk file; for example,
 * consider the following implementation:
 * <pre>
 * public class DatabaseObjectClass implements DatabaseObject {
 *	...
 *	static class DatabaseObjectReader implements DatabaseObjectReader {
 *	public DatabaseObject read(DataInput input) throws IOException {
 *	    DatabaseObjectClass fi = new DatabaseObjectClass();
 *	    fi.readExternal(input);
 *	    return fi;
 *	}
 *	}
 *	public DatabaseObjectReader getReader() {
 *	    return new DatabaseObjectReader();
 *	}
 *	...
 * }
 * </pre>
 *
 * @see DatabaseObject
 * @see DatabaseObjectWriter
 *
 */
public interface DatabaseObjectReader
{
    /**
     * Read the DatabaseObject from an open disk file. 
     * @param input Opened for read
     * @return The object read from disk
     * @exception IOException
     */
    DatabaseObject read(DataInput input)
        throws IOException;

}
