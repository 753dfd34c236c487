package com.ibm.hrl.database.thin;

import com.ibm.hrl.database.Database;
import com.ibm.hrl.database.DatabaseAlreadyExistsException;
import com.ibm.hrl.database.DatabaseDoesNotExistException;
import com.ibm.hrl.database.DatabaseException;
import com.ibm.hrl.database.DatabaseObject;
import com.ibm.hrl.database.DatabaseObjectReader;
import com.ibm.hrl.database.UnsupportedActionException;
import com.ibm.hrl.utils.Debug;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Vector;

/**
 *
 * <p>A thin database class giving api to access combination of two files. One hash (index) file, and a second DataFile.</p>
 * <p>The database can be opened read-only, in which case all write operations fail.</p>
 *
 */

public class ThinDatabase implements Database
{
    String hashFileName;
    RandomAccessFile hashFile = null; // must be opened with <mode> = "r" or "rw"

    String dataFileName;
    DataFile dataFile = null;

    String name;
    int sparePercents;

    int loadFactor;
    int hashMask;

    boolean readOnly; // default false

    /** length of "next" pointers in bytes, 4 or 8 */
    int nextPointerLength;

    private static final String DEFAULT_HASH_FILE_EXTENSION = "hsh";
    private static final String DEFAULT_DATA_FILE_EXTENSION = "dat";
    private static final String DEFAULT_PROP_FILE_EXTENSION = "properties";

    private static final int DEFAULT_CACHE_SIZE = 0;
    private static final int DEFAULT_SPARE_PERCENTS = 10;
    private static final int DEFAULT_LOAD_FACTOR = 0;
    private static final int OLD_DEFAULT_NEXT_POINTER_LENGTH = 4;
    private static final int NEW_DEFAULT_NEXT_POINTER_LENGTH = 8;
    Properties properties;

    Vector iterators;

    private static final long MSB_LONG_ON = 0x8000000000000000L; // msb=1, rest=0
    private static final long MSB_LONG_OFF = 0x7FFFFFFFFFFFFFFFL; // msb=0, rest=1

    /** base load factor (for offsetting each integer key back to the table size, that is: 0<=key<(1<<base+loadFactor) */
    public static final int BASE_FACTOR = 20;


	/** Constructs a ThinDatabase with the given name and the default properties */
	public ThinDatabase(String name, int openMode) throws DatabaseException
	{
		this(name, null, openMode, 0, false);
	}

	/** Constructs a Database with the given name and the default properties */
	public ThinDatabase(String name, int openMode, boolean readOnly) throws DatabaseException
	{
		this(name, null, openMode, 0, readOnly);
	}

	/** Constructs a ThinDatabase with the given name and the default properties */
	public ThinDatabase(String name, int openMode, int loadFactor) throws DatabaseException
	{
		this(name, null, openMode, loadFactor, false);
	}

	/** Constructs a ThinDatabase with the given name and the default properties */
	public ThinDatabase(String name, int openMode, int loadFactor, boolean readOnly) throws DatabaseException
	{
		this(name, null, openMode, loadFactor, readOnly);
	}

