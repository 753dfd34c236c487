/*
 * Buffers, per document, the keyword occurrence lists of an inverted index in a fixed number of
 * part files, and reads them back in chunks. In write mode, addDocument hashes each keyword to a
 * part and appends to that part's two files. The occurrence file receives the document id once and
 * then a compressed length and encoded occurrence list per keyword. The words file receives the
 * keywords in the same order, closed by a null word per document. After prepareForBuild switches
 * to read mode, ChunksIterator replays the two files in step into InversionChunk buffers, and
 * WordsIterator lists a part's words. The add method appends another pre-index's parts and remaps
 * their document ids.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.Language;
import com.ibm.hrl.juru.NgramStrictLanguage;
import com.ibm.hrl.juru.Profile;
import com.ibm.hrl.juru.storage.docstorage.DocIDMapper;
import com.ibm.hrl.juru.storage.utils.CharArrayWord;
import com.ibm.hrl.juru.storage.utils.NoHandleFileOutputStream;
import com.ibm.hrl.utils.Compress;
import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.HashFunction;
import com.ibm.hrl.utils.ReusableIterator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * reads/writes inversion preIndex: <br>
 * word -> docid1 occList doc2 occList ... EOL word -> docid1 occList doc2
 * occList ... EOL ...
 */

class PreIndexImpl implements PreIndex {
	
	protected static String copyright() {
		return 
			"/**************************************************************************/\n/*  Licensed Materials - Property of Example Corp                         */\n/*  (c) Copyright Example Corp 2003,2004.                                 */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Corp.                                                          */\n/**************************************************************************/";
	}


	/**
	 * Size of one directory entry at the top of a chunk buffer: an 8-byte word hash plus a 4-byte
	 * int pointing at the word's data.
	 */
	private static final int OFFSET_TO_POINTER = 12;

	/**
	 * Distance below the directory boundary where the 8-byte hash is written; the pointer sits
	 * OFFSET_TO_POINTER below it.
	 */
	private static final int OFFSET_TO_WORD = 8;

	private File workDir;

	// splited into a fixed number of parts
	protected DataOutputStream occStream[]; /* write mode */
	/**
	 * Indexed by part number like occStream; both arrays are filled and closed together, so entry
	 * i of each belongs to the same part.
	 */
	protected DataOutputStream wordsStream[]; /* write mode */ // store words of
																													// each
																													// document
																													// as
																													// they
																													// come
																													// below
																													// occurrences
																													// streams.
																													// each
																													// new
																													// document
																													// starts
																													// with
																													// CharArrayWord.NULL_WORD_HASH_VALUE

	private OpenMode mode;

	/**
	 * Buffer size for every file stream; it is also the starting size of each ChunksIterator's
	 * per-word buffer and of the copy buffer in add.
	 */
	private int ioBufferSize;

	/**
	 * A nonzero value makes openForWrite use NoHandleFileOutputStream instead of an appending
	 * buffered FileOutputStream.
	 */
	private int optimizationOpenFileMode;

	/**
	 * Read on every new document by ChunksIterator; when null, ids are stored as read from the
	 * file.
	 */
	private DocIDMapper docIdMapper;

	/**
	 * Fills a chunk's buffer from both ends: occurrence data grows up from position 0, while
	 * 12-byte entries (hash, data pointer) grow down from the capacity. With capacity 1000, the
	 * first word's hash goes to bytes 992..999, its pointer to 988..991, and the boundary i drops
	 * to 988. A word whose data did not fit stays pending in wordHash and bytes and opens the next
	 * chunk.
	 */
	private class ChunksIterator implements ReusableIterator {

		private final int offset_to_word;
		private final int size;
		private final int offset_to_pointer;
		DataInputStream iterOccStream = null; /* read mode */
		DataInputStream iterWordsStream = null; /* read mode */
		/**
		 * Holds one word for one document as docId, encoded length and encoded list, ready to be
		 * copied into a chunk; it may be replaced by a larger buffer.
		 */
		ByteBuffer bytes = ByteBuffer.allocate(ioBufferSize);
		/**
		 * Hash of the word whose data waits in bytes; the invalid value means nothing is pending
		 * and a new word must be read.
		 */
		long wordHash = StorageConstants.getInvalidHashValue();
		CharArrayWord wordHolder = new CharArrayWord(StorageConstants
				.getMaxWordLength());
		boolean newDocStarts = true; // next value in wordsStream is docid
		/**
		 * Kept across calls because one document id in the occurrence stream covers all its words
		 * up to the null word.
		 */
		int currentDocid = 0;

