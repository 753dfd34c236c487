package com.ibm.hrl.juru.storage.docstorage.categories;

import com.ibm.hrl.juru.ContentEncoder;
import com.ibm.hrl.juru.IntegerHashMap;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.MetaDataUpdateFactory;
import com.ibm.hrl.juru.storage.OpenMode;
import com.ibm.hrl.juru.storage.PersistentStore;
import com.ibm.hrl.juru.storage.utils.IntSet;
import com.ibm.hrl.juru.storage.utils.LongToIntHashMap;
import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.FileUtils;
import com.ibm.hrl.utils.HashFunction;
import com.ibm.hrl.utils.WorkRegulator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Storage holding the category and folder ids of each document, mapped by doc-id.
 * 
 * Category and folder names are mapped to ids through a persistent hash-to-id map.
 * If category update is enabled, a map from ids back to names is kept as well,
 * which allows reading the names of a document's categories and updating the
 * categories of already added documents.
 *
 */
class DocCategoriesStorageImpl implements DocCategoriesStorage {

  final static String CATEGORIES_BY_DOC_FILE = "catsByDoc";
  final static String HASH_TO_ID_MAP_FILE = "catHashToId";
  final static int DEFAULT_NAME_MAP_SIZE = 250000;
  
  DocCategoriesMemoryHandler memHandler;

  /**
   * if persistence is required would hold the related disk-manager
   */ 
  DocCategoriesDiskHandler storageHandler;

  /**
   * Map from category names to ids 
   */
  NamesToIDMap catIds;
  
  /**
   * Map from category IDs to Names 
   */
  private CategoryIdsToNames categoryNames;

  /**work dir to store persistent copy */
  private File workDir = null;
  
  /** opening mode */
  private OpenMode openMode = PersistentStore.READ_MODE;
  private boolean categoryUpdateEnabled;

  /** working set of ids per document */
  private DocCategoriesSet idsSet = new DocCategoriesSet();

  /** was this storage modified after last persistence */
  private boolean isModified = false;
 
 
  /**
   * constructor to fully initialize
   * @param workDir work directory for persistence
   * @param openMode the mode to open the storage in
   * @param docCapacity capacity parameter per document
   * @throws JuruException
   */
  public DocCategoriesStorageImpl(File workDir, OpenMode openMode, int docCapacity, boolean categoryUpdateEnabled) throws JuruException {
    this.workDir = workDir;
    this.openMode = openMode;
    this.categoryUpdateEnabled = categoryUpdateEnabled;
    
    try {
      // The name-to-id file must already exist here; a missing or unreadable file is rethrown as
      // JuruException.
      catIds = new NamesToIDMap(workDir, openMode);
      // The disk handler is always opened first so the memory handler can be built over it, even
      // in read-only mode.
      storageHandler = new DocCategoriesDiskHandler(workDir, docCapacity);
      
      if (openMode.isOpenForRead()) {
        memHandler = new DocCategoriesMemoryHandler(workDir, docCapacity, storageHandler);
      }
      
      // A null storageHandler is what marks the storage read-only: add throws when it sees null,
      // so this must run after the memory handler is built.
      if (!openMode.isOpenForWrite()) {
        storageHandler.close();
        storageHandler = null;
      }
      
      if (categoryUpdateEnabled) {
        categoryNames = new CategoryIdsToNames(workDir, openMode);
      }
      
    }
    catch (IOException e) {
      if (storageHandler != null) {
        try {
          storageHandler.close();
        }
        catch (Exception closeError) {
          // keep the original error
        }
      }
      throw new JuruException(e);
    }
  }

  /** internal constructor */
  private DocCategoriesStorageImpl() {}


  /**
   * @param workDir work directory for persistence
   * @return newly created categories storage
   */
  public static DocCategoriesStorage createDocCategoriesStorage(File workDir, boolean categoryUpdateEnabled) throws JuruException {
    DocCategoriesStorageImpl sig = new DocCategoriesStorageImpl();
    sig.workDir = workDir;
    sig.openMode = PersistentStore.READ_WRITE_MODE;
    // Deletes any existing name-to-id file and starts ids again from 1.
    sig.catIds = NamesToIDMap.createCategoriesNameAuthority(workDir);
    sig.storageHandler = DocCategoriesDiskHandler.createDocSignatureDiskManager(workDir);
    
    if (categoryUpdateEnabled) {
      sig.categoryUpdateEnabled = true;
      sig.categoryNames = CategoryIdsToNames.createCategoryIdsToNames(workDir, sig.openMode);
    }
    else {
      sig.categoryUpdateEnabled = false;
      // remove category names files that may be left in the directory from an earlier storage
      CategoryIdsToNames.destroy(workDir);
    }
    
    return sig;
  }


