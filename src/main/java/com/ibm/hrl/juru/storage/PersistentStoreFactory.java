/*
 * Static entry points that create, open, recover and delete the storage and forward-index
 * directories, passing each job to StorageImpl or ForwardIndexImpl. Creation checks its parameters
 * first. The nested Constants class holds sizes and file names, many of them computed from one
 * another. Test code can install a Constants instance as the active set.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.utils.Debug;

import java.io.File;

/**
 * Factory for persistent store objects. Use this factory in order to create persistent
 * store objects.
 */
public class PersistentStoreFactory {

	protected static String copyright() {
		return "/**************************************************************************/\n"
			+"/*  Licensed Materials - Property of Example Corp                         */\n"
			+"/*  (c) Copyright Example Corp 2003,2004.                                 */\n"
			+"/*  All rights reserved.                                                  */\n"
			+"/*                                                                        */\n"
			+"/* US Government Users Restricted Rights - Use, duplication or            */\n"
			+"/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
			+"/* Example Corp.                                                          */\n"
			+"/**************************************************************************/";
	}

	/**
	 * Storage factory methods
	 * 
	 * factory method for storage
	 */
	public static Storage createStorage(StorageCreationParams creationParams)
			throws JuruException {
		// Creation goes ahead only when the parameters validate; otherwise a JuruException is
		// thrown with the text Debug.error gives for CreationParamsError.
		if (creationParams.validate()) {
			return StorageImpl.createStorage(creationParams);
		}
		throw new JuruException(Debug.error("CreationParamsError"));
	}

	/**
	 * Opening does no validation here; the parameters go straight to the StorageImpl constructor.
	 */
	public static Storage openStorage(StorageOpenParams openParams) throws JuruException {
		return new StorageImpl(openParams);
	}

	public static void recoverForwardIndex(ForwardIndexOpenParams openParams) throws JuruException {
		ForwardIndexImpl.recover(openParams);
	}
	
	
	
	public static void destroyStorageFiles(File workDir) throws JuruException{
		StorageImpl.destroy(workDir);
	}
	

	public static ForwardIndex createForwardIndex(ForwardIndexCreationParams creationParams)
			throws JuruException {
		if (creationParams.validate()) {
			// Any forward-index files already in the work directory are destroyed before the new
			// index is created, so creating over an existing index throws its contents away.
			destroyForwardIndex(creationParams.getWorkDir());
			return ForwardIndexImpl.createForwardIndex(creationParams);
		}
		throw new JuruException(Debug.error("CreationParamsError"));
	}
	
	public static ForwardIndex openForwardIndex(ForwardIndexOpenParams openParams) throws JuruException{
		return new ForwardIndexImpl(openParams);
	}
	
	public static void destroyForwardIndex(File workDir) throws JuruException{
			ForwardIndexImpl.destroy(workDir);
	}


	/**
	 * Field initializers run in declaration order, so each derived value is computed from the
	 * fields above it when an instance is built.
	 */
	protected static class Constants {

		private int K = 1024;

		private int MB = 1024 * K;

		private int GB = 1024 * MB;

		protected int BITS_TO_SPLIT = 5;

		/**
		 * 1 << 5 gives 32 parts, and the mask is then 31 (binary 11111), which selects the low
		 * five bits.
		 */
		protected int STORAGE_PARTS = 1 << BITS_TO_SPLIT;

		protected int SPLIT_MASK = STORAGE_PARTS - 1;

		protected int MAX_WORD_LENGTH = 64;

		protected int DEFAULT_IO_BUFFER_SIZE = 16 * K;

		protected long INVALID_HASH_VALUE = 0;

		protected int COMPRESSED_INT_MAX_BYTE_SIZE = 5;

		/**
		 * 1024 * 1024 * 1024 is 1073741824, which still fits in an int.
		 */
		protected int POSTING_STORAGE_FILE_SIZE_LIMIT = GB;

		protected String POSTING_STORAGE_HEADER_FILE_NAME = "postingHeaders";

		protected String POSTING_STORAGE_HEADER_OLD_FILE_NAME = POSTING_STORAGE_HEADER_FILE_NAME + ".old";

		protected String POSTING_STORAGE_DATA_FILES_PREFIX_NAME = "postingData";

		protected String POSTING_STORAGE_TMP_DATA_FILES_PREFIX_NAME = POSTING_STORAGE_DATA_FILES_PREFIX_NAME + "_tmp";

