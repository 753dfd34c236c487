/*
 * Stores documents on disk and keeps running statistics about them. Each added document gets the
 * next integer ID, nDocs + 1. Its serialized bytes, preceded by a one-byte index into docClasses,
 * are appended to the data file. A DocInfoStore keeps the record's byte offset (currIdx), keyword
 * counts and static scores, and a names store maps a 96-bit hash of the document name to its ID.
 * Counters and the class list live in the globals file: writeScalars writes it on flush and
 * readScalars reads it back on open, so flush must run before close or any file copy. Removal only
 * marks records; reorg and add(DocStorage, ...) rebuild or merge by streaming the data file in ID
 * order.
 */
package com.ibm.hrl.juru.storage.docstorage;

import com.ibm.hrl.database.DatabaseDoesNotExistException;
import com.ibm.hrl.database.DatabaseDuplicateException;
import com.ibm.hrl.database.DatabaseException;
import com.ibm.hrl.database.NullWrapper;
import com.ibm.hrl.database.thin.ThinDatabase;
import com.ibm.hrl.juru.DocInfo;
import com.ibm.hrl.juru.Document;
import com.ibm.hrl.juru.DocumentAlreadyExistsException;
import com.ibm.hrl.juru.DocumentDoesNotExistException;
import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.IntegerHashMap;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Profile;
import com.ibm.hrl.juru.storage.MetaDataUpdate;
import com.ibm.hrl.juru.storage.MetaDataUpdateFactory;
import com.ibm.hrl.juru.storage.OpenMode;
import com.ibm.hrl.juru.storage.PersistentStore;
import com.ibm.hrl.juru.storage.docstorage.categories.DocCategoriesStorage;
import com.ibm.hrl.juru.storage.docstorage.categories.DocCategoriesStorageFactory;
import com.ibm.hrl.juru.storage.docstorage.categories.FilterCategorySet;
import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.FileUtils;
import com.ibm.hrl.utils.ReusableIterator;
import com.ibm.hrl.utils.WorkRegulator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Vector;

/* ------------------------------------------------------------------------- */
/* This class manages a list of documents. This is the base impl.            */
/* Impl methods hold a lock on 'this'.                                       */
/* The DocStorage has a status. There is an open status and a close status.  */
/* The open status has read only mode and a write mode. The 'set' methods    */
/* are allowed only in the write mode.                                       */
/* The 'close/open' pair can be preformed in any Status.                     */
/* ------------------------------------------------------------------------- */

class DocStorageImpl implements DocStorage {

  /**
   * Capacity used by init when the creation params give -1.
   */
  private static final int DEFAULT_DOCS_CAPACITY = 4096; // 4k
  /**
   * Below this capacity fitCapacity and fixMDocs double mDocs; at or above it they add this
   * amount, e.g. 131072 becomes 262144, then 393216.
   */
  private static final int DOUBLE_CAPACITY_LIMIT = 131072; // 128k

  // File Names
  private static final String DOCS_INFO_FILE_NAME = "docsinfo.dat";
  /**
   * For each document this file holds one class-index byte followed by the document's own
   * serialized form, appended in ID order.
   */
  private static final String DOCS_DATA_FILE_NAME = "docsdata.dat";
  /**
   * Holds the scalars in the field order shared by readScalars and writeScalars.
   */
  private static final String DOCS_GLBS_FILE_NAME = "docsglbs.dat";

  private File workDir;
  private OpenMode openMode; // can be read/write/close, see persistent store

  /**
   * total number of documents in the docStorage. (including removed docs)
   */
  private int nDocs;

  /**
   * total number of removed docs from this docStorage. >= 0
   */
  private int rDocs;

  /**
   * the capacity of the doc storage. Should be a power of 2 when <
   * DOUBLE_CAPACITY_LIMIT mDOcs >= nDocs
   */
  private int mDocs;

  /**
   * Sum of kwCount over every document ever added; removeDocument does not subtract, so removed
   * documents stay counted.
   */
  private long totalKwCount;
  /**
   * Sum of uniqKwCount over every document ever added; getAverageDocumentLength divides it by
   * nDocs.
   */
  private int totalUniqKwCount;
  private int numberOfStaticScores;
  /**
   * Per-score sums, added to only while the storage is open for read; getAverageStaticScores
   * divides them by nDocs.
   */
  private long[] sumStaticScores;
  /**
   * Seeded with Integer.MIN_VALUE by initScalars, so the first document's score always replaces
   * it.
   */
  private int[] maxStaticScore;
  /**
   * Seeded with Integer.MAX_VALUE by initScalars, so the first document's score always replaces
   * it.
   */
  private int[] minStaticScore;
  /**
   * When true, add hands each document's categories and folders to categoriesStore.
   */
  private boolean manyCategoriesMode = false;

  /**
   * Document classes seen so far. A class's position here is the byte stored before each of its
   * documents in the data file, so entries must not be reordered or removed while that file
   * exists.
   */
  private Vector docClasses;

  /**
   * Instances come only from createDocStorage, for a new storage, or the DocStorageOpenParams
   * constructor, for an existing one.
   */
  private DocStorageImpl() {
  }

  /**
   * Builds a new, empty storage in the params' work directory and returns it open for read and
   * write.
   */
  public static DocStorage createDocStorage(DocStorageCreationParams params)
      throws JuruException {

    DocStorageImpl docStorageImpl = new DocStorageImpl();
    init(docStorageImpl, params.getWorkDir(), params.getCapacity(), params
        .getNumStaticScores(), params.isManyCategoriesMode(), params
        .getIoBufferSize(), params.isDocMetaDataUpdateMode(), params.getWorkRegulator());
    return docStorageImpl;
  }

  /**
   * Init a new docs list in the workDir
   */
  protected static void init(DocStorageImpl docStorage, File workDir,
      int capacity, int numOfStaticScores, boolean manyCategoriesMode,
      int ioBufferSize, boolean metadataUpdateMode, WorkRegulator workRegulator)
      throws JuruException {
    try {
      if (!workDir.isDirectory()) {// create the dir
        workDir.mkdirs();
      }
      docStorage.workDir = workDir;
      // A capacity of -1 selects DEFAULT_DOCS_CAPACITY; any other value is used as given.
      docStorage.mDocs = (capacity == -1 ? DocStorageImpl.DEFAULT_DOCS_CAPACITY
          : capacity);
      docStorage.numberOfStaticScores = numOfStaticScores;

      // A new storage is always read/write, because createFiles, writeScalars and flush refuse to
      // work otherwise.
      docStorage.openMode = PersistentStore.READ_WRITE_MODE; // creation
                                                             // status
      docStorage.ioBufferSize = ioBufferSize;
      docStorage.workRegulator = workRegulator;
      // Scalars are reset before the files are created, as createFiles expects;
      // numberOfStaticScores must already be set because it sizes the score arrays.
      docStorage.initScalars();
      docStorage.createFiles();
      // The property database lives in the same work directory under PROPERTIES_DB_NAME.
      String dbName = new File(workDir, PROPERTIES_DB_NAME).getPath();
      try {
        // create the properties database
        docStorage.docProps = new ThinDatabase(dbName, 4, -5);
      } catch (DatabaseException e) {
        throw new JuruException(e.getMessage());
      }

      docStorage.manyCategoriesMode = manyCategoriesMode;

      docStorage.metaDataUpdateEnabled = metadataUpdateMode;
      if (manyCategoriesMode) {
        docStorage.categoriesStore = DocCategoriesStorageFactory
            .createDocCategoriesStorage(workDir, metadataUpdateMode);
      } else {
        docStorage.categoriesStore = null;
      }
      // This flush writes the info, data and globals files; docNames is still null here, so flush
      // skips it.
      docStorage.setModified(true);
      docStorage.flush();

      docStorage.docNames = DocsNamesToDocIDStore
          .createDocsNamesToDocIDStore(workDir, docStorage.workRegulator);
      // The flush above cleared modified, so it is set again to make this second flush rewrite the
      // scalars and also flush the names store created just before.
      docStorage.setModified(true);
      docStorage.flush();

    } catch (JuruException e) {
      // Any failure is rethrown as a new JuruException that keeps the original as its cause.
      throw new JuruException(e.getMessage(), e);

    }
  }

  /**
   * When true, categories and folders are kept in categoriesStore and stripped from the bytes
   * written to the data file.
   */
  public boolean isMetaDataUpdateEnabled() {
    return metaDataUpdateEnabled;
  }

  /**
   * Opens an existing storage; it throws when the work directory is missing.
   */
  public DocStorageImpl(DocStorageOpenParams openParams) throws JuruException {
    this.openDocStorage(openParams);
  }

  /**
   * Opens an existing doc storage according to the given parameters.
   */
  private void openDocStorage(DocStorageOpenParams params)
      throws JuruException {

    if (!params.getWorkDir().isDirectory()) {
      throw new JuruException("not found: " + params.getWorkDir().toString());
    }
    this.workDir = params.getWorkDir();

    this.openMode = params.getMode();
    this.ioBufferSize = params.getIoBufferSize();

    this.workRegulator = params.getWorkRegulator();
    String dbName = new File(workDir, PROPERTIES_DB_NAME).getPath();
    this.optimizationOpenFilesMode = params.getOptimizationOpenFilesMode();

    // open reads the globals file first, so mDocs, nDocs, docClasses and the category mode come
    // from disk before the info and data files are opened.
    this.open(this.openMode, dbName);
    // The names store is opened separately, in the same mode, after the other files.
    this.docNames = new DocsNamesToDocIDStore(workDir, this.openMode, this.workRegulator);

  }

