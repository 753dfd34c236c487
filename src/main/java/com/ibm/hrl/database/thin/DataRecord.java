/*
 * Reads and writes one entry of an append-only data file, in which records sharing a hash slot
 * form a singly linked chain through their next pointers. Each record is a header, then the
 * serialized object, then zero-filled spare bytes. The header holds the previous record's length,
 * the id, the object length, the spare size and the next pointer. An int holding the record's own
 * length follows it and doubles as the next record's first field. DataContext builds records to
 * find, insert, update and delete, and records call back into it to move the hash slot's head. New
 * and relocated records are always written at the file end, over that trailing length int.
 */
package com.ibm.hrl.database.thin;

import com.ibm.hrl.database.DatabaseObject;
import com.ibm.hrl.database.DatabaseObjectWriter;
import com.ibm.hrl.utils.Debug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Class <code>DataRecord</code> represents data in the Data File.
 *
 */
class DataRecord {

  DataContext dc;

  /**
   * Offset of the record's first byte, its previous-length field; -1 until a position is assigned.
   */
  long indexPosition = -1L;	// INT64
  /**
   * -1 means end of chain and is stored as a single 0xFF byte; any other value takes
   * nextPointerLength bytes.
   */
  long nextPosition = -1L; 	// INT64 or INT32

  /**
   * Length of the physically preceding record; 0 marks the first record in the file, so delete has
   * nothing to merge into.
   */
  int prevRecordLength = 0; 	// INT32
  String id = null;    		// UTF
  byte[] idBytes = null;
  int objectLength = -1; 	// INT32
  /**
   * Zero bytes kept after the object so updates can grow in place; update lets this go negative
   * briefly until makeSpace restores it.
   */
  int objectSpare = -1;  	// INT32
  byte[] objectBytes = null;

  /**
   * Header plus object plus spare, not counting the trailing length int that follows the record.
   */
  int recordLength = -1; 	// INT32

  int headerLength = -1; 	// header length

  /**
   * Set only by getNext, so it is known only for records reached by walking the chain from its
   * head; delete relies on it to relink.
   */
  DataRecord prevRecord = null;
  DataRecord nextRecord = null;
  int nextPointerLength;

  boolean print = false;

  /**
   * Constructs a new Data Record without a next record
   *
   * @param context <code>DataContext</code> to operate in
   * @param object <code>DatabaseObject</code> to wrap
   */
  DataRecord(DataContext context, DatabaseObject object) throws IOException {
    this(context, object, -1L);
  }

  /**
   * Constructs Data Record from scratch
   *
   * @param dc <code>DataContext</code> to operate in
   */
  DataRecord(DataContext dc, DatabaseObject object, long nextPosition) throws IOException {
    objectBytes = serializeToByteArray(object);
    this.dc = dc;
    nextPointerLength = dc.nextPointerLength;
    // The new record starts at the trailing length int, so reading there next gives the previous
    // last record's length.
    getNewIndexPosition();
    readPrevRecordLength(); // length of the last record, stored at the end of the file
    this.nextPosition = nextPosition;
    id = object.getID();
    idBytes = id.getBytes("UTF8");
    objectLength = objectBytes.length;
    // For example, 20 percent of a 250-byte object reserves 50 spare bytes.
    objectSpare = dc.db.getSparePercents() * objectBytes.length / 100;
    writeFully();
    // The record becomes the chain head; passing whether it has a successor flags the hash entry
    // as multi-valued.
    dc.setFirstIndexPosition(indexPosition, nextPosition != -1L);
  }

  /**
   * Constructs Data Record from dataFile
   *
   * @param dc <code>DataContext</code> to operate in
   * @param indexPosition position in the index file to read from
   */
  DataRecord(DataContext dc, long indexPosition) throws IOException {
    this.dc = dc;
    nextPointerLength = dc.nextPointerLength;
    this.indexPosition = indexPosition;
    // The header must come first because the length depends on the id and on the stored pointer
    // width.
    readHeader();
    calculateLength();
  }
  
  //////////////<navigation>
  
  /**
   * Returns next record in the linked list or null if this record is the last.
   *
   * @return <code>DataRecord</code> next in the linked list
   * or null if this record is the last
   */
  DataRecord getNext() throws IOException {
   // Caches the successor so repeated walks reuse it and the back-link set below is kept.
   if (nextRecord != null) return nextRecord;
    if (nextPosition == -1L) return null;
    nextRecord = new DataRecord(dc, nextPosition);
    nextRecord.prevRecord = this;
    return nextRecord;
  }

  String getID() {
    return id;
  }

