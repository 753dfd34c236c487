package com.ibm.hrl.juru.indexRefCache;

import com.ibm.hrl.juru.CachedDoubleIndex;
import com.ibm.hrl.juru.CachedIndex;
import com.ibm.hrl.juru.DoubleIndex;
import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.IndexCreationParams;
import com.ibm.hrl.juru.IndexDoesNotExistException;
import com.ibm.hrl.juru.IndexFileList;
import com.ibm.hrl.juru.IndexOpenParams;
import com.ibm.hrl.juru.IndexWrongVersionException;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.PersistentStore;
import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The class opens, creates and destroys cached indexes and controls
 * the configuration of the cache.
 */
public class CachedIndexFactory {
  // Index access types
  static final int REF_TYPE_READ      = 0;
  /**
   * Read is 0 and read-write is 1, matching the read and write slots of the per-type arrays in
   * CacheSingletons.
   */
  static final int REF_TYPE_READ_WRITE    = 1;
  static final int REF_TYPE_WRITE     = 2;

  /////////////////////
  // DEBUG STUFF
  /////////////////////
  private static class TracedCachedIndexFactory extends CachedIndexFactory
  {
    /**
     * Each override wraps the call in a trace span. endTrace sits in finally, so the span closes
     * even when the call throws.
     */
    public void closeUnreferencedIndexes() throws JuruException {
      Trace.startTrace(Trace.LEVEL_SHALLOW, "Cache.closeUnreferencedIndexes");
      try {
        super.closeUnreferencedIndexes();
      }
      finally {
        Trace.endTrace("Cache.closeUnreferencedIndexes");
      }
    }

    public void closeUrgentDirtyJvmExit() throws JuruException {
      Trace.startTrace(Trace.LEVEL_SHALLOW, "Cache.closeUrgentDirtyJvmExit");
      try {
        super.closeUrgentDirtyJvmExit();
      }
      finally {
        Trace.endTrace("Cache.closeUrgentDirtyJvmExit");
      }
    }
    
    public DoubleIndex createDoubleIndex(IndexCreationParams creationParams) throws JuruException,
                                                                                    CacheFullException,
                                                                                    CacheTimeoutException,
                                                                                    ConflictingIndexRefsException{
      Trace.startTrace(Trace.LEVEL_SHALLOW, "Cache.createDoubleIndex", creationParams);
      try{
        return super.createDoubleIndex(creationParams);
      }
      finally{
        Trace.endTrace("Cache.createDoubleIndex");
      }
    }
    
    public Index createIndex(IndexCreationParams creationParams) throws JuruException,
                                                                        CacheFullException,
                                                                        ConflictingIndexRefsException,
                                                                        CacheTimeoutException {
      Trace.startTrace(Trace.LEVEL_SHALLOW, "Cache.createIndex", creationParams);
      try{
        return super.createIndex(creationParams);
      }
      finally{
        Trace.endTrace("Cache.createIndex");
      }
    }

    public void destroyDoubleIndex(File workDir) throws
                                                 JuruException {
      Trace.startTrace(Trace.LEVEL_SHALLOW, "Cache.destroyDoubleIndex", workDir);
      try{
        super.destroyDoubleIndex(workDir);
      }
      finally{
        Trace.endTrace("Cache.destroyDoubleIndex");
      }
    }

    public void destroyIndex(File workDir) throws
                                            JuruException {
      Trace.startTrace(Trace.LEVEL_SHALLOW, "Cache.destroyIndex", workDir);
      try{
        super.destroyIndex(workDir);
      }
      finally{
        Trace.endTrace("Cache.destroyIndex");
      }
    }

    public DoubleIndex openDoubleIndex(IndexOpenParams openParams) throws JuruException,
        IndexWrongVersionException,
        CacheFullException,
        ConflictingIndexRefsException,
        CacheTimeoutException {
      Trace.startTrace(Trace.LEVEL_SHALLOW, "Cache.openDoubleIndex", openParams);
      try{
        return super.openDoubleIndex(openParams);
      }
      finally{
        Trace.endTrace("Cache.openDoubleIndex");
      }
    }
    
