package com.ibm.hrl.juru.storage.docstorage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.OpenMode;
import com.ibm.hrl.juru.storage.PersistentStore;
import com.ibm.hrl.juru.storage.utils.DualBufferRAFWrapper;
import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.FileUtils;
import com.ibm.hrl.utils.RadixSort;
import com.ibm.hrl.utils.WorkRegulator;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A simple store that maps a 96-bit hash (a long and an int) to an int.
 * Deleting a key (but not a value) from the store is not supported.
 */
class DocsNamesToDocIDStore implements PersistentStore {

    /** name of file that holds the docnames to ids data */
    public static final String DOCS_NAMES_TO_IDS_FILE = "docnamesToIds";

    /** Old file used while stretching the docnames-to-ids hash table */
    public static final String OLD_DOCS_NAMES_TO_IDS_FILE = "docnamesToIds.old";

    public static final long INVALID_HASH_VALUE = 0L;

    // 0 is an illegal userDocId:
    public static final int NOT_FOUND = 0;

    protected OpenMode mode;
    protected File workDir;

    protected final static int DEFAULT_MASK_WIDTH = 12;
	protected final static int DEFAULT_TABLE_SIZE = 1 << DEFAULT_MASK_WIDTH;
	protected final static long DEFAULT_BIT_MASK = DEFAULT_TABLE_SIZE - 1;		// = 0xfffL

	/**
	 * On-disk record: 8-byte key LSB, 4-byte key MSB, 4-byte value. A record whose key is (0,0) is
	 * an empty slot, so a zero-filled table is an empty table.
	 */
	protected static final int RECORD_SIZE = (8 + 4 + 4); // 0x10
	protected static final int GROWTH_THRESHOLD_PERCENT = 50;
	protected static final int ROOM_THRESHOLD_PERCENT = 75;
	protected static final int MAX_THRESHOLD_PERCENT = 90;
	protected static final int STRECH_BUFFER_SIZE = 1 * 1024 * 1024; // ~1M
	/** Sizeof(int) */
	protected static final int BYTES_IN_INT = Integer.SIZE / Byte.SIZE;
	/** Sizeof(long) */
	protected static final int BYTES_IN_LONG = Long.SIZE / Byte.SIZE;
	/** Size of table key: a long and an int = 96 bits: 12 bytes */
	protected static final int BYTES_IN_96_BITS = BYTES_IN_LONG + BYTES_IN_INT;


    /**
     * 640 records, 10240 bytes. The last 150 records (2400 bytes) are overlap, leaving a main part
     * of 7840 bytes.
     */
    private static final int BUFFER_SIZE = 640 * DocsNamesToDocIDStore.RECORD_SIZE;
    private static final int ESTIMATED_OVERLAP_SIZE = 150 * DocsNamesToDocIDStore.RECORD_SIZE;
    /**
     * seek keeps the buffer only while the target is in the main part, so a probe run starting
     * there can go on for about 150 records without a reload.
     */
    private static final int MAIN_BUFFER_SIZE = DocsNamesToDocIDStore.BUFFER_SIZE - DocsNamesToDocIDStore.ESTIMATED_OVERLAP_SIZE;


    private RandomAccessFile store;


    /** Logical position in the file. May differ from the file pointer of 'store'. */
    private long filePosition;

    /* read/write buffer over a part of the store */
    private java.nio.ByteBuffer buffer;
    /**
     * The buffer covers file bytes [bufStartingPos, bufEndingPos). bufIsSynchronized turns false
     * after any write that went only to the buffer.
     */
    private long bufStartingPos;
    private long bufEndingPos;
    private boolean bufIsSynchronized;


// DATA
	/** The header positions inside the file */
	protected static final int HASHTABLE_HEADER_SIZE = 3 * 4;
	/**
	 * The number of entries in the table.
	 */
	protected int size;

	/**
	 * The total capacity of the table.
	 */
	protected int capacity;

	/**
	 * The number of bits we use to calculate mask.
	 */
	protected int maskWidth;

	/**
	 *HashTableFile length.
	 */
	protected long storeLength;

	/**
	 * Mask for hash mod table size.
	 */
	protected long mask;


	// optimization for get and put
	protected long cacheHashLSB = 0L;
	protected int cacheHashMSB = 0;
	protected long cachePosition = 0;  // if the last access found the key, this points to the integer of the value
				// if the last access was a get that returned NOT_FOUND, then
				// this points to the start of the record.
	protected boolean cacheIsFullRecPosition = false; // a flag that indicates if cachePosition points to the beginning
									                  // of a record (including hashBits) or just to value int