	/**
	 * Constructs a ThinDatabase.
	 * All other constructors call this constructor.
     */
	public ThinDatabase(String name, DatabaseObject[] bulkData, int openMode, int loadFactor, boolean readOnly) throws DatabaseException
	{
            this.readOnly = readOnly;

            //read properties file for this db
            properties = new Properties();
            // Defaults are set before loading the properties file so that any key the file
            // contains overrides them, and keys it lacks keep these values.
            properties.put("config.hashFileName", DEFAULT_HASH_FILE_EXTENSION);
            properties.put("config.dataFileName", DEFAULT_DATA_FILE_EXTENSION);
            properties.put("config.sparePercents", String.valueOf(DEFAULT_SPARE_PERCENTS));
            properties.put("config.cacheSize", String.valueOf(DEFAULT_CACHE_SIZE));
            properties.put("config.loadFactor", String.valueOf(DEFAULT_LOAD_FACTOR));
            // Databases whose properties file has no pointer length are read with 4-byte next
            // pointers, while createDatabase switches new databases to 8 bytes.
            properties.put("config.nextPointerLength", String.valueOf(OLD_DEFAULT_NEXT_POINTER_LENGTH));
            try
            {
                // read props file
                FileInputStream stream = new FileInputStream(name + "." + DEFAULT_PROP_FILE_EXTENSION);
                try
                {
                    //load properties from file
                    properties.load(stream);
                }
                finally
                {
                    stream.close();
                }
            }
            catch(IOException e)
            {
                // ignore - use defaults
            }

            this.name = name;

            hashFileName = name + "." + properties.getProperty("config.hashFileName");
            dataFileName = name + "." + properties.getProperty("config.dataFileName");

            try {
                sparePercents = Integer.parseInt(properties.getProperty("config.sparePercents")); }
            catch (NumberFormatException x) {
                sparePercents = DEFAULT_SPARE_PERCENTS;
            }

            try {
                nextPointerLength = Integer.parseInt(properties.getProperty("config.nextPointerLength")); }
            catch (NumberFormatException x) {
                nextPointerLength = OLD_DEFAULT_NEXT_POINTER_LENGTH;
            }

            // interpret open mode
            switch(openMode)
            {
            case 1:
                // open an existing database only
                if(databaseExists()) {
                    // For an existing database the load factor comes from its properties file, and
                    // the loadFactor argument is ignored.
                    readLoadFactor(); // get load factor from db
                    openDatabase(); // open database only after load factor has been set!
                } else {
                    throw new DatabaseDoesNotExistException(name);
                }
                break;

            case 2:
                // if a database with the specified name exists then open the existing database
                if(databaseExists())
                {
                    readLoadFactor(); // get load factor from db
                    openDatabase(); // open database only after load factor has been set!
                }
                else
                {
                    // A read-only open cannot create a missing database, so mode 2 fails here
                    // instead of creating one.
                    if(readOnly)
                        throw new DatabaseException(Debug.error("ThinDBWriteError"));

                    setLoadFactor(loadFactor); // use given load factor
                    createDatabase(true, bulkData);
                }
                break;
            case 3:
                if(readOnly)
                    throw new DatabaseException(Debug.error("ThinDBWriteError"));

                if(databaseExists())
                    throw new DatabaseAlreadyExistsException(name);

                // database does not exist so delete relevant files if they exist
                // and create the new database
                deleteFiles();
                setLoadFactor(loadFactor);
                createDatabase(true, bulkData);
                break;

            case 4:
                if(readOnly)
                    throw new DatabaseException(Debug.error("ThinDBWriteError"));

                // Delete any relevent files and create the new database
                deleteFiles();
                setLoadFactor(loadFactor);
                createDatabase(true, bulkData);
                break;

            default:
                // Only open modes 1 to 4 are accepted.
                throw new UnsupportedActionException(openMode);
            }
	}

    public void commit() throws DatabaseException
    {
        throw new DatabaseException("@@ SlimDatabase.commit: not supported yet!!!");
    }

    /**
     * Parse <code>bulkData</code> and store all data in database.
     */
    private void createDatabase(boolean checkForDuplicates, DatabaseObject[] bulkData) throws DatabaseException
    {
        // use new version for writing next pointers
    	properties.put("config.nextPointerLength",
                String.valueOf(NEW_DEFAULT_NEXT_POINTER_LENGTH));
    	// Every newly created database uses 8-byte next pointers, whatever its properties file
    	// said, and this is saved with the properties below.
    	nextPointerLength = NEW_DEFAULT_NEXT_POINTER_LENGTH;

    	// handle main bulk data
        if(bulkData == null)
            bulkData = new DatabaseObject[0];
        // A null bulkData creates an empty database. Because createDatabase is always called with
        // true, a duplicate ID in bulkData throws instead of being flagged.
        boolean[] isDuplicate = findDuplicates(bulkData, checkForDuplicates);
        DataContext dc = new DataContext(this);
        dc.insert(bulkData, isDuplicate);

        // store properties to file
        try
        {
            FileOutputStream stream = new FileOutputStream(name + ".properties");
            try
            {
                properties.store(stream, name + " database properties");
            }
            finally
            {
                stream.close();
            }
        }
        catch(IOException e)
        {
            // A failure to write the properties file is only reported. The database files
            // themselves are already written by then.
            Debug.printError("ThinDBPropFileError"); // non-crucial error
        }

        openDatabase();
    }

    private void openDatabase() throws DatabaseException
    {
    	if (readOnly)
    		return;
    }

    public synchronized void delete(String obj_id) throws DatabaseException
    {
        if(readOnly)
            throw new DatabaseException(Debug.error("ThinDBWriteError"));
        DataContext dc = null;
        try
        {
            // Every single-object operation uses its own DataContext and closes it even when the
            // operation throws.
            dc = new DataContext(this, obj_id);
            dc.delete();
        }
        finally
        {
            if(dc != null)
                dc.close();
        }
    }