    public Index openIndex(IndexOpenParams openParams) throws JuruException,
                                                              IndexWrongVersionException,
                                                              CacheFullException,
                                                              ConflictingIndexRefsException,
                                                              CacheTimeoutException
    {
      Trace.startTrace(Trace.LEVEL_SHALLOW, "Cache.openIndex", openParams);
      try{
        return super.openIndex(openParams);
      }
      finally{
        Trace.endTrace("Cache.openIndex");
      }
    }
  }

  /////////////////////
  // END OF DEBUG STUFF
  /////////////////////

  // Single instance of the cache
  private static CachedIndexFactory instance;


  static {
    // The public singleton is the traced subclass, so every public entry point below is traced.
    instance = new TracedCachedIndexFactory();
  }


  // Instance of static singleton objects container
  private CacheSingletons sing = CacheSingletons.getInstance();

  /**
   * Holds a private copy of the last configuration given to setSystemWideCacheConfig. It keeps the
   * defaults until then.
   */
  private SystemWideCacheConfig factoryConfiguration = new
                                                       SystemWideCacheConfig();


  // Static control functions
  // The cache is used as static factory of Indexes class
  // These functions rule the public access to the static singleton of the Cache

  /**
   * Static function for returning the instance
   * of CachedIndexFactory
   * @return instance of cache
   */
  public static CachedIndexFactory getSingleInstance() {
    return instance;
  }



  /**
   * Returns instance of index object with reference of the type that is specified in OpenParams
   * The parameters specify the index directory location and mode of the index
   * @param openParams parameteres for open index
   * @return Instance of in index object
   * @throws JuruException
   * @throws IndexWrongVersionException
   * @throws CacheFullException
   * @throws ConflictingIndexRefsException
   * @throws CacheTimeoutException
   */
  public Index openIndex(IndexOpenParams openParams) throws JuruException,
                                                             IndexWrongVersionException,
                                                             CacheFullException,
                                                             ConflictingIndexRefsException,
                                                             CacheTimeoutException
  {
    // Fails with IndexDoesNotExistException or another JuruException before any item is fetched
    // for the path.
    checkIndexPermission(openParams.getWorkDir());
    // Any mode other than READ_MODE takes a read-write reference.
    int refType = (openParams.getMode() == PersistentStore.READ_MODE)?
                  REF_TYPE_READ:REF_TYPE_READ_WRITE;

    // The item pool is keyed by the absolute path string of the work directory.
    return new CachedIndex(refType,
      getItem(refType,
              openParams.getWorkDir().getAbsolutePath(),
              new IndexCachableCreator.CachableForExistingIndex(openParams)),
      openParams.getWorkDir());
  }

  /**
   * Returns the instance to the new empty index
   * @param creationParams parameters for index creation
   * @return Instance of the index object
   * @throws JuruException
   * @throws CacheFullException
   * @throws ConflictingIndexRefsException
   * @throws CacheTimeoutException
   */
  public Index createIndex(IndexCreationParams creationParams) throws JuruException,
                                                                      CacheFullException,
                                                                      ConflictingIndexRefsException,
                                                                      CacheTimeoutException {
    // A new index always takes a read-write reference. getNewItem throws
    // ConflictingIndexRefsException when the pool returns no item for the path.
    return new CachedIndex(REF_TYPE_READ_WRITE,
      getNewItem(REF_TYPE_READ_WRITE,
                 creationParams.getWorkDir().getAbsolutePath(),
                 new IndexCachableCreator.CachableForNewIndex(creationParams)),
      creationParams.getWorkDir());
  }


  /**
   * Function for static calling to destroy index
   * The function erases the index
   * @param workDir location of the index
   * @throws JuruException
   */
  public void destroyIndex(File workDir) throws
                                         JuruException {
    // Refuses to destroy an index the item pool still references.
    if (sing.getItemPool().isReferenced(workDir.getAbsolutePath())) {
      throw new ConflictingIndexRefsException ();
    }
    Index.destroy(workDir);
  }


