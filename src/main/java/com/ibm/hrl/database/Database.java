package com.ibm.hrl.database;

/**
 * The Database interface defines the interface that is common to all
 * types of databases. Each type of database may define additional
 * operations that are specific to the database.
 *
 */
public interface Database {
	/** Open an existing database */
	static final public int OPEN = 0x1;
	/** Open an existing database, and create it if it does not exist **/
	static final public int OPEN_OR_CREATE = 0x2;
	/** Create a new database; fail if it already exists **/
	static final public int CREATE = 0x3;
	/** Create a new database; if one already exists, replace it **/
	static final public int CREATE_OR_REPLACE = 0x4;

	/**
	 * Commit all outstanding disk writes to disk. This is mandatory if
	 * the auto-commit flag is not set.
	 * @see Database#setAutoCommit
	 */
	public void commit()
		throws DatabaseException;

	/**
	 * Delete a number of objects in the database.
	 * @param ids An array of IDs of Database objects to be deleted.
	 * @exception DatabaseException
	 */
	public void delete(String[] ids)
		throws DatabaseException;
	
	/**
	 * Delete an object from the database
	 * @param id The ID of the object to be deleted
	 * @exception DatabaseException
	 */
	public void delete(String id)
		throws DatabaseException;

	/**
	 * Fetch an object from the database
	 * @param id The ID of the object to be fetched
	 * @return DatabaseObject The fetched object, or null, if the object ID
	 * does not exist.
	 * @exception DatabaseException
	 */
	public DatabaseObject fetch(String id)
		throws DatabaseException;
	
	/**
	 * Fetch an object from the database
	 * @param id The ID of the object to be fetched
	 * @param reader The database object reader to use to reconstitute
	 * the database object. This reader is ignored if the returned object is
	 * from the database's cache
	 * @return DatabaseObject The fetched object, or null, if the object ID
	 * does not exist.
	 * @exception DatabaseException
	 */
	public DatabaseObject fetch(String id, DatabaseObjectReader reader)
		throws DatabaseException;

	/**
	 * Fetch ALL the objects in this database, from first to last.
	 * @return An array of DatabaseObject containing all the objects,
	 * or null if there are no objects at Database
	 * @exception DatabaseException
	 */
	public DatabaseObject[] fetchAll()
		throws DatabaseException;

	/** Is the auto-commit flag set? */
	boolean getAutoCommit()
		throws DatabaseException;

	/**
	 * Insert a number of objects into the database.
	 * @param objects An array of Database objects to be inserted.
	 * @exception DatabaseException
	 */
	public void insert(DatabaseObject[] objects)
		throws DatabaseException;

	/**
	 * Insert an object into the database.
	 * @param object the DatabaseObject to be inserted
	 * @exception DatabaseException
	 */
	public void insert(DatabaseObject object)
		throws DatabaseException;
	

	/**
	 * Optimize the database. This optimization can have several
	 * possible meanings: size, speed, etc., depending on the type of
	 * database.
	 * @param optimization the type of desired optimization
	 * @exception DatabaseException
	 */
	public void optimize(int optimization)
		throws DatabaseException;

	/**
	 * Set the auto-commit flag.
	 */
	void setAutoCommit(boolean autoCommit)
		throws DatabaseException;

	/**
     * Update an array of objects in the database.
     * @param objects an array of DatabaseObjects to be updated
	 * @exception DatabaseException
	 */
	public void update(DatabaseObject[] objects)
		throws DatabaseException;

	/**
	 * Update an object in the database.
	 * @param object the DatabaseObject to be updated
	 * @exception DatabaseException
	 */
	public void update(DatabaseObject object)
		throws DatabaseException;
	
	/**
	 * Inquire if an object exists in the database.
	 * 
	 * @param id The ID of the object in question.
	 * @return True if the object exists in the database.
	 * @exception DatabaseException
	 */
	public boolean isExist(String id)
		throws DatabaseException;

}