  /**
   * Appends one document. It is stored as ID nDocs + 1, the value getNextDocID returns, and nDocs
   * grows only at the very end, so every step below sees that same ID.
   */
  synchronized void add(Document doc, int docID, short kwCount,
      short uniqKwCount) throws JuruException, DocumentAlreadyExistsException {

    if (!this.openMode.isOpenForWrite()) {
      throw new JuruException(Debug.error("DSWriteError"));
    }

    // No ID beyond Integer.MAX_VALUE fits in an int, so a full storage rejects further documents.
    if (this.nDocs == Integer.MAX_VALUE) {
      throw new JuruException(Debug.error("DSFullError"));
    }

    this.workRegulator.checkpoint();

    this.setModified(true);

    // A readable storage keeps the info store in memory, so fitCapacity grows it as well as mDocs;
    // a write-only storage only advances the mDocs number through fixMDocs. E.g. nDocs 4096 and
    // mDocs 4096 make mDocs 8192.
    if (this.openMode.isOpenForRead()) {
      this.fitCapacity();
    } else if (this.nDocs + 1 > this.mDocs) {
      this.fixMDocs(this.nDocs + 1);
    }

    // Inc total Kw Count
    this.totalKwCount += DocInfo.convertFromUnsignedShort(kwCount);
    // int Kw Count
    this.totalUniqKwCount += DocInfo.convertFromUnsignedShort(uniqKwCount);

    // extract static score information from doc
    if (this.numberOfStaticScores > 0) {
      int[] scores = doc.getStaticScores();
      if (scores != null && scores.length > 0) {
        int numOfScores = Math.min(scores.length, this.numberOfStaticScores);
        for (int i = 0; i < numOfScores; i++) {
          if (scores[i] > this.maxStaticScore[i]) {
            this.maxStaticScore[i] = scores[i];
          }
          if (scores[i] < this.minStaticScore[i]) {
            this.minStaticScore[i] = scores[i];
          }
        }
      }
    }
    // Sums and the in-memory info update happen only in a readable storage, while the min and max
    // above are kept in every mode.
    if (this.openMode.isOpenForRead()) {
      // Sum up static score
      int[] scores = doc.getStaticScores();
      if (scores != null && scores.length > 0) {
        int numOfScores = Math.min(scores.length, this.numberOfStaticScores);
        for (int i = 0; i < numOfScores; i++) {
          this.sumStaticScores[i] += scores[i];
        }
      }
      this.docsInfo.update(this.nDocs, kwCount, uniqKwCount, scores);
    }

    // The class is registered before writeDocument, which stores its index in the vector.
    Class c = doc.getClass();
    if (!this.docClasses.contains(c)) {
      this.docClasses.addElement(c);
    }

    // extract categories from doc
    if (this.manyCategoriesMode) {
      // Categories and folders are stored under the new ID nDocs + 1.
      this.categoriesStore.add(this.nDocs + 1, doc.getDocCategories(), doc
          .getDocFolders());
    }

    this.extractProperties(doc);

    // With metadata update enabled, categories and folders are removed before the document is
    // written, so they never reach the data file; getDocument and reorg attach them again from
    // categoriesStore.
    if (this.metaDataUpdateEnabled) {
      doc.removeAllCategories();
      doc.removeAllFolders();
    }

    // write all document information to disk
    this.docsInfo.write(this.currIdx, kwCount, uniqKwCount, doc
        .getStaticScores());
    this.writeDocument(doc);
    this.setTimeStamp(System.currentTimeMillis());

    // Incremented last, so a failure above leaves the ID count unchanged.
    this.nDocs++;
  }

  /**
   * Checks if a new document is about to be added
   * 
   */
  synchronized void fitCapacity() throws JuruException {
    // nDocs < mDocs means there is room for one more document without growing.
    if (this.nDocs < this.mDocs) { // capacity is fit.
      return;
    } else { // Need to add space
      if (this.mDocs < DOUBLE_CAPACITY_LIMIT) { // less than 128K
        this.mDocs *= 2;
        this.docsInfo.fitCapacity(this.mDocs, this.nDocs, false);
        this.setModified(true);
      } else {
        // Past the doubling limit, pending data is flushed before the info store grows by
        // DOUBLE_CAPACITY_LIMIT, and fitCapacity receives true instead of false.
        this.flush();
        this.mDocs += DOUBLE_CAPACITY_LIMIT;
        this.docsInfo.fitCapacity(this.mDocs, this.nDocs, true);
      }
    }
  }

  /**
   * Returns the vector itself; add reads a source storage's vector to decode the class bytes in
   * its data file.
   */
  Vector getDocClasses() {
    return this.docClasses;
  }

  /**
   * Requires that the Document Storage is open in write mode. Copies the
   * document files, the properties database, the categories storage and the
   * names store of the given docStorage into this one's working directory.
   */
  synchronized void copyFiles(DocStorageImpl docStorage) throws JuruException {

    if (!openMode.isOpenForWrite()) {
      throw new JuruException(Debug.error("DSWriteError"));
    }

    // Each file keeps the same name on both sides, so it lands under its own name in this
    // directory.
    File infoSrcFile = new File(docStorage.workDir, DOCS_DATA_FILE_NAME);
    File dataSrcFile = new File(docStorage.workDir, DOCS_INFO_FILE_NAME);
    File glbsSrcFile = new File(docStorage.workDir, DOCS_GLBS_FILE_NAME);
    File infoDestFile = new File(this.workDir, DOCS_DATA_FILE_NAME);
    File dataDestFile = new File(this.workDir, DOCS_INFO_FILE_NAME);
    File glbsDestFile = new File(this.workDir, DOCS_GLBS_FILE_NAME);

    copyFile(infoSrcFile, infoDestFile);
    copyFile(dataSrcFile, dataDestFile);
    copyFile(glbsSrcFile, glbsDestFile);

    // Copies the property database only when both storages have one.
    copyDocPropsDBFiles(docStorage);
    // Category files are copied only when both storages use many-categories mode.
    if (this.manyCategoriesMode == true
        && docStorage.manyCategoriesMode == true) {
      copySignatureStorageFiles(docStorage);
    }
    // The names store file is copied by its fixed name, so the copied name-to-ID map matches the
    // copied data.
    String namesToIdFileName = "docnamesToIds";
    File namesToIdSrcFile = new File(docStorage.workDir, namesToIdFileName);
    File namesToIdDestFile = new File(this.workDir, namesToIdFileName);
    copyFile(namesToIdSrcFile, namesToIdDestFile);

  }

  /**
   * Closes the current names store, if any, and reopens it from the work directory in the current
   * mode; copyFrom calls this after replacing the files underneath it.
   */
  private void openNamesDB() throws JuruException {
    if (this.docNames != null) {
      this.docNames.close();
    }
    this.docNames = new DocsNamesToDocIDStore(workDir, openMode, this.workRegulator);
  }

  /**
   * Merges with no metadata updates.
   */
  public synchronized DocIDMapper add(DocStorage docStorage, int updatableSize, boolean invokeIsDocExist) throws JuruException {
  	return add(docStorage, updatableSize, invokeIsDocExist, null);
  }
  
