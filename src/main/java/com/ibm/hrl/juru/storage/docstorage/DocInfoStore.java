/*
 * Keeps a fixed-size binary record per document in one file, the record for doc id d at offset
 * (d-1)*recSize, and optionally mirrors its counts and static scores in arrays indexed by d-1. New
 * records are appended through a buffered stream in append mode, so reads by offset (isDocExist,
 * getDocPtr) and delete flush that stream first. The arrays are filled from the file by
 * populateFromDisk through the read-ahead iterator, changed in place by update and delete, and
 * released by close.
 */
package com.ibm.hrl.juru.storage.docstorage;

import com.ibm.hrl.juru.DocInfo;
import com.ibm.hrl.juru.DocumentDoesNotExistException;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.OpenMode;
import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.ReusableIterator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.NoSuchElementException;

/**
 * Stores an information for each document:
 *   - document keyWordsCount
 *   - document uniqKeyWordsCount
 *   - document pointer into doc files
 *   - removed document marker
 *
 * When opened for reading, the data for the documents is kept in
 * arrays (scores, uniqKeyWordsCount, keyWordsCount).
 * Removed documents are marked in the uniqKeyWordsCount.
 *
 * The "file" is a sequence of DocInfoRecord objects.
 *
 * Arrays of numeric data are indexed by doc id - 1 (doc id ranges from 1 to n,
 * so maxDocId = length of arrays).
 *
 */
public class DocInfoStore {

	/**
	 * Stored in the uniqKwCount short; the short -1 widens to int -1, so comparisons against this
	 * int constant match.
	 */
	static final int REMOVED_DOCUMENT_MARKER = -1;

	static final int BUFFER_SIZE = 1024*1024;
	static final int BYTES_IN_SHORT = 2, BYTES_IN_INT = 4, BYTES_IN_LONG = 8;
	/**
	 * Fixed part of a record: 8-byte docPtr, then kwCount and uniqKwCount as 2-byte shorts, 12
	 * bytes in all; each static score adds 4 bytes.
	 */
	static final int BASIC_REC_SIZE = BYTES_IN_LONG +
									  BYTES_IN_SHORT + BYTES_IN_SHORT;

	// Structure of the DocInfoRecord.
	// records of this structure are written sequentially to the DocInfoStore
	static class DocInfoRecord{
		long docPtr;
		short kwCount, uniqKwCount;
		/**
		 * Null when the store keeps no static scores, so every loop over it is guarded by
		 * numStaticScores > 0.
		 */
		int[] staticScores;

		DocInfoRecord (int numStaticScores) {
			if (numStaticScores > 0)
				staticScores = new int[numStaticScores];
			else
				staticScores = null;
		}
	}

	private File file;   // the file
	private int numStaticScores; // Number of static scores for each document.
	private int recSize;  // size of a single record in the file
	private DataOutputStream writeStream;
	private OpenMode openMode;

	private short kwCount[],    // document length.
				  uniqKwCount[];// document number of unique words
	private int staticScores[][]; // numStaticScores * numDocs

	/**
	 * Array length is the capacity, which must be at least the largest doc id read through the
	 * arrays, since doc id d uses index d-1.
	 */
	private void createArrays(int capacity) {
		kwCount = new short[capacity];
		uniqKwCount = new short[capacity];
		if (numStaticScores > 0) {
			staticScores = new int[numStaticScores][capacity];
		}
	}

	DocInfoStore(File file, int numStaticScores, OpenMode openMode, int capacity ) throws JuruException {
		this(file, numStaticScores, openMode, capacity, openMode.isOpenForRead());

	}
	/**
	 * open the doc info storage. If 'loadToMemory' is set, arrays of the
	 * given capacity are allocated.
	 *
	 * @param file doc info file name
	 * @param numStaticScores number of static scores per document
	 * @param openMode open mode
	 * @param capacity is the Capacity to set.
	 * @param loadToMemory whether to allocate the in-memory arrays
	 * @throws JuruException
	 */
	DocInfoStore(File file, int numStaticScores, OpenMode openMode, int capacity, boolean loadToMemory)
																	throws JuruException 	{
		this.file = file;
		this.numStaticScores = numStaticScores;
		// Example: with 2 static scores a record is 12 + 2*4 = 20 bytes.
		recSize = BASIC_REC_SIZE + numStaticScores*BYTES_IN_INT;
		this.openMode = openMode;
		if (this.openMode.isOpenForWrite()) {
			try {
				// Append mode keeps existing records, so each write adds the next doc id's record
				// at the end; with the 1 MB buffer, records reach the file only on flush or close.
				writeStream = new DataOutputStream (new BufferedOutputStream(new FileOutputStream(file,true), BUFFER_SIZE));
			} catch (FileNotFoundException e) {
				throw new JuruException (e.getMessage(), e);
			}
		} else {
			writeStream = null;
		}

		if (loadToMemory)
			createArrays(capacity);
	}