		private ChunksIterator(InputStream wordsStream, int offset_to_word,
				int size, int offset_to_pointer, InputStream occStream) {
			super();
			this.offset_to_word = offset_to_word;
			this.size = size;
			this.offset_to_pointer = offset_to_pointer;
			this.iterOccStream = new DataInputStream(occStream);
			this.iterWordsStream = new DataInputStream(wordsStream);
		}

		public Object next(Object obj) {
			try {
				// exception can be thrown only by incorrect obj type
				InversionChunk chunk = (InversionChunkImpl) obj;
				// A null argument gets a fresh chunk of the configured size, so callers can pass
				// null or a chunk to reuse.
				if (chunk == null) {
					chunk = new InversionChunkImpl(size);
				}
				ByteBuffer buf = chunk.getChunkData();
				buf.clear();
				// i is the lower edge of the directory and starts at the buffer's capacity; data
				// must stay below it.
				int i = buf.capacity();
				int numWords = 0;
				try {
					while (true) {
						if (wordHash == StorageConstants
								.getInvalidHashValue()) {
							wordHash = readOccData();
						}

						if (wordHash == StorageConstants
								.getInvalidHashValue()) { // end of file
							chunk.setNumWords(numWords);
							return chunk;
						}

						/**
						 * room to store the data before next word anyway
						 * needed.
						 */
						if ((i - buf.position()) < (bytes.limit())
								+ OFFSET_TO_POINTER) {
							chunk.setNumWords(numWords);
							return chunk;
						}

						// An empty bytes (mapped docId of -1) still gets a directory entry, with
						// the invalid hash and a pointer but no data.
						if (bytes.limit() == 0) {
							storeWordData(buf, StorageConstants
									.getInvalidHashValue(), i, null);
						} else {
							storeWordData(buf, wordHash, i, bytes);
						}
						i -= OFFSET_TO_POINTER;
						numWords++;

					}
				}

				catch (Exception e) {

					// Any read or decode failure ends the iteration: both streams are closed,
					// pending data dropped, and null returned in place of a chunk.
					Debug.flushStackTrace(e); // read_mode
					try {
						iterOccStream.close();
						iterOccStream = null;
						iterWordsStream.close();
						iterWordsStream = null;
					} catch (IOException innerEx) {
					}
					bytes.clear();
					return null;
				}
			}

			catch (ClassCastException e) {
				// A chunk argument of the wrong type is replaced by a new chunk rather than
				// reported.
				return next(new InversionChunkImpl(size));
			}
		}