  /**
   * Appends every document of another storage. Live documents get consecutive new IDs starting at
   * nDocs + 1, removed ones are reported to the returned mapper, and metadata updates see each
   * document under its source ID. The source is flushed first so that its data, info and globals
   * files hold all of its documents.
   */
  public synchronized DocIDMapper add(DocStorage docStorage, int updatableSize, boolean invokeIsDocExist, 
      MetaDataUpdate[] docMetaDataUpdate)
      throws JuruException {
    this.workRegulator.checkpoint();
    DocStorageImpl docStorageImpl;

    // Only a DocStorageImpl can be merged, because its files are read directly.
    try {
      docStorageImpl = (DocStorageImpl) docStorage;

    } catch (ClassCastException e) {
      throw new JuruException("can only add Juru's DocStorage!");
    }

    // the only write mode implementation
    if (!openMode.isOpenForWrite()) {
      throw new JuruException(Debug.error("DSWriteError"));
    }
    docStorageImpl.flush();

    setModified(true);

    DocIDMapperImpl docIDMapper;

    // special case: this storage is empty and the given one has no removed
    // documents, so its files can simply be copied
    if (canCopyFrom(docStorageImpl)) {
      // copyFrom replaces this storage's files with the source's, so IDs are unchanged and the
      // mapper gets 0 and 0, as reorg returns when nothing was removed.
      copyFrom(docStorageImpl);
      this.setTimeStamp(System.currentTimeMillis());
      return new DocIDMapperImpl(0, 0);
    }

    // keep docs category information
    if (this.manyCategoriesMode && this.openMode.isOpenForRead()) {

      // The categories store is reopened in WRITE_MODE for the appends and reopened in the
      // original mode after the loop.
      this.categoriesStore.close();
      this.categoriesStore = DocCategoriesStorageFactory
          .openDocCategoriesStorage(workDir, PersistentStore.WRITE_MODE,
              numTotalDocsBeforeDelete(), isMetaDataUpdateEnabled());
    }

    try {

      int docStorageDocNum;
      int insFactor;

      docStorageDocNum = docStorageImpl.nDocs;
      long[] nameHash_docIDs;
      HashFunction96Bits.HashValHolder hashVal = new HashFunction96Bits.HashValHolder();
      int iNameHash_docIDs = 0;
      insFactor = updatableSize;
      // The buffer holds pairs of longs, hash lsb then packed msb and ID. Its length, min(131072 ×
      // updatableSize, 2 × source nDocs), is always even, so a pair is never split. E.g.
      // updatableSize 1 and 1000 source documents give 2000 longs: 1000 pairs, sent in one batch.
      nameHash_docIDs = new long[Math.min(DOUBLE_CAPACITY_LIMIT * insFactor, docStorageDocNum * 2)];

      if (invokeIsDocExist) {
        // The duplicate check runs before any document is appended, so a clash throws before the
        // data file grows; checkDocsExist returns 0, so the buffer is then refilled from its
        // start.
        iNameHash_docIDs = checkDocsExist(docStorageImpl, hashVal, nameHash_docIDs, 0);
      }
      
      // Metadata updates apply only in metadata update mode and only for a non-empty array.
      if (isMetaDataUpdateEnabled() && docMetaDataUpdate != null && docMetaDataUpdate.length > 0) {
      	updateMetaDataInDocs(docMetaDataUpdate);
      }

      // Space in the names store is reserved for every source ID, removed ones included.
      docNames.makeRoomFor(docStorageImpl.nDocs);

      // enlarge docs capacity
      if (this.openMode.isOpenForRead()) {
        // Capacity grows by the full source count, removed documents included, since every source
        // record is walked once.
        increaseCapacity(docStorageDocNum);
      } else {
        fixMDocs(this.nDocs + docStorageDocNum);
      }

      // initiate DocIDMapper
      docIDMapper = new DocIDMapperImpl(this.nDocs, docStorageImpl.rDocs);

      Vector srcDocClasses = docStorageImpl.getDocClasses();

      // The data file is read strictly in order; records sit in ID order, so the i-th class byte
      // and document belong to the i-th info record.
      DataInputStream is = new DataInputStream(new BufferedInputStream(
          new FileInputStream(new File(docStorageImpl.workDir,
              DOCS_DATA_FILE_NAME)), ioBufferSize));
      DocInfoStore srcDocInfo = new DocInfoStore(new File(
          docStorageImpl.workDir, DOCS_INFO_FILE_NAME),
          docStorageImpl.numberOfStaticScores, PersistentStore.READ_MODE,
          docStorageImpl.mDocs, false);
      ReusableIterator iter = srcDocInfo.iterator();
      DocInfoStore.DocInfoRecord docInfoRecord = null;
      JuruException je = null;
      try {
        // Every source record is read, removed ones too, because the stream has to pass over their
        // bytes to reach the next document.
        for (int i = 0; i < docStorageDocNum; i++) {
          docInfoRecord = (DocInfoStore.DocInfoRecord) iter
              .next(docInfoRecord);
          Class docClass = (Class) srcDocClasses
              .elementAt(is.readUnsignedByte());
          if (!this.docClasses.contains(docClass)) {
            this.docClasses.addElement(docClass);
          }
          try {
            Document doc = (Document) docClass.newInstance();
            doc.read(is);
            // A record whose uniqKwCount is -1 is treated as removed.
            if (docInfoRecord.uniqKwCount != -1) {
              // add each document that is not removed
              int docID = this.getNextDocID();
              // The name and its new ID are queued; the names store is updated in batches, and
              // whatever remains is sent after the loop.
              iNameHash_docIDs = storeDocName(hashVal, nameHash_docIDs, iNameHash_docIDs, doc.getName(), docID);
              if (docMetaDataUpdate != null) {
	            	for (int metaDataIndex = 0; metaDataIndex < docMetaDataUpdate.length; metaDataIndex++) {
	            		// Each update receives the document's source ID i + 1 and can change the
	            		// document before it is stored.
	            		docMetaDataUpdate[metaDataIndex].update(i+1, doc);
	            	}
	            }
            	this.add(doc, docID, docInfoRecord.kwCount,
                  docInfoRecord.uniqKwCount);
            } else {
              // The source ID i + 1 is recorded as deleted, and no new ID is used for it.
              docIDMapper.notifyDeleted(i + 1);
            }
          } catch (InstantiationException e) {
            throw new JuruException("DSAddError", e);
          } catch (IllegalAccessException e) {
            throw new JuruException("DSAddError", e);
          }
        }
        // update all names created in this add
        if (iNameHash_docIDs > 0) {
          // The pair count is the long count shifted right once, e.g. 600 longs give 300 pairs.
          docNames.batchUpdate(nameHash_docIDs, iNameHash_docIDs >>> 1);
        }
      } finally {
        // All three are closed even after a failure; a close failure is kept and thrown once all
        // are closed, with an info store failure taking the place of a stream failure.
        try {
          is.close();
        } catch (IOException e) {
          je = new JuruException(e.getMessage(), e);
        }
        try {
          srcDocInfo.close();
        } catch (JuruException jue) {
          je = jue;
        }

        iter.close();
        if (je != null) {
          throw je;
        }
      }

    } catch (IOException e) {
      throw new JuruException(e.getMessage(), e);
    }

    // keep categories from copied document
    if (this.manyCategoriesMode) {
      // A readable storage reopens its categories store in its own mode; a write-only one only
      // flushes it, so the appended categories persist either way.
      if (this.openMode.isOpenForRead()) {
        this.categoriesStore.close();
        this.categoriesStore = DocCategoriesStorageFactory
            .openDocCategoriesStorage(workDir, openMode,
                numTotalDocsBeforeDelete(), isMetaDataUpdateEnabled());
      } else {
        this.categoriesStore.flush();
      }
    }

    this.setTimeStamp(System.currentTimeMillis());

    return docIDMapper;
  }

  /**
   * Queues one name as two longs: the hash lsb, then the low 32 bits of msb with docID in the
   * upper half. E.g. docID 5 and msb low bits 0x1234ABCD give 0x000000051234ABCD. A full buffer is
   * sent to the names store and 0 is returned; otherwise the next free index is returned.
   */
  private int storeDocName(HashFunction96Bits.HashValHolder hashVal, long[] nameHash_docIDs,
      int iNameHash_docIDs, String docName, int docID) throws JuruException {
    HashFunction96Bits.calculate(docName, hashVal);
    nameHash_docIDs[iNameHash_docIDs++] = hashVal.lsb;
    nameHash_docIDs[iNameHash_docIDs++] = ((hashVal.msb & LONG_MASK_FOR_INT) 
    		| ((docID & LONG_MASK_FOR_INT) << 32));
    if (iNameHash_docIDs >= nameHash_docIDs.length) {
      docNames.batchUpdate(nameHash_docIDs, iNameHash_docIDs >>> 1);
      iNameHash_docIDs = 0;
    }
    return iNameHash_docIDs;
  }

  /**
   * Checks every live source document's name against this storage's names store and throws
   * DocumentAlreadyExistsException at the first name already present. Names are read straight from
   * the source data file at each record's docPtr. Queued pairs carry a zero upper half, so after
   * batchGet a non-zero upper half is the ID this storage already holds for that name. Returns 0
   * whenever it returns.
   */
  private int checkDocsExist(DocStorageImpl docStorageImpl,
      HashFunction96Bits.HashValHolder hashVal, long[] nameHash_docIDs, int iNameHash_docIDs)
      throws JuruException, IOException {
    RandomAccessFile srcDocData = new RandomAccessFile(new File(
        docStorageImpl.workDir, DOCS_DATA_FILE_NAME), "r");
    DocInfoStore srcDocInfo = new DocInfoStore(new File(
        docStorageImpl.workDir, DOCS_INFO_FILE_NAME),
        docStorageImpl.numberOfStaticScores, PersistentStore.READ_MODE,
        docStorageImpl.mDocs, false);
    DocInfoStore.DocInfoRecord docInfoRecord = null;
    ReusableIterator iter = srcDocInfo.iterator();

    JuruException je = null;
    String docName;
    try {
      while (iter.hasNext()) {
        docInfoRecord = (DocInfoStore.DocInfoRecord) iter.next(docInfoRecord);
        if (docInfoRecord.uniqKwCount != -1) {
          srcDocData.seek(docInfoRecord.docPtr);
          // skip the document class index
          srcDocData.readUnsignedByte();
          // readDocName reads only the name at the current position, without building the whole
          // document.
          docName = Document.readDocName(srcDocData);
          HashFunction96Bits.calculate(docName, hashVal);
          nameHash_docIDs[iNameHash_docIDs++] = hashVal.lsb;
          // Keeps the low 32 bits of msb; the upper half is read back as a docID after batchGet.
          nameHash_docIDs[iNameHash_docIDs++] = hashVal.msb & LONG_MASK_FOR_INT;
          // A full buffer is looked up in one batchGet and then checked before refilling.
          if (iNameHash_docIDs >= nameHash_docIDs.length) {
            docNames.batchGet(nameHash_docIDs, iNameHash_docIDs >>> 1);
            for (int i = 0; i < iNameHash_docIDs; i += 2) {
              if ((int)(nameHash_docIDs[i + 1] >>> 32) != 0) {
                // A readable storage reports the existing document's name, read through
                // getDocument; a write-only one can only report the ID.
                if (this.openMode.isOpenForRead()) {
                  throw new DocumentAlreadyExistsException(
                      this.getDocument(
                          (int)(nameHash_docIDs[i + 1] >>> 32)).getName());
                } else {
                  throw new DocumentAlreadyExistsException("DocId: "
                      + (nameHash_docIDs[i + 1] >>> 32));
                }
              }
            }
            iNameHash_docIDs = 0;
          }
        }
      }
      // Checks the pairs left over after the last full batch.
      if (iNameHash_docIDs > 0) {
        docNames.batchGet(nameHash_docIDs, iNameHash_docIDs >>> 1);
        for (int i = 0; i < iNameHash_docIDs; i += 2) {
          if ((int)(nameHash_docIDs[i + 1] >>> 32) != 0) {
            if (this.openMode.isOpenForRead()) {
              throw new DocumentAlreadyExistsException(
                  this.getDocument(
                      (int)(nameHash_docIDs[i + 1] >>> 32)).getName());
            } else {
              throw new DocumentAlreadyExistsException("DocId: "
                  + (nameHash_docIDs[i + 1] >>> 32));
            }
          }
        }
      }
    } finally {
      try {
        srcDocData.close();
      } catch (IOException e) {
        je = new JuruException(e.getMessage(), e);
      }
      try {
        srcDocInfo.close();
      } catch (JuruException jue) {
        je = jue;
      }

      iter.close();
      if (je != null) {
        throw je;
      }
    }
    return 0;
  }

  private boolean canCopyFrom(DocStorageImpl docStorageImpl) {
    // The fast path needs this storage empty, no removed source documents and matching
    // many-categories and metadata modes; copying the source's files then gives the same result as
    // appending each document.
    return (this.nDocs == 0 && docStorageImpl.rDocs == 0
        && this.manyCategoriesMode == docStorageImpl.manyCategoriesMode && this.metaDataUpdateEnabled == docStorageImpl.metaDataUpdateEnabled);
  }

  /**
   * Requires that the Document Storage is open, and is not same as the given.
   * <code>docStorage</code>
   */
  synchronized void copyFrom(DocStorageImpl docStorage) throws JuruException {

    if (!this.openMode.isOpenForWrite()) {
      throw new JuruException(Debug.error("DSWriteError"));
    }
    // close flushes and closes this storage's files before they are overwritten.
    this.close();
    // The mode is kept so the copied files are reopened the way this storage was opened.
    OpenMode newMode = this.openMode;
    docStorage.flush();
    this.copyFiles(docStorage);
    // docProps is closed but still reports its name; open rereads the copied globals file, so
    // nDocs, rDocs and docClasses now match the source.
    this.open(newMode, docProps.getDbName());
    // close left docNames null and open does not reopen it, so the copied names store is opened
    // here.
    openNamesDB();
  }