	DocInfo getDocInfo(int docID) throws DocumentDoesNotExistException, JuruException {		
		if (!openMode.isOpenForRead()) throw new JuruException("Can't get doc info on write only mode!");
		// Doc ids start at 1; a document marked removed is reported as missing rather than
		// returned.
		if (uniqKwCount[docID - 1] == REMOVED_DOCUMENT_MARKER) throw new DocumentDoesNotExistException();
		int[] score = null;
		if (numStaticScores > 0) {
			score = new int[numStaticScores];
			for (int i = 0; i < numStaticScores; i++)
				score[i] = staticScores[i][docID-1];
		}
		return new DocInfo(docID, kwCount[docID - 1], uniqKwCount[docID - 1], score); // maybe null
	}

	int[] getStaticScores(int docID) {
		// Returns null in write-only mode or when no static scores are kept; otherwise a fresh
		// copy of the doc's scores.
		if (!openMode.isOpenForRead()) return null;
		if (this.numStaticScores == 0) return null;
		int[] score = new int[numStaticScores];
		for (int i=0; i<numStaticScores; i++)
			score[i] = this.staticScores[i][docID-1];
		return score;
	}

	/**
	 * With loadToMemory the arrays are reallocated and refilled from the first actualSize records
	 * of the file, so their values come from disk; otherwise the first actualSize entries are
	 * copied over, which needs actualSize to fit both the old and the new length.
	 */
	void fitCapacity(int capacity, int actualSize, boolean loadToMemory) throws JuruException{
		if (loadToMemory) {
			createArrays(capacity);
			populateFromDisk(actualSize);
		} else {
			short tmp1[] = new short [capacity];
			System.arraycopy(kwCount, 0, tmp1, 0, actualSize);
			kwCount = tmp1;

			tmp1 = new short [capacity];
			System.arraycopy(uniqKwCount, 0, tmp1, 0, actualSize);
			uniqKwCount = tmp1;

			if (numStaticScores > 0) {
				int tmp2[][] = new int [numStaticScores][capacity];
				for (int i=0; i<numStaticScores; i++)
					System.arraycopy(staticScores[i], 0, tmp2[i], 0, actualSize);
				staticScores = tmp2;
			}
		}
	}

	/**
	 * Fills array slots 0 to numOfDocs-1 in record order, stopping early if the file holds fewer
	 * records; one record object is reused for every read.
	 */
	void populateFromDisk (int numOfDocs) throws JuruException {
		if (numOfDocs > 0) {
			ReusableIterator it = iterator();
			DocInfoRecord record = null;
			for (int i=0; it.hasNext() && i<numOfDocs; i++) {
				record = (DocInfoRecord)it.next(record);
				kwCount[i] = record.kwCount;
				uniqKwCount[i] = record.uniqKwCount;
				if (numStaticScores > 0)
					for (int j=0; j<numStaticScores; j++)
						staticScores[j][i] = record.staticScores[j];
			}
			it.close();
		}
	}

	/**
	 * Field order must match the layout read by the iterator and the offsets used by isDocExist,
	 * getDocPtr and delete; needs write mode and, when scores are kept, at least numStaticScores
	 * entries in staticScores.
	 */
	void write(long docPtr, short keywCount, short uniqKwCount, int[] staticScores) throws JuruException {
		try {
			writeStream.writeLong(docPtr);
			writeStream.writeShort(keywCount);
			writeStream.writeShort(uniqKwCount);
			if (this.numStaticScores > 0){
				for (int i=0; i<numStaticScores; i++)
					writeStream.writeInt(staticScores[i]);
			}
		} catch (IOException e) {
			throw new JuruException (e.getMessage(), e);
		}
	}

	/**
	 * Changes only the in-memory arrays, not the file; pos is the zero-based array index, that is
	 * doc id minus 1.
	 */
	void update(int pos, short keywCount, short uniqKwCount, int[] staticScores) throws JuruException {
		if (!openMode.isOpenForRead()) throw new JuruException("Can't update arrays in write only mode!");
		this.kwCount[pos] = keywCount;
		this.uniqKwCount[pos] = uniqKwCount;
		if (this.numStaticScores > 0){
			// Null or empty scores reset all of the doc's scores to 0; a shorter array overwrites
			// only its first entries, and extra entries are ignored.
			if (staticScores == null || staticScores.length == 0) {
				for (int i=0; i<numStaticScores; i++) this.staticScores[i][pos] = 0;
			} else {
				int len = Math.min(staticScores.length, numStaticScores);
				for (int i=0; i<len; i++)
					this.staticScores[i][pos] = staticScores[i];
			}
		}
	}

	boolean isDocExist(int docId) throws JuruException {
		try {
			if (openMode.isOpenForRead()) {
				return uniqKwCount[docId-1] != REMOVED_DOCUMENT_MARKER;
			} else {
				// Flush so a record still in the write buffer can be found in the file.
				flush();
				RandomAccessFile fi = new RandomAccessFile(file, "r");
				try {
					// Offset of the uniqKwCount field: with one static score recSize is 16, so doc
					// 3 is read at 2*16 + 8 + 2 = 42.
					fi.seek((docId-1)*recSize + BYTES_IN_LONG + BYTES_IN_SHORT);
					return fi.readShort() != REMOVED_DOCUMENT_MARKER;
				} finally {
					fi.close();
				}
			}
		} catch (IOException e) {
			throw new JuruException (e.getMessage(), e);
		}
	}