  /**
   * Opens existing index with conncurrency support
   * @param openParams parameters for opening the index
   * @return instance of the DoubleIndex
   * @throws JuruException
   * @throws IndexWrongVersionException
   * @throws CacheFullException
   * @throws ConflictingIndexRefsException
   * @throws CacheTimeoutException
   */
  public DoubleIndex openDoubleIndex(IndexOpenParams openParams) throws JuruException,
        IndexWrongVersionException,
        CacheFullException,
        ConflictingIndexRefsException,
        CacheTimeoutException {
    // Same existence and permission check as openIndex, run before the pool is touched.
    checkIndexPermission(openParams.getWorkDir());
    int refType = (openParams.getMode() == PersistentStore.READ_MODE) ?
                  REF_TYPE_READ : REF_TYPE_READ_WRITE;

    return new CachedDoubleIndex(refType,
      getItem(refType,
              openParams.getWorkDir().getAbsolutePath(),
              new IndexCachableCreator.CachableForExistingDoubleIndex(
                openParams)),
      openParams.getWorkDir());
  }
  
  /**
   * Creates the new empty index
   * @param creationParams parameters for index creation
   * @return instance of the new empty index
   * @throws JuruException
   * @throws CacheFullException
   * @throws CacheTimeoutException
   * @throws ConflictingIndexRefsException
   */
  public DoubleIndex createDoubleIndex(IndexCreationParams creationParams) throws JuruException,
                                                                    CacheFullException,
                                                                    CacheTimeoutException,
                                                                    ConflictingIndexRefsException {
    return new CachedDoubleIndex(REF_TYPE_READ_WRITE,
      getNewItem(REF_TYPE_READ_WRITE,
                 creationParams.getWorkDir().getAbsolutePath(),
                 new IndexCachableCreator.
                 CachableForNewDoubleIndex(creationParams)),
      creationParams.getWorkDir());
  }


  /**
   * Destroys the index
   * @param indexLocation location of the index folder
   * @throws JuruException thrown if error occurs
   */
  public void destroyDoubleIndex(File indexLocation) throws
                                                      JuruException {
    if (sing.getItemPool().isReferenced(indexLocation.getAbsolutePath())) {
      throw new ConflictingIndexRefsException ();
    }
    DoubleIndex.destroy(indexLocation);
  }

  /**
   * The entry point. Just calls the cache
   * @throws JuruException
   */
  public void closeUrgentDirtyJvmExit() throws JuruException {
    // Goes straight to the cache. Unlike closeUnreferencedIndexes, it runs no pending timer tasks
    // first.
    CacheSingletons.getInstance ().getCache ().closeUrgentDirtyJvmExit();
  }

  /**
   * Runs all pending timer tasks now and then removes
   * the unreferenced items from the item pool.
   * @throws JuruException
   */
  public void closeUnreferencedIndexes() throws JuruException {
    // Pending timer tasks run before the sweep, so their effects are in place when the pool
    // removes unreferenced items.
    CacheSingletons.getInstance().getTimer().runAllTaskNow();
    CacheSingletons.getInstance().getItemPool().removeUnreferencedItems();
  }

  /**
   * The function needed for controlling such paramers as size of cache, max amount of write references, cache timeouts etc.
   * The parameters are set through the SystemWideCacheConfig object
   * @param config
   * @throws JuruException
   */
  public void setSystemWideCacheConfig(SystemWideCacheConfig config) throws JuruException {
    // A fresh CacheConfigure is built and committed whole, rather than changing the live one field
    // by field.
    CacheConfigure newConfig = new CacheConfigure();
    newConfig.setCapacity(config.getCacheSize());
    // Slot 0 (read) gets the whole cache size. Slot 1 (write) gets getMaxWriteIndexes, which falls
    // back to the cache size when unset. Example: cacheSize 20 with maxWriteIndexes -1 gives {20,
    // 20}; with maxWriteIndexes 5 it gives {20, 5}.
    newConfig.setCapacityByType(
       new int[] { config.getCacheSize(), config.getMaxWriteIndexes() });
    // Milliseconds, read first and write second, in the same order as the capacity array.
    newConfig.setTimeoutByType(
      new long[] { config.getReadMaxWait(), config.getWriteMaxWait() });
    newConfig.setKeepaliveByType(
      new long[] { config.getReadKeepAliveTime(),
      config.getWriteKeepAliveTime() });

    // Stores a copy, so later changes to the caller's object do not alter the configuration
    // reported by getSystemWideCacheConfig.
    factoryConfiguration = (SystemWideCacheConfig)config.clone();

    // The cache and the certificator are updated only after the new config is committed.
    sing.getConfig().commit(newConfig);
    sing.getCache().applyCacheConfig();
    sing.getCertificator().refresh();
  }

