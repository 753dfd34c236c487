package com.ibm.hrl.database.thin;

import com.ibm.hrl.database.DatabaseDuplicateException;
import com.ibm.hrl.database.DatabaseException;
import com.ibm.hrl.database.DatabaseObject;
import com.ibm.hrl.database.DatabaseObjectNotFoundException;
import com.ibm.hrl.database.DatabaseObjectReader;
import com.ibm.hrl.utils.Debug;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Class <code>DataContext</code> provides a context for storing context
 * related data.
 *
 */
class DataContext {

  /**
   * Record matching the looked-up id, or null when it was not found or no lookup ran.
   */
  DataRecord record;
  RandomAccessFile hashFile;
  ThinDatabase.DataFile dataFile;
  DatabaseObjectReader reader;
  /**
   * Byte offset of this id's 8-byte bucket in the hash file.
   */
  long hashPosition;
  long firstIndexPosition;
  ThinDatabase db;
  int nextPointerLength;
  /**
   * Sticky: once true, every later bucket write from this context is flagged multi-value.
   */
  private boolean maybeMultiValue = false;

  /**
   * Creates new lookup context for the thin database
   *
   * @param db specified DataBase
   */
  DataContext(ThinDatabase db) throws DatabaseException {
    this.db = db;
    this.nextPointerLength = db.nextPointerLength;
    try {
      // The files are opened once and shared through db. close() leaves them open.
      if (db.hashFile == null)
        db.hashFile = new RandomAccessFile(db.hashFileName, (db.readOnly ? "r" : "rw"));
      if (db.dataFile == null) db.openDataFile();
      hashFile = db.hashFile;
      dataFile = db.dataFile;
    } catch (IOException ioe) {
      throw new DatabaseException(Debug.error("ThinDBDataContextInitError", ioe.toString()));
    }
  }

  /**
   * Creates new lookup context for the thin database
   *
   * @param db specified DataBase
   * @param id String - object identifier
   */
  DataContext(ThinDatabase db, String id) throws DatabaseException {
    this(db);
    try {
      find(id);
    } catch (IOException ioe) {
      Debug.flushStackTrace(ioe);
      throw new DatabaseException(Debug.error("ThinDBDataContextInitError", ioe.toString()));
    }
  }

  /**
   * Finds a record in data file by id (record is null if not found)
   *
   * @param id String - object identifier
   */
  private void find(String id) throws IOException {
    // Ids with the same hash share one chain, so each record's id is compared.
    hashPosition = getHashCode(id);
    DataRecord current = getFirstRecord();
    while (current != null) {
      if (current.getID().equals(id)) {
        record = current;
        return;
      }
      current = current.getNext();
    }
    record = null;
  }

  /**
   * Returns <code>DataRecord</code> first in the linked list.
   *
   * @return <code>DataRecord</code> first in the linked list
   */
  private DataRecord getFirstRecord() throws IOException {
    readFirstIndexPosition();
    return (firstIndexPosition == -1L) ? null : new DataRecord(this, firstIndexPosition);
  }

  /**
   * Sets a reader for specific data objects
   * 
   * @param reader <code>DatabaseObjectReader</code> which reads specific data objects
   */
  void setReader(DatabaseObjectReader reader) {
    this.reader = reader;
  }

  /**
   * Returns fetched object
   *
   * @return fetched <code>DatabaseObject</code>
   */
  DatabaseObject fetch() throws DatabaseException  {
    // Returns null when the id was not found.
    if (record == null)
      return null;
    try {
      return record.getDatabaseObject();
    } catch (IOException ioe) {
      throw new DatabaseException(Debug.error("ThinDBFetchError", ioe.toString()));
    } catch (ClassNotFoundException cnfe) {
      throw new DatabaseException(Debug.error("ThinDBFetchError", cnfe.toString()));
    }
  }

  /**
   * Deletes a record associated with this context.
   * Throws if record was not found.
   *
   */
  void delete() throws DatabaseException {
    if (record == null) 
      throw new DatabaseObjectNotFoundException(Debug.error("ThinDBDeleteError"));
    try {
      record.delete();
    } catch (IOException ioe) {
      throw new DatabaseException(Debug.error("ThinDBDeleteError", ioe.toString()));
    }
  }

  /**
   * Inserts a new record from the <code>DatabaseObject</code>.
   * DatabaseDuplicateException is thrown if record already exists.
   *
   * @param object <code>DatabaseObject</code> to be inserted
   */
  void insert(DatabaseObject object) throws DatabaseException {
    // The new record is prepended to the chain whose head find() loaded into firstIndexPosition.
    // Call this only on a context built with an id.
    if (record != null)
      throw new DatabaseDuplicateException(Debug.error("ThinDBInsertError"));
    try {
      record = new DataRecord(this, object, firstIndexPosition);
    } catch (IOException ioe) {
      throw new DatabaseException(Debug.error("ThinDBInsertError", ioe.toString()));
    }
  }

  /**
   * Updates (replaces) a record by a <code>DatabaseObject</code>.
   * DatabaseObjectNotFoundException is thrown if record does not exist.
   *
   * @param object <code>DatabaseObject</code> to replace with
   */
  void update(DatabaseObject object) throws DatabaseException {
    if (record == null)
      throw new DatabaseObjectNotFoundException(Debug.error("ThinDBUpdateError"));
    try {
      record.update(object);
    } catch (IOException ioe) {
      throw new DatabaseException(Debug.error("ThinDBUpdateError", ioe.toString()));
    }
  }