	private WorkRegulator workRegulator;




	/**
	 * Opens an existing store in the given work directory.
	 */
	public DocsNamesToDocIDStore(File workDir_, OpenMode mode_, WorkRegulator workRegulator_) throws JuruException {
		init(workDir_, mode_, workRegulator_);
	}


	/**
	 * The header is size, capacity, maskWidth as three ints. The order must match flush() and
	 * createDocsNamesToDocIDStore. The buffer is preloaded with the first records after the
	 * header.
	 */
	protected void openStore() throws JuruException {
	    openFile();
		try {
			this.size = store.readInt();
			this.capacity = store.readInt();
			this.maskWidth = store.readInt();
			this.buffer = java.nio.ByteBuffer.allocate(DocsNamesToDocIDStore.BUFFER_SIZE);
			store.read(this.buffer.array(), this.buffer.arrayOffset(), DocsNamesToDocIDStore.BUFFER_SIZE);
            this.filePosition = store.getFilePointer();			
			this.bufStartingPos = DocsNamesToDocIDStore.HASHTABLE_HEADER_SIZE;
			this.bufEndingPos = DocsNamesToDocIDStore.HASHTABLE_HEADER_SIZE + DocsNamesToDocIDStore.BUFFER_SIZE; 
			this.bufIsSynchronized = true;
		} catch (IOException e) {
			throw new JuruException(e.getMessage(), e);
		}
		// maskWidth 12 gives mask 0xfff, so a key's home bucket is the low 12 bits of its LSB.
		this.mask = (1L << this.maskWidth) - 1L;
		// Probing wraps at this offset back to the header end. With capacity 4096: 12 + 4096 * 16
		// = 65548.
		this.storeLength = DocsNamesToDocIDStore.HASHTABLE_HEADER_SIZE + this.capacity * DocsNamesToDocIDStore.RECORD_SIZE;
	}

	private void openFile() throws JuruException {
		RandomAccessFile ret = null;

		String openMode = (mode == PersistentStore.READ_MODE) ? "r" : "rw";

		try {
			store = new RandomAccessFile(new File(workDir, DOCS_NAMES_TO_IDS_FILE), openMode);
		} catch (FileNotFoundException e) {
			throw new JuruException(e.getMessage(), e);
		}
	}


 	private DocsNamesToDocIDStore() {

 	}

	/**
	 * Deletes any existing docnamesToIds and docnamesToIds.old in workDir_, then builds an empty
	 * 4096-record table in read/write mode.
	 */
	public static DocsNamesToDocIDStore createDocsNamesToDocIDStore(File workDir_, WorkRegulator workRegulator_) throws JuruException {

		DocsNamesToDocIDStore store = new DocsNamesToDocIDStore();

		store.mode = READ_WRITE_MODE;
		store.workDir = workDir_;
		store.workRegulator = workRegulator_;

		remove(workDir_);
		workDir_.mkdirs();

		// opening
		File file = new File(workDir_, DOCS_NAMES_TO_IDS_FILE);
		if (file.exists())  file.delete();
		try {
			file.createNewFile();
			store.store = new RandomAccessFile(file, "rw");
			store.store.writeInt(0); // first initialization: 0 items
			store.size = 0;

			store.store.writeInt(DocsNamesToDocIDStore.DEFAULT_TABLE_SIZE); // default table size
			store.capacity = DocsNamesToDocIDStore.DEFAULT_TABLE_SIZE;

			store.store.writeInt(DocsNamesToDocIDStore.DEFAULT_MASK_WIDTH); // default mask width
			store.maskWidth = DocsNamesToDocIDStore.DEFAULT_MASK_WIDTH;
			store.mask = DocsNamesToDocIDStore.DEFAULT_BIT_MASK;

			// The file length is fixed. Probes never grow the file; they wrap at storeLength.
			store.store.setLength(DocsNamesToDocIDStore.HASHTABLE_HEADER_SIZE + DocsNamesToDocIDStore.DEFAULT_TABLE_SIZE * DocsNamesToDocIDStore.RECORD_SIZE);
			store.storeLength = DocsNamesToDocIDStore.HASHTABLE_HEADER_SIZE + DocsNamesToDocIDStore.DEFAULT_TABLE_SIZE * DocsNamesToDocIDStore.RECORD_SIZE;

			//nullify all hashBits
			nullifyStore(store.store, store.storeLength);
			
			store.filePosition = store.store.getFilePointer();			
			// The buffer is not read from disk. allocate gives zeros, which match the just-zeroed
			// table, so it can start out synchronized.
			store.buffer = java.nio.ByteBuffer.allocate(DocsNamesToDocIDStore.BUFFER_SIZE);
			store.bufStartingPos = DocsNamesToDocIDStore.HASHTABLE_HEADER_SIZE;
			store.bufEndingPos = DocsNamesToDocIDStore.HASHTABLE_HEADER_SIZE + DocsNamesToDocIDStore.BUFFER_SIZE; 
			store.bufIsSynchronized = true;

		} catch (IOException e) {
			throw new JuruException(e.getMessage(), e);
		}

		return store;
	}