  /**
   * The function returns the copy of the SystemWideCacheConfig object in order to show 
   * what control parameters of the cache are used
   * @return The instance of the SystemWideCacheConfig
   * @throws JuruException
   */
  public SystemWideCacheConfig getSystemWideCacheConfig() throws JuruException {
    // Returns a copy. Changing it has no effect until it is passed back to
    // setSystemWideCacheConfig.
    return (SystemWideCacheConfig)factoryConfiguration.clone();
  }

  /* Cache private methods */

  /**
   * Checks the permission for index.
   * @param indexFolder the folder of the index to check
   * @throws IndexDoesNotExistException when index folder does not exist
   * or JuruException when other error occurs
   */
  private void checkIndexPermission(File indexFolder) throws JuruException {
    // Opening and reading from the properties file checks that the index exists and is readable.
    // FileNotFoundException becomes IndexDoesNotExistException; any other I/O failure becomes a
    // JuruException that keeps the cause.
    File indexProperties = IndexFileList.
                           getPropertiesFile(indexFolder);

    try {
      FileInputStream f = new FileInputStream(indexProperties);
      try {
        f.read(); // first read should trigger all security checks.
      }
      finally {
        // Closed in finally, so the stream is released even when read throws.
        f.close();
      }
    }
    catch (FileNotFoundException caught_fnfe) {
      throw new IndexDoesNotExistException(Debug.error("NoIndexError",
        indexFolder.toString()));
    }
    catch (IOException caught_ioe) {
      throw new JuruException(caught_ioe.getMessage(), caught_ioe);
    }
  }

  /**
   * Returns item from cache. The item is refrenced inside the transactional
   * block. If there is no item in the itemPool
   * The new iten is created orloaded from disk.
   * @param refType
   * @param path
   * @param creator
   * @return instance of item with incremented references counters
   * @throws JuruException
   * @throws IndexWrongVersionException
   * @throws CacheFullException
   * @throws ConflictingIndexRefsException
   */
  private Item getItem(int refType, String path, IndexCachableCreator creator)
                                            throws JuruException,
                                                   IndexWrongVersionException,
                                                   CacheFullException,
                                                   ConflictingIndexRefsException,
                                                   JuruException,
                                                   CacheTimeoutException {
    // The pool returns the item for the path, using the creator when it has none.
    Item item = sing.getItemPool().get(path, creator);

    // startOperation and endOperation report failures as unchecked wrappers. Each is turned back
    // into its checked exception so callers see the declared types.
    try {
      item.startOperation(refType);
      // Will end operation with type counters counters still containing
      // uncounted before startOperation
      item.endOperation(refType);
    }
    catch (CacheFullRuntimeException cfre) {
      throw new CacheFullException(cfre.getMessage());
    }
    catch (CacheTimeoutRuntimeException cfre) {
      throw new CacheTimeoutException(cfre.getMessage());
    }
    catch (CacheRuntimeException.ConflictingIndexRefsException critrwe) {
      throw critrwe.getConflictingIndexRefsException();
    }
    catch (CacheRuntimeException.IndexWrongVersionException ciwve) {
      throw ciwve.getIndexWrongVersionException();
    }
    catch (CacheRuntimeException.IndexDoesNotExistException cide) {
      throw cide.getIndexDoesNotExistException();
    }
    catch (CacheRuntimeException.JuruException cdie) {
      throw cdie.getJuruException();
    }
    // Reference counters are incremented only after the operation block succeeded. On any
    // exception this method leaves them unchanged.
    item.incRefrenceCounters(refType);
    return item;
  }