	long getDocPtr(int docId) throws JuruException {
		try {
			// Read from the file, since docPtr is not kept in the arrays; it is the first field of
			// the record.
			flush();
			RandomAccessFile fi = new RandomAccessFile(file, "r");
			try {
				fi.seek((docId-1)*recSize);
				return fi.readLong();
			} finally {
				fi.close();
			}
		} catch (IOException e) {
			throw new JuruException (e.getMessage(), e);
		}
	}

	/**
	 * Marks the doc removed in the arrays (in read mode) and in the file by overwriting only the
	 * uniqKwCount field; the record stays in place, so later offsets are unchanged.
	 */
	void delete(int docId) throws JuruException {
		if (openMode.isOpenForRead()) uniqKwCount[docId-1] = REMOVED_DOCUMENT_MARKER;
		flush();
		try {
			RandomAccessFile fi = new RandomAccessFile(file, "rw");
			try {
				fi.seek((docId-1)*recSize + BYTES_IN_LONG + BYTES_IN_SHORT);
				fi.writeShort(REMOVED_DOCUMENT_MARKER);
			} finally {
				fi.close();
			}
		} catch (IOException e) {
			throw new JuruException (e.getMessage(), e);
		}
	}

	ReusableIterator iterator() throws JuruException {
		try {
			// The file is opened in the iterator's field initializer, so a missing file surfaces
			// here as a JuruException.
			return new ReusableIterator() {
				       // Initialize a stream for the 'newDocsInfo' coding
				       DataInputStream newDocsInfo = new DataInputStream(
						       new BufferedInputStream(new FileInputStream(DocInfoStore.this.file), BUFFER_SIZE));
				       DocInfoRecord struct = new DocInfoRecord(numStaticScores);
				       boolean hasNextCalled = false;
				       boolean hasNextRes = false;

				       // Copies the read-ahead record into temp, or into a new record when temp is
				       // null, so callers can reuse one object across calls.
				       public Object next(Object temp) {
					       if (!hasNext()) throw new NoSuchElementException();
					       DocInfoRecord in;
					       if (temp == null)
						       in = new DocInfoRecord(numStaticScores);
					       else
						       in = (DocInfoRecord) temp;
					       in.docPtr = struct.docPtr;
					       in.kwCount = struct.kwCount;
					       in.uniqKwCount = struct.uniqKwCount;
					       if (numStaticScores > 0)
						       for (int i=0; i<numStaticScores; i++)
 						       in.staticScores[i] = struct.staticScores[i];
					       hasNextCalled = false;
					       return in;
				       }

				       public boolean hasNext() {
					       // Reads ahead at most once per next call, so repeated hasNext calls
					       // don't skip records.
					       if (!hasNextCalled) {
						       hasNextCalled = true;
						       try {
							       struct.docPtr = newDocsInfo.readLong();
							       struct.kwCount = newDocsInfo.readShort();
							       struct.uniqKwCount = newDocsInfo.readShort();
							       if (numStaticScores > 0)
								       for (int i=0; i<numStaticScores; i++)
                                       struct.staticScores[i] = newDocsInfo.readInt();
							       hasNextRes = true;
						       } catch (IOException e) {
							       hasNextRes = false;
							       try {newDocsInfo.close();}
							       catch (IOException e1) {
								       e1.printStackTrace();
							       }
						       }
					       }
					       return hasNextRes;
				       }

				       public Object next() {
					       return next(null);
				       }

				       public void remove() {
					       throw new UnsupportedOperationException();
				       }

				       // Lets a caller that stops before the end release the file, as
				       // populateFromDisk does.
				       public void close() {
					       try {
						       newDocsInfo.close();
					       } catch (IOException e) {
						       Debug.flushStackTrace(e);
					       }
				       }
			       };
		} catch (IOException e) {
			throw new JuruException(e.getMessage(), e);
		}
	}

	/**
	 * Flushes pending records before closing the write stream; in read mode also drops the arrays.
	 */
	void close() throws JuruException {
		if (writeStream != null) {
			flush();
			try {
				writeStream.close();
			} catch (IOException e) {
				throw new JuruException (e.getMessage(), e);
			}
		}
		if (openMode.isOpenForRead()) {
			kwCount = null;
			uniqKwCount = null;
			staticScores = null;
		}
	}

	/**
	 * Pushes buffered appends to the file; does nothing when not opened for writing.
	 */
	void flush() throws JuruException {
		if (writeStream != null)
			try {
				writeStream.flush();
			} catch (IOException e) {
				throw new JuruException (e.getMessage(), e);
			}
	}

	protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Nordvale                             */\n/*  (c) Copyright Nordvale Systems 2003,2004.                             */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Nordvale Systems.                                                      */\n/**************************************************************************/";
	}
}