  DatabaseObject getDatabaseObject() throws IOException, ClassNotFoundException {
    return readDatabaseObject();
  }

  void update(DatabaseObject object) throws IOException {
    objectBytes = serializeToByteArray(object);
    // Spare absorbs the size change: a 100-byte object with 20 spare growing to 130 leaves -10, so
    // makeSpace runs until spare is non-negative.
    objectSpare += objectLength - objectBytes.length;
    objectLength = objectBytes.length;
    while (objectSpare < 0)
      makeSpace();
    writeFully();
  }

  void delete() throws IOException {
    // The predecessor takes over this record's successor, or drops to the end marker if there is
    // none; with no known predecessor the hash head moves instead.
    if (prevRecord != null)
      if (nextPosition != -1L) prevRecord.setNextPosition(nextPosition);
      else prevRecord.rewriteNextPosition();
    else
      dc.setFirstIndexPosition(nextPosition);
    if (prevRecordLength == 0) return;
    // Hands the freed bytes to the physically preceding record as spare, so no unowned gap is left
    // in the file.
    new DataRecord(dc, indexPosition - prevRecordLength).addSpace(recordLength);
  }

  //////////////<io>

  private void readHeader() throws IOException {
    readPrevRecordLength();
    id = readUTF();
    idBytes = id.getBytes("UTF8");
    objectLength = readInt();
    objectSpare = readInt();
    nextPosition = readPosition();
  }

  private void writeHeader() throws IOException {
    dc.dataFile.seek(indexPosition);
    writeLength(prevRecordLength);
    writeUTF(id);
    writeInt(objectLength);
    writeInt(objectSpare);
    writePosition(nextPosition);
  }

  private void getNewIndexPosition() throws IOException {
    indexPosition = dc.dataFile.length() - 4l;
  }

  private void readPrevRecordLength() throws IOException {
    dc.dataFile.seek(indexPosition);
    prevRecordLength = dc.dataFile.readInt();
  }

  //////////////<calculations>

  private void calculateHeaderLength() {
    // Previous-length int, modified UTF-8 bytes with their 2-byte length prefix, object length,
    // spare, then the pointer; id "ab" with no next gives 4+2+2+4+4+1 = 17.
    headerLength = 4 + utfLength(id) + 2 + 4 + 4 + (nextPosition == -1L ? 1 : nextPointerLength);
  }