  /**
   * Makes room for requiredCapacity more documents; a total equal to mDocs also grows. E.g. nDocs
   * 4000, requiredCapacity 96 and mDocs 4096 give 4096, which is not below mDocs, so mDocs becomes
   * 8192.
   */
  synchronized void increaseCapacity(int requiredCapacity) {

    int newCapacity = nDocs + requiredCapacity;
    if (newCapacity < mDocs) { // capacity is fit.
      return;
    } else { // Need to add space
      fixMDocs(newCapacity);
      try {
        docsInfo.fitCapacity(mDocs, nDocs, false);
      } catch (JuruException e) {
      }
    }
  }

  /**
   * Grows mDocs step by step until it reaches newCapacity: doubling below the limit, then adding
   * the limit. E.g. from 100000 to cover 300000: 200000, then 331072. Only the number changes, not
   * the info store.
   */
  private void fixMDocs(int newCapacity) {
    while (this.mDocs < newCapacity) {
      if (this.mDocs < DOUBLE_CAPACITY_LIMIT) { // less than 128K
        this.mDocs *= 2;
      } else {
        this.mDocs += DOUBLE_CAPACITY_LIMIT;
      }
    }
  }

  /**
   * Removes the deleted documents from the storage. The existing files in the
   * working directory are first moved to a "-old" directory, then a new
   * storage is created and the live documents are added to it. After
   * reorganization, the old files are deleted.
   */
  public synchronized DocIDMapper reorg(int updatableSize) throws JuruException {

    try {

      // With nothing removed, the files are left as they are and IDs do not change.
      if (this.rDocs == 0) // if we don't have removed documents
      {
        return new DocIDMapperImpl(0, 0);
      }

      // The old ID count is captured before close, since it sizes the buffer and the old
      // categories store.
      int numOfDocs = this.nDocs; // pre reorg
      // The params copy this storage's settings so that both the new storage and the final reopen
      // match them.
      DocStorageCreationParams params = new DocStorageCreationParams(
          this.workDir);
      params.setCapacity(this.mDocs);
      params.setManyCategoriesMode(isManyCategoriesMode());
      params.setDocMetaDataUpdateMode(isMetaDataUpdateEnabled());
      params.setMode(getMode());
      params.setNumStaticScores(getNumOfStaticScores());
      params.setOptimizationOpenFilesMode(this.optimizationOpenFilesMode);
      params.setIoBufferSize(this.ioBufferSize);
      // The class list is copied before the rebuild, because the old data file's class bytes index
      // into this order while the new storage builds its own list.
      Vector newDocClasses = new Vector();
      for (int i = 0; i < this.docClasses.size(); i++) {
        newDocClasses.add(this.docClasses.elementAt(i));
      }

      // close flushes, so the files moved below are complete.
      this.close();

      // Old files move to a sibling directory named after the work directory plus "-old".
      File oldDir = new File(workDir.getParentFile(), workDir.getName()
          + "-old");
      oldDir.mkdirs();

      File docsDataFile = new File(this.workDir, DOCS_DATA_FILE_NAME);
      File docsInfoFile = new File(this.workDir, DOCS_INFO_FILE_NAME);
      File oldDocsDataFile = new File(oldDir, DOCS_DATA_FILE_NAME);
      File oldDocsInfoFile = new File(oldDir, DOCS_INFO_FILE_NAME);

      FileUtils fileUtils = new FileUtils(this.workRegulator);
      
      fileUtils.renameOrCopyAndNullify(docsDataFile, oldDocsDataFile, this.ioBufferSize);
      fileUtils.renameOrCopyAndNullify(docsInfoFile, oldDocsInfoFile, this.ioBufferSize);

      // With metadata update enabled, the categories storage moves too, since its files are read
      // back from oldDir below.
      if (this.metaDataUpdateEnabled) {
        DocCategoriesStorageFactory.moveDocCategoriesStorage(this.workDir,
            oldDir, metaDataUpdateEnabled, this.ioBufferSize, this.workRegulator);
      }

      HashFunction96Bits.HashValHolder hashVal = new HashFunction96Bits.HashValHolder();
      long[] nameHash_docIDs;

      int iNameHash_docIDs = 0;
      int insFactor = updatableSize;

      // Same even-length pair buffer as in add(DocStorage, ...), here sized by the old ID count.
      nameHash_docIDs = new long[Math.min(DOUBLE_CAPACITY_LIMIT * insFactor, numOfDocs * 2)];

      DataInputStream is = new DataInputStream(new BufferedInputStream(
          new FileInputStream(oldDocsDataFile), ioBufferSize));
      // The old info file is read with the old capacity and score count.
      DocInfoStore srcDocInfo = new DocInfoStore(oldDocsInfoFile,
          this.numberOfStaticScores, PersistentStore.READ_MODE, this.mDocs,
          false);
      // The mapper starts at 0 and gets this storage's removed count.
      DocIDMapperImpl docIDMapper = new DocIDMapperImpl(0, this.rDocs);

      // The new, empty storage is created in the same work directory the old files just left.
      DocStorageImpl docStorageNew = (DocStorageImpl) DocStorageImpl
          .createDocStorage(params);
      
      try {
        DocInfoStore.DocInfoRecord docInfoRecord = null;
        ReusableIterator iter = srcDocInfo.iterator();
        try {
          if (this.metaDataUpdateEnabled) {
            // Categories are read from the old store in oldDir and attached to each document
            // before it is re-added.
            this.categoriesStore = DocCategoriesStorageFactory
                .openDocCategoriesStorage(oldDir, PersistentStore.READ_MODE,
                    numOfDocs, isMetaDataUpdateEnabled());
          }

          long ptr = -1; // docPtr of the last skipped removed document, -1 if none
          // i counts every old record, so i + 1 is the old ID.
          for (int i = 0; iter.hasNext(); i++) {

            docInfoRecord = (DocInfoStore.DocInfoRecord) iter.next(docInfoRecord);

            // skip the rest of the last removed document before reading this one's class byte
            if (ptr != -1) {
              // The removed record's class byte was already read, leaving the stream at ptr + 1.
              // E.g. ptr 200 and a next docPtr of 350 skip 149 bytes, landing on the next class
              // byte.
              is.skipBytes((int) (docInfoRecord.docPtr - ptr - 1));
              ptr = -1;
            }
            Class docClass = (Class) newDocClasses
                .elementAt(is.readUnsignedByte());

            Document doc = null;
            try {

              int docID = i + 1;
              if (docInfoRecord.uniqKwCount != -1) {
                doc = (Document) docClass.newInstance();
                doc.read(is);
                // Categories come back onto the document so the new storage stores them again
                // under the new ID.
                if (this.isMetaDataUpdateEnabled()) {
                  doc.addCategories(categoriesStore.getCategories(docID));
                }

                // The new ID is taken from the new storage, and the name is packed with it the
                // same way storeDocName does.
                int newDocID = docStorageNew.getNextDocID();

                HashFunction96Bits.calculate(doc.getName(), hashVal);
                nameHash_docIDs[iNameHash_docIDs++] = hashVal.lsb;
                nameHash_docIDs[iNameHash_docIDs++] = ((hashVal.msb & LONG_MASK_FOR_INT) 
                		| ((newDocID & LONG_MASK_FOR_INT) << 32));
                if (iNameHash_docIDs >= nameHash_docIDs.length) {
                  docStorageNew.docNames.batchUpdate(nameHash_docIDs, iNameHash_docIDs >>> 1);
                  iNameHash_docIDs = 0;
                }
                docStorageNew.add(doc, this.getNextDocID(),
                    docInfoRecord.kwCount, docInfoRecord.uniqKwCount);
              } else {
                // The old ID is reported as deleted; its body is skipped rather than read.
                docIDMapper.notifyDeleted(docID);
                // postpone advancing the input stream until the next document is read
                ptr = docInfoRecord.docPtr;
              }
            } catch (Exception e) {
              // A document that fails to read or add is logged and the reorganization stops; the
              // old files stay in oldDir.
              Debug.printError("DSAddError", doc != null ? doc.getName() : "");
              Debug.flushStackTrace(e);
              throw new JuruException("DSAddError", e);
            }

          }
          // Sends the pairs left after the last full batch.
          if (iNameHash_docIDs > 0) {
            docStorageNew.docNames.batchUpdate(nameHash_docIDs, iNameHash_docIDs >>> 1);
          }
        } finally {
          JuruException exception = null;
          try {
            is.close();
          } catch (IOException e) {
            exception = new JuruException(e.getMessage(), e);
          }
          try {
            srcDocInfo.close();
          } catch (JuruException jue) {
            exception = jue;
          }

          iter.close();
          if (exception != null) {
            throw exception;
          }
        }

        // Old files are deleted only after every document was rebuilt; a failure above leaves them
        // in oldDir.
        oldDocsDataFile.delete();
        oldDocsInfoFile.delete();
        if (this.metaDataUpdateEnabled) {
          this.categoriesStore.destroy();
        }
        oldDir.delete(); // remove the old directory once it is empty

      } finally {
        // The new storage is closed even on failure, so its files are flushed before this object
        // reopens them.
        docStorageNew.close();
      }
      // This object reopens from the rebuilt files using the saved params.
      this.openDocStorage(params);

      return docIDMapper;

    } catch (IOException e) {
      throw new JuruException(e.getMessage(), e);
    }
  }

  // ----------------------------------------------------------------------
  // FetchDocInfo method
  // ----------------------------------------------------------------------

  public synchronized Document getDocument(String docName) throws JuruException, DocumentDoesNotExistException {
		// The name is resolved through getId, which throws when the name is unknown.
		return this.getDocument(this.getId(docName));
	}

	public synchronized Object getDocumentProperty(String docName, String propertyName)
      throws JuruException {
    Document doc;
    // Reads the whole document to return one of its property values.
    doc = getDocument(docName);
    return doc.getPropertyValue(propertyName);
  }