		/**
		 * gets next occ from stream and returns its hash. Inserts all the
		 * occurrences into bytes stream.
		 * 
		 * @return wordHash
		 * @throws JuruException
		 */
		private long readOccData() throws IOException, JuruException {
			try {
				// bytes is cleared first so a pending word from a previous call cannot leak into
				// the new entry.
				bytes.clear();

				// After end of file the streams are null, so later calls return 0 without reading.
				if (iterOccStream == null) { // read_mode
					return 0;
				}

				int docId;

				// The occurrence stream holds a docId only at the start of each document, so it is
				// read just after a null word or on the first call.
				if (newDocStarts) {
					docId = iterOccStream.readInt();
					if (docIdMapper != null)
						docId = docIdMapper.getNewID(docId);

					currentDocid = docId;
					newDocStarts = false;
				}

				// We are assured that: - there is a word in the words stream
				// - the position in the occurrences stream is at the
				// appropriate occList of that doc

				wordHolder.readFromStream(iterWordsStream);
				// A null word closes the current document; the recursive call reads the next docId
				// and then that document's first word.
				if (wordHolder.isNullWord()) {
					newDocStarts = true;
					return readOccData(); // to read docId from the occurrence
											// stream and then a char from the
											// words
				}

				long retHash = HashFunction.calculate(wordHolder
						.getArray(), wordHolder.getLength());

				bytes.putInt(currentDocid);

				int compResLen = Compress.decode((DataInput) iterOccStream); // read_mode

				// The length is written into bytes so a chunk entry reads as docId, encoded
				// length, then the raw list.
				Compress.encode(compResLen, bytes);

				// Grows the buffer when the list does not fit. E.g. with ioBufferSize 1024 and
				// position 6 after docId and length, a 2000-byte list gets a 2006-byte buffer and
				// docId and length are written again so the list follows at the same offset.
				if (bytes.remaining() < compResLen) {
					if (compResLen > StorageConstants
							.getOccListMaxEncodedSize()) {
						throw new JuruException(
								"Compressed occurrence list cannot fit in buffer! "
										+ bytes.remaining() + " < "
										+ compResLen);
					}

					bytes = ByteBuffer.allocate(compResLen
							+ bytes.position());

					bytes.putInt(currentDocid);
					Compress.encode(compResLen, bytes);
				}
				// readFully writes into the backing array without moving the buffer position, so
				// the position is advanced by hand before flipping.
				iterOccStream.readFully(bytes.array(), bytes
						.position(), compResLen); // read_mode

				bytes.position(bytes.position() + compResLen);
				bytes.flip();

				// The mapped id -1 empties the entry by limit, though the list bytes were still
				// consumed so the streams stay in step.
				if (currentDocid == -1) {
					bytes.limit(0);
				}

				return retHash;
			}

			catch (EOFException eof) {
				// End of the occurrence file closes both streams; hasNext then depends only on
				// bytes.
				iterOccStream.close(); // read_mode
				iterOccStream = null;
				iterWordsStream.close();
				iterWordsStream = null;
				return 0;
			}
		}

		private void storeWordData(ByteBuffer buf, long hash, int i,
				ByteBuffer occurrences) {

			int pos = buf.position();

			if (occurrences != null) {
				buf.put(occurrences);
			}

			// Absolute puts leave the buffer position at the end of the copied data, ready for the
			// next word.
			buf.putLong(i - offset_to_word, hash);
			buf.putInt(i - offset_to_pointer, pos);

			wordHash = StorageConstants.getInvalidHashValue();
		}

		/**
		 * bytes.position() is nonzero only after an entry has been copied out of it; a pending
		 * word also implies the occurrence stream is still open.
		 */
		public boolean hasNext() {
			// 0 length keywords are not allowed so we use it as empty
			return bytes.position() != 0 || iterOccStream != null;
		}

		public Object next() {
			return next(new InversionChunkImpl(size));
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}

		public void close() {
			try {
				if (iterOccStream != null) {
					iterOccStream.close();
				}
				if (iterWordsStream != null) {
					iterWordsStream.close();
				}
			} catch (IOException e) {
				Debug.flushStackTrace(e);
			}
		}
	}; // Chunks iterator

	/**
	 * Returns every keyword of one part's words file in file order, skipping the null words
	 * between documents; a word used by several documents comes back once per document.
	 */
	private class WordsIterator implements ReusableIterator {

		private DataInputStream iterWordsStream = null;
		private CharArrayWord holder = new CharArrayWord(StorageConstants
				.getMaxWordLength());

		/**
		 * Caches the read-ahead result so repeated hasNext calls do not consume words; next resets
		 * it.
		 */
		boolean hasNextCalled = false;
		boolean hasNextRes;

		private WordsIterator(InputStream wordsStream) {
			iterWordsStream = new DataInputStream(wordsStream);
		}

		public boolean hasNext() {
			if (hasNextCalled) {
				return hasNextRes;
			}

			try {
				if (iterWordsStream != null) {
					// Several null words in a row are skipped; end of file inside this loop
					// surfaces as EOFException and ends the iteration.
					do {
						holder.readFromStream(iterWordsStream);
					} while (holder.isNullWord());

					hasNextRes = true;
				} else {
					close();
					hasNextRes = false;
				}
			} catch (EOFException e) {
				close();
				hasNextRes = false;
			} catch (IOException e) {
				Debug.flushStackTrace(e);
				close();
				hasNextRes = false;
			} catch (JuruException e) {
				Debug.flushStackTrace(e);
				close();
				hasNextRes = false;
			}
			hasNextCalled = true;
			return hasNextRes;
		}