  /**
   * Sets a new value of <code>firstIndexPosition</code>
   */
  void setFirstIndexPosition(long newIndexPosition) throws IOException {
    setFirstIndexPosition(newIndexPosition, false);
  }

  /**
   * Sets a new value of <code>firstIndexPosition</code>,
   * marking the hash entry as multi-valued if requested.
   */
  void setFirstIndexPosition(long newIndexPosition, boolean multiValue) throws IOException {
    firstIndexPosition = newIndexPosition;
    hashFile.seek(hashPosition);
    long pos = firstIndexPosition;
    if (multiValue) maybeMultiValue = true;
    // Once the flag is set, every later write to this bucket keeps it. readFirstIndexPosition
    // strips it again on read.
    if (maybeMultiValue) pos = ThinDatabase.msbLongOn(pos);
    hashFile.writeLong(pos);
  }

  /**
   * Reads "first" (top) index position of the current hash position
   * from the hash file.
   */
  private void readFirstIndexPosition() throws IOException {
    hashFile.seek(hashPosition);
    firstIndexPosition = hashFile.readLong();
    // -1 is the empty marker from the 0xFF fill, not a flagged value. Any other negative value is
    // a flagged head.
    if (firstIndexPosition == -1L) return;
    if (firstIndexPosition < 0L) {
      maybeMultiValue = true;
      firstIndexPosition = ThinDatabase.msbLongOff(firstIndexPosition);
    }
  }

  /**
   * Returns a position in the hash file for id
   *
   * @return position in the hash file
   */
  private long getHashCode(String id) {
    return db.computeInternalHash(id);
  }

  /**
   * Close the context after retrieve operation
   */
  void close() {
    // nothing
  }
  
  /**
   * Reinitializes the hash and data files and inserts the objects not marked to be skipped
   *
   * @param objects list of new objects to be inserted
   */
  void insert(DatabaseObject[] objects, boolean[] skip) throws DatabaseException {
    try {
      initHashFile();
      initDataFile();
      // skip needs at least objects.length entries; true omits that object. Ids are not checked
      // for duplicates here.
      for (int i = 0; i < objects.length; i++)
        if (!skip[i]) {
          hashPosition = getHashCode(objects[i].getID());
          // Re-reads the bucket head, so each record links to the one inserted before it in the
          // same bucket.
          readFirstIndexPosition();
          new DataRecord(this, objects[i], firstIndexPosition);
        }
    } catch (IOException ioe) {
      Debug.flushStackTrace(ioe);
      throw new DatabaseException(Debug.error("ThinDBInsertError", ioe.toString()));
    }
  }

  /**
   * Fixes next pointers of this and other records
   */
  void fixPointers(DataRecord from, DataRecord to) {
    // Called while from is being moved to the end of the data file: whatever pointed at its old
    // position is redirected to from.indexPosition. The lookup by id walks the chain on disk, so
    // it must run while the old position still holds from's header.
    DataContext ctx = null;
    try {
      ctx = new DataContext(db, from.getID());
      if (ctx.record.prevRecord != null) 
        if (ctx.record.prevRecord.indexPosition == to.indexPosition)
          to.setNextPosition(from.indexPosition);
        else 
          ctx.record.prevRecord.setNextPosition(from.indexPosition);
      else
        ctx.setFirstIndexPosition(from.indexPosition);
    } catch(Exception e) {
      // Failures are logged and swallowed; the caller goes on with the move.
      Debug.flushStackTrace(e);
      Debug.printError(Debug.error("ThinDBFixPointerError"), from.toString());
    } finally {
      if (ctx != null) ctx.close();
    }
  }

  /**
   * Initializes hash file
   */
  private void initHashFile() throws IOException {
    // clean up existing data
    hashFile.close();
    BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(db.hashFileName));
    try {
      // The file is filled with 0xFF so every 8-byte bucket reads as -1 (empty). loadFactor 0
      // gives one 1 MiB chunk, 3 gives eight chunks (8 MiB), and -2 gives one 256 KiB chunk.
      int SZ = 1024 * 1024;
      int sz = SZ;
      int count;
      if (db.loadFactor < 0) {
        sz >>= Math.abs(db.loadFactor);
        count = 1;
      } else
        count = 1 << db.loadFactor;
      byte[] b = new byte[sz];
      for (int i = 0; i < sz; i++) b[i] = (byte)0xFF;
      for (int i = 0; i < count; i++) os.write(b, 0, sz);
    } finally {
      os.close();
    }
    // db.hashFile is replaced too, so later contexts use the reopened handle.
    hashFile = new RandomAccessFile(db.hashFileName, "rw");
    db.hashFile = hashFile;
  }

  /**
   * Initializes data file
   */
  private void initDataFile() throws IOException {
    // Offset 0 holds the first record's prevRecordLength. Zero there marks a record with no
    // physical predecessor.
    dataFile.seek(0L);
    dataFile.writeInt(0);
  }

  /**
   * @return Returns true if data record exists in the context, false otherwise.
   */
  public boolean exists() {
    return record != null;
  }

  protected static String copyright() {
    return "/**************************************************************************/\n"
        + "/*  Licensed Materials - Property of XYZ                                  */\n"
        + "/*  (c) Copyright XYZ Company 2003,2004.                                  */\n"
        + "/*  All rights reserved.                                                  */\n"
        + "/*                                                                        */\n"
        + "/* US Government Users Restricted Rights - Use, duplication or            */\n"
        + "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
        + "/* XYZ Company.                                                           */\n"
        + "/**************************************************************************/";
  }
  
}