  /**
   * Lists the property database keys that start with propertyPrefix, with the prefix stripped,
   * e.g. "??title" under FIELD_PREFIX gives "title". Returns null, not an empty array, when
   * nothing matches or there is no database.
   */
  synchronized String[] getPropertyNames(String propertyPrefix) throws JuruException {
    Vector res = new Vector();
    String[] propNames = null;
    if (isClosed()) {
      propNames = null;
      throw new JuruException(Debug.error("DocPropertiesClose"));
    }

    if (this.docProps == null) {
      return null;
    }
    try {
      Iterator it = docProps.iterator(NullWrapper.reader);
      while (it.hasNext()) {
        String word = ((NullWrapper) it.next()).getID().trim();
        if (word.startsWith(propertyPrefix)) {
          res.add(word.substring(propertyPrefix.length()));
        }
      }

      if (res != null && res.size() > 0) {
        propNames = new String[res.size()];
        res.copyInto((propNames));
        res = null;
      }

    } catch (DatabaseException e) {
      throw new JuruException(e.getMessage(), e);
    }
    return propNames;
  }

  /**
   * True only when the exact key propertyPrefix + propertyName is in the property database; false
   * when there is no database.
   */
  synchronized boolean hasPropertyName(String propertyPrefix, String propertyName) throws JuruException {
    if (isClosed) {
      throw new JuruException(Debug.error("DocPropertiesClose"));
    }
    if (this.docProps == null) {
      return false;
    }
    try {
      return docProps.fetch(propertyPrefix + propertyName, NullWrapper.reader) != null;
    } catch (DatabaseException e) {
      throw new JuruException(e.getMessage(), e);
    }

  }

  /**
   * Category and folder lookups need metadata update mode and throw UnsupportedOperationException
   * otherwise.
   */
  public synchronized boolean hasCategoryName(String categoryName)
      throws JuruException {
    if (!isMetaDataUpdateEnabled()) {
      throw new UnsupportedOperationException(Debug
          .error("MetadataUpdateInfoError"));
    }
    return this.categoriesStore.hasCategoryName(categoryName);
  }

  public synchronized boolean hasFolderName(String folderName)
      throws JuruException {
    if (!isMetaDataUpdateEnabled()) {
      throw new UnsupportedOperationException(Debug
          .error("MetadataUpdateInfoError"));
    }
    return this.categoriesStore.hasFolderName(folderName);
  }

  public synchronized boolean hasFieldName(String fieldName)
      throws JuruException {
    // Field names are kept in the property database under FIELD_PREFIX.
    return hasPropertyName(FIELD_PREFIX, fieldName);

  }

  public synchronized boolean hasRetrievablePropertyName(
      String retrievablePropertyName) throws JuruException {
    // Retrievable property names are kept under RETRIEVABLE_PREFIX.
    return hasPropertyName(RETRIEVABLE_PREFIX, retrievablePropertyName);
  }

  public synchronized String[] getCategoryNames() throws JuruException {
    if (!isMetaDataUpdateEnabled()) {
      throw new UnsupportedOperationException(Debug
          .error("MetadataUpdateInfoError"));
    }
    return this.categoriesStore.getCategoryNames();
  }

  public synchronized String[] getFolderNames() throws JuruException {
    if (!isMetaDataUpdateEnabled()) {
      throw new UnsupportedOperationException(Debug
          .error("MetadataUpdateInfoError"));
    }
    return this.categoriesStore.getFolderNames();
  }

  public synchronized String[] getFieldNames() throws JuruException {
    return getPropertyNames(FIELD_PREFIX);
  }

  public synchronized String[] getRetrievablePropertyNames()
      throws JuruException {
    return getPropertyNames(RETRIEVABLE_PREFIX);
  }

  public boolean isClosed() {
    return this.isClosed;
  }

  /**
   * returns the number of live documents.
   */
  public synchronized int numOfDocs() {
    // nDocs counts removed documents too, e.g. 10 added and 3 removed give 7.
    return (this.nDocs - this.rDocs);
  }

  public synchronized long getTotalKwCount() {
    return this.totalKwCount;
  }

  public synchronized int getTotalUniqKwCount() {
    return this.totalUniqKwCount;
  }

  public synchronized double getAverageDocumentLength() {
    // Divides by nDocs, removed documents included, e.g. 5000 unique keywords over 10 documents
    // give 500.0; an empty storage gives 0.0.
    return (this.nDocs > 0 ? (double) this.totalUniqKwCount / this.nDocs : 0.0);
  }

  public int getNumOfStaticScores() {
    return this.numberOfStaticScores;
  }

  public synchronized double[] getAverageStaticScores() {
    // Returns null when no static scores are configured; otherwise each sum is divided by nDocs,
    // or 0.0 when empty.
    if (this.numberOfStaticScores == 0) {
      return null;
    }
    double[] sum = new double[this.numberOfStaticScores];
    for (int i = 0; i < this.numberOfStaticScores; i++) {
      sum[i] = (this.nDocs > 0 ? ((double) this.sumStaticScores[i]) / this.nDocs
          : 0.0);
    }
    return sum;
  }

  public boolean isManyCategoriesMode() {
    return this.manyCategoriesMode;
  }

  public synchronized FilterCategorySet getFilterCategorySet(
      String[] categoryNames, int firstAllowedId) throws JuruException {
    // Returns null outside many-categories mode.
    if (!this.manyCategoriesMode) {
      return null;
    }
    return categoriesStore.getFilterCategorySet(categoryNames, firstAllowedId);
  }

  /**
   * fetchs a document for each id in the ids array. If no doc is found for an
   * id the relevant fetched document is null. The ids are sorted first, so
   * that the documents are read in the order they are located on disk.
   * 
   * @param ids
   *          array of ids of requested documents. the array is sorted in place
   */
  public synchronized IntegerHashMap getDocuments(int[] ids) throws JuruException {
    // Null or empty input returns null; any ID with no live document maps to null in the result.
    if (ids == null || ids.length == 0) {
      return null;
    }

    try {
      if (this.docsInfo != null) {
        this.docsInfo.flush();
      }
      long[] docPtrs = new long[ids.length];

      IntegerHashMap docsMap = new IntegerHashMap(ids.length);
      // sort the IDs and keep the order of fetched docInfos

      Arrays.sort(ids);

      for (int i = 0; i < ids.length; i++) {
        if (!this.docsInfo.isDocExist(ids[i])) {
          docPtrs[i] = -1;

        } else {
          // used to recover the docsInfo order
          docPtrs[i] = this.docsInfo.getDocPtr(ids[i]);
        }
      }

      // In mode 4 the data file is opened once for the whole batch and closed in the finally
      // block, instead of staying open between calls.
      if (this.optimizationOpenFilesMode == OPEN_FILES_OPTIMIZATION_MODE_4) {
        docsDataRead = new RandomAccessFile(new File(workDir, DOCS_DATA_FILE_NAME), "r");
      }
      try {
        for (int i = 0; i < docPtrs.length; i++) {

          Document doc = null;
          if (docsInfo.isDocExist(ids[i])) {
            doc = getDocument(docPtrs[i]);
          }
          docsMap.put(ids[i], doc);

        }
        // Categories for all IDs are fetched in one call and attached to each document found.
        if (this.isMetaDataUpdateEnabled()) {
          IntegerHashMap docID_2_categories = this.categoriesStore
              .getCategories(ids);
          for (int i = 0; i < ids.length; i++) {
            Document doc = (Document) docsMap.get(ids[i]);
            if (doc != null) {
              doc.addCategories((String[]) docID_2_categories.get(ids[i]));
            }
          }
        }
      } finally {
        if (this.optimizationOpenFilesMode == OPEN_FILES_OPTIMIZATION_MODE_4) {
          docsDataRead.close();
          docsDataRead = null;
        }
      }

      return docsMap;

    } catch (IOException e) {
      throw new JuruException(e.getMessage(), e);
    }
  }

  /**
   * fetchs the document with the document ID id. If no doc is found null is
   * returned
   */
  public synchronized Document getDocument(int docID) throws JuruException {
    // A write-only storage with metadata update enabled refuses reads.
    if (!openMode.isOpenForRead() && this.isMetaDataUpdateEnabled()) {
      throw new JuruException(Debug.error("ReadError"));
    }
    try {
      if (!this.docsInfo.isDocExist(docID)) {
        return null;
      }

      if (this.openMode.isOpenForWrite()) {
        // Buffered writes are pushed to the file so docsDataRead can read a document added since
        // the last flush.
        docsDataWrite.flush(); // in case the doc is not yet flushed
      }
      Document doc = null;
      // Mode 4 opens the data file for this single read and closes it afterwards.
      if (this.optimizationOpenFilesMode == OPEN_FILES_OPTIMIZATION_MODE_4) {
        docsDataRead = new RandomAccessFile(new File(workDir, DOCS_DATA_FILE_NAME), "r");
        try {
          doc = getDocument(docsInfo.getDocPtr(docID));
        } finally {
          docsDataRead.close();
        }
        docsDataRead = null;
      } else {
        doc = getDocument(docsInfo.getDocPtr(docID));
      }

      if (this.isMetaDataUpdateEnabled()) {
        // Categories were stripped on write in this mode, so they are read back from
        // categoriesStore.
        doc.addCategories(this.categoriesStore.getCategories(docID));
      }

      return doc;
    } catch (IOException e) {
      throw new JuruException(e.getMessage(), e);
    }
  }

  /**
   * returns the DocInfo of the document id specified.
   */
  public synchronized DocInfo getDocInfo(int docID) throws DocumentDoesNotExistException, JuruException {
    return this.docsInfo.getDocInfo(docID);
  }

  public synchronized int[] getMaxStaticScores() {
    return this.maxStaticScore;
  }

  public synchronized int[] getMinStaticScores() {
    return this.minStaticScore;
  }

  public synchronized int[] getStaticScores(int docID) {
    return this.docsInfo.getStaticScores(docID);
  }