	protected void init(File workDir_, OpenMode mode_, WorkRegulator workRegulator_) throws JuruException {

		this.mode      = mode_;
		this.workDir   = workDir_;
		this.workRegulator = workRegulator_;

		openStore();
	}




	/**
	 * Insert a document name hash and its user-doc-id into the hash.
	 */
	public void put(long hashBitsLSB, int hashBitsMSB, int valueInt) throws JuruException {
		// Grows at roughly 90% load, before inserting, so at least one (0,0) slot always remains
		// and the probe loops in put and get end. Integer division: with capacity 4096,
		// capacity/100 = 40, so the stretch happens once size reaches 3690 (3690/90 = 41).
		if (size / 90 > capacity / 100) {
			stretchTable();
		}

		try {
			addToHashTable(hashBitsLSB,hashBitsMSB,valueInt);
		} catch(java.io.IOException e) {
			throw new JuruException(e.getMessage(), e);
		}
	}

	/**
	 * Add a key, value pair to the hash table.
	 * If the key is already in the table, then the value is replaced.
	 * If the key does not exist in the table, then a new record is inserted.
	 **/
	protected void addToHashTable(long hashBitsLSB, int hashBitsMSB, int value) throws JuruException, IOException {

		// optimization:
		if (hashBitsMSB == cacheHashMSB && hashBitsLSB == cacheHashLSB) {
			// Skips probing when the last get or put was for this key. After a missed get,
			// cachePosition is the start of the empty record it stopped at, so the key is written
			// there as well and counted.
			seek(cachePosition);    // as documented in cachePosition field
			if (cacheIsFullRecPosition) {
			  write96bits(hashBitsLSB,hashBitsMSB);
			  // size counts keys, including those whose value is NOT_FOUND. delete never lowers
			  // it.
			  size++;
			  cachePosition = position();    // now points to the value int
			  cacheIsFullRecPosition = false;
            }
			writeInt(value);
			return;
		}

        // Home bucket is header + 16 * (LSB & mask). Example: LSB 0x12345 with mask 0xfff gives
        // bucket 0x345 = 837, at offset 12 + 16 * 837 = 13404.
        seek(DocsNamesToDocIDStore.HASHTABLE_HEADER_SIZE + RECORD_SIZE * (hashBitsLSB & mask));
        long msbTemp;
        int msbInt;
        int intTemp;
        do {
			// Linear probing wraps from the end of the table to the first record.
			if (position() >= storeLength) {
				seekToBegining();
			}

            msbTemp = readLong();
            msbInt = readInt();
            intTemp = readInt();
        } while ( (msbTemp != 0 || msbInt != 0)   &&  (msbTemp != hashBitsLSB || msbInt != hashBitsMSB));
        // while the current record is filled && it holds a different key

        // haven't found the key: i.e. this is new entry in hash
        if (msbTemp==0 && msbInt==0) {
            // The probe read the whole empty record; step back 16 bytes to its start.
            seek(position() - RECORD_SIZE);
            write96bits(hashBitsLSB,hashBitsMSB);
            writeInt(value);

            size ++;
            // update cache:
            cacheHashLSB = hashBitsLSB;
            cacheHashMSB = hashBitsMSB;
            // Points at the value int just written, so a repeated put of this key rewrites only
            // the value.
            cachePosition = position()-BYTES_IN_INT;    // position int
            cacheIsFullRecPosition = false;
        } else {   // we have found the key
            // position on the value int of the found record
            seek(position() - BYTES_IN_INT);
            writeInt(value);

            // update cache
            cachePosition = position() - BYTES_IN_INT;
            cacheHashLSB = hashBitsLSB;
            cacheHashMSB = hashBitsMSB;
            cacheIsFullRecPosition = false;
            
        }
    }