		protected String POSTING_STORAGE_GLOBALS_NAME = "postingGlbls";

		protected String POSTING_STORAGE_CHUNK_MARKS_NAME = "postingMarks";

		protected String POSTING_STORAGE_REORG_CHANGES_FILE = "reorgChanges";

		protected int POSTING_STORAGE_MAX_FRAGMENT_SIZE = MB;

		/**
		 * The square root of the 1048576-byte default fragment is 1024, so the skip gap defaults
		 * to 1024.
		 */
		protected int POSTING_STORAGE_SKIP_GAP = (int) java.lang.Math
				.sqrt(POSTING_STORAGE_MAX_FRAGMENT_SIZE);

		/**
		 * Nine tenths of 1048576 is 943718.4, which truncates to 943718.
		 */
		protected int OCCURRENCE_MAX_ENCODED_SIZE = (int) (POSTING_STORAGE_MAX_FRAGMENT_SIZE * 0.9);

		protected int POSTING_STORAGE_FRAGMENT_BYTES_IN_LENGTH_HOLDER = 3;

		protected int POSTING_STORAGE_FRAGEMNT_POINTER_SIZE = 5;

		protected String LEXICON_FILE_NAME = "lexicon";

		protected String LEXICON_OLD_FILE_NAME = LEXICON_FILE_NAME + ".old";

		protected String LEXICON_TMP_FILE_NAME = LEXICON_FILE_NAME + ".tmp";

		protected int LEXICON_INITIAL_SIZE_FACTOR = 12;

		protected int LEXICON_BUFFER_SIZE = 8 * K;

		protected String DOC_STORAGE_DIRECTORY = "docs";

		protected String WORD_INDEX_DIRECTORY = "words";

		protected String SUB_STORAGE_DIR_PREFIX = "substore";

		protected String PREINDEX_FILE_PREFIX_NAME = "preindex";

		protected String PREINDEX_WORD_FILE_PREFIX_NAME = "preindexWords";

		protected String WORD_INDEX_GLOBALS_FILE_NAME = "globals";

		protected String WORD_INDEX_WORDS_FILE_PREFIX_NAME = "words";

		protected String WORD_INDEX_INDICES_FILE_PREFIX_NAME = "index";

		protected String WORD_INDEX_POINTERS_FILE_PREFIX_NAME = "pointers";

		protected String WORD_INDEX_TMP_INDEX_FILE_NAME = WORD_INDEX_INDICES_FILE_PREFIX_NAME + ".tmp";

		protected String WORD_INDEX_TMP_POINTERS_FILE_NAME = WORD_INDEX_POINTERS_FILE_PREFIX_NAME
				+ ".tmp";

		protected String WORD_INDEX_TMP_MERGE_FILE_NAME = "temp_merge_file";

		/**
		 * Makes this instance the active set of storage constants. Only test classes may
		 * call it.
		 */
		protected void setNonDefaultConstants() {
			// allowing only test code to use this facility
			if (!getClass().getPackage().getName().startsWith("com.ibm.hrl.juru.test"))
				throw new Error("Only test classes are allowed to change these values!");
			// Reaching here means the runtime class belongs to a package under
			// com.ibm.hrl.juru.test. The assignment below makes StorageConstants.constants point
			// at this instance.
			Debug.printError("Changing storage constants!");
			StorageConstants.constants = this;
		}

		/**
		 * Sets a non-default fragment size. Also sets values for POSTING_STORAGE_SKIP_GAP
		 * and OCCURRENCE_MAX_ENCODED_SIZE
		 */
		protected void setFragmentSizeLimit(int fragmentSize) {
			// Initializers ran only once, so both derived values must be recomputed here. For 4096
			// the skip gap becomes 64 and the occurrence limit 3686.
			POSTING_STORAGE_MAX_FRAGMENT_SIZE = fragmentSize;
			POSTING_STORAGE_SKIP_GAP = (int) java.lang.Math
					.sqrt(POSTING_STORAGE_MAX_FRAGMENT_SIZE);
			OCCURRENCE_MAX_ENCODED_SIZE = (int) (POSTING_STORAGE_MAX_FRAGMENT_SIZE * 0.9);
		}
	} // * * * END INNER CLASS CONSTANTS
} // * * * END FACTORY CLASS