	public synchronized DatabaseObject fetch(String obj_id) throws DatabaseException
	{
            return fetch(obj_id, null);
	}

	public synchronized DatabaseObject fetch(String obj_id, DatabaseObjectReader coDeserializer) throws DatabaseException
	{
            DataContext dc = null;
            DatabaseObject dObj = null;
            try
            {
                dc = new DataContext(this, obj_id);
                dc.setReader(coDeserializer);
                dObj = dc.fetch();
            }
            finally
            {
                if(dc != null)
                    dc.close();
            }
            return dObj;
	}

	public synchronized void insert(DatabaseObject obj) throws DatabaseException
	{
        if(readOnly)
            throw new DatabaseException(Debug.error("ThinDBWriteError"));
        DataContext dc = null;
        try
        {
            dc = new DataContext(this, obj.getID());
            dc.insert(obj);
        }
        finally
        {
            if(dc != null)
                dc.close();
        }
	}

	public synchronized void update(DatabaseObject obj) throws DatabaseException
	{
        if(readOnly)
            throw new DatabaseException(Debug.error("ThinDBWriteError"));
        DataContext dc = null;
        try
        {
            dc = new DataContext(this, obj.getID());
            dc.update(obj);
        }
        finally
        {
            if(dc != null)
                dc.close();
        }
	}

	/**
	 *	Sets the amount of memory, in the form of bytes, to be used by the
	 *	underlying database for reading and writing objects.
	 *  <p>	Note: not supported, this call has no effect.
	 */
	public void setCacheSize(int cacheSizeBytes) throws DatabaseException
	{
		// TODO: not supported yet...
	}


	/**
	 *  Gets the percentage of spare records found in each
	 *  database index file.
	 */
	public int getSparePercents()
	{
		return sparePercents;
	}

	/**
	 *  Sets the percentage of spare records to include in
	 *  each database index file.
	 */
	public synchronized void setSparePercents(int percents)
		throws IOException, DatabaseException
	{
            // Only save props
            if(readOnly)
                throw new DatabaseException(Debug.error("ThinDBWriteError"));
            sparePercents = percents;
            setProperty("config.sparePercents", String.valueOf(sparePercents));
	}

	/** Sets the property associated with the specified key */
	public synchronized void setProperty(String key, String value)
		throws IOException, DatabaseException
        {
            if(readOnly)
                throw new DatabaseException(Debug.error("ThinDBWriteError"));
            // The key is stored in memory before the file is written, so if writing fails the
            // in-memory value and the file differ.
            properties.put(key, value);

            // store properties to file
            FileOutputStream stream =
                    new FileOutputStream(name + ".properties");
            try
            {
                properties.store(stream, name + " database properties");
            }
            finally
            {
                stream.close();
            }
	}

	/** Gets the property associated with the specified key */
	public String getProperty(String key)
	{
		return properties.getProperty(key);
	}

	/** Deletes any files belonging to the specified database */
	public void deleteFiles() throws DatabaseException
	{
        if(readOnly)
            throw new DatabaseException(Debug.error("ThinDBWriteError"));
        File hashFile = new File(hashFileName);
        // Files that are absent are skipped. A file that exists but cannot be deleted stops the
        // method, and the later files are left in place.
        if(hashFile.exists() && !hashFile.delete())
            throw new DatabaseException(
                "Cannot delete file: " + hashFile.getAbsolutePath());

        File dataFile = new File(dataFileName);
        if(dataFile.exists() && !dataFile.delete())
            throw new DatabaseException(
                "Cannot delete file: " + dataFile.getAbsolutePath());

        File propFile = new File(name + ".properties");
        if(propFile.exists() && !propFile.delete())
                throw new DatabaseException(
                    "Cannot delete file: " + propFile.getAbsolutePath());
	}

	/** Returns true only if a database with the
	 *  specified name exists.
	 */
	private boolean databaseExists()
    {
        File hashFile = new File(hashFileName);
        File dataFile = new File(dataFileName);
        // The properties file is not required; a database without one opens with default settings.
        return hashFile.exists() && dataFile.exists();
    }

