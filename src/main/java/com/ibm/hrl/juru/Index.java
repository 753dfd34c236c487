package com.ibm.hrl.juru;

import com.ibm.hrl.database.DatabaseException;
import com.ibm.hrl.juru.metadata.Category;
import com.ibm.hrl.juru.metadata.DocumentSet;
import com.ibm.hrl.juru.metadata.MetaDataStorage;
import com.ibm.hrl.juru.profiling.Context;
import com.ibm.hrl.juru.profiling.Synonyms;
import com.ibm.hrl.juru.spell.JuruSpeller;
import com.ibm.hrl.juru.storage.CompoundPostingFactory;
import com.ibm.hrl.juru.storage.ForwardIndex;
import com.ibm.hrl.juru.storage.ForwardIndexCreationParams;
import com.ibm.hrl.juru.storage.ForwardIndexOpenParams;
import com.ibm.hrl.juru.storage.MetaDataForwardIndex;
import com.ibm.hrl.juru.storage.OpenMode;
import com.ibm.hrl.juru.storage.PersistentStore;
import com.ibm.hrl.juru.storage.PersistentStoreFactory;
import com.ibm.hrl.juru.storage.Posting;
import com.ibm.hrl.juru.storage.Storage;
import com.ibm.hrl.juru.storage.StorageCreationParams;
import com.ibm.hrl.juru.storage.StorageOpenParams;
import com.ibm.hrl.juru.storage.docstorage.DocMetadataGlobalInfo;
import com.ibm.hrl.juru.storage.docstorage.DocStorage;
import com.ibm.hrl.juru.xml.XMLData;
import com.ibm.hrl.juru.xml.XmlMetaData;
import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.FileUtils;
import com.ibm.hrl.utils.ISyncManager;
import com.ibm.hrl.utils.MrswManager;
import com.ibm.hrl.utils.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * <p>Index class represents an inverted index. It manages a forward index of pending documents and builds the
 * inverted index (storage) from it, swapping forward index directories so that the index stays searchable.</p>
 */
public class Index implements PersistentStore, MetaDataStorage, DocMetadataGlobalInfo {

    private static final String METHOD_ADD_DOC_1 = "Index.addDocument1";
    private static final String METHOD_ADD_DOC_2 = "Index.addDocument2";
    private static final String METHOD_CREATE = "Index.createIndex";
    private static final String METHOD_OPEN = "Index.open";
    private static final String METHOD_REMOVE = "Index.removeDocument";
    private static final String METHOD_BUILD_1 = "Index.build1";
    private static final String METHOD_BUILD_2 = "Index.build2";
    private static final String METHOD_BUILD_3 = "Index.build3";
    private static final String METHOD_REORG = "Index.reorg";
    private static final String METHOD_META_REPLACE = "Index.replaceMetaDataInDocuments";

    private static final String METHOD_SUSPEND = "Index.suspend";
    private static final String METHOD_RESUME = "Index.resume";

    private static final String METHOD_CLOSE = "Index.close";
    private static final String METHOD_DESTROY = "Index.destroy";

    protected static final String FWD_SUBDIRECTORY = "fwd";
    protected static final String DUAL_SUFFIX = "_dual";
    public static final String XMLS_NUM_LOGICAL_DOCS = "juruxml.nLogicalDocs";

    protected static final String fwdDirName1 = "A";
    protected static final String fwdDirName2 = "B";
    protected static final String propertiesFileName = "indexProperties";
    protected static final String generalPropertiesFileName = "generalProperties";
    protected static final String REORG_TEMP_DIR = "reorg";
    protected static final String OLD_BACKUP_DIR = "reorg_backup";
    protected static final String FWD_DIR_KEY = "FwdDirKey";
    protected static final String ACTIVE_FWD_DIR_KEY = "activeFwdDirKey";
    protected static final String PASSIVE_FWD_DIR_KEY = "passiveFwdDirKey";
    protected static final String INDEX_DATA_VERSION_KEY = "IndexVersionKey";
    protected static final String INDEX_NUM_STATIC_SCORES = "numStaticScores";

    protected static final String MRSW_MANAGER_MARK_NAME = ".mrsw";

    /**
     * Access degrees passed to the manager. Readers use 0 (READ_ACCESS_IN_ALL) or 1
     * (READ_ACCESS_IN_SEARCHABLE_ONLY).
     */
    protected static final int READ_ACCESS_IN_SEARCHABLE_ONLY = 1;
    protected static final int READ_ACCESS_IN_ALL = 0;

    /**
     * The write degrees are 0, 1 and 2. They are defined relative to
     * READ_ACCESS_IN_SEARCHABLE_ONLY so that they keep their order if that value changes.
     */
    protected static final int WRITE_ACCESS_NON_BLOCKING_IN_WRITEABLE_ONLY = READ_ACCESS_IN_SEARCHABLE_ONLY - 1;
    protected static final int WRITE_ACCESS_BLOCKING_IN_WRITEABLE_ONLY = READ_ACCESS_IN_SEARCHABLE_ONLY;
    protected static final int WRITE_ACCESS_BLOCKING_IN_ALL = READ_ACCESS_IN_SEARCHABLE_ONLY + 1;

    protected int optimizeOpenFilesMode = 1;
    protected int fragmentationLevelThreshold = 20;
    protected int ioBufferSize = 16384;

    public int getOptimizeOpenFilesMode() throws JuruException {
        return optimizeOpenFilesMode;
    }

    /**
     * Returns this index data version.
     *
     * @return current index version string.
     */
    public static String getDataVersion() {
        return "juru_5.0.0";
    }

    public static String getProductVersion() {
        return "juru_5.0";
    }

    protected Storage storage = null;
    private ForwardIndex activeForwardIndex = null;

    //Properties
    protected Properties indexProperties;
    protected Properties generalProperties;

    protected boolean recoverable = false;
    protected ISyncManager manager;
    protected Recoverer recoverer = null;
    protected Object removeGuard = new Object();


    //Speller
    protected JuruSpeller juruSpeller = null;
    private String earliestUsedVersion = null;
    static final String EARLIEST_USED_VERSION_KEY = "earliestUsedVersion";

    protected long spellerRefreshStorageTimeStamp = 0;
    protected int spellerRefreshNumOfDocs = 0;
    protected int spellerRefreshNumOfUniqueKeywords = 0;
    protected long spellerRefreshNumOfTotalKeywords = 0;
    protected boolean spellerHasBeenReorgedSinceRefresh = true;

    static final String SPELLER_REFRESH_STORAGE_TIME_STAMP_KEY = "spelleRefresh_storageTimeStamp";
    static final String SPELLER_REFRESH_NUM_OF_DOCS_KEY = "spellerRefresh_numOfDocs";
    static final String SPELLER_REFRESH_NUM_OF_UNIQUE_KEYWORDS_KEY = "spellerRefresh_numOfUniqueKeywords";
    static final String SPELLER_REFRESH_NUM_OF_TOTAL_KEYWORDS_KEY = "spellerRefresh_numOfTotalKeywords";
    static final String SPELLER_REORGED_SINCE_REFRESH_KEY = "speller_hasBeenReorgedSinceRefresh";

    //XMLS
    protected XMLData xmlData = null;

    //language support
    protected static final String LANGUAGE_FILE_NAME = "language.dat";
    protected static final String DOC_METADATA_UPDATE_KEY = "docMetaDataUpdate";

    protected Language lang = null;
    protected Language queryLang = null;

    // working directory
    protected File workDir = null;

    //Is this index disabled
    protected boolean disabled = false;

    protected OpenMode openMode;

    protected IndexTransientState transientState;

    protected int chunkSize = 1;

    protected boolean metaDataUpdateEnabled;


    /**
     * Writes a <tt>(key, value)</tt> pair to the general properties file of the index. If <tt>key</tt>
     * already exists, then the old value is overwritten by the input value.</P><DL><DT><B>Assumption:</B></DT><DD><tt>value</tt> is not <tt>NULL</tt>.</DD>
     * </DL>
     *
     * @param   key    property key
     * @param   value  property value
     */
    public void setProperty(String key, String value)
            throws JuruException {
        // Only an index open for indexing accepts properties. Each call rewrites the whole general
        // properties file.
        if (!isOpenForIndexing()) {
            throw new JuruException(Debug.error("IndexWriteError"));
        }

        generalProperties.put(key, value);
        storeGeneralProperties();
    }

    /**
     * Returns the value of a property.
     *
     * @param   key     property key
     * @return  property value
     */
    public String getProperty(String key) {
        return generalProperties.getProperty(key);
    }

    /**
     * Returns all the properties stored with the index.
     *
     * @return  properties
     */
    public Properties getProperties() {
        // Returns the live object. Changes made to it reach disk only with the next setProperty.
        return generalProperties;
    }

    /**
     * <p>Enqueue this request to read, and block until such access is available.</p>
     *
     * @return  true if access is granted
     */
    public boolean requestReadAccess()
            throws JuruException {
        // A timeout of -1 waits without limit. A JuruException from the manager is logged and
        // reported as false.
        return requestReadAccess(-1); // wait for ever
    }

    /**
     * <p>Enqueue this request to read, and block until such access is available, or the timeout has been reached.</p>
     *
     * @param   timeout  maximum time to wait for access (millisec)
     * @return  true if access is granted
     */
    public boolean requestReadAccess(long timeout)
            throws JuruException {
        try {
            return manager.requestReadAccess(readDegree(), timeout);
        } catch (JuruException e) {
            Debug.printError("AccessIOError", e.getMessage());
            return false;
        }
    }

    /**
     * <p>Trivial, release this read request, freeing the index for other transactions.</p>
     */
    public void releaseReadAccess() {
        try {
            manager.releaseReadAccess(readDegree());
        } catch (JuruException e) {
            Debug.printError("AccessIOError", e.getMessage());
        }
    }

    protected int readDegree() {
        return READ_ACCESS_IN_ALL;
    }

    protected Index() {
    }

    protected static ISyncManager createManager(OpenMode openMode)
            throws JuruException {
        return new MrswManager((openMode == PersistentStore.READ_MODE), false, false);
    }

    public boolean isManyCategoriesMode()
            throws JuruException {
        return getDocStorage().isManyCategoriesMode();
    }

    /**
     * Writes the initial properties. The active directory is fwdDirName1, the passive one is
     * fwdDirName2, and the earliest used version is the current data version. The forward
     * directory is stored relative when it lies under dir.
     */
    protected synchronized void createStorage(File dir, File fwdIndexDir, int numStaticScores, boolean manyCategoriesMode,
                                              int fragmentationLevelThreshold, int ioBufferSize)
            throws JuruException {
        checkUrgentClose(true);
        File activeFwdDir = new File(fwdIndexDir, fwdDirName1);
        indexProperties = new Properties();
        if (!(fwdIndexDir.getAbsolutePath() + File.separator).startsWith(dir.getAbsolutePath() + File.separator)) {
            indexProperties.setProperty(FWD_DIR_KEY, fwdIndexDir.getAbsolutePath());
        } else {
            // Example: dir "/data/idx" and fwdIndexDir "/data/idx/fwd" give "/fwd", which is
            // stored as "fwd" once the leading separator is stripped.
            String forward; // the forward dir is under the work dir.
            forward = fwdIndexDir.getAbsolutePath().substring(dir.getAbsolutePath().length());
            if (forward.startsWith(File.separator)) {
                forward = forward.substring(1);
            }
            indexProperties.setProperty(FWD_DIR_KEY, forward);
        }
        indexProperties.setProperty(ACTIVE_FWD_DIR_KEY, fwdDirName1);
        indexProperties.setProperty(PASSIVE_FWD_DIR_KEY, fwdDirName2);
        indexProperties.setProperty(INDEX_DATA_VERSION_KEY, getDataVersion());
        indexProperties.setProperty(INDEX_NUM_STATIC_SCORES, Integer.toString(numStaticScores));
        indexProperties.setProperty(DOC_METADATA_UPDATE_KEY, Boolean.toString(metaDataUpdateEnabled));
        storage = internalCreateStorage(dir, openMode, numStaticScores, manyCategoriesMode,
                fragmentationLevelThreshold, ioBufferSize);
        activeForwardIndex = internalCreateFwdIndex(activeFwdDir, openMode, numStaticScores,
                optimizeOpenFilesMode, ioBufferSize);
        JuruSpeller.createEmptyBackupFile(this);
        earliestUsedVersion = getDataVersion();
        indexProperties.setProperty(EARLIEST_USED_VERSION_KEY, getDataVersion());

        // Index properties are written only after storage and the forward index have been created,
        // so a failure while creating them leaves no index properties file on disk.
        storeIndexProperties();
        generalProperties = new Properties();
        storeGeneralProperties();
    }