  /**
   * Returns an iterator over this Document Storage's list of documents. There
   * is no support for removing documents by using the iterator. The iterator is
   * thread-safe, and each time the iterator is used, ensures that no
   * modification has been done in the list of documents. If such modification
   * occurred, an exception is thrown.
   */
  public synchronized Iterator docIterator() throws JuruException {
    // The iterator reads documents, so the storage must be readable.
    if (!openMode.isOpenForRead())
      throw new JuruException("Can't get iterator on write only mode!");
    return new DocStorageIterator();
  }

  public OpenMode getMode() {
    return openMode;
  }

  public File getWorkDir() {
    return workDir;
  }

  public synchronized void destroy() throws JuruException {
    // Closes first so no file is held open while it is deleted.
    this.close();
    destroy(this.workDir);
  }

  /**
   * Deletes the three storage files, the names store, the property database files and the category
   * files, then the directory; File.delete removes a directory only when it is empty.
   */
  public static void destroy(File workDir) throws JuruException {
    String[] fileNames = new String[] { DOCS_INFO_FILE_NAME,
        DOCS_DATA_FILE_NAME, DOCS_GLBS_FILE_NAME };
    for (int i = 0; i < fileNames.length; i++) {
      File file = new File(workDir, fileNames[i]);
      file.delete();
    }

    DocsNamesToDocIDStore.remove(workDir);

    FileUtils.deleteFilesWithFilter(workDir, ThinDatabase
        .getCreatedFilesFilter(workDir, PROPERTIES_DB_NAME));

    // delete docCategoriesStorage files!
    DocCategoriesStorageFactory.destroyDocCategoriesStorageFiles(workDir);

    workDir.delete();
  }

  boolean isModified() {
    return modified;
  }

  void setModified(boolean modified) {
    // Setting true also moves the time stamp forward, which makes open iterators throw; setting
    // false leaves it alone.
    this.modified = modified;
    if (this.modified) {
      setTimeStamp(System.currentTimeMillis());
    }
  }

  /**
   * Inits all the scalar arrays of the doc storage to a new un-filled state.
   */
  synchronized void initScalars() {
    // Resets all counters and score arrays for an empty storage and starts a new class list; mDocs
    // and numberOfStaticScores stay as set.
    this.nDocs = 0;
    this.totalKwCount = 0;
    this.totalUniqKwCount = 0;
    if (this.numberOfStaticScores > 0) {
      this.sumStaticScores = new long[this.numberOfStaticScores];
      this.maxStaticScore = new int[this.numberOfStaticScores];
      this.minStaticScore = new int[this.numberOfStaticScores];
      for (int i = 0; i < this.numberOfStaticScores; i++) {
        this.sumStaticScores[i] = 0;
        this.maxStaticScore[i] = Integer.MIN_VALUE;
        this.minStaticScore[i] = Integer.MAX_VALUE;
      }
    }
    this.rDocs = 0;
    this.docClasses = new Vector(1);
    this.setTimeStamp(System.currentTimeMillis());
  }

  /**
   * Reads scalars arrays from a file
   */
  synchronized void readScalars() throws JuruException {
    try {
      // Reads the globals file through a buffered stream, closed even on failure.
      File file = new File(workDir, DOCS_GLBS_FILE_NAME);
      DataInputStream is = new DataInputStream(new BufferedInputStream(
          new FileInputStream(file), ioBufferSize));
      try {
        readScalars(is);
      } finally {
        is.close();
      }
    } catch (IOException e) {
      throw new JuruException(e.getMessage(), e);
    }
  }

  /**
   * Reads scalars arrays from an open stream
   */
  void readScalars(DataInputStream is) throws JuruException {
    try {
      // Field order must match writeScalars exactly: mDocs, nDocs, totalKwCount, totalUniqKwCount,
      // the score count, then per-score sums, maxima and minima, rDocs, class names, time stamp,
      // two mode flags and currIdx.
      this.mDocs = is.readInt();
      this.nDocs = is.readInt();
      this.totalKwCount = is.readLong();
      this.totalUniqKwCount = is.readInt();
      this.numberOfStaticScores = is.readInt();
      if (this.numberOfStaticScores > 0) {
        this.sumStaticScores = new long[this.numberOfStaticScores];
        for (int i = 0; i < this.numberOfStaticScores; i++) {
          this.sumStaticScores[i] = is.readLong();
        }
        this.maxStaticScore = new int[this.numberOfStaticScores];
        for (int i = 0; i < this.numberOfStaticScores; i++) {
          this.maxStaticScore[i] = is.readInt();
        }
        this.minStaticScore = new int[this.numberOfStaticScores];
        for (int i = 0; i < this.numberOfStaticScores; i++) {
          this.minStaticScore[i] = is.readInt();
        }
      }
      this.rDocs = is.readInt();
      int docClassesLength = is.readInt();
      this.docClasses = new Vector(docClassesLength);
      for (int i = 0; i < docClassesLength; i++) {
        try {
          // Each class name is loaded with Class.forName; a name that can no longer be loaded
          // fails the whole open.
          this.docClasses.addElement(Class.forName(is.readUTF()));
        } catch (ClassNotFoundException e) {
          throw new JuruException(Debug.error("DSReadError"), e);
        }
      }
      this.timeStamp = is.readLong();
      this.manyCategoriesMode = is.readBoolean();

      this.metaDataUpdateEnabled = is.readBoolean();

      this.currIdx = is.readLong();
    } catch (IOException e) {
      throw new JuruException(e.getMessage(), e);
    }
  }

  /**
   * Writes all file scalar details to a file
   */
  synchronized void writeScalars() throws JuruException {
    if (!openMode.isOpenForWrite()) {
      throw new JuruException(Debug.error("DSWriteError"));
    }
    try {
      // FileOutputStream without append truncates, so the globals file is rewritten whole on each
      // call.
      File file = new File(workDir, DOCS_GLBS_FILE_NAME);
      DataOutputStream os = new DataOutputStream(new BufferedOutputStream(
          new FileOutputStream(file), ioBufferSize));
      try {
        writeScalars(os);
      } finally {
        os.close();
      }
    } catch (IOException e) {
      throw new JuruException(e.getMessage(), e);
    }
  }

  /**
   * Writes all document scalars to an open stream
   */
  void writeScalars(DataOutputStream os) throws JuruException {
    try {
      // Writes the layout readScalars expects; the score arrays appear only when the score count
      // is positive, and class names are written as UTF strings in vector order.
      os.writeInt(this.mDocs);
      os.writeInt(this.nDocs);
      os.writeLong(this.totalKwCount);
      os.writeInt(this.totalUniqKwCount);
      os.writeInt(this.numberOfStaticScores);
      if (this.numberOfStaticScores > 0) {
        for (int i = 0; i < this.numberOfStaticScores; i++) {
          os.writeLong(this.sumStaticScores[i]);
        }
        for (int i = 0; i < this.numberOfStaticScores; i++) {
          os.writeInt(this.maxStaticScore[i]);
        }
        for (int i = 0; i < this.numberOfStaticScores; i++) {
          os.writeInt(this.minStaticScore[i]);
        }
      }
      os.writeInt(this.rDocs);
      os.writeInt(this.docClasses.size());
      for (int i = 0; i < this.docClasses.size(); i++) {
        os.writeUTF(((Class) this.docClasses.elementAt(i)).getName());
      }
      os.writeLong(this.timeStamp);
      os.writeBoolean(this.manyCategoriesMode);
      os.writeBoolean(this.metaDataUpdateEnabled);
      os.writeLong(this.currIdx);
    } catch (IOException e) {
      throw new JuruException(e.getMessage(), e);
    }
  }

  /**
   * Creates files for the doc storage. The scalars arrays should already be
   * allocated and inited when calling.
   */
  synchronized void createFiles() throws JuruException {
    if (!openMode.isOpenForWrite()) {
      throw new JuruException(Debug.error("DSWriteError"));
    }
    try {
      setModified(true);
      File docsInfoFile = new File(workDir, DOCS_INFO_FILE_NAME);
      File docsDataFile = new File(workDir, DOCS_DATA_FILE_NAME);
      File docsGlbsFile = new File(workDir, DOCS_GLBS_FILE_NAME);
      // The old info file is deleted before the DocInfoStore is created over it.
      docsInfoFile.delete();
      docsInfo = new DocInfoStore(docsInfoFile, numberOfStaticScores,
          PersistentStore.READ_WRITE_MODE, mDocs);
      // FileOutputStream without append truncates the data file, so a new storage starts with no
      // documents.
      docsDataWrite = new DataOutputStream(new BufferedOutputStream(
          new FileOutputStream(docsDataFile), ioBufferSize));

      // in READ_WRITE we must keep the docsDataRead open
      docsDataRead = new RandomAccessFile(docsDataFile, "r");

      if (docsGlbsFile.exists() && !docsGlbsFile.delete()) {
        throw new JuruException("Cannot delete file: "
            + docsGlbsFile.getAbsolutePath());
      }
      // The data file is empty, so the next record starts at byte 0.
      this.currIdx = 0;
    } catch (IOException e) {
      throw new JuruException(e.getMessage(), e);
    }
  }

  /**
   * Opens this Document Storage's files according to the mode.
   */
  synchronized void openFiles(OpenMode openMode) throws JuruException {
    try {
      File infoFile = new File(workDir, DOCS_INFO_FILE_NAME);
      File dataFile = new File(workDir, DOCS_DATA_FILE_NAME);

      // The info store is sized by mDocs read from the globals file.
      this.docsInfo = new DocInfoStore(infoFile, this.numberOfStaticScores,
          openMode, mDocs);
      if (openMode.isOpenForRead()) {
        // A readable storage loads nDocs info records into memory.
        this.docsInfo.populateFromDisk(nDocs);
      }
      if (openMode.isOpenForWrite()) {
        // open the file to write at path dataFile.getPath() and mode 'true' - to append
        this.docsDataWrite = new DataOutputStream(new BufferedOutputStream(
            new FileOutputStream(dataFile.getPath(), true), ioBufferSize));
      }
      // Mode 4 leaves docsDataRead closed; reads open the file themselves.
      if (this.optimizationOpenFilesMode != OPEN_FILES_OPTIMIZATION_MODE_4) {
        this.docsDataRead = new RandomAccessFile(dataFile, "r");
      }
    } catch (IOException e) {
      throw new JuruException(e.getMessage(), e);
    }

  }

