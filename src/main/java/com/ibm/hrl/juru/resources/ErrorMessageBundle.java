package com.ibm.hrl.juru.resources;

import java.util.ListResourceBundle;

/**
 * A resource bundle that holds additional error messages.
 */
public class ErrorMessageBundle extends ListResourceBundle {
  /**
  * for convenience affixing a copyright
  */
  protected static String copyright() {
    // Returns a fixed literal; because it is not among the contents pairs, no bundle lookup by key
    // can reach this text.
    return "/*  (c) Copyright Example Corp. All rights reserved.  */";
  }

  /* (non-Javadoc)
   * @see java.util.ListResourceBundle#getContents()
   */
  public Object[][] getContents() {
    // Hands back the shared static array itself rather than a copy. ListResourceBundle calls this
    // once, when it first needs to resolve a key, and copies the pairs into its own map. After
    // that first lookup, changing the array's elements no longer changes what lookups return.
    return contents;
  }

  /**
   * Each inner array must be {String key, value}. ListResourceBundle casts element 0 to String, so
   * a non-String key fails when the map is built, and a null key or value throws
   * NullPointerException then. The trailing comma in the MigrateUnsupportedVersion row is legal
   * Java and still leaves two elements. Lookups match keys exactly and case-sensitively, so
   * getString("DSFullError") yields "DocStorage is full - insertion failure! ", trailing space
   * included. Many texts end in a space or ": " so appended text stays separated; for example,
   * "Lock failure: " + "x" gives "Lock failure: x". For a repeated key the later pair wins;
   * EnableOneCharExpansionError repeats with identical text.
   */
  static final Object[][] contents =
   {{ "QueryProfilingError", "Problems in profiling the query. " },
    { "QueryExpandInputError", "Query Expand input problem: null query! " },
    { "QueryReaderError", "Query cannot be executed! Not able to get read access to index! " },
    
    { "OpenIndexProblem", "Open index problem - illegal working directory!" },
    { "FileIndexingProblem", "File indexing problem: " },
    
    { "TrieFindKeyProblem", "Trie: findKey Problem!" },
    { "TrieInputError", "Trie: bad input problem! " },
    
    { "ThinDBWriteError", "ThinDB is opened in read only mode! " },
    { "ThinDBDataContextInitError", "ThinDatabase - DataContext initialization failed: " },
    { "ThinDBFetchError", "ThinDatabase fetch failed! " },
    { "ThinDBDeleteError", "ThinDatabase delete failed: not found in DB! " },
    { "ThinDBInsertError", "ThinDatabase insert failed! " },
    { "ThinDBUpdateError", "ThinDatabase update failed! " },
    { "ThinDBIterationError", "ThinDatabase  iteration failed! " },
    { "ThinDBFixPointerError", "ThinDatabase fixPointers failed! " },
    { "ThinDBPropFileError", "ThinDatabase - cannot write properies to file! " },
    { "ThinDBIteratorError", "ThinDatabase Iterator problem! " },
    { "ThinDBMalformException", "ThinDatabase malformed exception! " },
    { "ThinDBTooLargeError", "ThinDatabase became too large, please recreate the database in order to exceed maxint! " },

    { "DSReadError", "DocStorage readScalars failed! " },
    { "DSWriteError", "DocStorage is opened in read only mode! " },
    { "DSAddError", "DocStorage add failure! " },
    { "DSFullError", "DocStorage is full - insertion failure! " },
    { "DSDocNotFoundError", "DocStorage: Document does not exist! " },
    { "DSRemoveNotSupportedError", "DocStorage: Remove document by name is not supported by this DocStorage! " },
    { "DSGetIDNotSupportedError", "DocStorage: getID() is not supported by this storage! " },

    { "DocPropertyClassNotFound", "Document: a property class has not been found! " },
    { "DocAddCategoryError", "Document: addCategory problem! " },
    { "DocAddFieldError", "Document: addField problem! " },

    { "FwdFileMiss", "ForwardIndex file is missing! " },
    { "FwdAddError", "ForwardIndex addDirectory problem! " },
    { "FwdWriteError", "Forward index is opened in read only mode! " },

    { "IndexOpenError", "Index open: illegal working directory! " },
    { "IndexWriteError", "Index is opened in read only mode! " },
    { "IndexReadError", "Index must be in READ_ONLY mode! " },
    { "IndexAddError", "Index: add problem! " },
    { "IndexReorgError", "Destination index directory must be different than source index directory! " },
    { "IndexNotSupprt", "This index does not support this method! " },

    { "DllLoadingSecurityError", "Security exception while loading dll! " },
    { "DllLoadingUnsatisfiedLinkError", "UnsatisfiedLinkError exception while loading dll! " },
  
    { "LanguageFileNotFoundError", "Language Dictionary not Found! " },
    { "LanguageNoAvailDic", "Language problem- no available dictionaries! " },

    { "LanguageParseError", "Language parse error! " },
    { "TrieReadProblem", "Trie problem: can't read an object! " },

    { "TrieOpenFileError", "Trie problem: can't open the file" },



    { "PostingElementGetOccError", "Posting Element problem in getOccurences! " },

    { "POSAddDocIDError", "PostingOutputStream add docID error! " },
    { "POSAddOccNumError", "PostingOutputStream add occurrence Num error! " },
    { "POSAddOccListError", "PostingOutputStream add occurrence List error! " },
    { "POSAddDocsError", "PostingOutputStream add documents error! " },
    { "POSCreateBlockError", "PostingOutputStream create new block error! " },
    { "POSLoadBlockError", "PostingOutputStream load block error! " },
    { "POSAddBlockError", "PostingOutputStream error adding block to list! " },

    { "BLOSReadFromFileError", "BlockListOutputStream error reading from file! " },
    { "BLReadFromFileError", "BlockList error reading from file! " },
    { "BLFReadFileError", "BlockListFile - file not found! " } ,
    
    { "BLFWriteError", "BlockListFile - error writing to file! " } ,
        
    { "BLOSAddFromIterError", "BlockListOutputStream error adding documents from iterator! " },
    { "BLOSByteArrError", "BlockListOutputStream error writing to byte array! " },


    { "StorageContentDoesNotFitError", "Doc content does not fit to the doc content in the index! " },


    { "ProfileInitParamError", "Profile error: One of the input Parameters has not been initialized! " },


    { "PruningAddError", "Pruning Problem: can't add word to the new Storage! " },
    { "PruningError", "Pruning Problem! " },

    { "ReorgAddError", "Reorg Problem: can't add word to the new Storage! " },
    { "ReorgError", "Reorg Problem! " },


    { "SnowballStemmerAccessError", "An access problem to the Snowball stemmer methods! " },
    { "StemmedLanguageInstantiationError", "StemmedLanguage instantiation problem! " },

    { "StorageGetPostingError", "Storage getPosting failed! " },
    { "StorageInvertIndexError", "Storage invert Index problem! " },

    { "DocumentPropertyCloningError", "Document property cloning error! " },

    { "SummarizerBuildHashError", "Summarizer problem in statistics calculation! " },
    { "SummarizerScoringError", "Summarizer problem in scoring sentences! " },
    { "SummarizerOffsetingError", "Summarizer problem in word offset computation! " },
    { "SummarizerInputError", "Summarizer input parameter problem! " },
    
    { "DocInstantiationError", "Document Instantiation Error! " },
    { "CompressBadDataError", "Compress: encoded data is corrupted! " },
    { "ProfileNonExistingKwd", "Profile error: on existing keyword! " },
    { "ProfileExistingKwd", "Profile error: Kwd already exists! " },
    { "ProfileBadInput", "Profile error: input parameters are not initialized! " },
    { "IntHashMapInputError", "Integer Hash Map problem: Illegal Input! " },
    { "PostingSizeError", "Posting size exceeds file's capacity! " },
    { "SyncError", "Synchronization protocol broken: trying to release a lock of another thread! " },
    { "IndexUpdateTwiceError", "Cannot update index! Index is closed or another update is in progress! " },
    { "IndexOverwriteError", "Cannot create index because of existing files in working directory! " },
    { "DoubleIndexReadError", "Cannot get a read lock for the double index! " },
    { "DoubleIndexWriteError", "Cannot get a write lock for the double index! " },
    { "IndexReadAccessError", "Cannot get a read lock for the index! " },
    { "UnsupportedEncodingError", "An unknown character encoding was found!" },
    { "ResultOutdatedError", "Result object is not valid - index has been updated!" },
    { "FrostRunTimeArgNotFoundError", "Missing runtime argument: -Ddlt.data.spec=[path to dicts dir]\\*.dic" },
    { "FrostDllLoadingUnsatisfiedLinkError", "UnsatisfiedLinkError exception while loading Frost dll: " },
    { "NoFrostDictsAvailError", "Frost dictionary not found: " },
    { "DoubleIndexUnsupported", "The following method is not supported by DoubleIndex: " },
    { "UnsupportedIndexMode", "The requested index mode is not supported! " },

    { "RecoveryExceptionError", "Index is corrupted: Index recovery failed with exception: " },
    { "RecoveryCreateIncompleteError", "Index is corrupted: Index creation was not completed!" },
    { "RecoveryAddDocStatusError", "Index is corrupted: Index recovery failed: unknown status of: add document!"  },
    { "RecoveryRemoveDocFwdStatusError", "Index is corrupted: Index recovery failed: unknown status of: remove document from forward index!" },
    { "RecoveryRemovedDocsStatusError", "Index is corrupted: Index recovery failed: unknown status of: removed documents lists!" },
    { "RecoveryUserPropsStatusError", "Index is corrupted: Index recovery failed: unknown status of: user properties!" },
    { "RecoveryBuildStatusError", "Index is corrupted: Index recovery failed: unknown status of: build!" },
    { "RecoveryUnknownStatusFileError", "Status file name is unknown for status value: " },
    { "RecoveryUnknownStatusError", "Recovery problem: Exception while reading a status: " },
    { "RecoveryIndexPropsStatusError", "Index is corrupted: Index recovery failed: unknown status of: index properties!" },
    { "RecoveryRecoverStatusError", "Index is corrupted: Index recovery failed: unknown status of: recovery!" },
    { "RemovedDocsExceptionError", "Unexpected Exception while reading removed docs: " },
    
    { "LockError", "Lock failure: " },
    { "LockHeldError", "Lock failure: seems already locked: " },
    { "LockIOError", "Lock failure: IO error: " },
    { "LockThreadError", "Lock failure: could not start the keep-a-live thread on time" },
    { "LockObsoleteError", "Lock error when attempting to remove obsolete lock file: " },
    { "LockReleaseError", "Lock release error: " },
    { "LockMarkError", "Lock: error when marking lock file as alive : " },
    
    { "IndexStopError", "Lengthy Index operation was interrupted per user request for an urgent JVM EXIT!. " },
    { "ClusterRefreshError", "Error refreshing index after update by another node. "},
    { "ClusterReopenError", "Error reopening index after update by another node. "},
    
    { "ClusterRecoverableError", "The combination of cluster support and recoverability is not yet implemented! "},
    { "IndexLockedError", "Index is already open for update by another node. "},
    { "AccessIOError", "An IOException occurred while synchronizing: " },
    { "ReadOnlyRecoverError", "Index is corrupted and write access wasn't granted for recovery. " },
    { "IndexCorruptError", "Index is corrupted and is not recoverable. " },
    { "NoBuildGraceError", "Only cluster enabled indexes opened for indexing have a grace period. " },
    
    { "OpenWriteableError", "Error opening writeable index. " },
    { "UpgradeError", "Error: upgrade failed for these data versions: " },
    { "UpgradeNotSupported", "Error: upgrade not supported for these data versions: " },
    
    { "MigratePropsError", "Migration error: Unable to read properties from old index: " },
    { "MigrateGetDocError", "Migration error: Error retrieving document from old index. " },
    { "MigrateWrongVersion", "Migration error: Old index was opened with wrong code version. " },
    { "MigrateMoveError", "Migration error: Unable to move old index. " },
    { "MigrateDeleteError", "Migration error: Unable to delete files. " },
    { "MigrateCreateSource", "Migration error: Unable to ready old index for migration. " },
    { "MigrateUnsupportedVersion", "Migration error: Unable to migrate from version: ", },
    { "MigrateAccessError", "Migration error: Unable to block access to new index. " },
    { "MigrateError", "Migration error: " },
    { "MigrateAddError", "Migration error: Error adding term or document to new index. " },
    { "MigrateNoMethod", "The given instance does not have a method with the given signature. " },
    { "MigrateIllegalAccess", "Access to the requested method is denied. " },
    { "MigrateTargetException", "The invoked method threw an exception: " },
    { "MigrateDoubleError", "Migration error: Error migrating DoubleIndex. " },
    
    { "ThreadStartError", "Work Manager Thread start error: thread could not start on time."},
    
    { "CreateCachedIndexError", "CreateCachedIndex Error: index in target directory already exists and opened."},
    { "CreateCachedDoubleIndexError", "CreateCachedDoubleIndex Error: index in target directory already exists and opened."},
    { "OpenCachedIndexError", "OpenCachedIndex Error: index already opened"},
    { "OpenCachedIndexWriteError", "OpenCachedIndex Error: index already opened in write mode"},
    { "OpenCachedDoubleIndexError", "OpenCachedDoubleIndex Error: index already opened"},
    { "OpenCachedDoubleIndexWriteError", "OpenCachedDoubleIndex Error: index already opened in write mode"},
    { "CachedIndexUnsupported", "The following method is not supported by CachedIndex: " },
    { "CachedDoubleIndexUnsupported", "The following method is not supported by CachedDoubleIndex: " },
    { "CacheOverflowError", "IndexRefCache overflow: number of active indexes exceeds cache size"},
    { "CachedIndexDeleteError", "DestroyCachedIndex Error: Unable to delete files. " },
    { "CacheMigrateAlreadyOpen", "Error migrating index.  The index is already open: " },
    { "CacheTimeout", "Error opening index.  The timeout expired and the cache is still full. " },
    
    { "IllegalOpenFilesMode", "The value given is not a legal open files optmization mode. " },
    { "IllegalCacheSize", "The cache size must be greater than zero. " },
    { "IllegalMaxWrite", "If not default, the maximum number of write indexes must be greater than zero and no greater than the cache size. " },
    	
    { "IteratorOutdatedError", "Iterator object is not valid - DocStorage has been updated"},
    { "IndexIterationError", "Cannot lock Index for Iteration !" },
    { "PendingDocumentsNull", "Failed to create pending documents iterator: the pending documents object does not exist !" },
    { "SearchableDocumentsNull", "Failed to create searchable documents iterator: the searchable documents object does not exist !" },
    { "DocPropertiesClose", "The DocStorage is closed - properties cannot be retrieved !" },
    { "InvalidIteratorType", "Invalid iterator type - the iterator is not a DeletableDocStorage iterator !" },
    { "DSRetrieveByNameNotSupported", "DocStorage: Retrieve a document by name is not supported by this DocStorage! " },
    { "SpellerUnsupportedLang", "Attempted to enable speller with unsupported language." },
    { "FwdDocStorageIsNull", "FowrardIndex: The DocStorage object does not exist !"},
    { "PostingFileFull", "The posting file is full: " },
    { "PostingFileCorrupted", "The posting file is corrupted: " },
    { "BlocklistAlreadyExists", "The given blocklist already exists in this file. " },
    { "InconsistentBlocklistIndex", "Index in map doesn't match index in blocklist. " },
    { "BlocklistDoesntExist", "No blocklist exists with the given index. " },
    { "InconsistentPostingUpdate", "The update being added isn't consistent with this PostingOutputStream. " },
    { "PostingClosed", "The PostingOutputStream is closed.  No updates can be added. " },
    { "UpdateCannotWrite", "This posting cannot write to a file. " },
    { "UpdateSizeLimit", "This posting update is limited in size. " },
    { "TrieReadOnlyError", "This trie operation can't be performed in read-only mode. " },
    { "TrieRangesError", "The range of a FileNode must be contained in h range of ts parent: " },
    { "SubTrieFileNotLoadedError", "The requested trie file isn't in memory: " },
    { "TrieNodeTotalError", "Total trie node count should be equal for all locations: " },
    { "TrieNodeCountError", "Illegal trie node count: " },

    { "TrieIOExcetion", "An IOException was encountered while searching the trie: " },
    { "TrieAddNodeError", "The trie node to be added already exists. " },
    { "TrieRemoveNodeError", "The trie node to be removed doesn't exist. " },
    { "LoadPropertiesError", "The properties could not be loaded because they are constantly being updated. " },
    
    { "SpellerIncompatible", "Spell correction is not compatible with either cluster-enabled or recoverable features." },

    { "EnableOneCharExpansionError", "One character query support for NGramStrict language can only be set when the window size is 2. " },
    { "EnablePhraseExpansionError", "Phrase expansion for NGramStrict language can only be set when the window size is 2. " },
    
    { "WriteError", "Access denied: not open for write." },
    { "ReadError", "Access denied: not open for read." },
    { "MetadataUpdateDisabled", "Metadata update is disabled." },
    { "DeleteError", "Unable to delete file: " },

    { "CreationParamsError", "The given set of creation parameters contains conflicts. " },
    
    { "IllegalOpCode", "The operation code does not exist: " },
    { "IllegalDocSet", "The document set type value is not valid: " },
    { "ReuseError", "The object supplied for reuse is incompatible. " },
    { "NotInitedError", "The object must be initialized before use. " },
    
    { "NoIndexError", "No valid index exists in the given location. " },
    { "FiltersOnlyError", "FiltersOnlyQuery doesn't support free text" },
    { "DocSetNotExist", "There are documents in the set which do not exist in the index." },
    { "MetadataUpdateInfoError", "Metadata Update Information can be retrieved only in Metadata Update Mode"},

    { "EnableOneCharExpansionError", "One character query support for NGramStrict language can only be set when the window size is 2. " }

   };
}