  private static int utfLength(String s) {
    // Byte count of the modified UTF-8 that writeUTF produces.
    int n = 0;
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      // writeUTF encodes char 0 in two bytes, so it falls to the last branch.
      if (c >= 0x0001 && c <= 0x007F) n++;
      else if (c > 0x07FF) n += 3;
      else n += 2;
    }
    return n;
  }

  private void calculateLength() {
    calculateHeaderLength();
    recordLength = headerLength + objectLength + objectSpare;
  }

  private void writeData() throws IOException {
    dc.dataFile.seek(indexPosition + headerLength);
    dc.dataFile.write(objectBytes);
    dc.dataFile.write(new byte[objectSpare]);
  }

  private void readData() throws IOException {
    dc.dataFile.seek(indexPosition + headerLength);
    objectBytes = new byte[objectLength];
    dc.dataFile.readFully(objectBytes);
  }

  private DatabaseObject readDatabaseObject() throws IOException, ClassNotFoundException {
    if (objectBytes == null) readData();
    DatabaseObject object;
    if (dc.reader == null) {
      ObjectInputStream ois = new ObjectInputStream(
          new ByteArrayInputStream(objectBytes));
      object = (DatabaseObject)ois.readObject();
      ois.close();
    } else {
      DataInputStream dis = new DataInputStream(
          new ByteArrayInputStream(objectBytes));
      object = dc.reader.read(dis);
      dis.close();
    }
    // The id comes from the record header, replacing whatever the deserialized object carried.
    if (object != null) object.setID(id);
    return object;
  }
  
  /**
   * An object-supplied writer produces a form read back through the context's reader; without one
   * Java serialization is used, so writer and reader choice must match.
   */
  private static byte[] serializeToByteArray(DatabaseObject o) throws IOException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DatabaseObjectWriter w = o.getWriter();
    byte[] result;
    if (w == null) {
      ObjectOutputStream oos = new ObjectOutputStream(bos);
      try {
        oos.writeObject(o);
        oos.flush();
        result = bos.toByteArray();
      } finally {
        oos.close();
      }
    } else {
      DataOutputStream dos = new DataOutputStream(bos);
      try {
        w.write(o, dos);
        dos.flush();
        result = bos.toByteArray();
      } finally {
        dos.close();
      }
    }    
    return result;
  }

  private String readUTF() throws IOException {
    return dc.dataFile.readUTF();
  }

  private int readInt() throws IOException {
    return dc.dataFile.readInt();
  }

  private long readPosition() throws IOException {
    int number = dc.dataFile.readByte();
    // readByte sign-extends 0xFF to -1, the end marker; any other first byte belongs to a full
    // pointer, so the file pointer steps back to reread it.
    if (number == -1) return -1L;
    dc.dataFile.seek(dc.dataFile.getFilePointer() - 1L);
    if (nextPointerLength == 8)
      return dc.dataFile.readLong();
    else 
      return (long)dc.dataFile.readInt();
  }

  private void writeLength(int length) throws IOException {
    dc.dataFile.writeInt(length);
  }

  private void writeUTF(String s) throws IOException {
    dc.dataFile.writeUTF(s);
  }

  private void writeInt(int i) throws IOException {
    dc.dataFile.writeInt(i);
  }

  private void writePosition(long p) throws IOException {
    if (p == -1L) 
      dc.dataFile.writeByte((byte)-1);
    else
      if (nextPointerLength == 8)
        dc.dataFile.writeLong(p);
      else {
        // Four-byte pointers cannot hold offsets beyond Integer.MAX_VALUE, so the write fails
        // rather than truncating.
        if (p > (long)Integer.MAX_VALUE) 
          throw new IOException(Debug.error("ThinDBTooLargeError", " (position=" + p + ")"));
        else 
          dc.dataFile.writeInt((int)p);
      }
  }

  //////////////<auxiliary>

  private void makeSpace() throws IOException {
    int increment;
    // A record at the file end simply extends: a 130-byte object at 20 percent with spare -10 gets
    // 26+10 = 36, leaving 26 spare.
    if (isLast()) {
      increment = dc.db.getSparePercents() * objectLength / 100 - objectSpare;
    } else {
      // Otherwise the physically next record moves to the file end and its whole old span becomes
      // spare here; update's loop repeats if that is still too little.
      DataRecord following = getFollowing();
      increment = following.recordLength;
      following.moveToEnd(this);
    }
    objectSpare += increment;
    recordLength += increment;
  }

  private boolean isLast() throws IOException {
    // The 4 is the trailing length int after the last record.
    return indexPosition + recordLength + 4l == dc.dataFile.length();
  }

  private DataRecord getFollowing() throws IOException {
    return new DataRecord(dc, indexPosition + recordLength);
  }

  void moveToEnd(DataRecord following) throws IOException {
    // Object bytes must be loaded while indexPosition still points at the old copy.
    readData();
    getNewIndexPosition();
    // The argument is the record growing into this one's old place. fixPointers repoints this
    // record's chain predecessor or the hash head to the new offset, and updates the growing
    // record in memory when it is that predecessor, so its later rewrite keeps the link.
    dc.fixPointers(this, following);
    readPrevRecordLength();
    writeFully();
  }

  /**
   * Recomputes the length first because the id, pointer width or spare may have changed; the final
   * int becomes the file's trailing length when the record is last.
   */
  private void writeFully() throws IOException {
    calculateLength();
    writeHeader();
    writeData();
    writeLength(recordLength);
  }

  //////////////<record modification>

  void setNextPosition(long newNextPosition) throws IOException {
    nextPosition = newNextPosition;
    // Assumes the stored pointer is full width, as it is whenever another record follows in the
    // chain; it occupies the last nextPointerLength bytes of the header.
    dc.dataFile.seek(indexPosition + headerLength - nextPointerLength);
    writePosition(nextPosition);
  }

  void rewriteNextPosition() throws IOException {
    readData();
    // Seeks to the spare field. The pointer shrinks to one byte and the saved nextPointerLength -
    // 1 bytes join the spare, so recordLength and later records stay put; data was read first
    // because it shifts earlier by that amount.
    dc.dataFile.seek(indexPosition + headerLength - 4L - nextPointerLength);
    objectSpare += nextPointerLength - 1;
    writeInt(objectSpare);
    nextPosition = -1L;
    writePosition(nextPosition);
    headerLength -= (nextPointerLength - 1);
    writeData();
  }

  private void addSpace(int increment) throws IOException {
    objectSpare += increment;
    recordLength += increment;
    writeHeader();
    // Rewrites the trailing length at the new end, which is also the previous-length field of the
    // record after the deleted one.
    dc.dataFile.seek(indexPosition + recordLength);
    writeLength(recordLength);
  }

  public String toString() {
    return new String(
        "id="+id+";index="+indexPosition+";next="+nextPosition+
        ";length="+objectLength+";spare="+objectSpare);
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