    /**
       returns a boolean [] in which values that are true
       indicate the fact that objects[] cell contains a
       duplicate key
       @param objects Objects array
       @param failOnDuplicates signal to fail on duplicates, else indicate true in boolean[] position
    */
    private boolean[] findDuplicates(DatabaseObject[] objects, boolean failOnDuplicates)
        throws DatabaseException
    {
        Vector ids = new Vector();
        boolean[] isDuplicate = new boolean[objects.length];
        for(int i = 0; i < objects.length; i++)
        {
            // A null element aborts the whole bulk load with its index in the message.
            if(objects[i] == null)
                throw new DatabaseException(
                    "null DatabaseObject at objects[" + i + "]");
            String objectKey = objects[i].getID();
            // Linear lookup, so n objects cost about n²/2 comparisons. The first object with an ID
            // is kept and only later ones count as duplicates.
            if(ids.contains(objectKey))
            {
                if(failOnDuplicates)
                {
                    throw new DatabaseException(
                        "multiple objects with ID = " + objectKey);
                }
                isDuplicate[i] = true;
            }
            else
            {
                ids.addElement(objectKey);
            }
        }
        return isDuplicate;
    }


    public void delete(String[] keys) throws DatabaseException
    {
        throw new DatabaseException("@@ SlimDatabase.delete[]: not supported yet!!!");
    }


    public DatabaseObject[] fetchAll() throws DatabaseException
    {
        throw new DatabaseException("@@ SlimDatabase.fetchAll: not supported yet!!!");
    }

	public boolean getAutoCommit() throws DatabaseException
	{
		throw new DatabaseException("@@ SlimDatabase.getAutoCommit: not supported yet!!!");
	}

    public void insert(DatabaseObject[] objects) throws DatabaseException
    {
		    throw new DatabaseException("@@ SlimDatabase.insert[]: not supported yet!!!");
    }

	public void optimize(int spareRecordsPct) throws DatabaseException
	{
		throw new DatabaseException("@@ SlimDatabase.optimize: not supported yet!!!");
	}

	public void setAutoCommit(boolean enabled) throws DatabaseException
	{
		 throw new DatabaseException("@@ SlimDatabase.setAutoCommit: not supported yet!!!");
	}

    public void update(DatabaseObject[] objects) throws DatabaseException
    {
		    throw new DatabaseException("@@ SlimDatabase.update[]: not supported yet!!!");
    }

    public synchronized void close()
    {
        try
        {
            // flush must run before dataFile is cleared, because it reads dataFile.length() to
            // update the trailer in the hash file.
            try {
                flush();
            } catch(IOException e) {
                Debug.printError("ThinDBCloseError", e.getMessage());
            }

            if(hashFile != null) {
            	hashFile.close();
                hashFile = null;
            }

            if(dataFile != null) {
                dataFile.close();
                dataFile = null;
            }

            if(iterators != null) {
                // close each iterator.
                // do not use a for loop because the iterator's
                // close method alters the vector we're iterating
                // over.
                while(iterators.size() > 0) {
                    ((ThinDatabaseIterator)iterators.elementAt(0)).close();
                }
                iterators = null;
            }
        }
        catch(IOException e)
        {
            Debug.printError("ThinDBCloseError", e.getMessage());
        }
    }

	private void readLoadFactor() throws DatabaseException
	{
		try {
        	loadFactor = Integer.parseInt(properties.getProperty("config.loadFactor")); }
        catch (NumberFormatException x) {
            throw new DatabaseException(Debug.error("ThinDBMalformException", x.toString()));
        }

		// Accepted range is -10..10. Anything outside it silently falls back to the default of 0
		// instead of failing.
		if(loadFactor < -BASE_FACTOR+10 || loadFactor > 30-BASE_FACTOR)
			loadFactor = DEFAULT_LOAD_FACTOR;
		// Slot count is 2^(BASE_FACTOR+loadFactor-3), because the table takes
		// 2^(BASE_FACTOR+loadFactor) bytes with 8 bytes per slot. With loadFactor 0 that is 2^17 =
		// 131072 slots and hashMask = 131071.
		hashMask = (1<<(BASE_FACTOR+loadFactor-3))-1;
	}

