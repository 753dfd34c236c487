/*
 * Keeps a disk-based open-addressing hash table that maps a 64-bit term hash to a 64-bit value.
 * The file holds a 12-byte header (entry count, table size, mask width) and then 16-byte
 * hash/value records, probed linearly from the bucket picked by the hash's shifted bits. While
 * awake, reads and writes go through a ByteBuffer window over the file that is flushed when the
 * cursor leaves it. While hibernating, the file is closed and get opens it for each call, so put
 * needs wakeup first. A one-entry cache lets a put right after a get of the same hash skip
 * probing. The table doubles by rehashing into a fresh file when the load checks in put, optimize
 * or makeRoomFor trip, and reorg rebuilds it with remapped values.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.utils.DualBufferRAFWrapper;
import com.ibm.hrl.utils.FileUtils;
import com.ibm.hrl.utils.WorkRegulator;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

class LexiconImpl implements Lexicon {

	private OpenMode mode;
	private File workDir;
	private boolean hibernating;

	// ================== conditional Fields

	private static final int RECORD_SIZE = 16;

	private static final int GROWTH_THRESHOLD_PERCENT = 50;
	private static final int ROOM_THRESHOLD_PERCENT = 75;
	private static final int MAX_THRESHOLD_PERCENT = 90;

	// ================ Util Constants and Fields

	private static final int BYTES_IN_LONG = 8;

	/**
	 * Slack at the window's end: seekAndRebuffer reloads only when a position falls outside the
	 * first MAIN_BUFFER_SIZE bytes, so at least 2400 bytes (150 records) after it stay in the
	 * window unless the window is clipped at the table's end.
	 */
	private static final int ESTIMATED_OVERLAP_SIZE = 2400;
	private static final int MAIN_BUFFER_SIZE = StorageConstants.getLexiconBufSize() - ESTIMATED_OVERLAP_SIZE;
	private RandomAccessFile lexStore;
	/**
	 * Logical cursor; the read and write helpers advance it and serve bytes from the window when
	 * they lie inside it, else from lexStore directly.
	 */
	private int filePosition;
	private ByteBuffer buffer;
	/**
	 * The window covers bufStartingPos inclusive to bufEndingPos exclusive; bufIsSynchronized is
	 * false while it holds writes that flushBuffer has not yet saved.
	 */
	private int bufStartingPos;
	private int bufEndingPos;
	private boolean bufIsSynchronized;
	private int optimizationOpenFileMode;
	private int ioBufferSize;

	// ============= Globals
	private static final int HASHTABLE_HEADER_SIZE = 12;

	private int numEnteries;
	private int tableSize;
	private int maskWidth;
	private int lexStoreLength;
	/**
	 * Equals (1 << maskWidth) - 1, e.g. 1023 for maskWidth 10.
	 */
	private long mask;
	/**
	 * One-entry cache: cachePosition is the value field of hash's record, or, when
	 * cacheIsFullRecPosition is set, the start of the empty record where it would go; strechTable
	 * and reorg reset it because records move.
	 */
	private long cacheHash = StorageConstants.getInvalidHashValue();
	private int cachePosition = 0;
	private boolean cacheIsFullRecPosition = false;
	private WorkRegulator workRegulator;

	/**
	 * Read-only in READ_MODE, read-write otherwise; a missing file becomes a JuruException.
	 */
	private RandomAccessFile openStoreFile() throws JuruException {
		RandomAccessFile res;
		try {
			res =
				new RandomAccessFile(
					new File(workDir, StorageConstants.getLexiconFileName()),
					mode == PersistentStore.READ_MODE ? "r" : "rw");
		} catch (FileNotFoundException fnfe) {
			throw new JuruException(fnfe.getMessage(), fnfe);
		}
		return res;
	}

	/**
	 * Creates a new instance of LexiconImpl
	 * @throws JuruException 
	 */
	public LexiconImpl(InternalOpenParams params) throws JuruException {
		super();
		// Only loads the header; the instance starts hibernating, so a writable lexicon needs
		// wakeup before put.
		this.start(
			params.getWorkDir(),
			params.getMode(),
			params.getOptimizeOpenFilesMode(),
			params.getIoBufferSize(),
			params.getWorkRegulator());
	}

	private LexiconImpl() {
	}

	/**
	 * Starts with 1 << getLexiconInitSizeFactor records after first removing any lexicon files in
	 * the work directory.
	 */
	public static Lexicon createLexicon(InternalCreationParams params) throws JuruException {
		return createLexicon(params, StorageConstants.getLexiconInitSizeFactor(), true);
	}

	/**
	 * reorg passes doesExist false with its own maskWidth, skipping destroy; the lexicon comes
	 * back hibernating with its file closed.
	 */
	private static Lexicon createLexicon(InternalCreationParams params, int maskWidth, boolean doesExist)
		throws JuruException {
		Lexicon res;
		LexiconImpl lexicon = new LexiconImpl();
		lexicon.mode = params.getMode();
		lexicon.ioBufferSize = params.getIoBufferSize();
		lexicon.workDir = params.getWorkDir();
		lexicon.workRegulator = params.getWorkRegulator();
		if (doesExist) {
			destroy(params.getWorkDir());
			params.getWorkDir().mkdirs();
		}
		File lexiconFile =
			new File(params.getWorkDir(), StorageConstants.getLexiconFileName());
		if (lexiconFile.exists())
			lexiconFile.delete();
		try {
			lexiconFile.createNewFile();
			RandomAccessFile lexStore = new RandomAccessFile(lexiconFile, "rw");
			try {
			    // Header order is numEntries, tableSize, maskWidth; maskWidth 10 gives 1024
			    // records and a file of 12 + 1024 * 16 = 16396 bytes.
			    lexStore.writeInt(0);
			    lexicon.numEnteries = 0;
			    lexicon.tableSize = 1 << maskWidth;
			    lexStore.writeInt(lexicon.tableSize);
			    lexStore.writeInt(maskWidth);
			    lexicon.maskWidth = maskWidth;
			    lexicon.mask = lexicon.tableSize - 1;
			    lexStore.setLength(HASHTABLE_HEADER_SIZE + lexicon.tableSize * RECORD_SIZE);
			    lexicon.lexStoreLength = HASHTABLE_HEADER_SIZE + lexicon.tableSize * RECORD_SIZE;
			    lexicon.nullifyStore(lexStore, lexicon.lexStoreLength);
			} finally {
				lexStore.close();
			}
			lexicon.hibernating = true;
			res = lexicon;
		} catch (IOException ioe) {
			throw new JuruException(ioe.getMessage(), ioe);
		}
		return res;
	}

	private void start(
		File workDir,
		OpenMode mode,
		int optimizationOpenFileMode,
		int ioBufferSize,
		WorkRegulator workRegulator)
		throws JuruException {
		this.mode = mode;
		this.workDir = workDir;
		this.optimizationOpenFileMode = optimizationOpenFileMode;
		this.ioBufferSize = ioBufferSize;
		this.workRegulator = workRegulator;

		this.hibernating = true;
		int openFileMode = mode == PersistentStore.READ_MODE ? 0 : 2;
		// The three counts come from the header, and mask and lexStoreLength are derived from
		// them; the file stays closed.
		readGlobals();
		this.mask = (1L << this.maskWidth) - 1;
		lexStoreLength = HASHTABLE_HEADER_SIZE + tableSize * RECORD_SIZE;
	}

	/**
	 * Uses its own short-lived handle, so it works whether or not lexStore is open.
	 */
	private void readGlobals() throws JuruException {
		RandomAccessFile lexiconFile = null;
		try {
			lexiconFile = new RandomAccessFile(new File(workDir, StorageConstants.getLexiconFileName()), "r");
			lexiconFile.seek(0);
			numEnteries = lexiconFile.readInt();
			tableSize = lexiconFile.readInt();
			maskWidth = lexiconFile.readInt();
		} catch (IOException ioe) {
			throw new JuruException(ioe.getMessage(), ioe);
		} finally {
			try {
				if (lexiconFile != null)
					lexiconFile.close();
			} catch (IOException ioe) {
				throw new JuruException(ioe.getMessage(), ioe);
			}
		}
	}

	/**
	 * A separate handle leaves lexStore's file pointer untouched.
	 */
	private void writeGlobals() throws JuruException {
		RandomAccessFile lexiconFile = null;
		try {
			lexiconFile = new RandomAccessFile(new File(workDir, StorageConstants.getLexiconFileName()), "rw");
			lexiconFile.seek(0);
			lexiconFile.writeInt(numEnteries);
			lexiconFile.writeInt(tableSize);
			lexiconFile.writeInt(maskWidth);
		} catch (IOException ioe) {
			throw new JuruException(ioe.getMessage(), ioe);
		} finally {
			try {
				if (lexiconFile != null)
					lexiconFile.close();
			} catch (IOException ioe) {
				throw new JuruException(ioe.getMessage(), ioe);
			}
		}
	}

	public void hibernate(BufferService bufferService) throws JuruException {
		if (this.hibernating)
			return;
		// Pending records and the header are saved before closing, since a hibernating lexicon
		// keeps no buffer; a second call does nothing.
		this.flush();
		if (bufferService != null)
			bufferService.reclaim(buffer);
		buffer = null;
		try {
			lexStore.close();
			lexStore = null;
		} catch (IOException ioe) {
			throw new JuruException(ioe.getMessage(), ioe);
		}

		this.hibernating = true;
	}

	public void wakeup(BufferService bufferService) throws JuruException {
		if (!this.hibernating)
			return;
		// Read-only lexicons are never woken, so they answer get only through the per-call file
		// path.
		if (mode == PersistentStore.READ_MODE)
			throw new JuruException("Can't wake up a read only Lexicon!!");
		lexStore = openStoreFile();
		if (bufferService != null)
			buffer = bufferService.getByteBuffer(StorageConstants.getLexiconBufSize());
		else
			buffer = ByteBuffer.allocate(StorageConstants.getLexiconBufSize());
		buffer.clear();
		try {
			// Primes the window with the first getLexiconBufSize bytes of records.
			lexStore.seek(HASHTABLE_HEADER_SIZE);
			lexStore.read(
				buffer.array(),
				buffer.arrayOffset(),
				StorageConstants.getLexiconBufSize());
			filePosition = (int) lexStore.getFilePointer();
			bufStartingPos = HASHTABLE_HEADER_SIZE;
			bufEndingPos = HASHTABLE_HEADER_SIZE + StorageConstants.getLexiconBufSize();
			bufIsSynchronized = true;
		} catch (IOException ioe) {
			throw new JuruException(ioe.getMessage(), ioe);
		}

		this.hibernating = false;
	}

	public boolean put(long hash, long postRef) throws JuruException {
		boolean stretched = false;
		if (this.mode == PersistentStore.READ_MODE)
			throw new JuruException("Lexicon is in read only mode!!");
		if (this.hibernating)
			throw new JuruException("Lexicon is hibernating!!");
		// Grows before inserting; with integer division a 1024-record table (1024 / 100 = 10)
		// doubles once numEnteries reaches 990, since 990 / 90 = 11 > 10. Stretching also clears
		// the cache left by a preceding get.
		while (this.numEnteries / MAX_THRESHOLD_PERCENT > this.tableSize / 100) {
			stretched = true;
			this.strechTable();
		}
		try {
			this.addToHashTable(hash, postRef);
		} catch (IOException ioe) {
			throw new JuruException(ioe.getMessage(), ioe);
		}
		return stretched;
	}

	private void addToHashTable(long hash, long docRef)
		throws JuruException, IOException {
		// Fast path after a get of the same hash: if get found nothing, the hash is written into
		// the empty record, the count rises and the cache moves to the value field; the value is
		// then written there.
		if (hash == this.cacheHash) {
			this.seekAndRebuffer(this.cachePosition);
			if (this.cacheIsFullRecPosition) {
				this.writeLong(hash);
				this.numEnteries++;
				this.cachePosition += BYTES_IN_LONG;
				this.cacheIsFullRecPosition = false;
			}
			this.writeLong(docRef);
			return;
		}
		// Each probe step reads a hash and skips its 8-byte value, wrapping after the last record;
		// it stops at an empty record or a matching hash, leaving filePosition just past that
		// record.
		this.seekAndRebuffer(
			(int) (HASHTABLE_HEADER_SIZE
				+ RECORD_SIZE
					* (((hash >>> StorageConstants.getBitsToSplit()) & mask))));
		long currentHash;
		do {
			if (this.filePosition >= lexStoreLength)
				this.filePosition = HASHTABLE_HEADER_SIZE;
			currentHash = this.readLongFromBufferOrStore();
			this.filePosition += BYTES_IN_LONG;
			// check if empty bucket or used bucket
		} while (currentHash != StorageConstants.getInvalidHashValue() && currentHash != hash);
		if (currentHash == StorageConstants.getInvalidHashValue()) {
			// New key: step back 16 bytes to the record start and write hash then value.
			this.seekAndRebuffer(this.filePosition - RECORD_SIZE);
			this.writeLong(hash);
			this.writeLong(docRef);

			this.numEnteries++;
			this.cacheHash = hash;
			// Points at the value field, so a repeat put of this hash only rewrites the value.
			this.cachePosition = this.filePosition - BYTES_IN_LONG;
			this.cacheIsFullRecPosition = false;

		} else {
			// Existing key: only the value is replaced, and the entry count stays unchanged.
			this.seekAndRebuffer(this.filePosition - BYTES_IN_LONG);
			this.writeLong(docRef);

			this.cacheHash = hash;
			this.cachePosition = this.filePosition - BYTES_IN_LONG;
			this.cacheIsFullRecPosition = false;
		}
	}

	/**
	 * Returns the stored value, or 0 when the probe reaches an empty record; either way it primes
	 * the cache for a following put of the same hash.
	 */
	public long get(long hash) throws JuruException {
		long docRef;
		RandomAccessFile lexiconFile = null;
		try {
			if (this.hibernating) {
	           // While hibernating, a handle is opened and closed within this call and each step
	           // reads 16 bytes straight from it.
	           lexiconFile = openStoreFile();
			}
			if (this.hibernating)
				this.filePosition = (int) (HASHTABLE_HEADER_SIZE
				+ RECORD_SIZE
					* (((hash >>> StorageConstants.getBitsToSplit()) & mask)));
			else
				this.seekAndRebuffer(
					(int) (HASHTABLE_HEADER_SIZE
						+ RECORD_SIZE
							* (((hash >>> StorageConstants.getBitsToSplit()) & mask))));
			long currentHash;
			do {
				if (this.filePosition >= lexStoreLength)
					this.filePosition = HASHTABLE_HEADER_SIZE;
				if (this.hibernating) {
					lexiconFile.seek(this.filePosition);
					currentHash = lexiconFile.readLong();
					docRef = lexiconFile.readLong();
					this.filePosition += RECORD_SIZE;
				} else {
					currentHash = this.readLongFromBufferOrStore();
					docRef = this.readLongFromBufferOrStore();
				}
				// check if empty bucket or used bucket
			} while (
				currentHash != StorageConstants.getInvalidHashValue() && currentHash != hash);
			if (currentHash != StorageConstants.getInvalidHashValue()) {
				this.cacheHash = hash;
				// Both longs were read, so filePosition is past the record and minus 8 is its
				// value field.
				this.cachePosition = this.filePosition - BYTES_IN_LONG;
				this.cacheIsFullRecPosition = false;
			} else {
				this.cacheHash = hash;
				// Not found: the empty record's start, so put can fill the whole record there.
				this.cachePosition = this.filePosition - RECORD_SIZE;
				this.cacheIsFullRecPosition = true;
				docRef = 0L;
			}
		} catch (IOException ioe) {
			throw new JuruException(ioe.getMessage(), ioe);
		} finally {
			if (this.hibernating && lexiconFile != null)
				try {
					lexiconFile.close();
				} catch (IOException ioe) {
					throw new JuruException(ioe.getMessage(), ioe);
				}
		}
		return docRef;
	}

	private void strechTable() throws JuruException {
		try {
			this.cacheHash = StorageConstants.getInvalidHashValue();
			// The size fields are raised before flush, so writeGlobals stores the doubled
			// tableSize and maskWidth in the header that is then copied into the new file.
			this.tableSize *= 2;
			this.maskWidth++;
			this.flush();
			this.lexStore.close();
			this.lexStore = null;
			// move the current file aside as the old file, it is re-hashed into a new one
			File currentFile =
				new File(workDir, StorageConstants.getLexiconFileName());
			File oldFile = new File(workDir, StorageConstants.getLexiconOldFileName());
			oldFile.delete();
			// The current file becomes the rehash source, read sequentially and deleted once
			// rehashing ends.
			new FileUtils(this.workRegulator).renameOrCopyAndNullify(currentFile, oldFile, this.ioBufferSize);

			File lexiconFile =
				new File(workDir, StorageConstants.getLexiconFileName());
			lexiconFile.createNewFile();
			DataInputStream newDataIS =
				new DataInputStream(
					new BufferedInputStream(
					    new FileInputStream(oldFile),
					    this.ioBufferSize));
			try {
				// set up our lexicon
				RandomAccessFile newLexStore =
					new RandomAccessFile(
					lexiconFile, "rw");
				try {
	                // Sized for the doubled table; the 12-byte header is copied from the old file.
	                newLexStore.setLength(HASHTABLE_HEADER_SIZE + RECORD_SIZE * this.tableSize);
				    byte[] numEntriesTableSizeMaskBytes =
						new byte[HASHTABLE_HEADER_SIZE];
				    newDataIS.readFully(numEntriesTableSizeMaskBytes);
				    newLexStore.seek(0);
				    newLexStore.write(numEntriesTableSizeMaskBytes);
				} finally {
					newLexStore.close();
				}

				this.lexStore = openStoreFile();
				try {
					this.lexStoreLength = HASHTABLE_HEADER_SIZE + this.tableSize * RECORD_SIZE;
					// With the mask one bit wider, each record's new home is its old home index or
					// that index plus the old size; with old size 1024, home 5 becomes 5 or 1029.
					this.mask = (1L << this.maskWidth) - 1;
					this.nullifyStore(this.lexStore, this.lexStoreLength);
					// The old record count; both loops together read each old record once.
					int halfTableSize = this.tableSize / 2;
					long posProgress;
					long recPos;
					long currentHashVal;
					long currentRecVal;
					long endOfFile = HASHTABLE_HEADER_SIZE + this.tableSize * RECORD_SIZE;
					int i = 0;
					// records up to the first empty slot are written directly to the file
					for(; i < halfTableSize; i++) {
						currentHashVal = newDataIS.readLong();
						currentRecVal = newDataIS.readLong();
						if (currentHashVal != StorageConstants.getInvalidHashValue()) {
							recPos =
								HASHTABLE_HEADER_SIZE
									+ RECORD_SIZE
										* (((currentHashVal >>> StorageConstants.getBitsToSplit())
											& this.mask));
							this.doHardWrite(currentHashVal, currentRecVal, recPos);
						} else {
							break;
						}
					}
					// Steps past the empty record the break already read; without a break, i
					// becomes halfTableSize + 1 and the second loop does not run.
					i++;
					DualBufferRAFWrapper buf =
						new DualBufferRAFWrapper(
							this.lexStore,
							endOfFile,
							HASHTABLE_HEADER_SIZE,
							StorageConstants.getLexiconBufSize(),
							ESTIMATED_OVERLAP_SIZE);
					for (; i < halfTableSize; i++) {
						currentHashVal = newDataIS.readLong();
						currentRecVal = newDataIS.readLong();
						if (currentHashVal != StorageConstants.getInvalidHashValue()) {
							recPos = HASHTABLE_HEADER_SIZE
									+ RECORD_SIZE
										* (((currentHashVal >>> StorageConstants.getBitsToSplit())
											& this.mask));
							// Probes linearly through the wrapper from the home record, wrapping
							// at endOfFile, until a record whose hash is the invalid value, then
							// writes hash and value there.
							do {
								if (recPos >= endOfFile)
									recPos = HASHTABLE_HEADER_SIZE;
								posProgress = buf.readLong(recPos);
								recPos += RECORD_SIZE;
								if (posProgress == StorageConstants.getInvalidHashValue()) {
									recPos -= RECORD_SIZE;
									buf.writeTwoLongs(recPos, currentHashVal, currentRecVal);
									break;
								}
							} while (true);
						}
					}
					buf.flush();
				} finally {
				    this.lexStore.close();
				    this.lexStore = null;
				}
			} finally {
				newDataIS.close();
				oldFile.delete();
			}
			// Reloads the first window, as wakeup does; the lexicon stays awake.
			this.lexStore = openStoreFile();
			try {
				this.lexStore.seek(HASHTABLE_HEADER_SIZE);
				this.buffer.clear();
				this.lexStore.read(
					this.buffer.array(),
					this.buffer.arrayOffset(),
					StorageConstants.getLexiconBufSize());
				this.filePosition = (int) this.lexStore.getFilePointer();
				this.bufStartingPos = HASHTABLE_HEADER_SIZE;
				this.bufEndingPos = HASHTABLE_HEADER_SIZE + StorageConstants.getLexiconBufSize();
				this.bufIsSynchronized = true;
			} catch (IOException ioe) {
				throw new JuruException(ioe.getMessage(), ioe);
			}
		} catch (IOException ioe) {
			throw new JuruException(ioe.getMessage(), ioe);
		}
	}
	
	/**
	 * Unbuffered placement: seeking 8 bytes before the home record lets each turn skip 8 bytes,
	 * reaching the first hash and later skipping value fields, then read a hash with wrap-around;
	 * after an empty hash it steps back 8 and writes the record.
	 */
	private void doHardWrite(long hash, long rec, long recPos) throws JuruException {
		try {
			this.lexStore.seek(recPos - BYTES_IN_LONG);
			do {
				this.lexStore.skipBytes(BYTES_IN_LONG);
				if (this.lexStore.getFilePointer() >= lexStoreLength)
					this.lexStore.seek(HASHTABLE_HEADER_SIZE);
			} while (this.lexStore.readLong() != StorageConstants.getInvalidHashValue()); // go to an empty slot
			this.lexStore.seek(this.lexStore.getFilePointer() - BYTES_IN_LONG /* over lexStore.readLong()*/);
			this.lexStore.writeLong(hash);
			this.lexStore.writeLong(rec);
		} catch (IOException ioe) {
			throw new JuruException(ioe.getMessage(), ioe);
		}
	}

	/**
	 * Writes zeros from the header's end up to size in ioBufferSize chunks plus a tail; size 16396
	 * with ioBufferSize 5000 gives three chunks ending at 15012, then 1384 bytes.
	 */
	void nullifyStore(RandomAccessFile toNullify, long size) throws IOException {
		toNullify.seek(HASHTABLE_HEADER_SIZE);
		int totalWrote = HASHTABLE_HEADER_SIZE;
		byte[] zerosArr = new byte[this.ioBufferSize];
		while (totalWrote + zerosArr.length <= size) {
			toNullify.write(zerosArr);
			totalWrote += zerosArr.length;
		}
		if (totalWrote < size)
			toNullify.write(zerosArr, 0, (int) (size - totalWrote));
		zerosArr = null;
	}

	/**
	 * Writes the whole window back at bufStartingPos, only when it holds unsaved writes.
	 */
	private void flushBuffer() throws JuruException {
		if (this.bufIsSynchronized == false) {
			try {
				this.lexStore.seek(this.bufStartingPos);
				this.lexStore.write(
					this.buffer.array(),
					this.buffer.arrayOffset(),
					bufEndingPos - bufStartingPos);
			} catch (IOException ioe) {
				throw new JuruException(ioe.getMessage(), ioe);
			}
			this.bufIsSynchronized = true;
		}
	}

	/**
	 * lexStore must already sit at filePosition, as seekAndRebuffer arranges; the window is
	 * clipped to end at lexStoreLength.
	 */
	private void readBuffer() throws JuruException {
		// update buffer;
		int length;
		try {
			this.buffer.clear();
			this.bufStartingPos = filePosition;
			this.bufEndingPos =
				Math.min(lexStoreLength, bufStartingPos + StorageConstants.getLexiconBufSize());
			length = this.bufEndingPos - this.bufStartingPos;
			this.lexStore.read(this.buffer.array(), this.buffer.arrayOffset(), length);
		} catch (IOException ioe) {
			throw new JuruException(ioe.getMessage(), ioe);
		}
	}

	/**
	 * Like hibernate but the buffer is not handed back; does nothing when read-only or
	 * hibernating.
	 */
	public void close() throws JuruException {
		if (this.mode == PersistentStore.READ_MODE || this.hibernating)
			return;
		try {
			this.flush();
			this.lexStore.close();
			this.lexStore = null;
			this.hibernating = true;
		} catch (IOException ioe) {
			throw new JuruException(ioe.getMessage(), ioe);
		}
	}

	/**
	 * Saves the dirty window, then the header.
	 */
	public void flush() throws JuruException {
		if (this.mode == PersistentStore.READ_MODE || this.hibernating)
			return;
		this.flushBuffer();
		this.writeGlobals();
	}

	/**
	 * Flushes and reloads the window only when pos leaves its first MAIN_BUFFER_SIZE bytes, so
	 * nearby probes reuse it.
	 */
	private void seekAndRebuffer(int pos) throws JuruException {
		try {
			this.filePosition = pos;
			if (this.hibernating)
				this.lexStore.seek(pos);
			else
				if (pos < this.bufStartingPos || pos >= this.bufStartingPos + MAIN_BUFFER_SIZE) {
					this.flushBuffer();
				    this.lexStore.seek(pos);
				    this.readBuffer();
	            }
		} catch (IOException ioe) {
			throw new JuruException(ioe.getMessage(), ioe);
		}
	}

	/**
	 * Serves 8 bytes from the window only when they lie wholly inside it; otherwise reads the
	 * file, seeking only if its pointer differs.
	 */
	private long readLongFromBufferOrStore() throws JuruException {
		long readLong;
		try {
			if (this.hibernating == false
				&& this.filePosition >= this.bufStartingPos
				&& this.filePosition + BYTES_IN_LONG <= this.bufEndingPos) {
				this.filePosition += BYTES_IN_LONG;
				readLong = this.buffer.getLong(this.filePosition - this.bufStartingPos - BYTES_IN_LONG);
			} else {
				if ((int) this.lexStore.getFilePointer() != this.filePosition) {
					this.lexStore.seek(this.filePosition);
				}
				this.filePosition += BYTES_IN_LONG;
				readLong = this.lexStore.readLong();
			}
		} catch (IOException ioe) {
			throw new JuruException(ioe.getMessage(), ioe);
		}
		return readLong;
	}

	/**
	 * Inside the window the bytes land in the buffer and mark it dirty; otherwise they go straight
	 * to the file; either way filePosition advances by 8.
	 */
	private void writeLong(long value) throws JuruException {
		if (this.hibernating)
			throw new JuruException("Can't write if hibernating!");

		try {
			if (this.filePosition >= this.bufStartingPos
				&& this.filePosition + BYTES_IN_LONG <= this.bufEndingPos) {
				this.buffer.putLong(this.filePosition - this.bufStartingPos, value);
				this.filePosition += BYTES_IN_LONG;
				this.bufIsSynchronized = false;
			} else {
				if ((int) this.lexStore.getFilePointer() != this.filePosition) {
					this.lexStore.seek(this.filePosition);
				}
				this.lexStore.writeLong(value);
				this.filePosition += BYTES_IN_LONG;
			}
		} catch (IOException ioe) {
			throw new JuruException(ioe.getMessage(), ioe);
		}
	}

	public void optimize() throws JuruException {
		if (this.mode == PersistentStore.READ_MODE)
			throw new JuruException("Lexicon is in read only mode!");
		if (hibernating)
			throw new JuruException("Lexicon is hibernating!");
		// Grows more eagerly than put: a 1024-record table doubles once numEnteries reaches 550,
		// since 550 / 50 = 11 > 10.
		while (this.numEnteries / GROWTH_THRESHOLD_PERCENT > this.tableSize / 100)
			this.strechTable();
	}
	
	/**
	 * Moves the file aside, closes this instance, creates an empty lexicon of the same maskWidth
	 * in its place and re-puts every occupied record through it, leaving this instance
	 * hibernating.
	 */
	public void reorg(int[][] termRemapInfo, int remapArrSize) throws JuruException {
		try {
			File lexiconFile = new File(workDir, StorageConstants.getLexiconFileName());
			File tmpLexiconFile = new File(workDir, StorageConstants.getLexiconTmpFileName());
			tmpLexiconFile.delete();
			this.flush();
			new FileUtils(this.workRegulator).renameOrCopyAndNullify(lexiconFile, tmpLexiconFile, this.ioBufferSize);
			DataInputStream oldRepData =
				new DataInputStream(
					new BufferedInputStream(
					    new FileInputStream(tmpLexiconFile),
					    this.ioBufferSize));
			try {
				InternalCreationParams creTerms = new InternalCreationParams(this.workDir);
				creTerms.setIoBufferSize(this.ioBufferSize);
				creTerms.setMode(this.mode);
				creTerms.setOptimizeOpenFilesMode(this.optimizationOpenFileMode);
				this.close();
				Lexicon newTerms = createLexicon(creTerms, this.maskWidth, false);
				try {
					newTerms.wakeup(null);
					oldRepData.skip(HASHTABLE_HEADER_SIZE);
					int newDocID;
					long key;
					long value;
					int docID;
					int df;
					int searchResult;
					// termRemapInfo[0]: doc ids, [1]: mapped doc ids, [2]: df decrements
					for (int i=0; i < this.tableSize; i++) {
						// tableSize is still the old file's record count, because close does not
						// change it.
						key = oldRepData.readLong();
						value = oldRepData.readLong();
						if (key != StorageConstants.getInvalidHashValue()) {
							// Low 32 bits are the ID, high 32 bits the df; (5 << 32) | 42 with
							// maps {10, 42, 77}, {3, 17, 0}, {0, 2, 1} finds index 1 and stores (3
							// << 32) | 17, while ID 77 maps to 0 and is dropped.
							docID = (int)value;
							df = (int)(value >> 32);
							// termRemapInfo[0] must be sorted ascending over its first
							// remapArrSize entries.
							searchResult = search(termRemapInfo[0], docID, 0, remapArrSize-1);
							if (searchResult >= 0) {
								df -= termRemapInfo[2][searchResult];
								newDocID = termRemapInfo[1][searchResult];
								if (newDocID != 0)
									newTerms.put(key, ((newDocID & 0xffffffffL)) | ((df & 0xffffffffL) << 32));
							} else {
								newTerms.put(key, value);
							}
						}
					}//for terms
				} finally {
					newTerms.close();
				}
			} finally {
				oldRepData.close();
			}
			tmpLexiconFile.delete();
			this.cacheHash = StorageConstants.getInvalidHashValue();
			// The puts may have grown the new table, so all counts are read back from the header.
			this.start(this.workDir, this.mode, this.optimizationOpenFileMode, this.ioBufferSize, this.workRegulator);
		} catch (IOException ioe) {
			throw new JuruException(ioe.getMessage(), ioe);
		}
	}

	/**
	 * Binary search over eArr[start..end] inclusive, returning elem's index or -1; the midpoint
	 * parses as (start + end) >> 1. For {10, 42, 77} and 50: 42 < 50 sets start 2, 77 > 50 sets
	 * end 1, so -1.
	 */
	public static int search(int[] eArr, int elem, int start, int end) {
		int res = -1;
		while (start <= end) {
			int mid = start + end >> 1;
			if (eArr[mid] > elem)
				end = mid - 1;
			else if (eArr[mid] >= elem) {
				res = mid;
				break;
			} else {
				start = mid + 1;
			}
		}
		return res;
	}

	public OpenMode getMode() {
		return this.mode;
	}

	/**
	 * Returns the <code>workDir</code> field. 
	 * 
	 * @return Returns the <code>workDir</code> field. 
	 */
	public File getWorkDir() {
		return workDir;
	}

	public void destroy() throws JuruException {
		if (this.mode != PersistentStore.READ_MODE) {
			this.close();
			destroy(this.workDir);
		} else
			throw new JuruException("Lexicon is in read only mode!");
	}

	/**
	 * File.delete removes the directory only when it is empty; the method throws only if a lexicon
	 * file survives.
	 */
	public static void destroy(File workDir) throws JuruException {
		boolean clear;
		File lexiconFile =
			new File(workDir, StorageConstants.getLexiconFileName());
		File oldLexiconFile =
			new File(workDir, StorageConstants.getLexiconOldFileName());
		lexiconFile.delete();
		oldLexiconFile.delete();
		clear = lexiconFile.exists() == false && oldLexiconFile.exists() == false;
		if (clear)
			workDir.delete();
		else
			throw new JuruException("Can't delete lexicon files! --> " + workDir);
	}

	/* (non-Javadoc)
	 * @see com.ibm.hrl.juru.storage.Lexicon#getNumTerms()
	 */
	public int getNumTerms() {
		return this.numEnteries;
	}

	public int getSignatureBitWidth() {
		return this.maskWidth;
	}

	/**
	 * Does nothing when read-only or hibernating; a 1024-record table doubles once numEnteries +
	 * numTerms reaches 825, since 825 / 75 = 11 > 10.
	 */
	public boolean makeRoomFor(int numTerms) throws JuruException {
		boolean stretched = false;
		if (this.mode != PersistentStore.READ_MODE) {
			if (!this.hibernating)
				while ((this.numEnteries + numTerms) / ROOM_THRESHOLD_PERCENT > this.tableSize / 100) {
					stretched = true;
					this.strechTable();
				}
		}
		return stretched;
	}

    protected static String copyright() {
	    return com.ibm.hrl.copyright.Copyright.COPYRIGHT;
    }
}