		/**
		 * @see com.ibm.hrl.utils.ReusableIterator#next(java.lang.Object)
		 * The method will not fail, but the returned object is not
		 * required to be the object passed.
		 */
		public Object next(Object obj) {
			if (!hasNext()) {
				throw new NoSuchElementException();
			}

			CharArrayWord salut = null;
			try {
				salut = (CharArrayWord) obj;
			} catch (ClassCastException e) {
				salut = new CharArrayWord(StorageConstants
						.getMaxWordLength());
			}

			if (salut == null) {
				salut = new CharArrayWord(StorageConstants
						.getMaxWordLength());
			}

			// Copies the read-ahead word into the returned object, so holder can be overwritten by
			// the next hasNext.
			salut.init(holder);
			hasNextCalled = false;
			return salut;
		}

		public Object next() {
			return next(null);
		}

		public void close() {
			try {
				if (iterWordsStream != null) {
					iterWordsStream.close();
					iterWordsStream = null;
				}
			} catch (IOException e) {
				Debug.flushStackTrace(e);
			}
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}
	};

	/**
	 * This variables is used only in the addDocument method, and is passed here to
	 * avoid reallocations.
	 */
	private CharArrayWord wordHolderForAdd = new CharArrayWord(StorageConstants
			.getMaxWordLength());

	/**
	 * This variables is used only in addDocument method, and is passed here to
	 * avoid reallocations.
	 */
	private ByteBuffer bufForAdd = ByteBuffer.allocate(StorageConstants
			.getOccListMaxEncodedSize());

	public PreIndexImpl(InternalOpenParams open) throws JuruException {
		mode = open.getMode();
		workDir = open.getWorkDir();
		optimizationOpenFileMode = open.getOptimizeOpenFilesMode();
		ioBufferSize = open.getIoBufferSize();
		// READ_MODE opens nothing here, since readers open their own streams per iterator; any
		// mode other than read or write gets both setups.
		if (mode == PersistentStore.READ_MODE) {
			openForRead();
		} else if (mode == PersistentStore.WRITE_MODE) {
			openForWrite(ioBufferSize);
		} else {
			openForRead();
			openForWrite(ioBufferSize);
		}
	}

	/**
	 * Needed for clear constructor. construction.
	 */
	protected PreIndexImpl() {
		super();

	}

	/**
	 * Opens one occurrence and one words stream per part. Plain file streams open in append mode,
	 * so reopening an existing pre-index adds to its files instead of truncating them.
	 */
	protected void openForWrite(int bufferSize) throws JuruException {
		try {
			occStream = new DataOutputStream[StorageConstants.getStorageParts()];
			wordsStream = new DataOutputStream[StorageConstants.getStorageParts()];
			for (int i = 0; i < StorageConstants.getStorageParts(); ++i) {
				OutputStream os = null;
				OutputStream wos = null;
	
				if (optimizationOpenFileMode != 0) {
					os = new NoHandleFileOutputStream(new File(workDir,
							StorageConstants.getPreIndexFilePrefix()
									+ i), bufferSize);
					wos = new NoHandleFileOutputStream(new File(workDir,
							StorageConstants.getPreIndexWordFilePrefix()
									+ i), bufferSize);
				} else {
					os = new BufferedOutputStream(new FileOutputStream(new File(
							workDir, StorageConstants.getPreIndexFilePrefix()
									+ i), true), bufferSize);
					wos = new BufferedOutputStream(
							new FileOutputStream(new File(workDir,
									StorageConstants.getPreIndexWordFilePrefix()
											+ i), true), bufferSize);
				}
				occStream[i] = new DataOutputStream(os);
				wordsStream[i] = new DataOutputStream(wos);
			}
		} catch (FileNotFoundException e) {
			throw new JuruException(e.getMessage(), e);
		}
	}

	/**
	 * Read streams are opened per iterator in getChunksIterator and getWordIterator.
	 */
	private void openForRead() throws JuruException {
		/* does nothing */
	}