	/** Sets the index file load factor in powers of 2 (e.g. 0 (default) results in a 2^^20-byte index file holding 2^^17 entries, -1 results in a 2^^19-byte index file, etc.) */
	private void setLoadFactor(int loadFactor) throws DatabaseException
	{
            if(readOnly)
                throw new DatabaseException(Debug.error("ThinDBWriteError"));
            // Same range rule as readLoadFactor. hashMask must be recomputed here, so that keys
            // hashed from now on match the table size that gets persisted below.
            this.loadFactor = (loadFactor < -BASE_FACTOR+10 || loadFactor > 30-BASE_FACTOR) ? DEFAULT_LOAD_FACTOR: loadFactor;
            hashMask = (1<<(BASE_FACTOR+this.loadFactor-3))-1;

            // make sure loadFactor is written to the db config
            try
            {
                // The properties file is rewritten here, so a new database records its load factor
                // even before createDatabase stores the properties again. A write error is ignored
                // and the in-memory value is kept.
                setProperty("config.loadFactor", String.valueOf(this.loadFactor));
            }
            catch(IOException e)
            {
                // todo: what exactly should we do here?
            }
	}

	/** Gets the name of this database */
	public String getDbName()
	{
		return name;
	}


    protected long computeInternalHash(String key)
    {
        long l = 0;
        char[] kc = key.toCharArray();

        for (int i=0, n=kc.length; i<n; i++)
            l = l*31 + (long)kc[i]; // polynomial (31) hash

        // The mask keeps the low BASE_FACTOR+loadFactor-3 bits, and the shift by 3 turns a slot
        // number into the byte offset of an 8-byte slot in the index file. Because the mask's top
        // bit is off, the result is never negative even when l has wrapped past Long.MAX_VALUE.
        // For example, with loadFactor 0 the mask is 131071, and "ab" gives l = 97*31+98 = 3105,
        // so the result is 3105<<3 = 24840.
        return ((l & hashMask)<<3);
    }

    private void addIterator(ThinDatabaseIterator iter)
    {
        if(iterators == null)
            iterators = new Vector();
        iterators.addElement(iter);
    }

    private void removeIterator(ThinDatabaseIterator iter)
    {
        if(iterators != null)
            iterators.removeElement(iter);
    }

    // javadoc inherited
    public synchronized Iterator iterator(
        DatabaseObjectReader coDeserializer, String fromID)
            throws DatabaseException
    {
        return new ThinDatabaseIterator(this, coDeserializer, fromID);
    }

    // javadoc inherited
    public synchronized Iterator iterator(
        DatabaseObjectReader coDeserializer, int maxReturned)
            throws DatabaseException
    {
        return new ThinDatabaseIterator(this, coDeserializer, maxReturned);
    }

    // javadoc inherited
    public synchronized Iterator iterator(DatabaseObjectReader coDeserializer)
        throws DatabaseException
    {
        return new ThinDatabaseIterator(this, coDeserializer);
    }

    public class ThinDatabaseIterator implements Iterator
    {
        /** DataContext object which provides access to the underlying DataFile
         *  data streams as well as utility methods.
         */
        DataContext dc;

        /** data set index file input stream */
        DataInputStream dis;

        /** DataFile index for the next object */
        long indexPosition;

        /** next object. a value of null is permissable if in fact
         *  the next object is null. Determine if the iteration
         * has another more element by comparing this object with
         * <code>lastReturned</code>. If there is a next object,
         * then there will be a new instance.
         */
        DatabaseObject currentObject;

        /** last returned object. */
        DatabaseObject lastReturned;

        /** database */
        ThinDatabase db;

        /** indicates that the last index position read had its most
            significant bit set, i.e. it may point to several records */
        private boolean maybeMultiValue = false;

        /** current number of hashcode values read from IndexFile */
        private int numHashValsRead = 0;

        /** total number of hashcode values in IndexFile*/
        private final int numHashVals = 1 << (BASE_FACTOR+loadFactor-3);

        /** instantiates a database iterator on the given
         * <code>database</code>.
         */
        ThinDatabaseIterator(
                ThinDatabase db, DatabaseObjectReader coDeserializer)
            throws DatabaseException
        {
            this.db = db;
            dc = new DataContext(db);
            dc.setReader(coDeserializer);
            try {
                this.dis = new DataInputStream(
                    new BufferedInputStream(
                        new FileInputStream(db.hashFileName)));
            } catch(IOException e) {
                throw new DatabaseException(
                        Debug.error("ThinDatabaseIterator"), e);
            }
            // -1 marks "no record pending", so the first hasNext starts by reading slot 0.
            indexPosition = -1;
            lastReturned = null;
            currentObject = null;

            // add this object to the database's master list of iterators.
            db.addIterator(this);
        }