  /**
   * Returns new item from cache. The item is refrenced inside the transactional
   * block. If there is no item in the itemPool
   * The new iten is created or loaded from disk.
   * @param refType
   * @param path
   * @param creator
   * @return instance of item with incremented references counters
   * @throws JuruException
   * @throws ConflictingIndexRefsException
   * @throws JuruException
   */
  private Item getNewItem(int refType, String path,
                          IndexCachableCreator creator)
                          throws JuruException,
                                 ConflictingIndexRefsException,
                                 JuruException {
    Item item = sing.getItemPool().getNew(path, creator);
    // A null item means the pool gave no new item for this path. It is reported as
    // ConflictingIndexRefsException.
    if (item == null) {
      throw new ConflictingIndexRefsException(Debug.error(
        "OpenCachedIndexError"));
    }

    try {
      item.startOperation(refType);
      // Will end operation with type counters counters still containing
      // uncounted before startOperation
      item.endOperation(refType);
    }
    catch (CacheFullRuntimeException cfre) {
      throw new CacheFullException(cfre.getMessage());
    }
    catch (CacheTimeoutRuntimeException cfre) {
      throw new CacheTimeoutException(cfre.getMessage());
    }
    catch (CacheRuntimeException.ConflictingIndexRefsException critrwe) {
      throw critrwe.getConflictingIndexRefsException();
    }
    catch (CacheRuntimeException.IndexWrongVersionException ciwve) {
      // A wrong-version failure here is rethrown unchecked, wrapped as a JuruException that
      // carries only the message.
      throw new CacheRuntimeException.JuruException(
        new JuruException(ciwve.getMessage()));
    }
    catch (CacheRuntimeException.IndexDoesNotExistException cide) {
      throw cide.getIndexDoesNotExistException();
    }
    catch (CacheRuntimeException.JuruException cdie) {
      throw cdie.getJuruException();
    }
    // As in getItem, counting happens only after the operation block completed without throwing.
    item.incRefrenceCounters(refType);
    return item;
  }

 

  /**
   * Returns the open-files optimization mode of the current configuration
   * @return value specified in the configuration
   */

  int getOpenFilesOptimizationMode() {
    // Reads the stored copy, which holds the defaults until a configuration is set.
    return factoryConfiguration.getOpenFilesOptimizationMode();
  }