	/**
	 * Get a value by a docnameHash from the hash.
	 * Values with a DocsNamesToDocIDStore.NOT_FOUND (0) value are not visible to the user - treat them as
	 * non-existent.
	 * @return the value or DocsNamesToDocIDStore.NOT_FOUND if the value is not found.
	 */
	public int get(long docnameHashBitsLSB, int docnameHashBitsMSB) throws JuruException {

        int valueInt;
        // preseek for get
        seek(DocsNamesToDocIDStore.HASHTABLE_HEADER_SIZE + RECORD_SIZE * (docnameHashBitsLSB & mask));
        long msbTemp;
        int msbInt;
        // Stops at the key or at the first (0,0) key. A deleted key keeps its slot, so probing
        // continues past it, and its NOT_FOUND value is returned as read.
        do {
            if (position() >= storeLength) {
                seekToBegining();
            }

            msbTemp = readLong();
            msbInt = readInt();
            valueInt = readInt();
        }
        while (!((msbTemp == 0) && (msbInt == 0)) &&
               !((msbTemp == docnameHashBitsLSB) && (msbInt == docnameHashBitsMSB)));

        // If the doc was not found, remember the start of the empty record so that
        // a following put of the same key can write there directly.
        if ((msbTemp == 0) && (msbInt == 0)) {
            cacheHashLSB = docnameHashBitsLSB;
            cacheHashMSB = docnameHashBitsMSB;
            cachePosition = position() - DocsNamesToDocIDStore.RECORD_SIZE;
            cacheIsFullRecPosition = true;
            return DocsNamesToDocIDStore.NOT_FOUND;
        }

        // Found the docnameHash: remember the position of its value int.

        // update cache
        cacheHashLSB = docnameHashBitsLSB;
        cacheHashMSB = docnameHashBitsMSB;
        cachePosition = position() - BYTES_IN_INT;
        cacheIsFullRecPosition = false;

		return valueInt;
	}


	/**
	 * Delete a key from the store - setting the value to DocsNamesToDocIDStore.NOT_FOUND.
	 * The hashBits is not really deleted, just its value is zeroed.
	 *
	 * @param hashBitsLSB
	 *            hash value.
	 */
	public void delete(long hashBitsLSB, int HashBitsMSB) throws JuruException {
		// put NOT_FOUND (0) in the value's place
		put(hashBitsLSB, HashBitsMSB, DocsNamesToDocIDStore.NOT_FOUND);
	}


	/**
	 * contents holds len pairs. contents[2k] is the key LSB. contents[2k+1] has the key MSB in its
	 * low 32 bits and the value in its high 32 bits.
	 */
	public void batchUpdate(long[] contents, int len) throws JuruException {
		if (len == 0) {
			return;
		}

		// After this, (size + len) stays below put's 90% threshold, so no stretch changes the mask
		// while the sorted order is walked.
		makeRoomFor(len);

		int[] idx = new int[len];
		// batchSort returns the first index, and idx[k] is the next one. The walk ends when k
		// reaches len or more.
		int k = batchSort(contents, len, idx);

		while (k < len) {
			// Going in table-position order keeps consecutive probes close in the file, so the
			// buffer is reused.
			put(contents[k << 1], (int)contents[(k << 1) + 1], (int)(contents[(k << 1) + 1] >>> 32));
			k = idx[k];
		}

		// optimize stretches at about 50% load, leaving room before the next batch.
		optimize();
	}

	/**
	 * Same layout as batchUpdate. The value found (NOT_FOUND if missing) replaces the high 32 bits
	 * of contents[2k+1], and the MSB stays in the low 32.
	 */
	public void batchGet(long[] contents, int len) throws JuruException {
		int[] idx = new int[len];
		int k = batchSort(contents, len, idx);
		while (k < len) {
			int value = get(contents[k << 1], (int)contents[(k << 1) + 1]);
			contents[(k << 1) + 1] = (contents[(k << 1) + 1] & 0xffffffffl) | ((value&0xffffffffl) << 32);
			k = idx[k];
		}
	}