        /** instantiates a database iterator on the given
         * <code>database</code>, which starts at the specified
         * <code>object</code>.
         */
        ThinDatabaseIterator(
                ThinDatabase db, DatabaseObjectReader coDeserializer,
                String fromID)
            throws DatabaseException
        {
            this(db, coDeserializer);
            if(fromID == null)
                return;

            try {
                // open the data set
                DataContext dc = new DataContext(db, fromID);

                // skip if data file is empty
                if(dc.firstIndexPosition == -1)
                    return;

                // skip to specified object
                DataRecord dr = new DataRecord(dc, dc.firstIndexPosition);
                while(dr != null && !dr.id.equals(fromID))
                    dr = dr.getNext();

                if(dr != null) {
                    // leave index set to this position
                    long toSkip = dc.hashPosition+8;
                    long skipped = 0;
                    while(skipped < toSkip)
                        skipped += dis.skip(toSkip-skipped);
                    numHashValsRead = (int)(toSkip/8);
                    // Resume within the same chain at the record after fromID. fromID itself is
                    // not returned again.
                    indexPosition = dr.nextPosition;
                } 
            } catch(IOException e) {
                close();
                throw new DatabaseException(
                    "Error initiating iterator: " + e.getMessage(), e);
            }
        }

        /** instantiates a database iterator on the given
         * <code>database</code>, which skips approximately
         * <code>maxReturned</code> elements from the database.
         */
        ThinDatabaseIterator(
                ThinDatabase db, DatabaseObjectReader coDeserializer,
                int maxReturned)
            throws DatabaseException
        {
            this(db, coDeserializer);
            if(maxReturned <= 0)
                return;

            int retCount = 0;
            try {
                // skip to (approximately) specified record
                while(retCount < maxReturned && numHashValsRead < numHashVals) {

                    // read a record index
                    readIndexPosition();

                    if(indexPosition != -1) {
                        // A slot without the multi-value flag counts as exactly one record and is
                        // consumed whole. That is why the skip is only approximate.
                        if(!maybeMultiValue) {
                            retCount++;
                            //set this iterator as empty
                            indexPosition = -1;
                        } else {
                            // skip multi-value if required
                            DataRecord dr = new DataRecord(dc, indexPosition);
                            // Walk the chain until the skip count is reached. The remaining
                            // records of this bucket are then returned first by hasNext.
                            while(dr != null && retCount < maxReturned) {
                                retCount++;
                                dr = dr.getNext();
                            }

                            // continue from the remaining record, if any
                            if(dr != null)
                                indexPosition = dr.indexPosition;
                            else
                                indexPosition = -1;
                        }
                    }
                }
            } catch(DatabaseException e) {
                close();
                throw e;
            } catch(IOException e) {
                close();
                throw new DatabaseException(
                    Debug.error("ThinDatabaseIterator"), e);
            }
        }

        /** Returns true if the iteration has more elements. (In
         * other words, returns true if next would return an
         * element rather than throwing an exception.)
         * @return boolean
         */
        public final boolean hasNext()
        {
            synchronized (ThinDatabase.this)
            {
                try {
                    // get new object if necessary
                    if(currentObject == null || currentObject == lastReturned) {
                        // read to the next hash bucket with a non-null data set
                        while(indexPosition == -1) {
                            // All numHashVals slots have been read, so the whole table has been
                            // scanned. Closing here releases the stream even if the caller never
                            // calls close.
                            if(numHashValsRead >= numHashVals) {
                                // no more to read!
                                close();
                                return false;
                            }

                            // read to next hash bucket
                            readIndexPosition();
                        }

                        // instantiate new object (and update indexPosition)
                        DataRecord dr = new DataRecord(dc, indexPosition);
                        // Advance along the chain before reading the object, so the next call
                        // continues within this bucket until nextPosition is -1.
                        indexPosition = dr.nextPosition;

                        // get data object from data file
                        currentObject = dr.getDatabaseObject();
                    }
                } catch(Exception e) {
                    // no more objects: return false.
                    close();
                    return false;
                }

                // return false if last object was just returned.
                boolean result = (currentObject != lastReturned);

                // close iterator if no more objects are availabel
                if(!result)
                    close();

                // return value
                return result;
            }
        }