  /* (non-Javadoc)
   * @see com.ibm.hrl.juru.storage.docstorage.categories.DocCategoriesStorage#getFilterCategorySet(String[], int)
   */
  public FilterCategorySet getFilterCategorySet(String[] categories, int booleanMode) throws JuruException {
    return new FilterCategorySetImpl(this, categories, booleanMode);
  }

  /**
   * @see com.ibm.hrl.juru.storage.docstorage.categories.DocCategoriesStorage#add(int, java.lang.String[], java.lang.String[])
   */  
  public void add(int docId, String[] categories, String[] folders) throws JuruException {
    // if trying to modify a read-only storage
    if (storageHandler == null) {
      throw new JuruException(Debug.error("SignatureStoreReadOnly")); //$NON-NLS-1$
    }
    
    isModified = true;
    
    // Null arrays are treated as empty, so a document with neither categories nor folders is
    // stored with a null id set.
    if (categories == null) {
      categories = new String[0];
    }
    if (folders == null) {
      folders = new String[0];
    }
    
    String[] encodedCategories = ContentEncoder.getEncodedCategories(categories);
    String[] encodedFolders = ContentEncoder.getEncodedFolders(folders);
    String[] expandedFolders = ContentEncoder.getExpandedFolders(folders);
    // The empty check uses the expanded folders. If folders expand to nothing, only categories are
    // stored.
    if (categories.length == 0 && expandedFolders.length == 0) {
      storageHandler.add(docId, null);
    }
    
    else {    
      // idsSet is shared across calls and cleared here, so add is not reentrant on one instance.
      idsSet.clear();
      
      // build set of ids from the categories
  
      for (int i = 0; i < categories.length; ++i) {
        int categoryId = getIdForCategory(categories[i], encodedCategories[i], true);
        idsSet.addCategory(categoryId);
      }
  
      // same for the expanded folders
      for (int i = 0; i < expandedFolders.length; ++i) {
        // encodedFolders[i] is paired by index with expandedFolders[i], so the encoder must return
        // one encoded form per expanded folder.
        int folderId = getIdForCategory(expandedFolders[i], encodedFolders[i], false);
        idsSet.addCategory(folderId);
        
      }
      // now add the result to the persistent store
      storageHandler.add(docId, idsSet);
    }
  }


  /**
   * Looks the name up before adding it, so the readable name is appended to categoryNames only
   * once, when its id is first assigned. Integer.MAX_VALUE is the map's "absent" value. In read
   * mode getID also returns it, and the caller stores it as an id.
   */
  private int getIdForCategory(String category, String encodedCategory, boolean isCategory) throws JuruException {
    int id = catIds.getIDButDontAdd(encodedCategory);
    
    if (id == Integer.MAX_VALUE) {
      id = catIds.getID(encodedCategory);
      if (categoryUpdateEnabled) {
        categoryNames.addName(category, isCategory);
      }
    }
    return id;
  }
  

  /**
   * close the document categories storage.
   * @see com.ibm.hrl.juru.storage.docstorage.categories.DocCategoriesStorage#close()
   */
  public void close() throws JuruException {
    try {
      flush();
      
      // Only a writable storage holds an open disk handler and must rewrite the name-to-id file.
      if (openMode != PersistentStore.READ_MODE) {
        storageHandler.close();
        catIds.close();
      }
      
      if (isCategoryUpdateEnabled()) {
        categoryNames.close();
      }
    }
    catch (IOException e) {
      throw new JuruException(e);
    }
  }

  /**
   * persist all in work data
   * @see com.ibm.hrl.juru.storage.docstorage.categories.DocCategoriesStorage#flush()
   */
  public void flush() throws JuruException {
    try {
      // Nothing is written unless add or update ran since the last flush.
      if (openMode.isOpenForWrite() && isModified) {
        storageHandler.flush();
        catIds.flush();
        if (isCategoryUpdateEnabled()) {
          categoryNames.flush();
        }
        

        isModified = false;
      }
      
    }
    catch (IOException e) {
      throw new JuruException(e);
    }
  }

  


  /**
   * Map from category names to ids 
   */
  static class NamesToIDMap {

    /** persistent name-to-id hashmap */
    File hashToIdFile;
    
    /** opening mode */
    OpenMode openMode;

