/*
 * Gives package code static access to storage settings held in one shared
 * PersistentStoreFactory.Constants instance. Every getter reads a field of that instance when it
 * is called, and nothing is cached, so all callers see whatever instance the constants field holds
 * at that moment. The getters cover hash splitting and part counts, posting storage files and
 * fragment sizes, lexicon files, preindex file prefixes, word index files and the subdirectory
 * names of composite storage.
 */
package com.ibm.hrl.juru.storage;

/**
 * package access constants
 */
class StorageConstants {
    /**
     * The private constructor means the class is used only through its static members.
     */
    private StorageConstants() {}
    /**
     * This field is neither final nor private, so code in the package can replace it, and every
     * getter follows the replacement on its next call.
     */
    static PersistentStoreFactory.Constants constants = new PersistentStoreFactory.Constants();

    static int getBitsToSplit() { return constants.BITS_TO_SPLIT;}
    /**
     * Sets how many occurrence and word file pairs RecoverablePreIndexImpl opens and recovers, and
     * so the range of part suffixes, from 0 to parts minus one, in their file names.
     */
    static int getStorageParts() { return constants.STORAGE_PARTS;}
    static int getSplitMask() { return constants.SPLIT_MASK;}
    static int getMaxWordLength() { return constants.MAX_WORD_LENGTH;}
    static int getDefaultIOBufferSize() { return constants.DEFAULT_IO_BUFFER_SIZE;}

    /**
     * Returns a long, unlike the int-valued size getters around it.
     */
    static long getInvalidHashValue() { return constants.INVALID_HASH_VALUE; }
    
    
    static int getCompressedIntMaxByteSize() {return constants.COMPRESSED_INT_MAX_BYTE_SIZE;}

    /**
     * The posting storage group starts here: a file size limit, the header name with its old-name
     * variant, prefixes for data files and temporary data files, and names for the globals, chunk
     * marks and reorg changes files.
     */
    static int getPSFileSizeLimit() {return constants.POSTING_STORAGE_FILE_SIZE_LIMIT;}
    static String getHeaderFileName() {return constants.POSTING_STORAGE_HEADER_FILE_NAME;}
    static String getHeaderOldFileName() {return constants.POSTING_STORAGE_HEADER_OLD_FILE_NAME;}
    static String getDataFileNamePref() {return constants.POSTING_STORAGE_DATA_FILES_PREFIX_NAME;}
    static String getTmpDataFileNamePref() {return constants.POSTING_STORAGE_TMP_DATA_FILES_PREFIX_NAME;}
    static String getGlobalsFileName() {return constants.POSTING_STORAGE_GLOBALS_NAME;}
    static String getChunkMarksFileName() {return constants.POSTING_STORAGE_CHUNK_MARKS_NAME;}
    static String getReorgChangesFileName() {return constants.POSTING_STORAGE_REORG_CHANGES_FILE;}
    /**
     * Fragment sizing values used by posting storage: the largest fragment, the skip gap, the
     * bytes that hold a fragment's length and the size of a fragment pointer.
     */
    static int getMaxFragSize() {return constants.POSTING_STORAGE_MAX_FRAGMENT_SIZE ;}
    static int getSkipGap() { return constants.POSTING_STORAGE_SKIP_GAP;}
    static int getFragSizeInBytes() {return constants.POSTING_STORAGE_FRAGMENT_BYTES_IN_LENGTH_HOLDER;}
    static int getFragPtrSize() {return constants.POSTING_STORAGE_FRAGEMNT_POINTER_SIZE;}
    
    
    static int getOccListMaxEncodedSize() {return constants.OCCURRENCE_MAX_ENCODED_SIZE;}

    // lexicon
    static String getLexiconFileName() {return constants.LEXICON_FILE_NAME;}
    /**
     * Together with the current lexicon file name, the lexicon keeps old and temporary names,
     * which lets a lexicon be written under a separate name from the live file.
     */
    static String getLexiconOldFileName() {return constants.LEXICON_OLD_FILE_NAME;}
    static String getLexiconTmpFileName() {return constants.LEXICON_TMP_FILE_NAME;}

    static int getLexiconInitSizeFactor() {return constants.LEXICON_INITIAL_SIZE_FACTOR;}
    static int getLexiconBufSize() {return constants.LEXICON_BUFFER_SIZE;}

    // preindex
    static String getPreIndexFilePrefix() {return constants.PREINDEX_FILE_PREFIX_NAME;}
    /**
     * RecoverablePreIndexImpl adds the part index to both preindex prefixes to form each part's
     * file name.
     */
    static String getPreIndexWordFilePrefix() {return constants.PREINDEX_WORD_FILE_PREFIX_NAME;}

    // word index
    static String getWordIndexGlobalsFileName() {return constants.WORD_INDEX_GLOBALS_FILE_NAME;}
    /**
     * The word index files are per-part prefixes for words, indices and pointers, plus single
     * temporary files for index, pointers and merge.
     */
    static String getWordIndexWordsFilePrefix() {return constants.WORD_INDEX_WORDS_FILE_PREFIX_NAME;}
    static String getWordIndexIndicesFilePrefixName() {return constants.WORD_INDEX_INDICES_FILE_PREFIX_NAME;}
    static String getWordIndexPtrsFilePrefix() {return constants.WORD_INDEX_POINTERS_FILE_PREFIX_NAME;}
    static String getWordIndexTmpIndexFileName() {return constants.WORD_INDEX_TMP_INDEX_FILE_NAME;}
    static String getWordIndexTmpPtrsFileName() {return constants.WORD_INDEX_TMP_POINTERS_FILE_NAME;}
    static String getWordIndexTmpMergeFileName() {return constants.WORD_INDEX_TMP_MERGE_FILE_NAME;}


    // composite storage

    static String getDocStorageDir() {return constants.DOC_STORAGE_DIRECTORY;}
    /**
     * Directory names for composite storage, used for document storage, the word index and the
     * prefix of sub-storage directories.
     */
    static String getWordIndexDir() {return constants.WORD_INDEX_DIRECTORY;}
    static String getSubStorageDirPref() {return  constants.SUB_STORAGE_DIR_PREFIX;}

    protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ Corporation 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ Corporation.                                                       */\n/**************************************************************************/";}
}