  /**
   * Control parameters for the operation of the cache
   */
  public static class SystemWideCacheConfig
    implements Cloneable {
    
    public static final int OPTIMIZE_OPEN_FILES_DEFAULT = 1;
    // must be asserted that (maxWriteIndexes <= cacheSize)
    public static final int CACHE_SIZE_DEFAULT             = 20;
    /**
     * -1 means unset. getMaxWriteIndexes then reports cacheSize instead.
     */
    public static final int MAX_WRITE_INDEXES_DEFAULT      = -1;
    /**
     * Same value as MAX_WRITE_INDEXES_DEFAULT, so passing it as maxWriteIndexes means the write
     * limit equals the cache size.
     */
    public static final int ENTIRE_CACHE_SIZE              = -1;
    //2 seconds
    public static final long READ_MAX_WAIT_DEFAULT         = 2 * 1000;
    //10 seconds
    public static final long WRITE_MAX_WAIT_DEFAULT        = 10 * 1000;

    // 2 minutes
    public static final long READ_KEEP_ALIVE_TIME_DEFAULT  = 2 * 60 * 1000;
    public static final long WRITE_KEEP_ALIVE_TIME_DEFAULT = 2 * 60 * 1000;

    /**
     * Named values for the wait settings. The wait and keep-alive setters store these and any
     * other long without checks.
     */
    public static final long WAIT_FOREVER = 0;
    public static final long DONT_WAIT   = -1;

    private int openFilesOptimizationMode = OPTIMIZE_OPEN_FILES_DEFAULT;

    /**
     * The size of the cache
     */
    private int cacheSize                = CACHE_SIZE_DEFAULT;

    /**
     * The maximal value for write references
     */
    private int maxWriteIndexes          = MAX_WRITE_INDEXES_DEFAULT;

    /**
     * Maximal time in milliseconds to wait for a read reference
     */
    private long readMaxWait            = READ_MAX_WAIT_DEFAULT;

    /**
     * Maximal time in milliseconds to wait for a write reference
     */
    private long writeMaxWait            = WRITE_MAX_WAIT_DEFAULT;

    /**
     * Time in milliseconds the free read references will stay alive
     */
    private long readKeepAliveTime     = READ_KEEP_ALIVE_TIME_DEFAULT;

    /**
     * Time in milliseconds the free write references will stay alive
     */
    private long writeKeepAliveTime    = WRITE_KEEP_ALIVE_TIME_DEFAULT;

    public SystemWideCacheConfig() {

    }

    /**
     * Setters run in this order because setMaxWriteIndexes checks against cacheSize, which must
     * already hold the new value.
     */
    public SystemWideCacheConfig(int openFilesOptimizationMode,
                                 int cacheSize,
                                 int maxWriteIndexes,
                                 long maxReadWait,
                                 long maxWriteWait,
                                 long readKeepAliveTime,
                                 long writeKeepAliveTime) {
      setOpenFilesOptimizationMode(openFilesOptimizationMode);
      setCacheSize(cacheSize);
      setMaxWriteIndexes(maxWriteIndexes);
      setReadMaxWait(maxReadWait);
      setWriteMaxWait(maxWriteWait);
      setReadKeepAliveTime(readKeepAliveTime);
      setWriteKeepAliveTime(writeKeepAliveTime);
    }

    public int getCacheSize () {
      return cacheSize;
    }

    public void setCacheSize (int cacheSize) {
      // Zero and negative sizes are rejected with IllegalArgumentException.
      if (cacheSize <= 0) {
        throw new IllegalArgumentException(Debug.error("IllegalCacheSize"));
      }
      this.cacheSize = cacheSize;
    }

    public int getMaxWriteIndexes () {
      // Example: cacheSize 20 with maxWriteIndexes -1 returns 20.
      if (maxWriteIndexes == MAX_WRITE_INDEXES_DEFAULT) {
        return cacheSize;
      }
      return maxWriteIndexes;
    }

    public void setMaxWriteIndexes (int maxWriteIndexes) {
      // Accepts -1 or a value in 1..cacheSize. With cacheSize 20, the values 0 and 21 are rejected
      // and 20 is accepted.
      if (maxWriteIndexes != MAX_WRITE_INDEXES_DEFAULT &&
          (maxWriteIndexes <= 0 || maxWriteIndexes > cacheSize)) {
        throw new IllegalArgumentException(Debug.error("IllegalMaxWrite"));
      }
      this.maxWriteIndexes = maxWriteIndexes;
    }

    public int getOpenFilesOptimizationMode () {
      return this.openFilesOptimizationMode;
    }

    public void setOpenFilesOptimizationMode (int openFilesOptimizationMode) {
      // only the modes 0 to 4 are supported
      if (!(openFilesOptimizationMode == 3 ||
            openFilesOptimizationMode == 2 ||
            openFilesOptimizationMode == 1 ||
            openFilesOptimizationMode == 0 ||
            openFilesOptimizationMode == 4
          )) {
        throw new IllegalArgumentException(Debug.error("IllegalOpenFilesMode"));
      }
      this.openFilesOptimizationMode = openFilesOptimizationMode;
    }

    public long getReadKeepAliveTime () {
      return readKeepAliveTime;
    }

    public void setReadKeepAliveTime (long readKeepAliveTime) {
      this.readKeepAliveTime = readKeepAliveTime;
    }

    public long getReadMaxWait () {
      return readMaxWait;
    }

    public void setReadMaxWait (long readMaxWait) {
      this.readMaxWait = readMaxWait;
    }

    public long getWriteKeepAliveTime () {
      return writeKeepAliveTime;
    }

    public void setWriteKeepAliveTime (long writeKeepAliveTime) {
      this.writeKeepAliveTime = writeKeepAliveTime;
    }

    public long getWriteMaxWait () {
      return writeMaxWait;
    }

    public void setWriteMaxWait (long writeMaxWait) {
      this.writeMaxWait = writeMaxWait;
    }

    /**
     * Builds the copy through the public constructor, so the setters' checks run again on the
     * copied values.
     */
    public Object clone () {
      return new SystemWideCacheConfig(openFilesOptimizationMode,
                                       cacheSize, maxWriteIndexes,
                                       readMaxWait, writeMaxWait,
                                       readKeepAliveTime,
                                       writeKeepAliveTime);
    }
  }

  static protected void dbgPrintCacheState() {
    // debug print cache condition
    CacheSingletons.printState();
  }

  protected static String copyright() {
    return
    "/**************************************************************************/\n" +
    "/*  Licensed Materials - Property of Example Vendor                       */\n"+
    "/*  (c) Copyright Example Vendor 2003,2004.                               */\n"+
    "/*  All rights reserved.                                                  */\n"+
    "/*                                                                        */\n"+
    "/* US Government Users Restricted Rights - Use, duplication or            */\n"+
    "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"+
    "/* Example Vendor.                                                        */\n"+
    "/**************************************************************************/";
  }
}