    protected void storeGeneralProperties()
            throws JuruException {
        File propertiesFile = new File(getWorkDir(), generalPropertiesFileName);
        storeProperties(generalProperties, propertiesFile);
    }

    protected void storeIndexProperties()
            throws JuruException {
        File propertiesFile = new File(getWorkDir(), propertiesFileName);
        storeProperties(indexProperties, propertiesFile);
    }


    protected void storeProperties(Properties p, File propertiesFile)
            throws JuruException {
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(propertiesFile);
            try {
                p.store(stream, null);
            } finally {
                stream.close();
            }
        } catch (IOException ioe) {
            throw new JuruException(ioe.getMessage(), ioe);
        }
    }

    protected ForwardIndex internalCreateFwdIndex(File fwdIndexDir, OpenMode openMode, int numStaticScores,
                                                  int optimizeOpenFilesMode, int ioBufferSize)
            throws JuruException {
        ForwardIndexCreationParams forwardIndexCreationParams = new ForwardIndexCreationParams(fwdIndexDir);
        forwardIndexCreationParams.setMode(openMode);
        forwardIndexCreationParams.setDocMetaDataUpdateMode(metaDataUpdateEnabled);
        forwardIndexCreationParams.setNumStaticScores(numStaticScores);
        forwardIndexCreationParams.setOptimizeOpenFilesMode(optimizeOpenFilesMode);
        forwardIndexCreationParams.setIoBufferSize(ioBufferSize);
        forwardIndexCreationParams.setRecoverable(isRecoverable());
        forwardIndexCreationParams.setRecoverer(recoverer);

        return PersistentStoreFactory.createForwardIndex(forwardIndexCreationParams);
    }


    protected Storage internalCreateStorage(File dir, OpenMode openMode, int numStaticScores, boolean manyCategoriesMode,
                                            int fragmentationLevelThreshold, int ioBufferSize)
            throws JuruException {
        // The recoverer is passed to storage only for recoverable indexes. Forward indexes receive
        // it together with the recoverable flag.
        Recoverer r = (isRecoverable()) ? recoverer : null;

        StorageCreationParams storageCreationParams = new StorageCreationParams(dir);

        storageCreationParams.setMode(openMode);
        storageCreationParams.setNumOfStaticScores(numStaticScores);
        storageCreationParams.setManyCategoriesMode(manyCategoriesMode);
        storageCreationParams.setDocMetaDataUpdateMode(metaDataUpdateEnabled);
        storageCreationParams.setRecoverer(r);
        storageCreationParams.setOptimizeOpenFilesMode(optimizeOpenFilesMode);
        storageCreationParams.setFragmentationLevelThreshold(fragmentationLevelThreshold);
        storageCreationParams.setIoBufferSize(ioBufferSize);

        return PersistentStoreFactory.createStorage(storageCreationParams);
    }

    protected Storage internalOpenStorage(File dir, OpenMode openMode, int optimizeOpenFilesMode,
                                          int fragmentationLevelThreshold, int ioBufferSize)
            throws JuruException {
        Recoverer r = (isRecoverable()) ? recoverer : null;


        StorageOpenParams storageOpenParams = new StorageOpenParams(dir);

        storageOpenParams.setMode(openMode);
        storageOpenParams.setRecoverer(r);
        storageOpenParams.setOptimizeOpenFilesMode(optimizeOpenFilesMode);
        storageOpenParams.setFragmentationLevelThreshold(fragmentationLevelThreshold);
        storageOpenParams.setIoBufferSize(ioBufferSize);
        storageOpenParams.setDocMetaDataUpdateMode(isMetaDataUpdateEnabled());

        return PersistentStoreFactory.openStorage(storageOpenParams);
    }

    protected ForwardIndex internalOpenFwdIndex(File fwdIndexDir, OpenMode openMode, int optimizeOpenFilesMode,
                                                int ioBufferSize)
            throws JuruException {
        ForwardIndexOpenParams forwardIndexOpenParams = new ForwardIndexOpenParams(fwdIndexDir);

        forwardIndexOpenParams.setMode(openMode);
        forwardIndexOpenParams.setOptimizeOpenFilesMode(optimizeOpenFilesMode);
        forwardIndexOpenParams.setIoBufferSize(ioBufferSize);
        forwardIndexOpenParams.setDocMetaDataUpdateMode(metaDataUpdateEnabled);
        forwardIndexOpenParams.setRecoverable(isRecoverable());
        forwardIndexOpenParams.setRecoverer(recoverer);

        return PersistentStoreFactory.openForwardIndex(forwardIndexOpenParams);
    }


    protected synchronized void openStorage(File dir, File activeFwdDir, OpenMode openMode, int optimizeOpenFilesMode,
                                            int fragmentationLevelThreshold, int ioBufferSize)
            throws JuruException {

        checkUrgentClose(false);
        storage = internalOpenStorage(dir, openMode, optimizeOpenFilesMode, fragmentationLevelThreshold, ioBufferSize);
        // Read-mode indexes open storage only and leave activeForwardIndex null. Write paths check
        // for that and throw IndexWriteError.
        if (openMode.isOpenForWrite()) { // if writeable index should also open the active storage.
            activeForwardIndex = internalOpenFwdIndex(activeFwdDir, PersistentStore.READ_WRITE_MODE,
                    optimizeOpenFilesMode, ioBufferSize);
        }
    }

    /**
     * The memory consumption level sets both ioBufferSize and chunkSize. An index opened this way
     * is not recoverable.
     */
    public Index(IndexOpenParams indexOpenParams)
            throws JuruException, IndexWrongVersionException {
        optimizeOpenFilesMode = indexOpenParams.getOptimizeOpenFilesMode();
        fragmentationLevelThreshold = indexOpenParams.getFragmentationLevelThreshold();
        ioBufferSize = computeIoBufferSize(indexOpenParams.getMemoryConsumptionLevel());
        chunkSize = computeChunkSize(indexOpenParams.getMemoryConsumptionLevel());

        open(indexOpenParams.getWorkDir(), indexOpenParams.getMode());
    }

    protected Index(File dir, File fwdDir, OpenMode openMode, boolean isRec, Recoverer r, int optimizeOpenFilesMode,
                    int fragmentationLevelThreshold, int ioBufferSize, int chunkSize)
            throws JuruException,
            IndexWrongVersionException {
        this.recoverable = isRec;
        this.recoverer = r;
        this.optimizeOpenFilesMode = optimizeOpenFilesMode;
        this.fragmentationLevelThreshold = fragmentationLevelThreshold;
        this.ioBufferSize = ioBufferSize;
        this.chunkSize = chunkSize;
        open(dir, fwdDir, openMode);
    }

    /**
     * <p>Opens the index located in the specified directory.</p>
     *
     * @param   dir   index directory
     * @param   openMode  whether the index should be opened for read only or read/insert
     */
    protected synchronized void open(File dir, OpenMode openMode) throws JuruException, IndexWrongVersionException {
        checkUrgentClose(false);
        open(dir, null, openMode);
    }

    /**
     * <p>Opens an index and the given forward index directory (or the one stored in the index properties if
     * <tt>fwdDir</tt> is null).</p>
     *
     * <p>Throws an exception if an error occurs, or if an index does not exist.</p>
     *
     * @param   dir   index directory
     * @param   fwdDir  forward index directory, may be null
     * @param   openMode  whether the index should be opened for read only or read/insert
     */
    private synchronized void open(File dir, File fwdDir, OpenMode openMode) throws JuruException,
            IndexWrongVersionException {
        checkUrgentClose(false);

        boolean opened = false;
        Object fwdIdxLock = null;
        Storage previousStorage = storage;
        ForwardIndex previousFwdIndex = activeForwardIndex;

        Trace.startTrace(Trace.LEVEL_SHALLOW, METHOD_OPEN, dir + " , " + openMode);

        openManager(openMode);

        try {
            File activeFwdDir;

            try {
                this.workDir = dir;
                this.openMode = openMode;

                try {
                    indexProperties = loadIndexProperties();
                } catch (FileNotFoundException fnfe) {
                    // A missing index properties file is reported as a missing index, not as an
                    // open error.
                    throw new IndexDoesNotExistException(Debug.error("NoIndexError", dir.toString()));
                }

                // General properties
                generalProperties = loadGeneralProperties();

                // Check index data version
                String indexDataVersion = indexProperties.getProperty(INDEX_DATA_VERSION_KEY);
                // A missing version key passes null to upgradeData. The resulting exception is
                // caught below and reported as IndexOpenError, not as IndexWrongVersionException.
                if (!((indexDataVersion != null) && indexDataVersion.equals(getDataVersion()))) { //try to upgrade

                    if (!upgradeData(indexDataVersion, openMode, dir)) {
                        throw new IndexWrongVersionException("Index data version:" + indexDataVersion +
                                " <> package data version:" + getDataVersion());
                    }
                }

                //language support
                readLanguage(dir);

                // Retrieve forward index directory absolute path
                if (fwdDir == null) {
                    fwdDir = new File(indexProperties.getProperty(FWD_DIR_KEY));
                } else {
                    if (!fwdDir.getAbsoluteFile().equals(getProperty(FWD_DIR_KEY))) {
                        indexProperties.setProperty(FWD_DIR_KEY, fwdDir.getAbsolutePath());
                    }
                }
                // A relative FWD_DIR_KEY value, as stored by createStorage, is resolved against
                // the work directory.
                if (!fwdDir.isAbsolute()) {
                    fwdDir = new File(dir, fwdDir.toString()); // put the work dir in front of the relative forward index dir path!
                }

                String activeFwdDirName = indexProperties.getProperty(ACTIVE_FWD_DIR_KEY);
                activeFwdDir = new File(fwdDir, activeFwdDirName);

                // A missing key reads as false because Boolean.valueOf(null) is false, so metadata
                // update is off by default.
                metaDataUpdateEnabled = Boolean.valueOf(indexProperties.getProperty(DOC_METADATA_UPDATE_KEY)).booleanValue();

            } catch (IndexWrongVersionException e) {
                throw e; // Keep unchanged the non-generic exception
            } catch (IndexDoesNotExistException e) {
                throw e; // Keep unchanged the non-generic exception
            } catch (Exception e) {
                throw new JuruException(Debug.error("IndexOpenError"), e);
            }

            openStorage(dir, activeFwdDir, openMode, optimizeOpenFilesMode, fragmentationLevelThreshold, ioBufferSize);
            xmlData = new XMLData(dir);
            opened = true;
        } catch (DatabaseException dbe) {
            throw new JuruException(dbe);
        } finally {
            if (!opened) {
                try {
                    if (activeForwardIndex != null && activeForwardIndex != previousFwdIndex) {
                        activeForwardIndex.close();
                        activeForwardIndex = null;
                    }
                    if (storage != null && storage != previousStorage) {
                        storage.close();
                    }
                } finally {
                    manager.close();
                }
            }
            Trace.endTrace(METHOD_OPEN);
        }
    }

    protected Properties loadGeneralProperties()
            throws JuruException, IOException {
        File propertiesFile = new File(workDir, generalPropertiesFileName);
        return loadPropertiesFile(propertiesFile);
    }

    protected Properties loadIndexProperties()
            throws JuruException, IOException {
        File propertiesFile = new File(getWorkDir(), propertiesFileName);
        return loadPropertiesFile(propertiesFile);
    }

    protected Properties loadPropertiesFile(File propertiesFile)
            throws JuruException, IOException {
        Properties p = new Properties();
        InputStream stream = new FileInputStream(propertiesFile);
        try {
            p.load(stream);
        } finally {
            stream.close();
        }
        return p;
    }

    /**
     * An existing manager is reopened rather than replaced, so reopening after disable keeps the
     * same object.
     */
    protected void openManager(OpenMode openMode) throws JuruException {
        if (manager != null)
            manager.reopen(openMode == PersistentStore.READ_MODE);
        else
            manager = new MrswManager(openMode == PersistentStore.READ_MODE, false, false);
    }

    /**
     * Inverts the active forward index into the storage. The active forward index is swapped with the passive one, so
     * documents can keep being added while the old forward index is inverted, after which it is destroyed. The index
     * can still be searched afterwards.
     */
    public void build() throws JuruException {
        Trace.startTrace(Trace.LEVEL_DEEP, METHOD_BUILD_1);
        synchronized (removeGuard) { // taken before write access, in the same order as reorg
        if (manager.requestWriteAccess(WRITE_ACCESS_BLOCKING_IN_WRITEABLE_ONLY, 5000)) {
            try {
                Object fwdIdxLock = null;
                // Locks are taken in the order removeGuard, then this, then the forward index.
                // removeDocumentIsInStorage, reorg and buildAndKeepAndSwapFwdIndex use the same
                // order, and any other order risks deadlock.
                synchronized (removeGuard) {
                    ForwardIndex fwdIdx;
                    synchronized (this) {

                        checkUrgentClose(true);

                        if (!isOpenForIndexing() || (activeForwardIndex == null)) {
                            throw new JuruException(Debug.error("IndexWriteError"));
                        }
                        // flush the forward index onto the disk
                        activeForwardIndex.flush();

                        // Define the current forward index as invert target.
                        fwdIdx = activeForwardIndex;

                        // swap forward index directories ...
                        // read the directory for the forward index store - for storage or other components.
                        String dirDescriptor = indexProperties.getProperty(FWD_DIR_KEY);
                        File fwdIndexDir;
                        if ((new File(dirDescriptor)).isAbsolute()) {
                            fwdIndexDir = new File(dirDescriptor);
                        } else {
                            fwdIndexDir = new File(getWorkDir(), dirDescriptor);
                        }
                        String passiveFwdDirName = indexProperties.getProperty(PASSIVE_FWD_DIR_KEY);
                        String activeFwdDirName = indexProperties.getProperty(ACTIVE_FWD_DIR_KEY);
                        File passiveFwdDir = new File(fwdIndexDir, passiveFwdDirName);
                        // Actually open the forward index
                        if (passiveFwdDir.exists()) {
                            activeForwardIndex = internalOpenFwdIndex(passiveFwdDir, openMode,
                                    optimizeOpenFilesMode, ioBufferSize);
                        } else {                                                          // we create a new one
                            activeForwardIndex = internalCreateFwdIndex(passiveFwdDir, openMode,
                                    getNumberOfStaticScores(), optimizeOpenFilesMode, ioBufferSize);
                        }
                        indexProperties.setProperty(ACTIVE_FWD_DIR_KEY, passiveFwdDirName);
                        indexProperties.setProperty(PASSIVE_FWD_DIR_KEY, activeFwdDirName);

                        // Persisted before the long inversion, so a reopen uses the new active
                        // directory even if the inversion does not finish.
                        storeIndexProperties();
                    }
                    // invert the whole forward index !!
                    synchronized (fwdIdx) {
                        // The old forward index is destroyed only after its contents are in
                        // storage. Its directory is then removed, which leaves the name free to be
                        // the passive directory for the next build.
                        storage.invertIndex(fwdIdx, chunkSize);
                        File workDir = fwdIdx.getWorkDir();
                        fwdIdx.destroy();                                      // destroy the old forward index
                        workDir.delete();
                    }
                }
            } finally {
                manager.releaseWriteAccess(WRITE_ACCESS_BLOCKING_IN_WRITEABLE_ONLY);
                Trace.endTrace(METHOD_BUILD_1);
            }
        } else {
            Trace.endTrace(METHOD_BUILD_1, "access denied");
            throw new JuruException(Debug.error("IndexUpdateTwiceError"));
        }
        }
    }

    /**
     * Inverts the given forward index into the storage.
     *
     * @param   inputIndex  forward index to merge with the current inverted data
     */
    public void build(ForwardIndex inputIndex) throws JuruException {
        // Inverts inputIndex without swapping directories and without removeGuard, and waits for
        // write access without a time limit. The caller keeps ownership of inputIndex.
        Trace.startTrace(Trace.LEVEL_SHALLOW, METHOD_BUILD_2, inputIndex.getWorkDir());
        if (manager.requestWriteAccess(WRITE_ACCESS_BLOCKING_IN_WRITEABLE_ONLY)) {
            try {
                checkUrgentClose(true);

                if (!isOpenForIndexing()) {
                    throw new JuruException(Debug.error("IndexWriteError"));
                }

                synchronized (inputIndex) {
                    // invert the whole forward index !!
                    storage.invertIndex(inputIndex, chunkSize);
                }
            } finally {
                manager.releaseWriteAccess(WRITE_ACCESS_BLOCKING_IN_WRITEABLE_ONLY);
                Trace.endTrace(METHOD_BUILD_2);
            }
        } else {
            Trace.endTrace(METHOD_BUILD_2, "access denied");
            throw new JuruException(Debug.error("IndexUpdateTwiceError"));
        }
    }

    /**
     * Same as build(), except that the old forward index is kept and returned to the caller
     * instead of being destroyed, and the new active forward index lives under newFwdIndexDir.
     */
    protected ForwardIndex buildAndKeepAndSwapFwdIndex(File newFwdIndexDir, RemovedDocs removedDocs)
            throws JuruException {
        Trace.startTrace(Trace.LEVEL_SHALLOW, METHOD_BUILD_3);
        synchronized (removeGuard) { // taken before write access, in the same order as reorg
        if (manager.requestWriteAccess(WRITE_ACCESS_BLOCKING_IN_WRITEABLE_ONLY)) {
            try {
                synchronized (removeGuard) {
                    return doBuildAndKeepAndSwapFwdIndex(newFwdIndexDir, removedDocs);
                }
            } finally {
                manager.releaseWriteAccess(WRITE_ACCESS_BLOCKING_IN_WRITEABLE_ONLY);
                Trace.endTrace(METHOD_BUILD_3);
            }
        } else {
            Trace.endTrace(METHOD_BUILD_3, "access denied");
            throw new JuruException(Debug.error("IndexUpdateTwiceError"));
        }
        }
    }


    /**
     * Precondition: recoverer is not null, because it is called here without a check. Status codes
     * 14 to 17 are recorded in sequence around the swap and the inversion, so recovery can tell
     * which step was reached.
     */
    private ForwardIndex doBuildAndKeepAndSwapFwdIndex(File newFwdIndexDir, RemovedDocs removedDocs)
            throws JuruException {
        Object fwdIdxLock = null;
        ForwardIndex fwdIdx;
        synchronized (this) {
            checkUrgentClose(true);

            // Throw exception if we are not opened
            if (!isOpenForIndexing() || (activeForwardIndex == null)) {
                throw new JuruException(Debug.error("IndexWriteError"));
            }
            recoverer.updateStatus(14);

            //flush current fwd to disk
            activeForwardIndex.flush();

            // Define the current forward index as invert target.
            fwdIdx = activeForwardIndex;

            // Create an empty fwd where indexing continues
            activeForwardIndex = internalCreateFwdIndex(
                    new File(newFwdIndexDir, indexProperties.getProperty(ACTIVE_FWD_DIR_KEY)),
                    openMode, getNumberOfStaticScores(),
                    optimizeOpenFilesMode, ioBufferSize);

            synchronized (removedDocs) {
                removedDocs.setOld1();
            }
            recoverer.updateStatus(15);

            // store the new forward index directory
            indexProperties.setProperty(FWD_DIR_KEY, newFwdIndexDir.getAbsolutePath());
            storeIndexProperties();
        }
        // invert the whole forward index !!
        synchronized (fwdIdx) {
            recoverer.updateStatus(16);
            storage.invertIndex(fwdIdx, chunkSize);
            recoverer.updateStatus(17);
        }
        return fwdIdx;
    }


    /**
     * Document builders invoke these methods
     *
     * @param   d  document to add
     */
    public Profile addDocument(Document d) throws JuruException, DocumentAlreadyExistsException {
        return addDocument(d, getLanguage());
    }

    /**
     * Document builders invoke these methods
     *
     * @param   d  document to add
     * @param   lang  language to be used to parse the new document
     */
    public Profile addDocument(Document d, Language lang) throws JuruException, DocumentAlreadyExistsException {
        return addDocument(d, d.getContents(), lang);
    }

    /**
     * Document builders invoke these methods
     *
     * @param   d  document to add
     * @param   text  document text
     */
    public Profile addDocument(Document d, String text) throws JuruException, DocumentAlreadyExistsException {
        return addDocument(d, text, getLanguage());
    }

    /**
     * Document builders invoke these methods
     *
     * @param   d  the document to be added
     * @param   text  text to parse
     * @param   lang  language to be used to parse the new document
     */
    public Profile addDocument(Document d, String text, Language lang) throws JuruException, DocumentAlreadyExistsException {
        // Returns the profile of the first parsed document. Every parsed document is still added,
        // each under its own lock, so a failure part-way leaves the earlier ones added.
        ParsedDocument[] parsedDocs = d.parse(lang, text, getXMLData());
        Profile[] profiles = new Profile[parsedDocs.length];
        for (int i = 0; i < parsedDocs.length; i++) {
            profiles[i] = addDocument(parsedDocs[i].getDocument(),
                    parsedDocs[i].getContext());
        }
        return profiles[0];
    }


    /**
     * Document builders invoke these methods
     *
     * @param   d  document to add
     * @param   context document context
     */
    public synchronized Profile addDocument(Document d, Context context)
            throws JuruException,
            DocumentAlreadyExistsException {

        Trace.startTrace(Trace.LEVEL_SHALLOW, METHOD_ADD_DOC_1, d.getName());

        try {
            Profile profile;

            checkUrgentClose(true);

            if (activeForwardIndex == null) {
                throw new JuruException(Debug.error("IndexWriteError"));
            }

            // The second argument is true exactly when metadata update is off. That is the mode in
            // which hasCategoryName and getCategoryNames look categories up as encoded terms.
            d.addPropertiesToDocContent(context, !metaDataUpdateEnabled);
            profile = new Profile(context, false);
            addDocument(d, profile);
            return profile;
        } finally {
            Trace.endTrace(METHOD_ADD_DOC_1);
        }
    }


    /**
     * This function will add a document to the <I>forward</I> index. In order to see the change in the searchable
     * index contents, one should call the <tt>build</tt> function.
     *
     * @param   d  document to add
     * @param   profile  document profile
     */
    public synchronized void addDocument(Document d, Profile profile)
            throws JuruException,
            DocumentAlreadyExistsException {

        Trace.startTrace(Trace.LEVEL_SHALLOW, METHOD_ADD_DOC_2, d.getName());

        try {
            checkUrgentClose(true);

            if (!isOpenForIndexing() || (activeForwardIndex == null)) {
                throw new JuruException(Debug.error("IndexWriteError"));
            }
            // The duplicate check covers both pending and searchable documents through isDocExist.
            if (isDocExist(d.getName())) {
                throw new DocumentAlreadyExistsException(d.getName());
            }

            verifyNumberOfStaticScores(d);
            activeForwardIndex.addDocument(d, profile);
        } finally {
            Trace.endTrace(METHOD_ADD_DOC_2);
        }
    }

    /**
     * Documents without static scores count as having 0. The count must equal the index's count,
     * otherwise WrongNumberOfStaticScoresException is thrown.
     */
    private void verifyNumberOfStaticScores(Document d)
            throws JuruException {
        int[] staticScores = d.getStaticScores();
        int currentNumberOfStaticScores = getNumberOfStaticScores();
        int documentNumberOfStaticScores = (staticScores == null) ? 0 : staticScores.length;

        if (currentNumberOfStaticScores != documentNumberOfStaticScores) {
            throw new WrongNumberOfStaticScoresException(documentNumberOfStaticScores, currentNumberOfStaticScores);
        }
    }

    /**
     * Removes a document, and its logical documents, from the forward index or from the storage.
     *
     * @param   name  name of document to remove
     */
    public void removeDocument(String name) throws DocumentDoesNotExistException, JuruException {
        Trace.startTrace(Trace.LEVEL_SHALLOW, METHOD_REMOVE);
        try {
            removeDocumentIsInStorage(name);
        } finally {
            Trace.endTrace(METHOD_REMOVE);
        }
    }

    /**
     * Returns false when the document was still pending in the forward index, and true when it was
     * removed from the searchable storage. The main document is removed first, then its logical
     * documents.
     */
    protected boolean removeDocumentIsInStorage(String name) throws JuruException, DocumentDoesNotExistException {
        checkUrgentClose(true);
        // SETUP RECOVERER
        int pStatus = 0;
        // END SETUP RECOVERER

        synchronized (removeGuard) { // wait for possible update process (reorg) to release the lock
            synchronized (this) {
                if (!isOpenForIndexing() || (activeForwardIndex == null)) {
                    throw new JuruException(Debug.error("IndexWriteError"));
                }

                // check if the document is still in the forward index
                if (activeForwardIndex.isDocExist(name)) {
                    removeDocFromForwardIndex(name);
                    removeMultipleDocs(name, false);
                    return false;
                }

                // SETUP RECOVERER
                if (recoverer != null) {
                    pStatus = recoverer.getRemoveStorageStatus();
                    recoverer.updateStatus(10);
                }
                // END SETUP RECOVERER

                // Delete from ACTUAL Storage
                try {
                    removeDocFromStorage(name);
                    removeMultipleDocs(name, true);
                } catch (DocumentDoesNotExistException e) {
                    if (recoverer != null) {
                        recoverer.updateStatus(pStatus);
                    }
                    throw e;
                }

                return true;
            }
        }
    }

    /**
     * Logical documents are numbered from 1 upward. Removal stops at the first number that does
     * not exist, so a gap in the numbering leaves any higher-numbered documents in place. A
     * document with no logical parts ends the loop on its first try.
     */
    protected void removeMultipleDocs(String name, boolean inStorage)
            throws JuruException {
        Debug.print(2, "***** FlatXMLIndex, [" + Thread.currentThread().getName() + "] removeDocument " + name);
        int i = 1; // index count starts from 1
        while (true) {
            String logicalName = Document.logicalName(name, i);
            try {
                Debug.print(2, "***** FlatXMLIndex, [" + Thread.currentThread().getName() + "] remove logical document " + logicalName);
                if (inStorage) {
                    removeDocFromStorage(logicalName);
                } else {
                    removeDocFromForwardIndex(logicalName);
                }
                Debug.print(2, "***** FlatXMLIndex, [" + Thread.currentThread().getName() + "] done remove logical document " + logicalName);
                i++;
            } catch (DocumentDoesNotExistException e) {
                break;
            }
        }
    }

    private synchronized void removeDocFromForwardIndex(String name) throws JuruException, DocumentDoesNotExistException {
        activeForwardIndex.removeDocument(name);
    }

    private synchronized void removeDocFromStorage(String name) throws JuruException, DocumentDoesNotExistException {
        if (isRecoverable()) {
            safeRemoveDocFromStorage(name);
        } else {
            storage.getDocStorage().removeDocument(name);
        }
    }

    /**
     * Records status 10 before the removal and 11 afterwards, including when the removal fails.
     * Storage is flushed in between so the removal is on disk before status 11 is written.
     */
    private synchronized void safeRemoveDocFromStorage(String name) throws JuruException, DocumentDoesNotExistException {
        checkUrgentClose(true);
        recoverer.updateStatus(10);

        try {
            storage.getDocStorage().removeDocument(name);

            // Requirement for rerun: must ensure modification in storage is synched with OS.
            storage.flush();
        } finally {
            recoverer.updateStatus(11);
        }
    }

    /**
     * Returns a posting object that retrieves the postings for a given keyword in the index.
     *
     * @param   kw  an object representing a keyword
     * @return  the posting object of the keyword
     */
    public Posting getPosting(Keyword kw) throws JuruException {
        // Phrases are not stored as terms, so their posting is assembled from the index with the
        // index language.
        if (kw.getKWType() == 1) {  //Postings for phrases need special handling, as they are not in storage
            return CompoundPostingFactory.createPhrasePosting((Phrase) kw, this, lang, null, null);//create the proper phrase posting
        } else {
            return storage.getPosting(kw); //Call get posting for a WORD directly
        }
    }

    /**
     * A constant posting for all the docIDs in the index.
     *
     * @return  read-only posting instance
     */
    public Posting getAllDocsPosting() throws JuruException {
        return storage.getAllDocsPosting();
    }

    /**
     * Returns the total keyword count of the index storage.
     *
     * @return    the total count of words in the index storage
     *
     * @throws JuruException
     * @throws IndexOperationStoppedError
     */
    public long getTotalKWCount() throws JuruException, IndexOperationStoppedError {
        return storage.getDocStorage().getTotalKwCount();
    }

    /**
     * <p>Returns the size of the inverted index dictionary (number of unique words).
     *
     * @return        Size of the index dictionary
     */
    public int getUniqueKWCount() throws JuruException {
        return storage.getNumTerms(); // dictionary size E[T]
    }

    /**
     * Returns the average document length.
     *
     * @return        Average document length
     */
    public double getAverageDocumentLength() throws JuruException {
        return storage.getDocStorage().getAverageDocumentLength();
    }

    /**
     * Fetches the total number of documents in the index.
     *
     * @return   the number of documents in the index storage
     */
    public int getTotalDocs() throws JuruException {
        return storage.getDocStorage().numOfDocs();
    }

    /**
     * <p>Fetches the document frequency (DF) of a given keyword.</p>
     * <p>Note: removed documents are included</p>
     *
     * @param   kw    keyword for which frequency is required
     * @return        total number of documents containing the word.
     */
    public int getTotalDocs(Keyword kw) throws JuruException {
        // A keyword absent from storage has a frequency of 0.
        Posting gp = storage.getPosting(kw);
        if (gp == null) {
            return 0;
        }
        return gp.getTotalDocs();
    }

    /**
     * <p>Fetches the document frequency (DF) of a given word.</p>
     * <p>Note: removed documents are included</p>
     *
     * @param   word  keyword for which frequency is required
     * @return        total number of documents containing the word.
     */
    public int getTotalDocs(String word) throws JuruException {
        return getTotalDocs(new Keyword(word));
    }

    /**
     * Fetches the total number of occurrences of a given keyword.
     *
     * @param   word  keyword for which number of occurrence is required
     * @return        total number of occurrences of a word in the whole collection.
     */
    public int getTotalOcc(String word) throws JuruException {
        Posting gp = storage.getPosting(new Keyword(word));
        if (gp == null) {
            return 0;
        }
        return gp.getTotalOcc();
    }

    /**
     * <p>Returns the document information for a given docID.</p>
     *
     * @param   docId  unique document ID
     * @return         document information
     */
    public DocInfo getDocInfo(int docId) throws JuruException, DocumentDoesNotExistException {
        return storage.getDocStorage().getDocInfo(docId);
    }

    /**
     * Returns the default language bound to the index.
     *
     * @return  language bound to the index
     */
    public Language getLanguage() {
        return lang;
    }

    /**
     * Returns the query language bound to the index.
     *
     * @return  query language bound to the index
     */
    public Language getQueryLanguage() {
        return queryLang;
    }


    /**
     * <p>Returns an iterator of the keywords of this Index starting with the given prefix.</p>
     *
     * @param   start  first key in iteration
     * @return  the iterator of the keywords
     */
    public Iterator completion(String start)
            throws JuruException {
        return storage.completion(start);
    }

    /**
     * <p>Finds up to maxResults terms completing the start term.</p>
     *
     * @param   start      first key in iteration
     * @param   maxResults  maximum number of terms returned
     */
    public String[] complete(String start, int maxResults)
            throws JuruException {
        return storage.complete(start, maxResults);
    }

    /**
     * check whether given document exists in this index
     */
    public synchronized boolean isDocExist(String pathName) throws JuruException {
        checkUrgentClose(false);
        // In read mode there is no forward index, so only storage is checked.
        return ((null != activeForwardIndex) && activeForwardIndex.isDocExist(pathName)) || storage.getDocStorage().isDocExist(pathName);
    }

    /**
     * <p>check whether given word exists in this index</p>
     * <p>Note: removed documents are included</p>
     */
    public boolean isTermExist(String word)
            throws JuruException {
        return getStorage().isTermExists(word);
    }

    public Object getDocumentProperty(String docname, String property) throws JuruException {
        return storage.getDocStorage().getDocumentProperty(docname, property);
    }

    /**
     * <p>Close this index</p>
     */
    public synchronized void close()
            throws JuruException {
        Trace.startTrace(Trace.LEVEL_SHALLOW, METHOD_CLOSE);
        try {
            if (disabled) {
                transientState.close();
            } else {
                internalDisable();
            }
        } finally {
            Trace.endTrace(METHOD_CLOSE);
        }
    }

    /**
     * The timeout is 0, so close does not wait. When access is refused, internalDisable throws
     * IndexUpdateTwiceError. A read-only index asks for access with degree
     * WRITE_ACCESS_BLOCKING_IN_WRITEABLE_ONLY despite being read-only.
     */
    protected boolean requestClosePermission()
            throws JuruException {
        if (!manager.isOpen()) return true;
        if (isOpenForIndexing()) return manager.requestWriteAccess(WRITE_ACCESS_BLOCKING_IN_ALL, 0);
        return manager.requestWriteAccessDespiteReadOnly(WRITE_ACCESS_BLOCKING_IN_WRITEABLE_ONLY, 0);
    }

    /**
     * Must release the same degree that requestClosePermission took. Both choose it through
     * isOpenForIndexing, so the open mode must not change between the two calls.
     */
    protected void releaseClosePermission()
            throws JuruException {
        if (!manager.isOpen()) return;
        if (isOpenForIndexing()) {
            manager.releaseWriteAccess(WRITE_ACCESS_BLOCKING_IN_ALL);
        } else {
            manager.releaseWriteAccess(WRITE_ACCESS_BLOCKING_IN_WRITEABLE_ONLY);
        }
    }

    /**
     * Writes the contents of the storage and the active forward index to disk.
     *
     * @throws  com.ibm.hrl.juru.JuruException
     *                if any io error occur
     */
    public void flush() throws JuruException {
        // Returns without doing anything in read mode or after close.
        if (!isOpenForIndexing() || !manager.isOpen()) {  // either read mode or already closed: do nothing
            return;
        }

        checkUrgentClose(true);

        if (!manager.requestWriteAccess(WRITE_ACCESS_BLOCKING_IN_WRITEABLE_ONLY))
            throw new JuruException(Debug.error("IndexUpdateTwiceError"));

        try {
            synchronized (this) {
                storage.flush();

                if (activeForwardIndex != null) {
                    activeForwardIndex.flush();
                }

                // SETUP RECOVERER
                if (recoverer != null) {
                    // Recoverer status 11 is recorded only after both flushes have succeeded.
                    recoverer.updateStatus(11);
                }
                // END SETUP RECOVERER
            }
        } finally {
            manager.releaseWriteAccess(WRITE_ACCESS_BLOCKING_IN_WRITEABLE_ONLY);
        }

    }

    /**
     * <p>Adds all files of the given directory (recursively) to the index.</p>
     * <p>This index should be open for indexing before performing this action.</p>
     *
     * @param   dir  directory to be scanned
     */
    public void addDirectory(File dir) throws JuruException {
        addDirectory(dir, false);
    }

    /**
     * Adds the content of the given directory to the index.
     *
     * @param   dir  directory to be scanned
     * @param   modifiedDate option to use last modified date (instead of file name)
     */
    public void addDirectory(File dir, boolean modifiedDate) throws JuruException {
        // Per-file errors are logged and the file is skipped. An IndexWriteError, recognized by
        // its message, stops the whole scan. Each file's absolute path becomes its document name.
        if (!isOpenForIndexing() || null == activeForwardIndex) {
            throw new JuruException(Debug.error("IndexWriteError"));
        }

        // A plain file passed as dir is added as a single document.
        if (dir.isFile()) {
            Debug.print(1, "addDirectoryMsg", dir.toString());
            try {
                if (!modifiedDate)
                    addDocument(new TextFileDocument(dir.getAbsolutePath(), dir.getAbsolutePath()));
                else
                    addDocument(new TextFileDocument(dir.getAbsolutePath(), new Date(dir.lastModified())));
            } catch (JuruException e) {
                if (e.getMessage().equals(Debug.error("IndexWriteError"))) {
                    throw e;
                } else {
                    Debug.printError("IndexAddError", dir.toString());
                    Debug.flushStackTrace(e);
                }
            } catch (Exception e) {
                Debug.printError("IndexAddError", dir.toString());
                Debug.flushStackTrace(e);
            }

            return;
        }

        File[] ls = ((null == dir) ? null : dir.listFiles());
        // listFiles returns null when the directory cannot be listed. Such a directory, or an
        // empty one, adds nothing.
        if ((null == ls) || (ls.length <= 0)) {
            return;
        }
        for (int i = 0; i < ls.length; i++) {
            if (ls[i].isDirectory()) {
                addDirectory(ls[i], modifiedDate);
            } else {
                Debug.print(2, "addFileMsg", ls[i].toString());
                try {
                    if (!modifiedDate)
                        addDocument(new TextFileDocument(ls[i].getAbsolutePath(), ls[i].getAbsolutePath()));
                    else
                        addDocument(new TextFileDocument(ls[i].getAbsolutePath(), new Date(ls[i].lastModified())));
                } catch (JuruException e) {
                    if (e.getMessage().equals(Debug.error("IndexWriteError"))) {
                        throw e;
                    } else {
                        Debug.printError("IndexAddError", ls[i].toString());
                        Debug.flushStackTrace(e);
                    }
                } catch (Exception e) {
                    Debug.printError("IndexAddError", ls[i].toString());
                    Debug.flushStackTrace(e);
                }
            }
        }
    }

    /**
     * Returns the working directory of the index.
     *
     * @return  working directory of the index
     */
    public File getWorkDir() {
        return workDir;
    }

    public DocStorage getDocStorage() {
        return storage.getDocStorage();
    }

    public Storage getStorage() {
        return storage;
    }

    public ForwardIndex getForwardIndex() throws JuruException {
        return activeForwardIndex;
    }

    /**
     * <p>Builds the pending documents and reorganizes the storage.</p>
     */
    public void reorg() throws JuruException {
        Trace.startTrace(Trace.LEVEL_SHALLOW, METHOD_REORG);
        try {
            reorg(false);
        } finally {
            Trace.endTrace(METHOD_REORG);
        }
    }

    /**
     * Lock order is removeGuard, then write access with degree
     * WRITE_ACCESS_BLOCKING_IN_ALL, waiting without a time limit, then this. build() locks removeGuard and
     * this again, which works because Java monitors are reentrant.
     */
    protected void reorg(boolean skipBuild)
            throws JuruException {
        checkUrgentClose(true);

        synchronized (removeGuard) { // wait for possible update process (build3) to release the lock
            {
                boolean ret = false;
                try {
                    // Any failure to get access, whether an exception or a refusal, is
                    // reported as IndexUpdateTwiceError.
                    ret = manager.requestWriteAccess(WRITE_ACCESS_BLOCKING_IN_ALL, -1);
                } catch (JuruException e) {
                    throw new JuruException(Debug.error("IndexUpdateTwiceError"));
                }
                if (!ret) throw new JuruException(Debug.error("IndexUpdateTwiceError"));
            }
            try {
                synchronized (this) {
                    if (!skipBuild) build();
                    storage.reorg(chunkSize);
                    // The speller flag is set only after a successful storage reorg. A failed
                    // reorg leaves the freshness data unchanged.
                    spellerSetReorgDone(); // Upon a reorg activation, mark we've had a reorg since last speller data refresh
                }
            } finally {
                manager.releaseWriteAccess(WRITE_ACCESS_BLOCKING_IN_ALL);
            }
        }
    }

    /**
     * Returns the total number of removed documents in the index.
     *
     * @return   the number of removed documents.
     *
     * @throws  com.ibm.hrl.juru.JuruException
     * @throws  com.ibm.hrl.juru.IndexOperationStoppedError
     */
    public int getNumOfRemovedDocs() throws JuruException, IndexOperationStoppedError {
        return storage.getDocStorage().getNumOfRemovedDocs();
    }

    /**
     *  Returns number of static scores.
     *  @return number of static scores.
     */

    public int getNumberOfStaticScores() throws JuruException {
        return getDocStorage().getNumOfStaticScores();
    }


    /**
     * <p>Returns an iterator of pendingDocuments in this Index.</p>
     */
    public synchronized Iterator pendingDocumentsIterator()
            throws JuruException {
        // In read mode activeForwardIndex is null. The resulting NullPointerException is reported
        // as PendingDocumentsNull.
        if (!isOpenForIndexing()) throw new JuruException(Debug.error("IndexWriteError"));
        try {
            return activeForwardIndex.docIterator();
        } catch (NullPointerException e) {
            throw new JuruException(Debug.error("PendingDocumentsNull"));
        }
    }

    /**
     * <p>Returns an iterator of searchableDocuments in this Index.</p>
     */
    public synchronized Iterator searchableDocumentsIterator()
            throws JuruException {
        try {
            return storage.getDocStorage().docIterator();
        } catch (NullPointerException e) {
            throw new JuruException(Debug.error("SearchableDocumentsNull"));
        }

    }

    public void printAllIndexTerms(PrintWriter pw)
            throws JuruException {
        Iterator iter = storage.getWords();
        double sumDf = 0, sumOcc = 0;
        String highDfWord = null, highOccWord = null;
        int highDf = 0, highDfOcc = 0, highOccDf = 0, highOcc = 0;

        while (iter.hasNext()) {
            IndexTerm term = (IndexTerm) iter.next();
            String termStr = term.getKeyword().getWord();
            Posting gp = storage.getPosting(term.getKeyword());
            pw.println(termStr + '\t' + gp.getTotalDocs());
            sumDf += gp.getTotalDocs();
            sumOcc += gp.getTotalOcc();
            // The comparisons are strict, so on ties the first term iterated is kept. The null
            // check makes the first term the initial candidate.
            if (highDfWord == null || highDf < gp.getTotalDocs()) {
                highDf = gp.getTotalDocs();
                highDfOcc = gp.getTotalOcc();
                highDfWord = termStr;
            }
            if (highOccWord == null || highOcc < gp.getTotalOcc()) {
                highOccDf = gp.getTotalDocs();
                highOcc = gp.getTotalOcc();
                highOccWord = termStr;

            }
        }
        // With no terms the divisor is 0 and sumDf is 0.0, so both averages print as NaN.
        double avgDf = sumDf / getUniqueKWCount();
        double avgOcc = sumOcc / getUniqueKWCount();
        pw.println("Average occurrence count: " + avgOcc);
        pw.println("Average df: " + avgDf);
        pw.println();
        pw.println("Word with highest occurrence count: " + highOccWord);
        pw.print("DF: " + highOccDf + " OccCount:" + highOcc);
        pw.println();
        pw.println("Word with highest df: " + highDfWord);
        pw.println("DF: " + highDf + " OccCount:" + highDfOcc);
        pw.println();
        pw.flush();
    }

    public boolean isOpenForIndexing() {
        return (!manager.isReadOnly());
    }

    Index getWriteable() {
        return this;
    }

    public Index getSearchable() {
        return this;
    }

    protected boolean isRecoverable() {
        return recoverable;
    }

    protected void checkUrgentClose(boolean tagAsAccessed) throws IndexOperationStoppedError {
        if (isRecoverable() && recoverer != null) {
            recoverer.checkUrgentClose(tagAsAccessed);
        }
    }


    public void suspend() {
        Trace.startTrace(Trace.LEVEL_SHALLOW, METHOD_SUSPEND);
        try {
            if (isRecoverable() && recoverer != null) {
                recoverer.suspend();
            }
        } finally {
            Trace.endTrace(METHOD_SUSPEND);
        }
    }

    public void resume() {
        Trace.startTrace(Trace.LEVEL_SHALLOW, METHOD_RESUME);
        try {
            if (isRecoverable() && recoverer != null) {
                recoverer.resume();
            }
        } finally {
            Trace.endTrace(METHOD_RESUME);
        }
    }

	/*++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
     //		 Speller support
	//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++*/

    /**
     * Enables the speller for this index.
     */
    public void enableSpeller()
            throws JuruException {
        // Idempotent. A second enable keeps the existing speller.
        if (juruSpeller != null) return;
        juruSpeller = new JuruSpeller(this);
    }

    public void disableSpeller() {
        if (juruSpeller == null) return;
        juruSpeller = null;
    }

    public boolean isSpellerEnabled() {
        return juruSpeller != null;
    }

    /**
     * Refreshes the speller data from the index and records the index data status at refresh time.
     */
    public void refreshSpellerData()
            throws JuruException {
        if (!isOpenForIndexing()) throw new JuruException(Debug.error("IndexWriteError"));

        // Without a live speller, the speller backup file is rebuilt instead.
        if (isSpellerEnabled()) {
            juruSpeller.updateSpeller(this);
        } else {
            JuruSpeller.recreateBackupFile(this);
        }

        // update index data status in indexProperties
        spellerRefreshStorageTimeStamp = getDocStorage().getTimeStamp();
        spellerRefreshNumOfDocs = getTotalDocs();
        spellerRefreshNumOfTotalKeywords = getTotalKWCount();
        spellerRefreshNumOfUniqueKeywords = getUniqueKWCount();
        spellerHasBeenReorgedSinceRefresh = false;
        indexProperties.setProperty(SPELLER_REFRESH_STORAGE_TIME_STAMP_KEY, Long.toString(spellerRefreshStorageTimeStamp));
        indexProperties.setProperty(SPELLER_REFRESH_NUM_OF_DOCS_KEY, Integer.toString(spellerRefreshNumOfDocs));
        indexProperties.setProperty(SPELLER_REFRESH_NUM_OF_TOTAL_KEYWORDS_KEY, Long.toString(spellerRefreshNumOfTotalKeywords));
        indexProperties.setProperty(SPELLER_REFRESH_NUM_OF_UNIQUE_KEYWORDS_KEY, Long.toString(spellerRefreshNumOfUniqueKeywords));
        indexProperties.setProperty(SPELLER_REORGED_SINCE_REFRESH_KEY, Boolean.toString(spellerHasBeenReorgedSinceRefresh));

        storeIndexProperties();
    }

    protected JuruSpeller getJuruSpeller() {
        return juruSpeller;
    }

    public XMLData getXMLData() {
        return xmlData;
    }

    /**
     * Read from indexProperties on first use and cached afterwards.
     */
    protected String getEarliestUsedVersion() {
        if (earliestUsedVersion == null) {
            earliestUsedVersion = indexProperties.getProperty(EARLIEST_USED_VERSION_KEY);
        }
        return earliestUsedVersion;
    }

    protected void setEarliestUsedVersion(String earliestUsedVersion) throws JuruException {
        this.earliestUsedVersion = earliestUsedVersion;
        indexProperties.setProperty(EARLIEST_USED_VERSION_KEY, earliestUsedVersion);
        storeIndexProperties();
    }

    public void addWordsToSpeller(String[] words)
            throws JuruException {
        if (!isOpenForIndexing()) throw new JuruException(Debug.error("IndexWriteError"));
        if (isSpellerEnabled()) {
            juruSpeller.addWordsToSpeller(words, this);
        } else {
            JuruSpeller.addWordsToSpellerOffline(words, this);
        }
    }

    public void removeWordsFromSpeller(String[] words)
            throws JuruException {
        if (!isOpenForIndexing()) throw new JuruException(Debug.error("IndexWriteError"));
        if (isSpellerEnabled()) {
            juruSpeller.removeWordsFromSpeller(words, this);
        } else {
            JuruSpeller.removeWordsFromSpellerOffline(words, this);
        }
    }

    protected void spellerSetReorgDone()
            throws JuruException {
        spellerHasBeenReorgedSinceRefresh = true;
        indexProperties.setProperty(SPELLER_REORGED_SINCE_REFRESH_KEY, Boolean.toString(spellerHasBeenReorgedSinceRefresh));
        storeIndexProperties();
    }

    /**
     * Returns a freshness score from 0 to 100. The score is 100 when the storage timestamp equals
     * the one recorded at the last refresh, and 0 when a reorg has run since then. Otherwise the
     * relative changes in document count, total keywords and unique keywords are weighted 0.2, 0.2
     * and 0.6.
     */
    public int assessSpellerDataFreshnes()
            throws JuruException, IndexOperationStoppedError {
        // The refresh figures are loaded from indexProperties on first use only, while the
        // timestamp field is still 0 and a refreshed value is on disk.
        if ((spellerRefreshStorageTimeStamp == 0) && (indexProperties.getProperty(SPELLER_REFRESH_STORAGE_TIME_STAMP_KEY) != null)) {
            spellerRefreshStorageTimeStamp = Long.parseLong(indexProperties.getProperty(SPELLER_REFRESH_STORAGE_TIME_STAMP_KEY));
            spellerRefreshNumOfDocs = Integer.parseInt(indexProperties.getProperty(SPELLER_REFRESH_NUM_OF_DOCS_KEY));
            spellerRefreshNumOfTotalKeywords = Long.parseLong(indexProperties.getProperty(SPELLER_REFRESH_NUM_OF_TOTAL_KEYWORDS_KEY));
            spellerRefreshNumOfUniqueKeywords = Integer.parseInt(indexProperties.getProperty(SPELLER_REFRESH_NUM_OF_UNIQUE_KEYWORDS_KEY));
            spellerHasBeenReorgedSinceRefresh = (new Boolean(indexProperties.getProperty(SPELLER_REORGED_SINCE_REFRESH_KEY))).booleanValue();
        }

        if (spellerRefreshStorageTimeStamp == getDocStorage().getTimeStamp()) return 100;
        // The flag starts as true, so an index that was never refreshed scores 0 unless its
        // storage timestamp happens to equal 0.
        if (spellerHasBeenReorgedSinceRefresh) return 0;
        // Freshness level is a function of amount of docs changes (added or removed) and keywords changes (added or removed).

        double deltaDocs = Math.abs(getTotalDocs() - spellerRefreshNumOfDocs) / (double) getTotalDocs();
        double deltaTotalKeywords = Math.abs(getTotalKWCount() - spellerRefreshNumOfTotalKeywords) / (double) getTotalKWCount();
        double deltaUniqueKeywords = Math.abs(getUniqueKWCount() - spellerRefreshNumOfUniqueKeywords) / (double) getUniqueKWCount();
        // Example: deltaUniqueKeywords 0.1, deltaTotalKeywords 0.2 and deltaDocs 0.3 give accu =
        // 0.06 + 0.04 + 0.06 = 0.16.
        double accu = deltaUniqueKeywords * 0.6 + deltaTotalKeywords * 0.2 + deltaDocs * 0.2;

        // Use the sigmoid function: a 25% change in accu gives a value of 50.
        return 100 - (int) (1.0 / (1 + Math.exp(4 - 16 * accu)) * 100.0);
    }

    protected boolean blockAccess()
            throws JuruException {
        return manager.requestWriteAccess(WRITE_ACCESS_BLOCKING_IN_ALL);
    }

    protected void unblockAccess()
            throws JuruException {
        // A RuntimeException is ignored so that a second release after recovery does not fail.
        try {
            manager.releaseWriteAccess(WRITE_ACCESS_BLOCKING_IN_ALL);
        } catch (RuntimeException e) {
        } // do nothing //unblock may be called twice: before and after recover
    }

    protected static Index createTheIndex(File dir, File fwdDir, Language lang, int numStaticScores,
                                          boolean manyCategoriesMode,
                                          boolean isRec, Recoverer r, int optimizeOpenFilesMode,
                                          XmlMetaData xmlMetaData, boolean overwriteIfExist,
                                          int fragmentationLevelThreshold, int ioBufferSize,
                                          int chunkSize, boolean metaDataUpdateEnabled)
            throws JuruException {
        return createTheIndex(new Index(), dir, fwdDir, lang, numStaticScores, manyCategoriesMode, isRec, r,
                optimizeOpenFilesMode, xmlMetaData, overwriteIfExist, fragmentationLevelThreshold, ioBufferSize,
                chunkSize, metaDataUpdateEnabled);

    }

    /**
     * Creates a new index, not a recoverable one unless isRec is set. A null language defaults to
     * StemmedLanguage. A non-empty existing dir is destroyed when overwriteIfExist is set, and
     * otherwise causes IndexOverwriteError.
     */
    protected static Index createTheIndex(Index index, File dir, File fwdDir, Language lang, int numStaticScores,
                                          boolean manyCategoriesMode,
                                          boolean isRec, Recoverer r, int optimizeOpenFilesMode,
                                          XmlMetaData xmlMetaData, boolean overwriteIfExist,
                                          int fragmentationLevelThreshold, int ioBufferSize,
                                          int chunkSize, boolean metaDataUpdateEnabled)
            throws JuruException {

        boolean created = false;  // true if the index was created successfully

        if (lang == null) {
            lang = new StemmedLanguage();
        }

        index.recoverable = isRec;
        index.recoverer = r;
        index.metaDataUpdateEnabled = metaDataUpdateEnabled;

        // Directory exists?
        if ((dir.exists()) && (dir.list().length > 0)) {
            if (overwriteIfExist) {
                destroy(dir);
            } else {
                throw new JuruException(Debug.error("IndexOverwriteError"));
            }
        }
        index.workDir = dir;
        dir.mkdirs(); // Create the directory, if it does not exist
        index.optimizeOpenFilesMode = optimizeOpenFilesMode;
        index.ioBufferSize = ioBufferSize;
        index.chunkSize = chunkSize;
        index.openMode = READ_WRITE_MODE;

        Trace.startTrace(Trace.LEVEL_SHALLOW, METHOD_CREATE, dir);

        try {
            index.lang = lang;
            // The language is written and then read back, so lang becomes the deserialized,
            // activated instance and queryLang is derived from it, exactly as on a later open.
            index.writeLanguage(dir);
            index.readLanguage(dir);
            index.manager = createManager(READ_WRITE_MODE);
            index.createStorage(dir, fwdDir, numStaticScores, manyCategoriesMode,
                    fragmentationLevelThreshold, ioBufferSize);
            // Flushed once so that a fresh index has its storage and forward index on disk before
            // it is returned.
            index.flush();

            // create XML data storage
            index.xmlData = XMLData.createXMLData(dir, xmlMetaData, false);
            created = true;
            return index;
        } catch (DatabaseException dbe) {
            throw new JuruException(dbe.getMessage(), dbe);
        } finally {
            // The manager, storage and forward index are closed only if creation failed.
            if (!created) {
                try {
                    if (index.activeForwardIndex != null) {
                        index.activeForwardIndex.close();
                    }
                    if (index.storage != null) {
                        index.storage.close();
                    }
                } finally {
                    if (index.manager != null) {
                        index.manager.close();
                    }
                }
            }
            Trace.endTrace(METHOD_CREATE);
        }
    }

    protected static Index createIndexObject() {
        return new Index();
    }

    /**
     * <p>Creates an index with the specified properties.
     *
     * @param   params  parameters for the created Index.
     *
     * @return  indexObj Index Object
     */
    public static Index createIndex(IndexCreationParams params) throws JuruException {
        // Double indexes and parameters that fail validate() are rejected with
        // UnsupportedOperationException. The forward directory defaults to workDir/fwd.
        if (!params.requiresDoubleIndex() && params.validate()) {
            File fwdIndexDir = (params.getFwdDir() == null) ? new File(params.getWorkDir(), FWD_SUBDIRECTORY) : params.getFwdDir();

            int ioBufSize = computeIoBufferSize(params.getMemoryConsumptionLevel());
            int chunkSize = computeChunkSize(params.getMemoryConsumptionLevel());
            return createTheIndex(createIndexObject(), params.getWorkDir(), fwdIndexDir, params.getLanguage(),
                    params.getNumStaticScores(), params.isManyCategoriesMode(), false, null,
                    params.getOptimizeOpenFilesMode(), params.getXmlMetaData(),
                    params.isOverWriteExisting(), params.getFragmentationLevelThreshold(), ioBufSize, chunkSize,
                    params.isDocMetaDataUpdateMode());
        }
        throw new UnsupportedOperationException(Debug.error("UnsupportedIndexMode"));
    }

    public synchronized boolean hasCategoryName(String categoryName)
            throws JuruException, JuruException {
        if (isMetaDataUpdateEnabled()) {
            return storage.getDocStorage().hasCategoryName(categoryName);
        }
        return isTermExist(ContentEncoder.encodeCategory(categoryName));
    }

    public synchronized boolean hasFolderName(String folderName)
            throws JuruException {
        if (isMetaDataUpdateEnabled()) {
            return storage.getDocStorage().hasFolderName(folderName);
        }
        // Only the last encoded element is looked up as a term.
        String[] encodedFolders = ContentEncoder.encodeFolder(folderName);
        return isTermExist(encodedFolders[encodedFolders.length - 1]);
    }

    public synchronized boolean hasFieldName(String fieldName)
            throws JuruException {
        return storage.getDocStorage().hasFieldName(fieldName);
    }

    public synchronized boolean hasRetrievablePropertyName(String aPropertyName)
            throws JuruException {
        return storage.getDocStorage().hasRetrievablePropertyName(aPropertyName);
    }

    public String[] getCategoryNames()
            throws JuruException {
        if (isMetaDataUpdateEnabled()) {
            return storage.getDocStorage().getCategoryNames();
        }

        Vector categories = new Vector();
        // Categories and folders are found as keywords that begin with their encoded prefix, then
        // decoded.
        Iterator keywordsBegins = completion("##");//probably faster would be to use getCatgeries from DocTable, but requires writing a method there...
        while (keywordsBegins.hasNext()) {
            categories.add(keywordsBegins.next());
        }
        String[] categoryStrings = (String[]) categories.toArray(new String[0]);
        return ContentEncoder.decodeCategories(categoryStrings);
    }

    public String[] getFolderNames()
            throws JuruException {
        if (isMetaDataUpdateEnabled()) {
            return storage.getDocStorage().getFolderNames();
        }
        Vector folders = new Vector();
        Iterator keywordsBegins = completion("++");
        while (keywordsBegins.hasNext()) {
            folders.add(keywordsBegins.next());
        }
        String[] foldersString = (String[]) folders.toArray(new String[0]);
        return ContentEncoder.decodeFolders(foldersString);
    }

    public String[] getFieldNames()
            throws JuruException {
        return storage.getDocStorage().getFieldNames();
    }

    public String[] getRetrievablePropertyNames()
            throws JuruException {
        return storage.getDocStorage().getRetrievablePropertyNames();
    }

    public synchronized Document getDocument(String pathName)
            throws DocumentDoesNotExistException, JuruException {
        checkUrgentClose(false);
        try {
            // In indexing mode the pending version is returned first. Storage is checked only when
            // the document is not pending.
            if (isOpenForIndexing()) return activeForwardIndex.getDocument(pathName);
        } catch (DocumentDoesNotExistException e) {
            // the document may be in the searchable only so continue
        }
        return storage.getDocStorage().getDocument(pathName);
    }

    /**
     * Writes the index language to the given directory.
     */
    protected void writeLanguage(File dir) throws JuruException {
        // Serialized while holding the language's monitor, so two updates cannot write the file at
        // the same time.
        synchronized (lang) {// to avoid simultaneous writing at same time...
            try {
                ObjectOutputStream oos =
                        new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(
                                new File(dir, LANGUAGE_FILE_NAME))));
                try {
                    oos.writeObject(lang);
                } finally {
                    oos.close();
                }
            } catch (IOException e) {
                throw new JuruException(e.getMessage(), e);
            }
        }
    }

    protected void readLanguage(File dir) throws JuruException {
        try {
            FileInputStream fis = new FileInputStream(new File(dir, LANGUAGE_FILE_NAME));
            ObjectInputStream os;
            try {
                os = new ObjectInputStream(new BufferedInputStream(fis));
            } catch (IOException e) {
                fis.close();
                throw e;
            }
            try {
                lang = (Language) os.readObject();
            } catch (ClassNotFoundException e) {
                throw new JuruException(e.getMessage(), e);
            } finally {
                os.close();
            }
            // activate() is called on the deserialized language before queryLang is derived from
            // it.
            lang.activate();
            try {
                queryLang = lang.createQueryLanguage();
            } catch (CloneNotSupportedException e) {
            }
        } catch (IOException e) {
            throw new JuruException(e.getMessage(), e);
        }
    }

    // STOP-WORD TABLE API

    /**
     * Returns a clone of the language stopwords table
     *
     * @return  stopwords hashtable
     */
    public Hashtable getLanguageStopwordTable() throws JuruException {
        // The timeout is 0, so the call fails at once while writers hold access. A copy is
        // returned so that callers cannot change the live table.
        if (!requestReadAccess(0))
            throw new JuruException("IndexReadAccessError");
        try {
            return (Hashtable) lang.getStopWords().clone();
        } finally {
            releaseReadAccess();
        }
    }

    /**
     * Returns a clone of the language abbreviation table
     *
     * @return  abbreviations hash set
     */
    public HashSet getLanguageAbbreviationTable() throws JuruException {
        if (!requestReadAccess(0))
            throw new JuruException("IndexReadAccessError");
        try {
            return (HashSet) lang.getAbbreviationTable().clone();
        } finally {
            releaseReadAccess();
        }
    }

    /**
     * Returns a clone of the language proper names table
     *
     * @return  proper names hash map
     */
    public HashMap getLanguageProperNameTable() throws JuruException {
        if (!requestReadAccess(0))
            throw new JuruException("IndexReadAccessError");
        try {
            return (HashMap) lang.getProperNames().clone();
        } finally {
            releaseReadAccess();
        }
    }

    /**
     * Returns a copy of the language synonyms table
     *
     * @return  synonyms container
     */
    public Synonyms getLanguageSynonymTable() throws JuruException {
        if (!requestReadAccess(0))
            throw new JuruException("IndexReadAccessError");
        try {
            Synonyms s = lang.getSynonyms();
            Synonyms rc = new Synonyms(s.getLocale());
            Synonyms.copy(s, rc);
            return rc;
        } finally {
            releaseReadAccess();
        }
    }

    /**
     * Replaces the stopwords table in the index language and updates the query language table.
     *
     * @param   stopwords  hashtable containing new stop words
     */
    public void updateLanguageStopwordTable(Hashtable stopwords) throws JuruException {
        // Not supported on recoverable indexes. Write access is requested with degree
        // WRITE_ACCESS_BLOCKING_IN_ALL and timeout 0, so the call fails at once while the index is
        // in use.
        if (isRecoverable()) {
            throw new UnsupportedOperationException(Debug.error("UnsupportedIndexMode"));
        }
        if (!manager.requestWriteAccess(WRITE_ACCESS_BLOCKING_IN_ALL, 0)) {
            throw new JuruException(Debug.error("IndexWriteError"));
        }

        try {
            lang.setStopWords(stopwords);
            try {
                // If the language cannot be cloned, queryLang keeps its previous value, while the
                // index language and the language file still change.
                queryLang = lang.createQueryLanguage(); // clone
            } catch (CloneNotSupportedException e) {
            }
            writeLanguage(workDir);
        } finally {
            manager.releaseWriteAccess(WRITE_ACCESS_BLOCKING_IN_ALL);
        }
    }

    /**
     * Replaces the abbreviation table in the index language and updates the query language table.
     *
     * @param   abbreviations  hash set containing new abbreviations
     */
    public void updateLanguageAbbreviationTable(HashSet abbreviations) throws JuruException {
        if (isRecoverable()) {
            throw new UnsupportedOperationException(Debug.error("UnsupportedIndexMode"));
        }
        if (!manager.requestWriteAccess(WRITE_ACCESS_BLOCKING_IN_ALL, 0)) {
            throw new JuruException(Debug.error("IndexWriteError"));
        }

        try {
            lang.setAbbreviationTable(abbreviations);
            try {
                queryLang = lang.createQueryLanguage(); // clone
            } catch (CloneNotSupportedException e) {
            }
            writeLanguage(workDir);
        } finally {
            manager.releaseWriteAccess(WRITE_ACCESS_BLOCKING_IN_ALL);
        }
    }

    /**
     * Replaces the proper names table in the index language and updates the query language table.
     *
     * @param   properNames  hash map containing new proper names
     */
    public void updateLanguageProperNameTable(HashMap properNames) throws JuruException {
        if (isRecoverable()) {
            throw new UnsupportedOperationException(Debug.error("UnsupportedIndexMode"));
        }
        if (!manager.requestWriteAccess(WRITE_ACCESS_BLOCKING_IN_ALL, 0)) {
            throw new JuruException(Debug.error("IndexWriteError"));
        }

        try {
            lang.setProperNames(properNames);
            try {
                queryLang = lang.createQueryLanguage(); // clone
            } catch (CloneNotSupportedException e) {
            }
            writeLanguage(workDir);
        } finally {
            manager.releaseWriteAccess(WRITE_ACCESS_BLOCKING_IN_ALL);
        }
    }

    /**
     * Replaces the synonyms table in the index language and updates the query language table.
     *
     * @param   synonyms  synonyms container containing new synonym
     */
    public void updateLanguageSynonymTable(Synonyms synonyms)
            throws JuruException {
        if (isRecoverable()) {
            throw new UnsupportedOperationException(Debug.error("UnsupportedIndexMode"));
        }
        if (!manager.requestWriteAccess(WRITE_ACCESS_BLOCKING_IN_ALL, 0)) {
            throw new JuruException(Debug.error("IndexWriteError"));
        }

        try {
            lang.setSynonyms(synonyms);
            try {
                queryLang = lang.createQueryLanguage(); // clone
            } catch (CloneNotSupportedException e) {
            }
            writeLanguage(workDir);
        } finally {
            manager.releaseWriteAccess(WRITE_ACCESS_BLOCKING_IN_ALL);
        }
    }

    //temporary close/enable handling

    protected static IndexTransientState disableIndex(Index index)
            throws JuruException {
        // Idempotent. The state is captured before internalDisable, while the speller flag still
        // reflects the open index.
        if (index.disabled) return index.transientState;
        IndexTransientState state = index.createTransientState();
        index.internalDisable();
        index.transientState = state;
        index.disabled = true;
        return index.transientState;
    }

    /**
     * Reopens with the stored work directory and open mode. A version error is only logged,
     * because the same files opened earlier. The speller is then re-enabled from the saved state.
     */
    protected static void enableIndex(Index index, int optimizeOpenFilesMode)
            throws JuruException {
        if (!index.disabled) {
            return;
        }
        index.optimizeOpenFilesMode = optimizeOpenFilesMode;
        try {
            index.open(index.workDir, index.openMode);
        } catch (IndexWrongVersionException e) {
            Debug.flushStackTrace(e);
        } // we opened before so should be ok (index files hadn't been deleted in the mean time)
        index.updateIndexFromState();
        index.disabled = false;
    }

    protected static Index openWithState(File workDir, OpenMode openMode, int optimizeOpenFilesMode, IndexTransientState state)
            throws IndexWrongVersionException, JuruException {
        return new Index(workDir, openMode, optimizeOpenFilesMode, state);
    }

    protected IndexTransientState createTransientState()
            throws JuruException {
        return new IndexTransientState(isSpellerEnabled());
    }

    protected Index(File dir, OpenMode openMode, int optimizeOpenFilesMode, IndexTransientState transientState)
            throws IndexWrongVersionException, JuruException {
        internalOpenWithState(dir, openMode, optimizeOpenFilesMode, transientState);
    }

    protected void internalOpenWithState(File dir, OpenMode openMode, int optimizeOpenFilesMode,
                                         IndexTransientState transientState)
            throws JuruException, IndexWrongVersionException, JuruException {
        this.optimizeOpenFilesMode = optimizeOpenFilesMode;
        this.transientState = transientState;
        open(dir, openMode);
        updateIndexFromState();
    }

    /**
     * Does nothing once the manager is closed, so repeated close calls are harmless. Data is
     * flushed before storage is closed, and the manager is closed in the finally block even if
     * closing a component fails.
     */
    protected void internalDisable() throws JuruException {
        if (!manager.isOpen()) {
            return; // already closed
        }
        checkUrgentClose(true);
        if (!requestClosePermission())
            throw new JuruException(Debug.error("IndexUpdateTwiceError"));
        try {
            flush();
            storage.close();
            if (activeForwardIndex != null) {
                activeForwardIndex.close();
                // With the forward index set to null, later write calls fail with IndexWriteError.
                activeForwardIndex = null;
            }
            if (xmlData != null) {
                xmlData.close();
            }
        } finally {
            releaseClosePermission();
            manager.close();
        }
    }

    protected void updateIndexFromState() throws JuruException {
        if (transientState.isSpellerEnabled()) {
            enableSpeller();
        }
    }

    /**
     * Accepts the index directory itself, the files and directories the index creates by name, and
     * anything below the reorg and reorg_backup directories. A file with no parent is always
     * rejected.
     */
    static FileFilter getCreatedFilesFilter(final File idxDir) {
        return new FileFilter() {
            final String baseDir = idxDir.getAbsolutePath();
            HashSet acceptedFiles = new HashSet();

            {
                acceptedFiles.add(baseDir + File.separator + generalPropertiesFileName);
                acceptedFiles.add(baseDir + File.separator + propertiesFileName);
                acceptedFiles.add(baseDir + File.separator + generalPropertiesFileName + DUAL_SUFFIX);
                acceptedFiles.add(baseDir + File.separator + FWD_SUBDIRECTORY);
                acceptedFiles.add(baseDir + File.separator + LANGUAGE_FILE_NAME);
                acceptedFiles.add(baseDir + File.separator + REORG_TEMP_DIR);
                acceptedFiles.add(baseDir + File.separator + OLD_BACKUP_DIR);
            }

            public boolean accept(File file) {
                if (file == null || file.getParent() == null) {
                    return false;
                }
                // Paths below the reorg directories match by string prefix on the absolute path.
                return isAccepted(file) ||
                        file.getAbsolutePath().startsWith(baseDir + File.separator + OLD_BACKUP_DIR) ||
                        file.getAbsolutePath().startsWith(baseDir + File.separator + REORG_TEMP_DIR);
            }

            public boolean isAccepted(File file) {
                return baseDir.equals(file.getAbsolutePath()) || acceptedFiles.contains(file.getAbsolutePath());
            }
        };
    }

    /**
     * Deletes both forward directories under the default "fwd" subdirectory, then storage, speller
     * and XML data, then the accepted files. A forward directory configured outside dir is not
     * touched here.
     */
    public static void destroy(File dir) throws JuruException {
        Trace.startTrace(Trace.LEVEL_SHALLOW, METHOD_DESTROY, dir);
        try {
            File fwd1 = new File(dir, FWD_SUBDIRECTORY + File.separator + fwdDirName1);
            File fwd2 = new File(dir, FWD_SUBDIRECTORY + File.separator + fwdDirName2);

            for (File fwdDir : new File[] {fwd1, fwd2}) {
                PersistentStoreFactory.destroyForwardIndex(fwdDir);
                fwdDir.delete();
            }

            PersistentStoreFactory.destroyStorageFiles(dir);
            JuruSpeller.destroy(dir);
            XMLData.destroy(dir);

            FileUtils.deleteFilesWithFilter(dir, getCreatedFilesFilter(dir));

            // File.delete fails on a non-empty directory, so the index directory stays if it holds
            // files the filter did not accept.
            dir.delete();

        } finally {
            Trace.endTrace(METHOD_DESTROY);
        }
    }

    public OpenMode getMode() {
        return openMode;
    }

    /**
     * Refused in read mode. close() runs first so that open files are released before they are
     * deleted.
     */
    public void destroy() throws JuruException {
        if (openMode == PersistentStore.READ_MODE) {
            throw new JuruException(Debug.error("IndexWriteError"));
        }
        close();
        destroy(workDir);
        workDir.delete();
    }

    /**
     * Adds the given category to all documents in the given DocumentSet.
     *
     * @param aDocumentSet the DocumentSet to set MetaData to.
     * @param aCategory the Category added to all documents in aDocumentSet
     *
     * @throws com.ibm.hrl.juru.JuruException
     */
    public synchronized void addMetaDataToDocuments(DocumentSet aDocumentSet, Category aCategory)
            throws JuruException {
        addMetaDataToDocuments(aDocumentSet, new Category[] {aCategory});
    }

    public synchronized void removeMetaDataFromDocuments(DocumentSet aDocumentSet, Category aCategory)
            throws JuruException {
        removeMetaDataFromDocuments(aDocumentSet, new Category[] {aCategory});
    }

    public synchronized void replaceMetaDataInDocuments(DocumentSet aDocumentSet, Category oldCategory,
                                                        Category newCategory)
            throws JuruException {
        replaceMetaDataInDocuments(aDocumentSet, new Category[] {oldCategory}, new Category[] {newCategory});
    }


    /**
     * Adding categories is a replacement with no old categories. Removing them, below, is a
     * replacement with no new categories.
     */
    public synchronized void addMetaDataToDocuments(DocumentSet aDocumentSet, Category[] aCategories)
            throws JuruException {
        replaceMetaDataInDocuments(aDocumentSet, null, aCategories);
    }

    public synchronized void removeMetaDataFromDocuments(DocumentSet aDocumentSet, Category[] aCategories)
            throws JuruException {
        replaceMetaDataInDocuments(aDocumentSet, aCategories, null);
    }

    /**
     * Replaces the old categories with the new categories in all documents of the given DocumentSet.
     *
     * @param aDocumentSet the DocumentSet to set MetaData to.
     * @param aOldCategories the categories removed from the documents (may be null)
     * @param aNewCategories the categories added to the documents (may be null)
     *
     * @throws com.ibm.hrl.juru.JuruException
     *             if metadata update is disabled, the index is not writeable or the DocumentSet is not in the index.
     */
    public synchronized void replaceMetaDataInDocuments(DocumentSet aDocumentSet,
                                                        Category[] aOldCategories,
                                                        Category[] aNewCategories)
            throws JuruException {
        Trace.startTrace(Trace.LEVEL_SHALLOW, METHOD_META_REPLACE);

        try {

            // 1. check that index is in update mode
            // 2. check aDocumentSet is within current index.
            // 3. ask forward index operation.

            if (!isMetaDataUpdateEnabled()) throw new JuruException(Debug.error("MetadataUpdateDisabled"));
            // Metadata update mode is checked before urgent close and write mode. The cast below
            // relies on the forward index having been created with metadata update enabled.
            checkUrgentClose(true);

            if (!isOpenForIndexing() || (activeForwardIndex == null)) {
                throw new JuruException(Debug.error("IndexWriteError"));
            }

            if (!containsDocumentSet(aDocumentSet)) {
                throw new JuruException(Debug.error("DocSetNotExist"));
            }

            ((MetaDataForwardIndex) activeForwardIndex).replaceMetaDataInDocuments(aDocumentSet, aOldCategories,
                    aNewCategories);
        } finally {
            Trace.endTrace(METHOD_META_REPLACE);
        }
    }

    /**
     * Returns true if this index contains the given document set, otherwise false.
     *
     * @param aDocumentSet the document set to check.
     *
     * @return  true if contains the given document set
     */
    public boolean containsDocumentSet(DocumentSet aDocumentSet)
            throws JuruException {
        return aDocumentSet.isContainedIn(this);
    }

    /**
     * Returns true if this index contains the given document, otherwise false.
     *
     * @param aDocName the document to check.
     *
     * @return  true if contains the given document
     */
    public boolean containsDocument(String aDocName)
            throws JuruException {
        return isDocExist(aDocName);
    }


    /**
     * Check if this index allows document metadata update operations.
     * This mode is governed by a per-index property.
     *
     * @return  true if ready to perform metadata update operations
     */
    public boolean isMetaDataUpdateEnabled() {
        return metaDataUpdateEnabled;
    }

    /**
     * Maps a memory consumption level from 0 to 9 to the chunk size passed to invertIndex and
     * reorg. For example, level 3 gives 8 and level 9 gives 250. Any other level gives 1.
     */
    protected static int computeChunkSize(int level) {
        int size = 1; // default for unknown levels

        switch (level) {
            case 0:
                size = 1;
                break;
            case 1:
                size = 2;
                break;
            case 2:
                size = 4;
                break;
            case 3:
                size = 8;
                break;
            case 4:
                size = 16;
                break;
            case 5:
                size = 32;
                break;
            case 6:
                size = 48;
                break;
            case 7:
                size = 64;
                break;
            case 8:
                size = 128;
                break;
            case 9:
                size = 250;
                break;
        }

        return size;
    }

    /**
     * Maps a memory consumption level from 0 to 9 to an I/O buffer size. Levels 0 to 5 step by
     * 16384 bytes (level 3 gives 65536), level 6 gives 131072, and levels 7 to 9 double up to
     * 1048576. Any other level gives 16384.
     */
    protected static int computeIoBufferSize(int level) {
        int size = 16384; // default for unknown levels

        switch (level) {
            case 0:
                size = 16384;
                break;
            case 1:
                size = 32768;
                break;
            case 2:
                size = 49152;
                break;
            case 3:
                size = 65536;
                break;
            case 4:
                size = 81920;
                break;
            case 5:
                size = 98304;
                break;
            case 6:
                size = 131072;
                break;
            case 7:
                size = 262144;
                break;
            case 8:
                size = 524288;
                break;
            case 9:
                size = 1048576;
                break;
        }

        return size;
    }

    /**
     * Returns the statistic values for the index.
     *
     * @return IndexStatistics
     */
    public IndexStats getIndexStatistics() throws JuruException {

        // The statistics are a snapshot taken when the object is created. The last-update time is
        // the modification time of the index properties file, which build, reorg, speller refresh
        // and setEarliestUsedVersion rewrite.
        return new IndexStats() {
            int numDocs = getTotalDocs();
            int numPendingUpdates = (getForwardIndex() == null) ? 0 : getForwardIndex().numOfDocs();
            Date lastUpdate = new Date((new File(workDir, propertiesFileName)).lastModified());
            int numRemovedDocs = getNumOfRemovedDocs();

            public int getNumRemovedDocs() {
                return numRemovedDocs;
            }

            public long getDocsCount() {
                return numDocs;
            }

            public Date getLastUpdated() {
                return lastUpdate;
            }

            public int getNumPendingUpdates() {
                return numPendingUpdates;
            }
        };
    }

    /**
     * If the current Juru index data version is different from this class data version, take actions to upgrade
     * the Index from the given version to the new version.
     *
     * @param oldDataVersion index data version to be upgraded from
     * @param openMode used to open related Index components.
     * @param idxDir index directory.
     *
     * @return true if index has successfully upgraded, false otherwise (i.e., index should not be used)
     */
    protected boolean upgradeData(String oldDataVersion, OpenMode openMode, File idxDir) {
        // upgrading from juru_5.0.0.0.a14 to juru_5.0.0 only requires updating the version key
        if (oldDataVersion.equals("juru_5.0.0.0.a14") && getDataVersion().equals("juru_5.0.0")) {
            indexProperties.setProperty(INDEX_DATA_VERSION_KEY, getDataVersion());
            return true;
        }
        return false;
    }

    protected static String copyright() {
        return "/**************************************************************************/\n" +
                "/*  Licensed Materials - Property of XYZ                                  */\n" +
                "/*  (c) Copyright XYZ Enterprises 2003,2004.                              */\n" +
                "/*  All rights reserved.                                                  */\n" +
                "/*                                                                        */\n" +
                "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
                "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
                "/* XYZ Enterprises.                                                       */\n" +
                "/**************************************************************************/";
    }

}