	/**
	 * Factory method for creating new PreIndexes.
	 * 
	 * @param p
	 *            - the params of new pre-index.
	 * @return the created instance
	 */

	public static PreIndex createPreIndex(InternalCreationParams p)
			throws JuruException {

		// Old part files are deleted first, so the new pre-index starts empty even in a used
		// directory.
		destroy(p.getWorkDir());
		PreIndexImpl preIndex = new PreIndexImpl();
		initNewPreIndex(p, preIndex);
		return preIndex;
	}

	/**
	 * Initialize a new pre-index.
	 * 
	 * @param p
	 *            - the pre-index params
	 * @param preIndex
	 *            - pre-index to be initialized.
	 * @throws JuruException
	 */
	protected static void initNewPreIndex(InternalCreationParams p,
			PreIndexImpl preIndex) throws JuruException {
		// Copies the creation parameters onto the instance, the same fields the opening
		// constructor sets.
		preIndex.mode = p.getMode();
		preIndex.workDir = p.getWorkDir();
		preIndex.optimizationOpenFileMode = p.getOptimizeOpenFilesMode();
		preIndex.ioBufferSize = p.getIoBufferSize();

		preIndex.workDir.mkdirs();
		preIndex.occStream = new DataOutputStream[StorageConstants.getStorageParts()];
		preIndex.wordsStream = new DataOutputStream[StorageConstants.getStorageParts()];

		try {
			for (int i = 0; i < StorageConstants.getStorageParts(); ++i) {
				// Both files of every part are created even if no document ever maps to it, so
				// later readers and add can open each part.
				new File(preIndex.workDir, StorageConstants
						.getPreIndexFilePrefix()
						+ i).createNewFile();
				new File(preIndex.workDir, StorageConstants
						.getPreIndexWordFilePrefix()
						+ i).createNewFile();
			}
		} catch (IOException e) {
			throw new JuruException(e.getMessage(), e);
		}

		preIndex.openForWrite(preIndex.ioBufferSize);
	}

	/**
	 * Closes the writers before switching mode; no write streams are open afterwards, and the
	 * iterators accept only read mode.
	 */
	public void prepareForBuild() throws JuruException {
		close();
		mode = PersistentStore.READ_MODE;
	}

	/**
	 * Each call opens fresh streams on the given part's two files; the caller should close the
	 * returned iterator to release them.
	 */
	public ReusableIterator getChunksIterator(int size, int part)
			throws JuruException {
		if (mode != PersistentStore.READ_MODE) {
			throw new JuruException(
					"Can't iterate over writable ForwardIndex");
		}

		InputStream is = null;
		InputStream wis = null;
		try {
			is = openInputStream(new File(workDir,
					StorageConstants.getPreIndexFilePrefix()
							+ part), ioBufferSize);
			wis = openInputStream(new File(workDir,
					StorageConstants.getPreIndexWordFilePrefix()
							+ part), ioBufferSize);
		} catch (IOException e) {
			throw new JuruException(e.getMessage(), e);
		}

		return new ChunksIterator(wis, OFFSET_TO_WORD, size,
				OFFSET_TO_POINTER, is);
	}

	/**
	 * used for stream creation.
	 * 
	 * @throws IOException
	 */
	protected InputStream openInputStream(File inputFile, int bufferSize)
			throws IOException {
		// Overridable so a subclass can change how part files are opened for reading, both here
		// and in add.
		return new BufferedInputStream(new FileInputStream(inputFile),
				bufferSize);
	}

	public ReusableIterator getWordIterator(int part) throws JuruException {
		if (mode != PersistentStore.READ_MODE) {
			throw new JuruException(
					"Can't iterate over writable ForwardIndex");
		}

		InputStream wis = null;
		try {
			wis = openInputStream(new File(workDir,
					StorageConstants.getPreIndexWordFilePrefix()
							+ part), ioBufferSize);
		} catch (IOException e) {
			throw new JuruException(e.getMessage(), e);
		}

		return new WordsIterator(wis);
	}