    private int batchSort(final long[] contents, final int len, int[]idx) {

		// Sort by the table position bits first
		final int remBits = maskWidth % 8;
		final int baseByte = maskWidth / 8;
		// Passes read the LSB bytes starting at byte maskWidth/8 and wrapping around. A byte split
		// by the mask boundary needs a ninth pass.
		final int numPasses = remBits == 0 ? 8 : 9;
		final int topMask = ~(0xffffffff << remBits);

		RadixSort.FixedLengthRecordExtractor extractor = new RadixSort.FixedLengthRecordExtractor() {
			public int extractRange() {return 256;}
			public int recordLength() {return numPasses;}
			public int numOfRecord() {return len;}
			// Pass 0 takes the split byte's bits above the mask, and pass 8 takes its bits below.
			// Example, maskWidth 12: remBits 4, topMask 0xf. Passes 1-6 read bytes 2-7, pass 7
			// reads byte 0, and pass 8 reads the low 4 bits of byte 1, so the last two passes hold
			// exactly the 12 position bits.
			public byte extract(int idx, int byteNum) {
				int andMask = 0xffff;
				if (byteNum == 0) {
					andMask = ~topMask;
				} else if (byteNum == 8) {
					andMask = topMask;
				}
				byteNum += baseByte;
				if (byteNum >= 8) {
					byteNum -= 8;
				}
				return (byte)((contents[idx << 1] >> (byteNum * 8)) & andMask);
			}
		};
        int k = new RadixSort().sort(extractor, idx);
		return k;
	}


	/**
	 * Stretches the table by factor of 2. Will deal with IOExceptions.
	 */
	protected void stretchTable() throws JuruException {
		// variables
		File file;

        try {
			long stretchStart = System.currentTimeMillis();

			//nullify cache (just for sure)
			cacheHashLSB = 0;
			// Cached positions refer to the old layout. A zeroed cache key matches no stored key,
			// since (0,0) marks an empty slot.
			cacheHashMSB = 0;

			// These change before flush, so the header written to the old file, and copied below
			// into the new one, already holds the doubled sizes. openStore reads them back at the
			// end.
			capacity *= 2;
			maskWidth++;

			flush();
			store.close();

            file = new File(workDir, DocsNamesToDocIDStore.DOCS_NAMES_TO_IDS_FILE);
            File oldFile = new File(workDir, DocsNamesToDocIDStore.OLD_DOCS_NAMES_TO_IDS_FILE);

            // move docnamesToIds file into old_docnamesToIds
            oldFile.delete();
            new FileUtils(workRegulator).renameOrCopyAndNullify(file, oldFile, DocsNamesToDocIDStore.STRECH_BUFFER_SIZE);

			// copy back from the old file
            File srcFile = oldFile;
			File storeFile = new File(workDir, DocsNamesToDocIDStore.DOCS_NAMES_TO_IDS_FILE);
			storeFile.createNewFile();
			// src file
			DataInputStream src = new DataInputStream(new BufferedInputStream(new FileInputStream(srcFile), DocsNamesToDocIDStore.STRECH_BUFFER_SIZE));
			try {
				// dest file
				RandomAccessFile dest = new RandomAccessFile(storeFile, "rw");
				try {
					// Twice the old record area. The header bytes come from the old file.
					dest.setLength(DocsNamesToDocIDStore.HASHTABLE_HEADER_SIZE + (long) DocsNamesToDocIDStore.RECORD_SIZE * capacity);
					Debug.print(2, "docnames stretch - new file length: " + storeFile.length() + " (table size: " + capacity + ")");

					// copy header, advancing file pointer
					// read header
					byte[] header = new byte[DocsNamesToDocIDStore.HASHTABLE_HEADER_SIZE];
					src.readFully(header);
					// write header
					dest.seek(0);
					dest.write(header);
				} finally {
					dest.close();
				}

				// Reopens the new file as 'store' for the zeroing and direct writes below.
				openFile(); // this can throw JuruException
				try {
					this.storeLength = DocsNamesToDocIDStore.HASHTABLE_HEADER_SIZE + this.capacity * RECORD_SIZE;
					this.mask = (1L << this.maskWidth) - 1L;
	
					//nullify new store
					nullifyStore(this.store, this.storeLength);
	
	
					long bucket, bucketHashBitsLSB, bucketHashBitsMSB;
	
					// hard write up to the first empty bucket
					int numOfFilledTableBuckets = this.capacity / 2;
					for (bucket=0; bucket<numOfFilledTableBuckets; bucket ++) {
						// Each old record is read as two longs: the LSB, then a long holding the
						// MSB int in its high half and the value in its low half. Values move
						// together with their keys.
						bucketHashBitsLSB = src.readLong();
                        bucketHashBitsMSB = src.readLong();
                        
						if ((bucketHashBitsLSB == 0 && bucketHashBitsMSB == 0) ||
                            ((bucketHashBitsMSB >> 32) == 0)) {
                            //we have an empty bucket, so break
                            break;
                        }
                        // Home bucket under the new, one-bit-wider mask.
                        doHardWrite(bucketHashBitsLSB, bucketHashBitsMSB, DocsNamesToDocIDStore.HASHTABLE_HEADER_SIZE + DocsNamesToDocIDStore.RECORD_SIZE * (bucketHashBitsLSB & this.mask));
					}

					// break skipped the loop increment, so count the empty record just read and
					// keep bucket equal to the records consumed. Without a break, bucket passes
					// the limit and the next loop does not run.
					bucket++;
					DualBufferRAFWrapper dualBufferRAFWrapper = new DualBufferRAFWrapper(store, storeLength, HASHTABLE_HEADER_SIZE, DocsNamesToDocIDStore.BUFFER_SIZE, DocsNamesToDocIDStore.ESTIMATED_OVERLAP_SIZE);

					// write to new empty store the docnamesToId entries of the old store
					for (; bucket<numOfFilledTableBuckets; bucket++) {
						bucketHashBitsLSB = src.readLong();
						bucketHashBitsMSB = src.readLong();

						// skip empty buckets of the old table
						if ((bucketHashBitsLSB == 0 && bucketHashBitsMSB == 0) ||
						  ((bucketHashBitsMSB >> 32) == 0)) {
							continue;
						}
						// store it into the new store at 'put' way:
						long pos = DocsNamesToDocIDStore.HASHTABLE_HEADER_SIZE + RECORD_SIZE * (bucketHashBitsLSB & mask);
						long hashBitsLSB;
						do {
							if (pos >= storeLength) {
								pos = HASHTABLE_HEADER_SIZE;
							}
							hashBitsLSB = dualBufferRAFWrapper.readLong(pos);
							pos += RECORD_SIZE;
						} while (hashBitsLSB != 0);
						// After the loop, pos is one record past the free slot.
						dualBufferRAFWrapper.writeTwoLongs(pos - RECORD_SIZE, bucketHashBitsLSB, bucketHashBitsMSB);
					}

					dualBufferRAFWrapper.flush();

				} finally { // and close store
					// openStore reopens the file, rereads the header and refills the buffer.
					store.close();   // We close the store here, but we will reopen it in openStore()
				}
			} finally { // and close src 
				src.close();
			}

			openStore();

			Debug.print(2, "DocNames --> strech time: " + (System.currentTimeMillis() - stretchStart) / 1000 + " sec.");

		} catch (java.io.IOException e) {
			throw new JuruException(e.getMessage(), e);
		}

	}