    /** the next id to use for mapping */
    int lastID = 1;

    /** map from name hash values to ids */
    LongToIntHashMap hashToIdMap;


    /**
     * constructor
     * @param dir working directory
     * @param openMode open mode for the name-to-id mapping
     * @throws JuruException 
     */
    public NamesToIDMap(File dir, OpenMode openMode) throws JuruException {
      hashToIdFile = new File(dir, HASH_TO_ID_MAP_FILE);
      this.openMode = openMode;
      
      try {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(hashToIdFile)));
        try
        {
          lastID = in.readInt();
          hashToIdMap = new LongToIntHashMap(in);
        }
        finally {
          in.close();
        }
      }
      catch (IOException e) {
        throw new JuruException(e.getMessage(),e);
      }
    }

    
    /** private constructor for 'factory' methods */
    private NamesToIDMap() {}


    /**
     * create a new name-to-id mapper for an empty index directory.
     * @param dir working directory
     * @throws JuruException 
     */
    public static NamesToIDMap createCategoriesNameAuthority(File dir) throws JuruException {
      try {
        NamesToIDMap catsNames = new NamesToIDMap();
        catsNames.hashToIdFile = new File(dir, HASH_TO_ID_MAP_FILE);
        catsNames.hashToIdFile.delete();
        catsNames.hashToIdFile.createNewFile();
        catsNames.openMode = PersistentStore.READ_WRITE_MODE;
  
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(catsNames.hashToIdFile)));
        try {
          out.writeInt(catsNames.lastID);
          catsNames.hashToIdMap = LongToIntHashMap.createLongToIntHashMap(out, DEFAULT_NAME_MAP_SIZE);
        }
        finally {
          out.close();
        }
  
        return catsNames;
      }
      catch (IOException e) {
        throw new JuruException(e.getMessage(),e);
      }
    }


    /**
     * get the id for a given category or folder. Provide a new id if not yet in the map.
     * @param name category or folder name
     * @return id If found - assigned to given category / folder, Integer.MAX_VALUE if not there, we got read-only mode
     * @throws JuruException error accessing to the map
     */
    public int getID(String name) throws JuruException {
      long hash = getUniquHashValue(name);

      int id = hashToIdMap.get(hash);

      if (id == Integer.MAX_VALUE) {
        // A read-only map never assigns ids, so callers get Integer.MAX_VALUE for unknown names.
        if (openMode == PersistentStore.READ_MODE) {
          return Integer.MAX_VALUE;
        }
        else {
          hashToIdMap.put(hash, lastID);
          // Returns the id just stored, then advances the counter, e.g. lastID 7 gives id 7 and
          // leaves 8.
          return lastID++;
        }
      }
      else {
        return id;
      }
    }
    
    /**
     * Same hash as getUniquHashValue, so it finds exactly the keys getID stores. Returns
     * Integer.MAX_VALUE when absent and never changes the map.
     */
    public int getIDButDontAdd(String name) throws JuruException {
      return hashToIdMap.get(HashFunction.calculate(name));
    }
    
    /**
     * calculate a unique hash value to allow usage as long key.
     * @param name
     * @return hash value
     */
    private long getUniquHashValue(String name) {
      return HashFunction.calculate(name);
    }
    

    /**
     * save the name-to-id mapping to file
     */
    public void flush() throws IOException {
      if (!openMode.isOpenForWrite()) {
        return;
      }
      
      try {
        // Rewrites the whole file each time. I/O errors are reported through Debug and rethrown,
        // so the storage's flush and close report them as a JuruException.
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(hashToIdFile)));
        try {
          out.writeInt(lastID);
          hashToIdMap.save(out);
        }
        finally {
          out.close();
        }
      }
      catch (FileNotFoundException e) {
        Debug.flushStackTrace(e);
        throw e;
      }
      catch (IOException e) {
        Debug.flushStackTrace(e);
        throw e;
      }
    }


    /**
     * dump name map to disk and close
     */
    public void close() throws IOException {
      flush();
    }


    /**
     * duplicate name-to-number map files
     * @param srcDir - source directory 
     * @param destDir - destination directory
     * @param regulator - a work regulator
     */
    public static void duplicate(File srcDir, File destDir, WorkRegulator regulator) throws JuruException {
      DocCategoriesStorageImpl.copyFiles(
          new String[] { HASH_TO_ID_MAP_FILE }, srcDir, destDir, regulator);
    }

  }


  /**
   * Creates a filter accepting the storage files and the directory itself
   * 
   * @return the file filter
   */
  private static FileFilter getCreatedFilesFilter(final File docsDir)
  {
    // Matches by absolute path, so the filter only accepts files directly inside docsDir with the
    // two storage file names, plus docsDir itself. Null files and filesystem roots, which have no
    // parent, are rejected.
    return new FileFilter() {
      String baseDir = docsDir.getAbsolutePath();
      HashSet<String> acceptedFiles = new HashSet<String>();
      { 
        acceptedFiles.add(baseDir + File.separator + CATEGORIES_BY_DOC_FILE);
        acceptedFiles.add(baseDir + File.separator + HASH_TO_ID_MAP_FILE);
      }
      
      /**
       * Accept files in the accepted filename list and the root directory itself
       */
      public boolean accept(File file) {
        
        return !(file == null || file.getParent() == null)
          && (baseDir.equals(file.getAbsolutePath()) || acceptedFiles.contains(file.getAbsolutePath()));
      }
    }; 
  }


  
  /**
   * copy storage files from one storage to another.
   * @param fileNames list of files to copy from source to destination
   * @param srcDir source directory 
   * @param destDir destination directory
   * @throws JuruException 
   */
  static void copyFiles(String[] fileNames, File srcDir, File destDir, WorkRegulator regulator) throws JuruException {
    FileUtils fileUtils = new FileUtils(regulator); 
    for (int i = 0; i < fileNames.length; ++i) {
      File srcFile = new File(srcDir, fileNames[i]);
      File destFile = new File(destDir, fileNames[i]);
      fileUtils.copyFileToFile(srcFile, destFile);
    }
  }


  /**
   * duplicate storage files from srcDir to destDir.
   * @param srcDir source directory 
   * @param destDir destination directory
   * @throws JuruException 
   */
  static void duplicate(File srcDir, File destDir, WorkRegulator regulator) throws JuruException
  {
    // Copies only the doc-categories file and the name-to-id file; the two must be copied together
    // because stored ids refer to the map.
    DocCategoriesDiskHandler.duplicate(srcDir, destDir, regulator);
    NamesToIDMap.duplicate(srcDir, destDir, regulator);
  }
  
  
  public OpenMode getMode() {
    return openMode;
  }


  public File getWorkDir() {
    return workDir;
  }
  
  public void destroy() throws JuruException {
    close();
    // close runs first so open handlers are released before their files are deleted.
    destroy(workDir);
  }


  public static void destroy(File dir) throws JuruException {
    FileUtils.deleteFilesWithFilter(dir, getCreatedFilesFilter(dir));
    CategoryIdsToNames.destroy(dir);
  }
  
  /**
   * Requires category update and read access. docIds is sorted in place, so the caller's array
   * order changes. Duplicate doc ids collapse to one entry in the result.
   */
  public IntegerHashMap getCategories(int[] docIds) throws JuruException 
  {
    if (!isCategoryUpdateEnabled()) {
      throw new JuruException(Debug.error("MetadataUpdateDisabled"));
    }
    if (!openMode.isOpenForRead()) {
      throw new JuruException(Debug.error("ReadError"));
    }
    
    // first sort docs

    Arrays.sort(docIds);
    int[][] catIds = new int[docIds.length][];
    IntegerHashMap idsToNames = new IntegerHashMap();
    
    // Second, run through docs and get ids
    for (int i = 0; i < catIds.length; i++) {
      catIds[i] = memHandler.getCategoryIds(docIds[i]);
      // Collect the distinct ids whose names are needed
      for (int j = 0; j < catIds[i].length; j++) {
        // The empty string is only a placeholder that dedupes ids, so each distinct id is resolved
        // once in the single getNames call.
        idsToNames.put(catIds[i][j], "");
      }
    }

    // Look up all the names in one call.
    idsToNames = categoryNames.getNames(idsToNames.keyArray());
    IntegerHashMap result = new IntegerHashMap(docIds.length);
    
    // Fill result hash. 
    for (int i = 0; i < docIds.length; i++) {
      String[] docCategoryNames = new String[catIds[i].length];
      // Fill categories names for this doc
      for (int j = 0; j < catIds[i].length; j++) {
        docCategoryNames[j] = (String)idsToNames.get(catIds[i][j]);
      }
      result.put(docIds[i], docCategoryNames);
    }
    
    return result;
  }

  public String[] getCategories(int docId) throws JuruException 
  {
    if (!isCategoryUpdateEnabled()) {
      throw new JuruException(Debug.error("MetadataUpdateDisabled"));
    }
    if (!openMode.isOpenForRead()) {
      throw new JuruException(Debug.error("ReadError"));
    }
    
    // A writable storage is flushed first so pending changes are persisted before the ids and
    // names are read.
    if (openMode.isOpenForWrite()) {
      flush();
    }
    
    int[] catIds = memHandler.getCategoryIds(docId);
    
    IntegerHashMap names = this.categoryNames.getNames(catIds);
    
    String[] ret = new String[catIds.length];
    
    for (int i = 0; i < catIds.length; i++) {
      ret[i] = (String)names.get(catIds[i]); 
    }  
      
    return ret;
  }
  
  public boolean isCategoryUpdateEnabled() {
    return categoryUpdateEnabled;
  }
  
  
  public void update(MetaDataUpdateFactory.MetaDataUpdateById[] updaters) throws JuruException {
    if (updaters == null || updaters.length == 0) {
      return;
    }
    
    isModified = true;
    
    try {
      // The storage must be writable, since the iterator comes from the disk handler.
      DocCategoriesDiskHandler.UpdateIterator iter = storageHandler.iterator();
      try {
      
      DocCategoriesSet docEntry = null;
      // Entries are numbered in iteration order from 1, so the n-th entry is updated as doc id n.
      // Every updater runs on each entry, and the entry is rewritten only if at least one reported
      // a change.
      int docId = 1;
      // Run through the docs sequentially and update
      // each with all updaters 
      while (iter.hasNext()) {
        // The previous entry is handed back to next, which may reuse it.
        docEntry = iter.next(docEntry);
        IntSet ids = docEntry.getIdSet();
        boolean update = false;
        for (int i = 0; i < updaters.length; i++) {
          update |= updaters[i].update(docId, ids);
        }

        if (update) {
          docEntry.setIdSet(ids);
          iter.update(docEntry);
        }
        docId++;
      }
      }
      finally {
        iter.close();
      }
    }
    catch (IOException e) {
      throw new JuruException(e);
    }
  }
  
  public MetaDataUpdateFactory.NameToIdMapper getNameToIdMapper() {
    return new MetaDataUpdateFactory.NameToIdMapper() {
      public int get(String name) throws JuruException {
        String encodedName = ContentEncoder.getEncodedCategories(new String[] {name})[0];
        // Every name mapped here is treated as a category, never a folder, and unknown names get a
        // new id when writable.
        return getIdForCategory(name, encodedName, true);
      }};
  }

  public static void moveFiles(File srcDir, File destDir, boolean moveCategory, int copyOption, WorkRegulator regulator) throws JuruException {
    // Only the storage files in srcDir are listed, not srcDir itself.
    File[] files = srcDir.listFiles(DocCategoriesStorageImpl.getCreatedFilesFilter(srcDir));
    FileUtils fileUtils = new FileUtils(regulator); 
    for (int i = 0; i < files.length; ++i) {
      File destFile = new File(destDir, files[i].getName());
      fileUtils.renameOrCopyAndNullify(files[i], destFile, copyOption);
    }
    
    if (moveCategory) {
      CategoryIdsToNames.moveFiles(srcDir, destDir, copyOption, regulator);
    }
  }
  
  public synchronized String[] getCategoryNames() {
    
    if (!isCategoryUpdateEnabled()) {
    	throw new UnsupportedOperationException(Debug.error("MetadataUpdateInfoError")); //$NON-NLS-1$
    }

    return categoryNames.getCategoryNames();
  }
  
  public synchronized String[] getFolderNames() {
    
    if (!isCategoryUpdateEnabled()) {
    	throw new UnsupportedOperationException(Debug.error("MetadataUpdateInfoError")); //$NON-NLS-1$
    }

    return categoryNames.getFolderNames();
  }

  /**
   * The category name is encoded before lookup
   */
  @Override
  public boolean hasCategoryName(String category) 
      throws JuruException 
  {
    String encodedCategory = ContentEncoder.encodeCategory(category);
    return (catIds.getIDButDontAdd(encodedCategory) != Integer.MAX_VALUE);
  }

  @Override
  public boolean hasFolderName(String folder) 
      throws JuruException 
  {
    // look up the last of the encoded forms of the folder
    String[] encodedFolders = ContentEncoder.encodeFolder(folder);
    // Only the last encoded form of the folder is checked for presence.
    return (catIds.getIDButDontAdd(encodedFolders[encodedFolders.length - 1]) != Integer.MAX_VALUE);
  }

  protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ 2003,2004.                                          */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ.                                                                   */\n/**************************************************************************/"; }


}
