package com.ibm.hrl.database;

import java.io.Serializable;

/**
 * The DatabaseObject interface defines the interface of an object that
 * can be inserted/deleted/updated/fetched (IDUF-ed) from the database.
 * An object that is to be IDUFed into a database must have some unique
 * identification string that identifies it. It also must implement
 * a Reader and a Writer interface that permits reconstructing of
 * a database object based on an open input stream, or writing a
 * database object to an open output stream.
 */
public interface DatabaseObject extends Serializable
{
    /**
     * Get the ID (identifier) of the database object. Its value must uniquely
     * identify the object.
     * @return the ID of this object
     */
    String getID();

    /**
     * Get the Reader used to read the object from disk.
     * @return the reader to be used to read this object from disk
     */
    DatabaseObjectReader getReader();
    
    /**
     * Set the ID (identifier) of the database object.
     * @param id the object's ID
     */
    void setID(String id);
    
    /**
     * Get the Writer used to write the object to disk.
     * @return the writer to be used to write this object to disk
     */
    DatabaseObjectWriter getWriter();
}