        /** Returns the next element in the iteration. Calling this
         * method repeatedly until the hasNext method returns false
         * will return each element in the underlying collection
         * exactly once.
         * @return java.lang.Object
         * @exception java.util.NoSuchElementException
         */
        public final Object next() throws NoSuchElementException
        {
            synchronized (ThinDatabase.this)
            {
                if(hasNext())
                {
                    // Marking the object as returned makes the next hasNext call fetch a new
                    // record. next works without a preceding hasNext because it calls hasNext
                    // itself.
                    lastReturned = currentObject;
                    return currentObject;
                }
                else {
                    throw new NoSuchElementException();
                }
            }
        }

        /** Removal is not supported; this method does nothing.
         */
        public void remove() {
        }

        /** database iterator unique method: close file streams
         * associated with this datbase
         *
         */
        public void close() {
            synchronized (ThinDatabase.this)
            {
                try {
                    if(dis != null) {
                        // dis is cleared after closing, so repeated close calls do nothing and the
                        // iterator leaves the database's list only once.
                        dis.close();
                        dis = null;
                        db.removeIterator(this);
                    }
                } catch (Exception x) {
                    Debug.printError("ThinDatabaseIterator", x.toString());
                    Debug.flushStackTrace(x);
                }
            }
        }

        /** read new (long) index position from index file, and
         * increment counter; updates the multi-value flag.
         */
        private void readIndexPosition()
            throws DatabaseException
        {
            try {
                this.indexPosition = dis.readLong();
            } catch(IOException e) {
                throw new DatabaseException(
                    Debug.error("ThinDatabaseIterator"), e);
            }
            this.numHashValsRead++;

            // check next state
            if(indexPosition != -1 && indexPosition < 0) {
                this.maybeMultiValue = true;
                indexPosition = msbLongOff(indexPosition);
            } else {
                this.maybeMultiValue = false;
            }
        }
    }

    /** turn 64th bit on [set it to '1'] */
    static long msbLongOn(long l)
    {
        return l | MSB_LONG_ON;
    }

    /** turn 64th bit off [set it to '0'] */
    static long msbLongOff(long l)
    {
        return l & MSB_LONG_OFF;
    }

	protected class DataFile
	{
		private RandomAccessFile raFile;
        private long origFileLength;
		private long fileLength;

		private DataFile(File file, String accessMode, long defaultFileLength)
            throws FileNotFoundException
		{
            // The tracked length is the larger of the stored length and the length actually on
            // disk, so it never starts below the real file size.
            long fl = defaultFileLength;
            if(file.exists()) {
                long currentLength = file.length();
                if(currentLength > fl)
                    fl = currentLength;
            }

            this.raFile = new RandomAccessFile(file, accessMode);
            this.origFileLength = defaultFileLength;
            this.fileLength = fl;
		}

		private DataFile(String filePath, String accessMode, long defaultFileLength)
			throws FileNotFoundException
		{
			this(new File(filePath), accessMode, defaultFileLength);
		}

		public void close() throws IOException {
			raFile.close();
            raFile = null;
		}

		public void writeInt(int v) throws IOException {
			raFile.writeInt(v);
			updateLength();
		}

		private void updateLength() throws IOException {
			// Only writes move the tracked length, and it never shrinks. A seek past the end
			// without a write leaves it unchanged.
			fileLength = Math.max(fileLength, raFile.getFilePointer());
		}

		public long length() {
			return fileLength;
		}

        /** return true if this data file's length reported to DB
         *  config file has changed.
         */
        public boolean hasLengthChanged()
        {
            return fileLength != origFileLength;
        }

		public void readFully(byte[] b) throws IOException {
            raFile.readFully(b);
		}

        public int readInt() throws IOException {
			return raFile.readInt();
		}

		public int readByte() throws IOException {
			return raFile.readByte();
		}

		public long readLong() throws IOException {
			return raFile.readLong();
		}

		public long getFilePointer() throws IOException {
			return raFile.getFilePointer();
		}

		public void write(byte[] b) throws IOException {
            raFile.write(b);
			updateLength();
		}

		public void seek(long position) throws IOException {
			raFile.seek(position);
		}

		public String readUTF() throws IOException {
			return raFile.readUTF();
		}

		public void writeByte(int v) throws IOException {
			raFile.writeByte(v);
			updateLength();
		}

		public void writeLong(long v) throws IOException {
			raFile.writeLong(v);
			updateLength();
		}

		public void writeUTF(String v) throws IOException {
			raFile.writeUTF(v);
			updateLength();
		}
	}