  /**
   * Flushes the content of this Document Storage's files. This method must be
   * called so that the content of the Document Storage is persistent.
   */
  synchronized void writeFiles() throws JuruException {
    if (!openMode.isOpenForWrite()) {
      throw new JuruException(Debug.error("DSWriteError"));
    }
    try {
      // Writes pending info records and buffered document bytes; scalars are written separately by
      // writeScalars.
      docsInfo.flush();
      docsDataWrite.flush();
    } catch (IOException e) {
      throw new JuruException(e.getMessage(), e);
    }
  }

  /**
   * Closes all file resources allocated.
   */
  synchronized void closeFiles() throws JuruException {
    try {
      // Each resource is closed only if it exists, since mode and open state decide which were
      // created.
      if (docsInfo != null)
        docsInfo.close();
      if (docsDataWrite != null)
        docsDataWrite.close();
      if (docsDataRead != null)
        docsDataRead.close();
    } catch (IOException e) {
      throw new JuruException(e.getMessage(), e);
    }
  }

  /**
   * Writes a new document to this Document Storage.
   */
  synchronized void writeDocument(Document doc) throws JuruException {
    if (!openMode.isOpenForWrite()) {
      throw new JuruException(Debug.error("DSWriteError"));
    }
    try {
      setModified(true);
      // size() before and after the write gives the record's byte length.
      int docsDataWritePtr = this.docsDataWrite.size();
      // The class must already be in docClasses; add registers it before calling this.
      int docClassIndex = this.docClasses.indexOf(doc.getClass());
      this.docsDataWrite.writeByte(docClassIndex);
      doc.write(this.docsDataWrite, Index.getDataVersion());
      currIdx += this.docsDataWrite.size() - docsDataWritePtr;
      checkDocsDataWrite();
    } catch (IOException e) {
      throw new JuruException(e.getMessage(), e);
    }
  }

  /**
   * Reopens the data stream in append mode once its byte counter exceeds 2 << 29 = 1,073,741,824
   * minus one. DataOutputStream.size() is an int that stops growing at Integer.MAX_VALUE, and
   * writeDocument only uses differences of size(), so currIdx keeps the absolute offset across
   * reopens.
   */
  void checkDocsDataWrite() throws JuruException {
    try {
      // reopen the stream once 1GB was written, resetting its byte counter
      if (this.docsDataWrite.size() > (2 << 29) - 1) {
        this.docsDataWrite.close();
        this.docsDataWrite = new DataOutputStream(new BufferedOutputStream(
            new FileOutputStream(new File(workDir, DOCS_DATA_FILE_NAME)
                .getPath(), true), ioBufferSize));
      }
    } catch (IOException e) {
      throw new JuruException(e.getMessage(), e);
    }
  }

  /**
   * Copies all files and counts fields from another DocStorage
   */
  synchronized void copyAllFiles(DocStorageImpl from) throws JuruException {
    if (!openMode.isOpenForWrite()) {
      throw new JuruException(Debug.error("DSWriteError"));
    }
    // Leaves this storage closed after copying; copyFrom is the variant that reopens.
    this.close();
    from.flush();
    this.copyFiles(from);
    this.closeFiles();
  }

  synchronized void copySignatureStorageFiles(DocStorageImpl docStorageImpl)
      throws JuruException {
    // Holds the source storage and its categories store locked while their files are copied.
    synchronized (docStorageImpl) {
      synchronized (docStorageImpl.categoriesStore) {
        DocCategoriesStorageFactory.copyDocCategoriesStorageFiles(
            docStorageImpl.workDir, this.workDir, this.workRegulator);
      }
    }
  }

  /**
   * Copies a file in the FS
   */
  void copyFile(File fromFile, File toFile) throws JuruException {
    // The final true is passed through to copyFileToFile.
    FileUtils fileUtils = new FileUtils(this.workRegulator);
    fileUtils.copyFileToFile(fromFile, toFile, true);
  }

  /**
   * Nullifies the scalars arrays of the doc storage
   */
  synchronized void nullifyArrays() {
    // Called by close; the score arrays are rebuilt by readScalars on the next open.
    this.maxStaticScore = null;
    this.minStaticScore = null;
    this.sumStaticScores = null;
  }

  /**
   * Fail-fast iterator over live documents in ID order; any change that moves the storage's time
   * stamp, or a close, makes the next call throw ConcurrentModificationException.
   */
  class DocStorageIterator implements Iterator {

    /**
     * Next candidate ID; it starts at 1 because IDs are handed out from 1.
     */
    private int nextDoc_ID;
    /**
     * Storage time stamp when the iterator was created.
     */
    private long lastStamp;

    public DocStorageIterator() {
      nextDoc_ID = 1;
      lastStamp = DocStorageImpl.this.timeStamp;
    }

    synchronized public boolean hasNext()
        throws ConcurrentModificationException {
      // The storage lock is taken as well, so the time stamp and nDocs cannot change during the
      // check.
      synchronized (DocStorageImpl.this) {
        boolean hasNext = false;
        // A newer time stamp or a closed storage makes the iterator stale.
        if (lastStamp < DocStorageImpl.this.timeStamp
            || DocStorageImpl.this.isClosed) {
          throw new ConcurrentModificationException(Debug
              .error("IteratorOutdatedError"));
        }
        if (nextDoc_ID <= DocStorageImpl.this.size()) {
          try {
            // Skips removed IDs so nextDoc_ID rests on a live document or past the end.
            while (nextDoc_ID <= DocStorageImpl.this.size()
                && !DocStorageImpl.this.docsInfo.isDocExist(nextDoc_ID)) {
              nextDoc_ID++;
            }
          } catch (JuruException e) {
          }
          hasNext = nextDoc_ID <= size();
        }
        return hasNext;
      }
    }

    synchronized public Object next() {
      synchronized (DocStorageImpl.this) {
        Document nextDocInfo = null;
        // hasNext both checks staleness and moves nextDoc_ID to the next live ID before it is
        // read.
        if (!hasNext()) {
          throw new NoSuchElementException();
        }
        try {
          if (nextDoc_ID <= DocStorageImpl.this.size()) {
            nextDocInfo = DocStorageImpl.this.getDocument(nextDoc_ID);
            nextDoc_ID++;
          }
        } catch (JuruException e) {
          throw new NoSuchElementException(
              "Failed to retrieve document - IO Error occured !");
        }
        return nextDocInfo;
      }
    }

    public void remove() throws UnsupportedOperationException {
      throw new UnsupportedOperationException(
          "Documents cannot be removed by the Iterator!!!");
    }

  }

  synchronized void addPropertiesToDB(String[] properties,
      String propertyPrefix) throws JuruException {
    // Without a property database, property names are not recorded.
    if (docProps == null) {
      return;
    }
    synchronized (docProps) {
      if (properties == null) {
        return;
      }
      for (int i = 0; i < properties.length; i++) {
        try {
          // Each key is prefix plus name; an already present key raises
          // DatabaseDuplicateException, which is ignored.
          docProps.insert(new NullWrapper(propertyPrefix + properties[i]));
        } catch (DatabaseDuplicateException e) {
          // Ignore duplicates
        } catch (DatabaseException e) {
          throw new JuruException(e.getMessage());
        }
      }
    }
  }

  synchronized void extractProperties(Document doc) throws JuruException {
    if (doc == null || docProps == null) {
      return;
    }
    // Field names and retrievable property names share one database, separated by their prefixes.
    addPropertiesToDB(doc.getDocFieldNames(), FIELD_PREFIX);
    addPropertiesToDB(doc.getDocRetrievablePropertyNames(), RETRIEVABLE_PREFIX);
  }

  synchronized void openPropertiesDB(String dbName) throws JuruException {
    // Any open database is closed before it is reopened.
    if (docProps != null) {
      docProps.close();
    }
    try {
      // open the existing database
      docProps = new ThinDatabase(dbName, 1,
          this.openMode == PersistentStore.READ_MODE); // read only.
    } catch (DatabaseDoesNotExistException e) {
      // A missing database is created in any writable mode; in READ_MODE docProps stays null, and
      // the property methods then return null or false.
      if (this.openMode != PersistentStore.READ_MODE) {
        try {
          docProps = new ThinDatabase(dbName, 3, -5,
              this.openMode == PersistentStore.READ_MODE); // tried to create
                                                           // it!
        } catch (DatabaseException e1) {
          throw new JuruException(e1.getMessage());
        }
      } else {
        docProps = null;
      }
    } catch (DatabaseException e) {
      throw new JuruException(e.getMessage());
    }

  }

  synchronized void copyDocPropsDBFiles(DocStorageImpl fromDS)
      throws JuruException {
    // Copies nothing unless both storages have a property database.
    if (this.docProps == null || fromDS.docProps == null) {
      return;
    }

    try {
      synchronized (fromDS) {
        String fromDSdbName = fromDS.docProps.getDbName();
        String toDSdbName = this.docProps.getDbName();

        Properties properties = new Properties();
        File fromPropertiesFile = new File(fromDSdbName + ".properties");
        File toPropertiesFile = new File(toDSdbName + ".properties");
        FileInputStream is = new FileInputStream(fromPropertiesFile);
        try {
          properties.load(is);
        } finally {
          is.close();
        }

        // The hash and data file names are built from the source's .properties keys, and the
        // destination uses the same suffixes after its own database name.
        File fromDSHashFile = new File(fromDSdbName + "."
            + properties.getProperty("config.hashFileName"));
        File toDSHashFile = new File(toDSdbName + "."
            + properties.getProperty("config.hashFileName"));
        File fromDSDataFile = new File(fromDSdbName + "."
            + properties.getProperty("config.dataFileName"));
        File toDSDataFile = new File(toDSdbName + "."
            + properties.getProperty("config.dataFileName"));

        copyFile(fromPropertiesFile, toPropertiesFile);
        copyFile(fromDSHashFile, toDSHashFile);
        copyFile(fromDSDataFile, toDSDataFile);
      }
    } catch (IOException e) {
      throw new JuruException(e.getMessage(), e);
    }
  }