    /**
     * Unbuffered probe straight on the file. It writes the key at the first slot from pos whose
     * LSB long is 0, wrapping at storeLength. The second long carries both the MSB and the value.
     */
    private void doHardWrite(long hashBitsLSB, long hashBitsMSB, long pos) throws JuruException {


		try {
			// move 8 bytes backwards, to be able to skip forward (8) and
			// read the first bucket location
			store.seek(pos-BYTES_IN_LONG);
			long hashBits;
			do {
				// After a readLong, skipping 8 bytes passes the MSB and value to the next record.
				store.skipBytes(BYTES_IN_LONG);
				if (store.getFilePointer() >= storeLength) {
					store.seek(HASHTABLE_HEADER_SIZE);
				}
                hashBits = store.readLong();
			// break when we have a  bucket with empty masked hash bits
			} while (hashBits != 0L);

			store.seek(store.getFilePointer() - BYTES_IN_LONG);

			// write for that empty bucket with the bucketHashBits

            store.writeLong(hashBitsLSB);
 			store.writeLong(hashBitsMSB);


		} catch(IOException e) {
			throw new JuruException(e.getMessage(), e);
		}
	}


// IO API =====================================



	/** Nullify the table area of the file, after the header */
	private static void nullifyStore(RandomAccessFile store, long length) throws IOException {
	   // Offset 12 is the header size, so the header is kept. Zeros go out in chunks of at most
	   // 512 KiB. Example, length 65548: the chunk is 65548 bytes, the loop does not run, and the
	   // tail writes the 65536 table bytes.
	   store.seek(12);
	   long memoryBufferStartPos = 12;
	   byte[] NULLIFY_BUFFER = new byte[ (int) Math.min(0x80000L, length)];
	   while (memoryBufferStartPos + NULLIFY_BUFFER.length <= length ) {
	    	store.write(NULLIFY_BUFFER);
	    	memoryBufferStartPos += NULLIFY_BUFFER.length;
	   }
	   if (memoryBufferStartPos < length) {
			store.write(NULLIFY_BUFFER, 0, (int)(length - memoryBufferStartPos));
	   }
	   NULLIFY_BUFFER = null;
	}