	/**
	 * Synchronized because wordHolderForAdd and bufForAdd are shared by all calls.
	 */
	public synchronized void addDocument(int docId, Profile profile)
			throws JuruException {
		if (mode == PersistentStore.READ_MODE) {
			throw new JuruException("PreIndex is in read only mode!");
		}

		try {
			// One bit per part index, set when this document first writes to that part.
			long occurredParts = 0; // if we have occurrences in this part.

			Language language = profile.getContext().getLanguage();
			boolean oneCharQuerySupport = false;

			if (language instanceof NgramStrictLanguage
					&& ((NgramStrictLanguage) language).
					     isOneCharQuerySupportEnabled()) {
				oneCharQuerySupport = true;
			}

			Map kw2occ = profile.getKWToOccurrences();
			Iterator iter = kw2occ.entrySet().iterator();

			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();

				// process kw => add (docId , occ ) to database
				Keyword kw = (Keyword) entry.getKey();

				String asString = kw.getWord();
				// Null or empty keywords are skipped entirely, so they write neither word nor
				// occurrence data.
				if (asString == null || asString.length() == 0) {
					continue;
				}

				wordHolderForAdd.set(asString);
				// The part is the word hash masked by the split mask; e.g. with a mask of 7, a
				// hash ending in binary 101 goes to part 5.
				int part = (int) (HashFunction.calculate(
						wordHolderForAdd.getArray(), wordHolderForAdd
								.getLength()) & StorageConstants
						.getSplitMask());

				// The docId is written only before this document's first list in a part, matching
				// the reader, which expects one docId per document.
				if ((occurredParts & (1L << part)) == 0) {
					occStream[part].writeInt(docId);
					occurredParts |= (1L << part);
				}

				// The word is written before its list so the word order in the words file matches
				// the list order in the occurrence file.
				wordHolderForAdd.writeToStream(wordsStream[part]);

				ArrayList occ = (ArrayList) entry.getValue();
				bufForAdd.clear();

				// Under one-char query support, a two-character keyword ending in "~" gets the
				// unigram encoding; every other keyword uses the general encoding.
				if (oneCharQuerySupport && asString.endsWith("~")
						&& asString.length() == 2) {
					// One char ngram keywords are ending with this string
					OccurrenceFactory.encodeUnigramOccList(occ, bufForAdd);
				} else {
					OccurrenceFactory.encodeOccList(occ, bufForAdd);
				}
				bufForAdd.flip();
				// Length first, then the raw bytes: ChunksIterator and add both read a compressed
				// length followed by exactly that many bytes.
				Compress.encode(bufForAdd.limit(), (DataOutput) occStream[part]);
				occStream[part].write(bufForAdd.array(), bufForAdd
						.arrayOffset(), bufForAdd.limit());
			}

			// write a null word to each words stream used by this document
			// to mark the end of its words. The null word is set once here
			// and not for each stream.
			wordHolderForAdd.setNullWord();

			// Only parts that received a docId get the closing null word, keeping docIds and null
			// words paired in each part.
			for (int i = 0; i < StorageConstants.getStorageParts(); ++i) {
				if ((occurredParts & (1L << i)) != 0) {
					wordHolderForAdd.writeToStream(wordsStream[i]);
				}
			}
		} catch (IOException ioe) {
			throw new JuruException(ioe.getMessage(), ioe);
		}
	}

	/**
	 * Appends each part of another pre-index onto this one's open write streams, part by part,
	 * mapping each docId through the given mapper.
	 */
	public void add(PreIndex preIndexToAdd, DocIDMapper docId_mapper)
			throws JuruException {

		byte[] tmpBuf = new byte[ioBufferSize];
		DataInputStream in = null;
		DataInputStream wordsIn = null;
		DataOutputStream out = null;
		DataOutputStream wordsOut = null;

		CharArrayWord word = new CharArrayWord(StorageConstants
				.getMaxWordLength());

		for (int i = 0; i < StorageConstants.getStorageParts(); ++i) {
			try {

				int len;

				in = new DataInputStream(openInputStream(new File(
						preIndexToAdd.getWorkDir(),
						StorageConstants.getPreIndexFilePrefix() + i),
						ioBufferSize));
				out = occStream[i];

				wordsIn = new DataInputStream(openInputStream(new File(
						preIndexToAdd.getWorkDir(),
						StorageConstants.getPreIndexWordFilePrefix() + i),
						ioBufferSize));
				wordsOut = wordsStream[i];

				try {
					// remember to merge docIds too

					int docId = in.readInt();
					// The first record of a part is always a docId, written through the mapper
					// like every later one.
					out.writeInt(docId_mapper.getNewID(docId));

					for (;;) {
						// A return of 0 is taken as the end of a document, and the next docId is
						// read and remapped; other words are copied and their lists follow.
						if (word.moveWordFromStreamToStream(wordsIn, wordsOut) == 0) {

							docId = in.readInt();
							out.writeInt(docId_mapper.getNewID(docId));
							continue;
						}

						len = Compress.decode((DataInput) in);

						Compress.encode(len, (DataOutput) out);

						int bytes_total = 0;
						// The list is copied in slices of at most ioBufferSize bytes, so its
						// length need not fit in tmpBuf.
						while (bytes_total < len) {

							final int bytes_read = in.read(tmpBuf, 0, Math
									.min(tmpBuf.length, len - bytes_total));

							out.write(tmpBuf, 0, bytes_read);
							bytes_total += bytes_read;
						}
					} // for
				}

				catch (EOFException e) {
					// eof - continue to next part
				}

				finally {
					// Source streams are closed even after a failure; a failure to close is
					// rethrown, the words stream's error taking precedence.
					JuruException ex = null;
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							ex = new JuruException(e.getMessage(), e);
						}
					}
					if (wordsIn != null) {
						try {
							wordsIn.close();
						} catch (IOException e) {
							ex = new JuruException(e.getMessage(), e);
						}
					}
					if (ex != null) {
						throw ex;
					}
				}
			}

			catch (IOException e) {
				throw new JuruException(e.getMessage(), e);
			}

		} // All Parts

		// Copied data is flushed so it reaches the files before the method returns.
		flush();
	}

	public OpenMode getMode() {
		return mode;
	}

	public File getWorkDir() {
		return workDir;
	}

	public void close() throws JuruException {
		if (occStream != null) {
			try {
				for (int i = 0; i < occStream.length; ++i) {
					occStream[i].close();
					wordsStream[i].close();
				}
			} catch (IOException e) {
				throw new JuruException(e.getMessage(), e);
			}
			// Nulling occStream makes a second close, or a later flush, do nothing.
			occStream = null;
		}
	}

	/**
	 * Flush any changes to the backing store. It is not an error to call flush
	 * at any time.
	 */
	public void flush() throws JuruException {
		// Read mode has no write streams, so flush is then a no-op.
		if (mode != PersistentStore.READ_MODE) {
			try {
				if (occStream != null) {
					for (int i = 0; i < occStream.length; ++i) {
						occStream[i].flush();
						wordsStream[i].flush();
					}
				}
			} catch (IOException e) {
				throw new JuruException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Destroy the pre-index by removing all of the backing store files.
	 */
	public void destroy() throws JuruException {
		// Only a writable pre-index may delete its files; closing first releases the open streams.
		if (mode != PersistentStore.READ_MODE) {
			this.close();
			destroy(workDir);
		} else {
			throw new JuruException("PreIndex is in read only mode!");
		}
	}

	/**
	 * Clears preindex.
	 * 
	 * @param workDir
	 */
	public static void destroy(File workDir) {
		// Deletes both files of every part and then the directory; missing files are ignored, and
		// the directory removal succeeds only if nothing else remains in it.
		for (int i = 0; i < StorageConstants.getStorageParts(); ++i) {
			File occListFile = new File(workDir, StorageConstants
					.getPreIndexFilePrefix()
					+ i);
			File occListWordsFile = new File(workDir,
					StorageConstants.getPreIndexWordFilePrefix() + i);
			occListFile.delete();
			occListWordsFile.delete();
		}
		workDir.delete();
	}

	/**
	 * The mapping applies to document ids read by ChunksIterator from then on.
	 */
	public void setDocIdMapping(DocIDMapper docIdMapper) {
		this.docIdMapper = docIdMapper;
	}

	public void clearDocIdMapping() {
		docIdMapper = null;
	}

}