  void open(OpenMode mode, String dbName) throws JuruException {
    // Scalars are read first because openFiles needs mDocs and nDocs, and the categories store
    // needs manyCategoriesMode.
    readScalars();
    openFiles(mode);
    openPropertiesDB(dbName);
    this.isClosed = false;
    this.openDocSignatureStorage(mode);
  }

  void openDocSignatureStorage(OpenMode mode) throws JuruException {
    // Opened only in many-categories mode, sized by the total ID count.
    if (this.manyCategoriesMode) {
      this.categoriesStore = DocCategoriesStorageFactory
          .openDocCategoriesStorage(this.workDir, mode,
              numTotalDocsBeforeDelete(), isMetaDataUpdateEnabled());
    }
  }

  // ----------------------------------------------------------------------
  // Members
  // ----------------------------------------------------------------------

  // in this mode the docs data file is opened for each read
  private static final int OPEN_FILES_OPTIMIZATION_MODE_4 = 4;
  /**
   * Set by close and cleared by open; the property methods and the iterator check it.
   */
  private boolean isClosed = false;
  private static final String PROPERTIES_DB_NAME = "docprops";
  /**
   * One database holds both kinds of names; the prefix tells them apart, e.g. "??title" or
   * "<<title".
   */
  private static final String FIELD_PREFIX = "??";
  private static final String RETRIEVABLE_PREFIX = "<<";
  private ThinDatabase docProps;
  /**
   * With OPEN_FILES_OPTIMIZATION_MODE_4 the data file is opened per read; any other value keeps it
   * open.
   */
  private int optimizationOpenFilesMode;

  // -------------------------------------------------------
  // Random Access File for doc storage
  // -------------------------------------------------------

  private RandomAccessFile docsDataRead;
  private DataOutputStream docsDataWrite;
  private DocInfoStore docsInfo;
  /**
   * Length of the data file in bytes, which is also the offset of the next record.
   */
  private long currIdx;

  /**
   * Set by every write; flush writes files only while it is true.
   */
  private boolean modified;

  /**
   * Maps a 96-bit name hash to a document ID, with 0 meaning no such name.
   */
  private DocsNamesToDocIDStore docNames;

  /**
   * Scratch hash holder shared by the synchronized methods.
   */
  private HashFunction96Bits.HashValHolder hashValHolder = new HashFunction96Bits.HashValHolder();
  /**
   * Keeps the low 32 bits of a long, used to pack a hash half and an ID into one long.
   */
  private static final long LONG_MASK_FOR_INT = 0xFFFFFFFFL;
  /**
   * Strictly increasing stamp that iterators compare against to detect changes.
   */
  private long timeStamp;
  private DocCategoriesStorage categoriesStore;

  private boolean metaDataUpdateEnabled;
  private int ioBufferSize;
	
  private WorkRegulator workRegulator;

  /**
   * Close the storage. After close the storage should not be used!
   */
  public synchronized void close() throws JuruException {
    // Flushes before closing the files so the globals file holds the final counters; docNames is
    // left null afterwards.
    this.flush();
    this.closeFiles();
    isClosed = true;
    this.nullifyArrays();
    if (docProps != null) {
      docProps.close();
    }

    if (this.manyCategoriesMode) {
      this.categoriesStore.close();
    }
    docNames.close();
    docNames = null;
    if (docProps != null) {
      docProps.close();
    }
  }

  /**
   * Flush all pending data to the storage (database slugish)
   */
  public synchronized void flush() throws JuruException {
    // A writable storage writes its files, scalars and categories only when modified; the names
    // store and property database are flushed in every mode.
    if (this.openMode != PersistentStore.READ_MODE)// in read mode nothing
                                                   // needs to be flush
    {
      if (this.isModified()) {
        this.writeFiles();
        this.writeScalars();
        if (this.manyCategoriesMode) {
          this.categoriesStore.flush();
        }
        this.setModified(false);
      }
    }
    try {
      if (docNames != null) {
        docNames.flush();
      }
      if (docProps != null) {
        docProps.flush();
      }
    } catch (IOException e) {
      throw new JuruException(e.getMessage(), e);
    }
  }

  public synchronized void removeDocument(String docID)
      throws JuruException, DocumentDoesNotExistException {
    // The string argument is looked up as a document name through getId.
    if (!this.openMode.isOpenForWrite()) {
      throw new JuruException(Debug.error("DSWriteError"));
    }
    int docIDInt = this.getId(docID);
    this.docsInfo.flush();
    // Only the info record is marked removed; nDocs is unchanged, so the ID is never handed out
    // again.
    this.docsInfo.delete(docIDInt);
    this.setModified(true);
    HashFunction96Bits.calculate(docID, hashValHolder);
    // The name is freed, so a later add can reuse it under a new ID.
    docNames.delete(hashValHolder.lsb, hashValHolder.msb);
    this.rDocs++;
  }

  public synchronized int getNumOfRemovedDocs() {
    return this.rDocs;
  }

  public synchronized int add(Profile docProfile, Document doc)
      throws JuruException, DocumentAlreadyExistsException {

    if (!this.openMode.isOpenForWrite()) {
      throw new JuruException(Debug.error("DSWriteError"));
    }
    this.setModified(true);

    // The given doc ProfileList contains a uniqKwCount which may
    // be overflow from short.
    // In order to calculate the overflow we use the method
    // DocInfo.convertToUnsignedShort


    short kwCount = DocInfo.convertToUnsignedShort(docProfile.getKWCount());
    // The profile's counts are converted to unsigned-short form before they are stored.
    short uniqKwCount = DocInfo.convertToUnsignedShort(docProfile.getUniqueKwCount());

    int docID = getNextDocID();
    String docName = doc.getName();
    HashFunction96Bits.calculate(docName, hashValHolder);

    // The name is checked before anything is written, so a duplicate leaves the storage unchanged
    // apart from modified.
    if (docNames.get(hashValHolder.lsb, hashValHolder.msb) != 0) {
      throw new DocumentAlreadyExistsException(docName);
    }
    // The name is registered under the new ID before the document is added.
    docNames.put(hashValHolder.lsb, hashValHolder.msb, docID);
    docNames.optimize();
    this.add(doc, docID, kwCount, uniqKwCount);

    return docID;
  }

  private int getNextDocID() {
    // IDs start at 1, since 0 is what the names store returns for an unknown name.
    return this.nDocs + 1;
  }

  public synchronized boolean isDocExist(String docName) throws JuruException {
    // Uses a fresh hash holder rather than the shared one.
    HashFunction96Bits.HashValHolder hashVal = HashFunction96Bits.calculate(docName);
    return docNames.get(hashVal.lsb, hashVal.msb) != 0;
  }

  public synchronized int getId(String docName) throws JuruException, DocumentDoesNotExistException {
    HashFunction96Bits.calculate(docName, hashValHolder);
    int docID = docNames.get(hashValHolder.lsb, hashValHolder.msb);
    // A result of 0 means the name is unknown.
    if (docID == 0) {
      throw new DocumentDoesNotExistException(docName);
    } else {
      return docID;
    }
  }
  
  private MetaDataUpdateFactory.NameToIdMapper getNameToIdMapper() {
		try {
			// Maps names to IDs for metadata updates, returning -1 for names not in this storage.
			return new MetaDataUpdateFactory.NameToIdMapper() {
				public int get(String name) throws JuruException{
					try{
					return getId(name);
					
					} catch (DocumentDoesNotExistException  e) {
						return -1;
					}
				}
			};
		} finally {
		}
  	
  }
 
  private void updateMetaDataInDocs(MetaDataUpdate[] relevantInc) throws JuruException{
		// Update names are translated into document and category IDs, then applied to
		// categoriesStore.
		MetaDataUpdateFactory.MetaDataUpdateById[] incForCategories = MetaDataUpdateFactory.translateToIds(relevantInc, this.getNameToIdMapper(),
				this.categoriesStore.getNameToIdMapper());
		this.categoriesStore.update(incForCategories);

  }
  
  /**
   * IDs run from 1 to nDocs, removed ones included, so nDocs is the highest ID handed out.
   */
  public int getMaxDocId() {
  	return nDocs;
  }  

  /**
   * Number of IDs handed out, removed documents included.
   */
  public int numTotalDocsBeforeDelete() {
    return nDocs;
  }

  /**
   * Number of IDs handed out, removed documents included.
   */
  public int size() {
    return nDocs;
  }

  public long getTimeStamp() {
    return timeStamp;
  }

  /**
   * Moves the time stamp forward, by at least one even within the same millisecond.
   */
  void setTimeStamp(long timeStamp) {
    // E.g. a stored 1000 and a current time of 1000 give 1001.
    this.timeStamp = Math.max(timeStamp, this.timeStamp + 1);
  }

  /**
   * Reads the document whose record starts at docPtr: its class byte, then the document.
   */
  private Document getDocument(long docPtr) throws IOException, JuruException {
    if (this.openMode.isOpenForWrite()) {
      // Buffered writes are pushed to the file so the seek below can reach recently added
      // documents.
      docsDataWrite.flush();
    }
    docsDataRead.seek(docPtr);
    Class docClass = (Class) this.docClasses.elementAt(docsDataRead.readUnsignedByte());
    try {
      // Document classes must have a no-argument constructor; the instance then reads its own
      // fields from the file.
      Document doc = (Document) docClass.newInstance();
      doc.read(docsDataRead);
      return doc;
    } catch (InstantiationException e) {
      throw new JuruException("DSAddError", e);
    } catch (IllegalAccessException e) {
      throw new JuruException("DSAddError", e);
    }
  }
  
  private static final String COPYRIGHT =
    "/**************************************************************************/\n" +
    "/*  Licensed Materials - Property of Acme Works                           */\n" +
    "/*  (c) Copyright Acme Works 2003,2004.                                   */\n" +
    "/*  All rights reserved.                                                  */\n" +
    "/*                                                                        */\n" +
    "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
    "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
    "/* Acme Works.                                                            */\n" +
    "/**************************************************************************/";
  protected static String copyright() {
    return COPYRIGHT;
  }
}