	/**
	 * FileFilter accepting the given directory and the files created for the named database in it.
	 */
	public static FileFilter getCreatedFilesFilter(final File dbDir,
	                                               final String database_file_name)
	{
		return new FileFilter()
		{
			// Paths are compared as absolute strings built from the default extensions, not from
			// the file names set in the properties file.
			String baseDir = dbDir.getAbsolutePath();
			HashSet acceptedFiles = new HashSet();

			{
				acceptedFiles.add(baseDir + File.separator + database_file_name + "." + ThinDatabase.DEFAULT_DATA_FILE_EXTENSION);
				acceptedFiles.add(baseDir + File.separator + database_file_name + "." +ThinDatabase.DEFAULT_HASH_FILE_EXTENSION);
				acceptedFiles.add(baseDir + File.separator + database_file_name + "." +ThinDatabase.DEFAULT_PROP_FILE_EXTENSION);
			}

			/**
			 * Ensures that file belongs to correct directory.
			 */
			public boolean accept(File pathname)
			{
				// Accepts the database directory itself and the three default-named files inside
				// it; a null path or a path without a parent is rejected.
				return pathname != null && pathname.getParent() != null &&
				       (baseDir.equals(pathname.getAbsolutePath()) || acceptedFiles.contains(pathname.getAbsolutePath()));
			}
		};
	}

    /** create a (random access) data file object
     *
     */
    protected synchronized void openDataFile() throws IOException {
    	if(dataFile != null)
    		return;

    	// create datafile object using current datafile length
        long dflen = readDataFileLen();
        // The data file is opened only once per database; later calls reuse it until close clears
        // it. Its access mode follows readOnly.
        this.dataFile = new DataFile(dataFileName,
                    readOnly ? "r" : "rw", dflen);
    }

    /* this method must be synced from the outside */
    private long readDataFileLen() throws IOException, FileNotFoundException
    {
        long result = -1;
        // A hashFile pointer of -1 marks that no hash file is open. In that case it is opened only
        // for this read and closed again; otherwise the caller's file position is restored
        // afterwards.
        long origPos = ((hashFile == null) ? -1 : hashFile.getFilePointer());

        // open hash input stream if it isn't open
        if(origPos < 0 ) {
            hashFile = new RandomAccessFile(hashFileName, "r"); }

        try {
            // jump to data file length long
            int indexFileLen = 1 << (BASE_FACTOR+loadFactor);
            // The data file length is stored as a long right after the hash table, at byte offset
            // 2^(BASE_FACTOR+loadFactor), which is 1048576 for loadFactor 0.
            hashFile.seek(indexFileLen);

            // read value
            result = hashFile.readLong();
        } catch(EOFException eofe) {
            // in case it doesn't exist report the actual length of the data file
            result = new File(dataFileName).length();
        }

        // reset hash file
        if(origPos < 0) {
            hashFile.close();
            hashFile = null;
        } else {
            hashFile.seek(origPos); }

        // return length
        return result;
    }

    /* this method must be synced from the outside */
    private void writeDataFileLen(long length)
        throws IOException, FileNotFoundException
    {
        // Same open-or-restore rule as readDataFileLen, but the file is opened "rw" because the
        // trailer is written.
        long origPos = ((hashFile == null) ? -1 : hashFile.getFilePointer());

        // open hash input stream if it isn't open
        if(origPos < 0) {
            hashFile = new RandomAccessFile(hashFileName, "rw"); }

        // jump to data file length long
        int indexFileLen = 1 << (BASE_FACTOR+loadFactor);
        hashFile.seek(indexFileLen);

        // write value
        hashFile.writeLong(length);

        // reset hash file
        if(origPos < 0) {
            hashFile.close();
            hashFile = null;
        } else {
            hashFile.seek(origPos); }
    }

    /* Sync the database state with the files */
    public synchronized void flush() throws IOException {
        if(readOnly) return;

		// is there a data file to sync file length to hashFile?
		if (dataFile != null && dataFile.hasLengthChanged())
			writeDataFileLen(dataFile.length());
    }

    public synchronized boolean isExist(String obj_id) throws DatabaseException
    {
        DataContext dc = null;
        try
        {
            dc = new DataContext(this, obj_id);
            // Any DataContext opened here is always closed, whether or not the key exists.
            if(dc.exists()) return true;
        }
        finally
        {
            if(dc != null) dc.close();
        }
        return false;
    }

	protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Corp                         */\n/*  (c) Copyright Example Corporation 2003,2004.                          */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Corporation.                                                   */\n/**************************************************************************/";
	}

}