    // write current buffer (starting from bufStartingPos) to file
    private void flushBuffer() throws JuruException {
        if (!bufIsSynchronized) {
            try {
                store.seek(bufStartingPos);
                // The whole buffered range is written back, not only the changed bytes.
                store.write(this.buffer.array(), this.buffer.arrayOffset(), (int)(bufEndingPos - bufStartingPos));													
            } catch (IOException e) {
                throw new JuruException(e.getMessage(), e);						
            }
            bufIsSynchronized = true;
        }
    }

    private void readBuffer() throws JuruException {
        try {
            this.buffer.clear();
            this.bufStartingPos = this.filePosition;
            // Cut at storeLength, so the last buffer may be shorter than BUFFER_SIZE.
            this.bufEndingPos = Math.min(this.storeLength, this.bufStartingPos + DocsNamesToDocIDStore.BUFFER_SIZE);
            int len = (int)(this.bufEndingPos - this.bufStartingPos);
            // Reads from the file pointer; seek has just moved it to filePosition.
            this.store.read(this.buffer.array(), this.buffer.arrayOffset(), len);
        } catch (IOException e) {
            throw new JuruException(e.getMessage(), e);
        }
    }

	public void close() throws JuruException {
		try {
			flush();
			store.close();
		} catch(java.io.IOException e) {
			throw new JuruException(e.getMessage(), e);
		}
	}

	public void flush() throws JuruException {
		if (mode != PersistentStore.READ_MODE) {
			// write the size, capacity and mask width
			try {
				// Header first, then buffered records. In read mode nothing is written.
				store.seek(0);
				store.writeInt(size);
				store.writeInt(capacity);
				store.writeInt(maskWidth);
				flushBuffer();                
			} catch (IOException e) {
				throw new JuruException(e.getMessage(), e);
			}
		}	
	}

    /* buffered seek: reloads the buffer when pos leaves its main part */
	protected void seek(long pos) throws JuruException {
        try {
            this.filePosition = pos;
            // Only the first MAIN_BUFFER_SIZE bytes count as a hit, so a full-size buffer leaves
            // at least 2400 bytes ahead of pos.
            if (pos >= this.bufStartingPos && pos < this.bufStartingPos + DocsNamesToDocIDStore.MAIN_BUFFER_SIZE) {
                // no reading is needed
            } else {
                // Buffered writes must reach the file before the buffer is refilled from pos.
                flushBuffer();
                store.seek(this.filePosition);
                readBuffer();
            }
        } catch(IOException e) {
			throw new JuruException(e.getMessage(), e);
        }
	}

    /* buffered position */
	protected long position() throws JuruException {
		return this.filePosition;
	}

    /* buffered readLong */
    protected long readLong() throws JuruException {
        try {
            long purposeRetVal;
            // if we can read it from the buffer, do so 
            if ( this.filePosition >= this.bufStartingPos &&
                this.filePosition+DocsNamesToDocIDStore.BYTES_IN_LONG <= this.bufEndingPos) {
                this.filePosition += DocsNamesToDocIDStore.BYTES_IN_LONG;
                purposeRetVal = this.buffer.getLong((int)(this.filePosition - this.bufStartingPos - DocsNamesToDocIDStore.BYTES_IN_LONG));
            }
                // otherwise, read it directly from the file
                else {
                // After buffered reads, the file pointer can lag behind the logical position.
                if (this.store.getFilePointer() != this.filePosition) {
                    this.store.seek(this.filePosition);
                }
                this.filePosition += DocsNamesToDocIDStore.BYTES_IN_LONG;
                purposeRetVal = store.readLong();
            }
            return purposeRetVal;
        } catch(IOException e) {
			throw new JuruException(e.getMessage(), e);
        }
    }

    /* buffered readInt */
    protected int readInt() throws JuruException {
        try {
            int purposeRetVal;
            // if we can read it from the buffer, do so 
            if ( this.filePosition >= this.bufStartingPos &&
                this.filePosition+DocsNamesToDocIDStore.BYTES_IN_INT <= this.bufEndingPos) {
                this.filePosition += DocsNamesToDocIDStore.BYTES_IN_INT;
                purposeRetVal = this.buffer.getInt((int)(this.filePosition - this.bufStartingPos - DocsNamesToDocIDStore.BYTES_IN_INT));
            }
                // otherwise, read it directly from the file
                else {
                if (this.store.getFilePointer() != this.filePosition) {
                    this.store.seek(this.filePosition);
                }
                this.filePosition += DocsNamesToDocIDStore.BYTES_IN_INT;
                purposeRetVal = store.readInt();
            }
            return purposeRetVal;            
        } catch(IOException e) {
			throw new JuruException(e.getMessage(), e);
        }
    }


    /* buffered write of a 96-bit key (long, int) */
    protected void write96bits(long hashBitsLSB, int hashBitsMSB) throws JuruException {
        try {
            // if we can write it to the buffer, do so
            if ( this.filePosition >= this.bufStartingPos &&
                this.filePosition+DocsNamesToDocIDStore.BYTES_IN_96_BITS <= this.bufEndingPos) {
                this.buffer.putLong((int)(this.filePosition - this.bufStartingPos), hashBitsLSB);
                this.buffer.putInt((int)(this.filePosition - this.bufStartingPos + DocsNamesToDocIDStore.BYTES_IN_LONG), hashBitsMSB);
                this.filePosition += DocsNamesToDocIDStore.BYTES_IN_96_BITS;
                this.bufIsSynchronized = false;                
            }
                // otherwise, write it directly to the file
            else {
                if (this.store.getFilePointer() != this.filePosition) {
                    store.seek(this.filePosition);
                }
                store.writeLong(hashBitsLSB);
                store.writeInt(hashBitsMSB);
                this.filePosition += DocsNamesToDocIDStore.BYTES_IN_96_BITS;                    
            }
        } catch(IOException e) {
			throw new JuruException(e.getMessage(), e);
        }
    }


	/* buffered writeInt */
    protected void writeInt(int val) throws JuruException {
        try {
            // if we can write it to the buffer, do so
            if ( this.filePosition >= this.bufStartingPos &&
                this.filePosition+DocsNamesToDocIDStore.BYTES_IN_INT <= this.bufEndingPos) {
                this.buffer.putInt((int)(this.filePosition - this.bufStartingPos), val);
                this.filePosition += DocsNamesToDocIDStore.BYTES_IN_INT;
                this.bufIsSynchronized = false;                
            }
                // otherwise, write it directly to the file
            else {               
                if (this.store.getFilePointer() != this.filePosition) {
                    store.seek(this.filePosition);
                }
                store.writeInt(val);
                this.filePosition += DocsNamesToDocIDStore.BYTES_IN_INT;                    
            }
        } catch(IOException e) {
			throw new JuruException(e.getMessage(), e);
        }
	}

    protected void seekToBegining() throws JuruException {
        // Moves only the logical position. Reads and writes check the buffer range themselves.
        filePosition = DocsNamesToDocIDStore.HASHTABLE_HEADER_SIZE;
    }


	// === STORAGE API impl
    public void optimize() throws JuruException {
		// One stretch at about 50% load. With capacity 4096: size 2050 gives 2050/50 = 41 > 40.
		if (size / 50 > capacity / 100) {
			stretchTable();
		}
	}

    // from store interface
    public OpenMode getMode() {
        return mode;
    }

    public File getWorkDir() {
        return workDir;
    }



	public void destroy() throws JuruException {
		// In read mode the store stays open and the files are kept.
		if (mode != PersistentStore.READ_MODE) {
			close();
			remove(workDir);
		}
	}

    public static void remove(File workDir) throws JuruException {
        File file = new File(workDir, DocsNamesToDocIDStore.DOCS_NAMES_TO_IDS_FILE);
        File oldFile = new File(workDir, DocsNamesToDocIDStore.OLD_DOCS_NAMES_TO_IDS_FILE);
        file.delete();
        oldFile.delete();
    }


		public int getCapacity() {
			return size;
		}

		public void makeRoomFor(int docCount) throws JuruException {
			if (mode != PersistentStore.READ_MODE) {
				// Stretches until size + docCount is under about 75% load. Example: capacity 4096,
				// size 3000, docCount 200 gives 3200/75 = 42 > 40, so one stretch to 8192 (42 > 81
				// fails).
				while ((size + docCount) / 75 > capacity / 100) {
					stretchTable();
				}
			} else {
				throw new JuruException("openMode == PersistentStore.READ_MODE!");
			}
		}

	protected static String copyright() {
		return
			"/**************************************************************************/\n"+
			"/*  Licensed Materials - Property of ACME                                 */\n"+
			"/*  (c) Copyright ACME Corporation 2003,2004.                             */\n"+
			"/*  All rights reserved.                                                  */\n"+
			"/*                                                                        */\n"+
			"/* US Government Users Restricted Rights - Use, duplication or            */\n"+
			"/* disclosure restricted by GSA ADP Schedule Contract with                */\n"+
			"/* ACME Corporation.                                                      */\n"+
			"/**************************************************************************/";
	}
}
