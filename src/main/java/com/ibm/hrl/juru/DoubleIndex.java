/*
 * Keeps a search index as two on-disk sub-indexes, one taking additions, removals and metadata
 * changes and one serving queries, and swaps their roles on each build or reorg. Operations hold
 * degrees of a shared manager: write degree 0 for document changes, 1 for flush, open and the
 * swap, 2 for the property switch and language store. Properties go to a main file and a "_dual"
 * file, with recoverer status codes between steps, so a read-write open can finish or undo an
 * interrupted create, build or store. With a cluster mark, a file lock guards writers and
 * read-only instances reload the searchable side when the build counter changes.
 */
package com.ibm.hrl.juru;

import com.ibm.hrl.juru.metadata.Category;
import com.ibm.hrl.juru.metadata.DocumentSet;
import com.ibm.hrl.juru.profiling.Context;
import com.ibm.hrl.juru.spell.JuruSpeller;
import com.ibm.hrl.juru.storage.ForwardIndex;
import com.ibm.hrl.juru.storage.ForwardIndexOpenParams;
import com.ibm.hrl.juru.storage.OpenMode;
import com.ibm.hrl.juru.storage.PersistentStore;
import com.ibm.hrl.juru.storage.PersistentStoreFactory;
import com.ibm.hrl.juru.storage.Posting;
import com.ibm.hrl.juru.storage.Storage;
import com.ibm.hrl.juru.storage.docstorage.DocStorage;
import com.ibm.hrl.juru.xml.XMLData;
import com.ibm.hrl.utils.AscendingWriterManager;
import com.ibm.hrl.utils.BasicManager;
import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.FileUtils;
import com.ibm.hrl.utils.IThreadSyncManager;
import com.ibm.hrl.utils.Lock;
import com.ibm.hrl.utils.MrswManager;
import com.ibm.hrl.utils.SuffixFilenameFilter;
import com.ibm.hrl.utils.Trace;
import com.ibm.hrl.utils.WorkRegulator;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

/**
 * A DoubleIndex is a {@link Index}. <br>
 * It maintains 2 separate indexes, one for writing and the other for fast
 * read access (searching).
 * <p/> All writing operations to the index are done in the
 * {@link DoubleIndex#getWriteable writeable index}, which can be queried
 * as well. Read operations are done in the {@link DoubleIndex#getSearchable
 * searchable index}.
 */

public class DoubleIndex extends Index {
    /**
     * Names passed to Trace.startTrace and Trace.endTrace so each traced operation's start and end
     * pair up; METHOD_META_UPDATE is shared by all six metadata update methods.
     */
    private static final String METHOD_ADD = "DoubleIndex.addDocument";
    private static final String METHOD_BUILD = "DoubleIndex.build";
    private static final String METHOD_CLOSE = "DoubleIndex.close";
    private static final String METHOD_CREATE = "DoubleIndex.createIndex";
    private static final String METHOD_DESTROY = "DoubleIndex.destroy";
    private static final String METHOD_META_UPDATE =
            "DoubleIndex.updateMetaData - several methods";

    private static final String METHOD_OPEN = "DoubleIndex.open";
    private static final String METHOD_REMOVE = "DoubleIndex.removeDocument";
    private static final String METHOD_REORG = "DoubleIndex.reorg";
    
    private static final String METHOD_SUSPEND = "DoubleIndex.suspend";
    private static final String METHOD_RESUME = "DoubleIndex.resume";
    
    /**
     * Scratch file that lastModifiedDelay creates and deletes to see the file system clock move;
     * getCreatedFilesFilter lists it so destroy removes a leftover copy.
     */
    private static final String LAST_MODIFIED_TEMP_FILE = "lastModified.tmp";

    // files and directories
    /* index directories */
    protected static final String IndexDirName1 = "A";
    /**
     * A and B name the two sub-index directories under the work dir, and are reused as the store
     * names inside each forward-index directory (for example F1/A and F1/A_dual), which destroy
     * and safeRecoverIndex both build paths from.
     */
    protected static final String IndexDirName2 = "B";

    /* forward index sub-directories */
    protected static final String ForwardIndexDir1 = "F1";
    /**
     * F1 and F2 alternate as active and passive forward-index directories: creation stores F1
     * under activeFwdDirKey and F2 under passiveFwdDirKey, and each doMaintenance swaps the two
     * values.
     */
    protected static final String ForwardIndexDir2 = "F2";

    /** Name of marker file as to whether the index is recoverable. */
    private static final String RECOVERABLE_MARKER = "indexIsRecoverable";

    // properties
    /* user-level properties */
    protected static final String WORK_DIR_KEY = "indexWorkDirKey";

    /* build sensitive properties */
    protected static final String WRITEABLE_DIR_KEY = "indexWriteableDirKey";
    /**
     * These two keys hold the sub-index directory names, A or B, and trade values on every build,
     * so the stored properties, not the fields below, say which directory is writeable at a given
     * moment.
     */
    protected static final String SEARCHABLE_DIR_KEY = "indexSearchableDirKey";

    /**
     * Starts at "0" on creation and is raised by one on every build; a read-only cluster instance
     * reloads its searchable sub-index only when this value differs from the one it loaded last.
     */
    protected static final String BUILD_COUNTER_KEY = "buildCounter";

    /**
     * Set only during creation; after builds the current writeable directory is read from
     * indexProperties instead.
     */
    protected File writeableDir;

    /**
     * Set during creation and reassigned by ClusterManager.refreshSearchable when a read-only
     * cluster instance switches to a newer searchable directory.
     */
    protected File searchableDir;

    /**
     * writeableIndex exists only while open for indexing; searchableIndex is always opened in
     * READ_MODE and is replaced as a whole, never modified, on each build or cluster refresh.
     */
    protected Index writeableIndex;
    protected Index searchableIndex;

    /**
     * Names of documents marked as removed; removeDocument adds to it and doMaintenance replays
     * its old sets on the new writeable sub-index. It is created by openWritableIndex and closed
     * whenever write mode ends.
     */
    private RemovedDocs removedDocs;

    /**
     * Monitor held for the whole of doMaintenance; the retry path of removeDocument takes it too,
     * so that retry waits until a running build has finished.
     */
    private Object buildGuard = new Object();

    /** True if the index was opened and is managed by a cluster manager. */
    private boolean clusterEnabled = false;

    /** The filename of the marker file. */
    protected static final String CLUSTER_MANAGER_MARK_NAME = ".cluster";

    /**
     * The time to wait during {@link #build} before the replaced searchable
     * index is closed.
     */
    private long buildGracePeriod = 0;



    /**
     * Accept index creation parameters and create the index.
     * 
     * @param params         index creation parameters
     * @return                external index pointer based on implemented class
     * @throws JuruException on error
     */
    public static Index createIndex(IndexCreationParams params)
        throws JuruException
    {
        // createTheDoubleIndex fills in whatever instance it is given; here that is a plain
        // DoubleIndex, while the protected helper also accepts subclass instances.
        return createTheDoubleIndex(new DoubleIndex(), params);
    }//end createIndex  
 
    /**
     * Create DoubleIndex according to params and set fields to be used by
     * its super class.
     *
     * @param index         This must be a new DoubleIndex instance.
     */
    protected static DoubleIndex createTheDoubleIndex(DoubleIndex index,
            IndexCreationParams params) throws JuruException {
        // Validation happens before any field or file is touched, so rejected params leave the
        // disk unchanged.
        if (!params.validate())
            throw new JuruException(Debug.error("CreationParamsError"));
        // Stays false until the final return; the outer finally uses it to close the manager when
        // creation fails at any later step.
        boolean success_partial_index_construction = false;
        index.workDir = params.getWorkDir();
        index.openMode = PersistentStore.READ_WRITE_MODE;
        index.indexProperties = new Properties();
        // create the two sub indexes and their respective temp files keywords
        index.writeableDir = new File(index.workDir, IndexDirName1);
        // A new index always starts with A writeable and B searchable, and with F1 active and F2
        // passive; builds later swap the stored values.
        index.indexProperties.setProperty(WRITEABLE_DIR_KEY, IndexDirName1);
        index.searchableDir = new File(index.workDir, IndexDirName2);
        index.indexProperties.setProperty(SEARCHABLE_DIR_KEY, IndexDirName2);

        // set keyword for active and passive forward index directories
        index.indexProperties.setProperty("activeFwdDirKey", ForwardIndexDir1);
        index.indexProperties.setProperty("passiveFwdDirKey",
                ForwardIndexDir2);

        // The stored data version is compared with getDataVersion() in open, where a mismatch goes
        // to upgradeData and, if that returns false, to IndexWrongVersionException.
        index.indexProperties.setProperty("IndexVersionKey", getDataVersion());
        index.indexProperties.setProperty(BUILD_COUNTER_KEY, String
                .valueOf(0));

        index.indexProperties.setProperty("docMetaDataUpdate", String
                .valueOf(params.isDocMetaDataUpdateMode()));

        // Open-files mode, fragmentation threshold and the two memory-derived sizes are kept on
        // the instance because openIndex reads them for every sub-index it opens later.
        index.optimizeOpenFilesMode = params.getOptimizeOpenFilesMode();
        index.fragmentationLevelThreshold = params
                .getFragmentationLevelThreshold();
        index.ioBufferSize = computeIoBufferSize(params
                .getMemoryConsumptionLevel());
        index.chunkSize = computeChunkSize(params.getMemoryConsumptionLevel());
        index.recoverable = params.isRecoverable();
        index.clusterEnabled = params.isClusterEnabled();
        index.metaDataUpdateEnabled = params.isDocMetaDataUpdateMode();

        Trace.startTrace(Trace.LEVEL_SHALLOW,
                METHOD_CREATE, params);
        /* erase existing index, if told so and if such exist */
        try {
            // An existing directory is accepted only when overwrite is requested or it has no
            // entries; for example a directory holding one file with overwrite off throws
            // IndexOverwriteError before any manager or file is created.
            if (index.workDir.exists()) {
                if (params.isOverWriteExisting() || index.workDir.list().length <= 0) {
                    // existing index is destroyed below if overwrite is requested
                } else {
                    throw new JuruException(Debug.error("IndexOverwriteError"));
                }
            } else {
                index.workDir.mkdirs();
            }

            // The manager is created before destroy, so a clustered index writes its .cluster mark
            // and takes its lock first; destroy then receives clusterEnabled as keepClusterMarks
            // and leaves the mark and lock file in place on an overwrite.
            index.createManager(index.clusterEnabled, index.workDir);
            if (params.isOverWriteExisting()) {
                DoubleIndex.destroy(index.workDir, index.clusterEnabled);
            }

            // destroy may have deleted the work directory itself, so it is recreated before
            // anything is written into it.
            index.workDir.mkdirs();
            // Write degree 2 is held for the whole creation; writeLanguage below requests the same
            // degree again while it is held.
            if (!index.manager.requestWriteAccess(2)) {
                throw new JuruException(Debug.error("DoubleIndexWriteError"));
            }
            
            try {
                // The marker file is what carries recoverability across reopen: open sets
                // recoverable from the file's existence, not from a stored property.
                if (params.isRecoverable()) {
                    try {
                        new File(index.workDir, RECOVERABLE_MARKER)
                                .createNewFile();
                    } catch (IOException e) {
                        throw new JuruException(e.getMessage(), e);
                    }
                }

                // Status 12 is recorded before any sub-index exists and replaced by 28 only at the
                // end, so a create interrupted in between leaves build status 12, which
                // safeRecoverIndex rejects with IndexCorruptException.
                index.recoverer = Recoverer.createRecoverer(index.workDir);
                index.recoverer.updateStatus(12);

                index.removedDocs = RemovedDocs.createRemovedDocs(
                        index.workDir, index.isRecoverable(),
                        index.recoverer);

                // A null language in params falls back to StemmedLanguage; it is written to the
                // work directory and read back, so the instance uses the stored form.
                index.lang = params.getLanguage() != null ? params.getLanguage() : new StemmedLanguage();
                index.writeLanguage(index.workDir);
                index.readLanguage(index.workDir);
              
                // create writeable and searchable indexes
                index.createIndexes(params);
                
                // close searchable it is opened later in read mode. For writing,
                // the writeable is opened.
                index.searchableIndex.close();
                // The searchable side is reopened read-only with F2 as its forward-index
                // directory, the same directory open finds under passiveFwdDirKey for a fresh
                // index.
                File s = new File(index.workDir, ForwardIndexDir2);
                index.searchableIndex = index.openIndex(index.searchableDir,
                        s, PersistentStore.READ_MODE);
                // The writeable sub-index and removed-docs set are closed and then reopened by
                // openWritableIndex, which reads directory names from indexProperties the same way
                // open does.
                index.writeableIndex.close();
                index.removedDocs.close();
                
                // reopen the writeable index for writing
                index.openWritableIndex();
                
                // create a backup file for the speller functionality
                JuruSpeller.createEmptyBackupFile(index);
                
                // set the earliest used version to be the current version
                index.setEarliestUsedVersion("juru_5.0.0");

                // store parameters for reopening the index
                index.storeIndexProperties();
                // store empty general properties
                index.generalProperties = new Properties();
                // Both property sets are stored through the dual-file overrides below, each
                // recording its own recoverer statuses while creation status 12 is still in force.
                index.storeGeneralProperties(); 
                
                // Status 28 marks creation complete and is written only after every step above has
                // succeeded.
                index.recoverer.updateStatus(28);
                success_partial_index_construction = true;
                return index;
            } finally    {
                // release the creation lock in any case
                index.manager.releaseWriteAccess(2);
            }
        } finally {
            // On failure only the manager is closed; directories and files created so far stay on
            // disk until a later create with overwrite runs destroy.
            if (!success_partial_index_construction && index.manager != null)
                index.manager.close();
            Trace.endTrace(METHOD_CREATE);
        }
    }//end createTheDoubleIndex

    /**
     * Clustered indexes get a write-enabled ClusterManager, which takes the .clusterlock file
     * lock, plus the .cluster mark that openManager checks later; otherwise three MrswManagers are
     * combined into an AscendingWriterManager, one per degree 0 to 2 used throughout this class.
     */
    private void createManager(boolean clustered, File workDir)
            throws JuruException {
        if (clustered) {
            manager = new ClusterManager(false);
            markAsClustered(workDir);
        } else {
            IThreadSyncManager[] tmpManagers = new IThreadSyncManager[3];
            for (int i = 0; i < tmpManagers.length; ++i) {
                tmpManagers[i] = new MrswManager(false, true, true);
            }
            manager = new AscendingWriterManager(tmpManagers, false);
        }
    }

    /**
     * Only the existence of the mark file decides cluster mode on open; its content is never read.
     */
    private static boolean isMarkedAsClustered(File indexDir) {
        return new File(indexDir, CLUSTER_MANAGER_MARK_NAME).exists();
    }

    private static void markAsClustered(File indexDir) throws JuruException {
        try {
            new File(indexDir, CLUSTER_MANAGER_MARK_NAME).createNewFile();
        } catch (IOException e) {
            throw new JuruException(e.getMessage(), e);
        }
    }

    /**
     * Both sub-indexes get the same language, static-score count, category mode, XML metadata and
     * sizes; only the directories and open-files modes differ, with the writeable side on F1 and
     * the searchable side on F2.
     */
    protected void createIndexes(IndexCreationParams params) 
        throws JuruException 
    {
        
        int writableMode = getWritableOpenFilesMode();
        int searchableMode = getSearchableOpenFilesMode();
        File forwardIndexDir1 = new File(workDir, ForwardIndexDir1);
        
        int ioBufferSize = computeIoBufferSize(params
                .getMemoryConsumptionLevel());
        int chunkSize = computeChunkSize(params.getMemoryConsumptionLevel());
        
        writeableIndex = createTheIndex(writeableDir, forwardIndexDir1, params
                .getLanguage(), params.getNumStaticScores(), params
                .isManyCategoriesMode(), isRecoverable(), recoverer,
                writableMode, params.getXmlMetaData(), true, params
                        .getFragmentationLevelThreshold(), ioBufferSize,
                chunkSize, params.isDocMetaDataUpdateMode());

        File forwardIndexDir2 = new File(workDir, ForwardIndexDir2);
        searchableIndex = createTheIndex(searchableDir, forwardIndexDir2,
                params.getLanguage(), params.getNumStaticScores(), params
                        .isManyCategoriesMode(), isRecoverable(), recoverer,
                searchableMode, params.getXmlMetaData(), true, params
                        .getFragmentationLevelThreshold(), ioBufferSize,
                chunkSize, params.isDocMetaDataUpdateMode());
    }

    /**
     * Configured mode 2 becomes 1 here but 3 in getWritableOpenFilesMode, and mode 0 stays 0 here
     * but becomes 1 there; 3 and 4 pass through on both sides and any other value gives 1.
     */
    private int getSearchableOpenFilesMode() {
        switch (optimizeOpenFilesMode) {
        case 0:
            return 0;
        case 1:
            return 1;
        case 2:
            return 1;
        case 3:
            return 3;
        case 4:
            return 4;
        default:
            return 1;
        }
    }

    /**
     * openIndex picks between this and getSearchableOpenFilesMode by whether the requested mode is
     * READ_MODE, so with configured mode 2 a writeable sub-index opens with 3 and a searchable one
     * with 1.
     */
    private int getWritableOpenFilesMode() {
        switch (optimizeOpenFilesMode) {
        case 0:
            return 1;
        case 1:
            return 1;
        case 2:
            return 3;
        case 3:
            return 3;
        case 4:
            return 4;
        default:
            return 1;
        }
    }

    /* overridable */
    protected Index openIndex(File workDir, File forwardIndexDir, OpenMode mode)
        throws JuruException 
    {
        
        // Any mode other than READ_MODE, including the READ_WRITE_MODE used during recovery, gets
        // the writable open-files mode; a version mismatch inside a sub-index surfaces as a plain
        // JuruException carrying the same message.
        try {
            return new Index(workDir, forwardIndexDir, mode, isRecoverable(),
                    recoverer,
                    mode != PersistentStore.READ_MODE ? getWritableOpenFilesMode()
                            : getSearchableOpenFilesMode(),
                    fragmentationLevelThreshold, ioBufferSize, chunkSize);

        } catch (IndexWrongVersionException e) {
            throw new JuruException(e.getMessage());
        }
    }

    /**
     * Leaves every field at its default; createIndex and createEmptyIndexFromSameType fill the
     * instance through createTheDoubleIndex.
     */
    protected DoubleIndex() {
    }

    // ///////////////////////////////////////////////////////////////////////////
    /**
     * Constructor to open an existing index according to the given parameters.
     * 
     * @throws IndexWrongVersionException
     *             if the current data is not valid => need to reindex
     */
    public DoubleIndex(IndexOpenParams params) throws JuruException,
            IndexWrongVersionException {
        // These settings are assigned before open because openIndex and safeRecoverIndex read them
        // while opening sub-indexes and forward stores.
        optimizeOpenFilesMode = params.getOptimizeOpenFilesMode();
        fragmentationLevelThreshold = params.getFragmentationLevelThreshold();
        ioBufferSize = computeIoBufferSize(params.getMemoryConsumptionLevel());
        chunkSize = computeChunkSize(params.getMemoryConsumptionLevel());

        open(params.getWorkDir(), params.getMode());
    }

    protected void open(File workDir, OpenMode mode) throws JuruException,
            IndexWrongVersionException {

        // Throws IllegalArgumentException for WRITE_MODE before any state changes; the same-mode
        // result is not used here.
        checkMode(mode);

        this.workDir = workDir;
        this.openMode = mode;
        // Set only after both sub-indexes are open; until then the outer finally closes the
        // recoverer and manager on any failure.
        boolean successfullyOpened = false;

        Trace.startTrace(Trace.LEVEL_SHALLOW, METHOD_OPEN, workDir
                + " , " + mode);

        try {
            // then, read the properties from the file
            try {
                // The properties are read before the manager exists; for an instance built by the
                // public constructor clusterEnabled is still false here, so no modification time
                // is handed to a ClusterManager yet.
                indexProperties = loadIndexProperties();

            } catch (FileNotFoundException ex) {
                // the index properties file doesn't exist
                throw new IndexDoesNotExistException(Debug.error(
                        "NoIndexError", workDir.toString()));

            } catch (IOException ex) {
                // an error occurred that is beyond our control
                throw new JuruException(ex);
            }

            // A missing key gives false, since Boolean.valueOf(null) is false.
            metaDataUpdateEnabled = Boolean.valueOf(
                    indexProperties.getProperty("docMetaDataUpdate"))
                    .booleanValue();
            // The manager is chosen from the .cluster mark and must exist before
            // requestOpenAccess, which takes write degree 1 for read-write opens and read access
            // for read-only ones.
            openManager(mode, workDir);
            if (!requestOpenAccess(mode)) {
                throw new JuruException(Debug.error("DoubleIndexReadError"));
            }
            try {
                String indexVersion = indexProperties
                        .getProperty("IndexVersionKey");

                // compare to the current index version
                if (indexVersion == null
                        || !indexVersion.equals(getDataVersion())) {
                    // A null version, as from a properties file without the key, reaches
                    // upgradeData like any mismatch; open fails with IndexWrongVersionException
                    // only when upgradeData returns false.
                    if (!upgradeData(indexVersion, mode, workDir)) {
                        throw new IndexWrongVersionException(
                                "Index data version:" + indexVersion
                                        + " <> " + "package data version:"
                                        + getDataVersion());
                    }
                }
                // Recoverability is derived from the marker file on every open.
                recoverable = new File(workDir, RECOVERABLE_MARKER).exists();
                recoverer = new Recoverer(workDir,
                        mode != PersistentStore.READ_MODE);

                // Recovery runs only for non-READ_MODE opens of a corrupted index; a read-only
                // open skips the check. A corrupted index without the marker cannot be opened for
                // writing at all.
                if (mode != PersistentStore.READ_MODE && recoverer.isCorrupted()) {
                    if (!recoverable)
                        throw new IndexCorruptException(Debug.error(
                                "IndexCorruptError", recoverer
                                        .getCorruptedStatesString())
                                + " - " + workDir);

                    // On this path write degree 1 is already held through requestOpenAccess; it is
                    // requested again here and must be granted, or the open fails with
                    // ReadOnlyRecoverError.
                    if (!manager.requestWriteAccess(1))
                        throw new IndexCorruptException(Debug.error(
                                "ReadOnlyRecoverError", recoverer
                                        .getCorruptedStatesString())
                                + " - " + workDir);
                    try {
                        // open in read-write mode => recover if necessary
                        safeRecoverIndex();
                    } finally {
                        manager.releaseWriteAccess(1);
                    }
                }
                // General properties, language and directory names are read after recovery,
                // because safeRecoverIndex may rewrite the properties files and reloads
                // indexProperties itself.
                generalProperties = loadGeneralProperties();
                // read the index language
                this.readLanguage(this.getWorkDir());

                // extract the various properties
                String searchableDirName = indexProperties
                        .getProperty(SEARCHABLE_DIR_KEY);
                // The searchable sub-index uses the passive forward-index directory; the writeable
                // one opened next uses the active one.
                File searchDir = new File(workDir, searchableDirName);
                String passiveFwDir = indexProperties
                        .getProperty("passiveFwdDirKey");
                searchableIndex = openIndex(searchDir, new File(workDir,
                        passiveFwDir), PersistentStore.READ_MODE);
                if (mode != PersistentStore.READ_MODE) {
                    openWritableIndex();
                }
                successfullyOpened = true;
            } finally {
                // Open access is released on success too; later operations take their own degrees.
                releaseOpenAccess(mode);
            }
        } finally {
            if (!successfullyOpened && manager != null) {
                try {
                    // A failure while closing the recoverer is swallowed so the manager still gets
                    // closed.
                    if (recoverer != null)
                        recoverer.close();
                } catch (JuruException e) {
                }
                manager.close();
            }

            Trace.endTrace(METHOD_OPEN);
        }
    }

    /**
     * In cluster mode the build grace period becomes 60000 ms, and a lock kept in a
     * ClusterIndexTransientState is handed to the new ClusterManager instead of taking the lock
     * file again; read-only opens build read-only managers in both branches.
     */
    protected void openManager(OpenMode mode, File workDir)
            throws JuruException {
        if (isMarkedAsClustered(workDir)) {
            clusterEnabled = true;
            buildGracePeriod = 60000;
            if (transientState == null)
                manager = new ClusterManager(mode == PersistentStore.READ_MODE);
            else
                manager = new ClusterManager(mode == PersistentStore.READ_MODE,
                        ((ClusterIndexTransientState) transientState)
                                .getLock());
        } else {
            clusterEnabled = false;
            IThreadSyncManager[] tmpManagers = new IThreadSyncManager[3];
            for (int i = 0; i < tmpManagers.length; ++i) {
                tmpManagers[i] = new MrswManager(mode == PersistentStore.READ_MODE,
                        true, true);
            }
            manager = new AscendingWriterManager(tmpManagers, mode == PersistentStore.READ_MODE);
        }
    }

    /**
     * FileUtils gets the recoverer only for recoverable indexes and null otherwise.
     */
    private FileUtils getFileUtils() {
        return new FileUtils(getRecoverer());
    }

    private WorkRegulator getRecoverer() {
        if (!isRecoverable())
            return null;
        return recoverer;
    }

    /**
     * Add a document to the WriteableIndex
     * 
     * @param doc
     *            the document
     * @throws JuruException
     *             on error while reading from docProvider or while writing
     * @throws DocumentAlreadyExistsException
     */
    public Profile addDocument(Document doc) throws JuruException,
            DocumentAlreadyExistsException {

        // When degree 0 is refused the call fails at once with DoubleIndexWriteError, and the
        // trace is ended with "access denied" so start and end still pair.
        Trace.startTrace(Trace.LEVEL_SHALLOW, METHOD_ADD, doc.getName());
        if (!manager.requestWriteAccess(0)) {
            Trace.endTrace(METHOD_ADD, "access denied");
            throw new JuruException(Debug.error("DoubleIndexWriteError"));
        }
        try {
            // The urgent-stop check runs after the degree is taken, so an
            // IndexOperationStoppedError still passes through the finally that releases degree 0.
            checkUrgentClose(true);
            // Documents go only to the writeable sub-index; they reach queries after the next
            // build or reorg swaps the two.
            return writeableIndex.addDocument(doc, getLanguage());
        } finally {
            manager.releaseWriteAccess(0);
            Trace.endTrace(METHOD_ADD);
        }
    }

    /**
     * Same as the one-argument form but with a caller-chosen language instead of the index
     * language.
     */
    public Profile addDocument(Document doc, Language language)
            throws JuruException, DocumentAlreadyExistsException {

        Trace.startTrace(Trace.LEVEL_SHALLOW, METHOD_ADD, doc.getName());
        if (!manager.requestWriteAccess(0)) {
            Trace.endTrace(METHOD_ADD, "access denied");
            throw new JuruException(Debug.error("DoubleIndexWriteError"));
        }
        try {
            checkUrgentClose(true);
            return writeableIndex.addDocument(doc, language);
            
        } finally {
            manager.releaseWriteAccess(0);
            Trace.endTrace(METHOD_ADD);
        }
    }

    /**
     * Add a document to the WriteableIndex
     * 
     * @param doc
     *            the document
     * @param docName
     *            name of the document
     * @throws JuruException
     *             on error while reading from docProvider or while writing
     * @throws DocumentAlreadyExistsException
     */
    public Profile addDocument(Document doc, String docName) throws JuruException,
            DocumentAlreadyExistsException {
        // Takes degree 0 and then calls the three-argument overload, which requests degree 0 again
        // and does the tracing and the urgent-stop check.
        if (!manager.requestWriteAccess(0)) {
            throw new JuruException(Debug.error("DoubleIndexWriteError"));
        }
        try {
            return addDocument(doc, docName, getLanguage());
        } finally {
            manager.releaseWriteAccess(0);
        }
    }

    /**
     * Add a document to the WriteableIndex
     * 
     * @param doc
     *            the document
     * @param docName
     *            name of the document
     * @throws JuruException
     *             on error while reading from docProvider or while writing
     * @throws DocumentAlreadyExistsException
     */
    public Profile addDocument(Document doc, String docName, Language language)
            throws JuruException, DocumentAlreadyExistsException {

        // docName is passed to the writeable sub-index with the document, while the trace still
        // labels the call with doc.getName().
        Trace.startTrace(Trace.LEVEL_SHALLOW, METHOD_ADD, doc.getName());
        if (!manager.requestWriteAccess(0)) {
            Trace.endTrace(METHOD_ADD, "access denied");
            throw new JuruException(Debug.error("DoubleIndexWriteError"));
        }
        try {
            checkUrgentClose(true);
            return writeableIndex.addDocument(doc, docName, language);
        } finally {
            manager.releaseWriteAccess(0);
            Trace.endTrace(METHOD_ADD);
        }
    }

    /**
     * Add a document to the WriteableIndex
     * 
     * @param doc
     *            the document
     * @param context
     *            the profiling context
     * @throws JuruException
     *             on error while reading from docProvider or while writing
     * @throws DocumentAlreadyExistsException
     */
    public Profile addDocument(Document doc, Context context) throws JuruException,
            DocumentAlreadyExistsException {

        // No language is passed here; the writeable sub-index receives only the document and the
        // profiling context.
        Trace.startTrace(Trace.LEVEL_SHALLOW, METHOD_ADD, doc.getName());
        if (!manager.requestWriteAccess(0)) {
            Trace.endTrace(METHOD_ADD, "access denied");
            throw new JuruException(Debug.error("DoubleIndexWriteError"));
        }
        try {
            checkUrgentClose(true);
            return writeableIndex.addDocument(doc, context);
        } finally {
            manager.releaseWriteAccess(0);
            Trace.endTrace(METHOD_ADD);
        }
    }

    /**
     * Add all the documents in a directory.
     * <p/> Default is that modified date should be ignored.
     * 
     * @throws JuruException
     *             on error while reading from docProvider or while writing
     */
    public void addDirectory(File dir) throws JuruException {
        // Delegates with modifiedDate false, so each file's absolute path is passed twice to
        // TextFileDocument instead of a modification Date.
        addDirectory(dir, false);
    }

    /**
     * Add all the documents in a directory
     * 
     * @param modifiedDate
     *            flag to use modified date as part of the
     *            {@link com.ibm.hrl.juru.DocInfo doc-info}.
     * @throws JuruException
     *             on error while reading from docProvider or while writing
     */
    public void addDirectory(File dir, boolean modifiedDate)
            throws JuruException {

        // Walks depth-first: a plain file is added with the index language, and a directory's
        // entries are visited in the order listFiles returns them.
        if (dir.isFile()) {
            Debug.print(1, "addDirectoryMsg", dir.toString());
            try {
                if (!modifiedDate)
                    addDocument(new TextFileDocument(dir.getAbsolutePath(), dir
                            .getAbsolutePath()), getLanguage());
                else
                    addDocument(new TextFileDocument(dir.getAbsolutePath(),
                            new Date(dir.lastModified())), getLanguage());
            } catch (JuruException ex) {
                // Only a refused lock, recognised by comparing the message with the
                // DoubleIndexWriteError text, stops the walk; any other error on one file is
                // logged and the remaining files are still added.
                if (ex.getMessage().equals(Debug.error("DoubleIndexWriteError")))
                    throw ex;
                Debug.printError("IndexAddError", dir.toString());
                Debug.flushStackTrace(ex);
            }
        } else { // directory
            // For a path that is neither a file nor a listable directory, listFiles gives null and
            // nothing happens.
            File[] files = null == dir ? null : dir.listFiles();
            if (null != files && files.length > 0)
                for (int i = 0; i < files.length; i++)
                    addDirectory(files[i], modifiedDate);
        }
    }

    /**
     * Remove a document according to its name. If successful, this document
     * will disappear from future retrievals but still will be found in the
     * index
     * <p/> The document is only stored in Removed Docs (for later removal). If
     * during the removing Build is on it is guaranteed that the document will
     * eventually get removed.
     * 
     * @exception JuruException
     *                otherwise
     * @exception DocumentDoesNotExistException
     *                if the document doesn't exist
     */
    public void removeDocument(String doc) throws JuruException,
            DocumentDoesNotExistException, JuruException {

        // The writeable sub-index's removeDocumentIsInStorage is called and, when it returns true,
        // the name is recorded in removedDocs so doMaintenance can replay the removal on the other
        // sub-index.
        Trace.startTrace(Trace.LEVEL_SHALLOW, METHOD_REMOVE);
        try {
            if (!manager.requestWriteAccess(0)) {
                throw new JuruException(Debug.error("DoubleIndexWriteError"));
            }
            try {
                checkUrgentClose(true);
                if (writeableIndex.removeDocumentIsInStorage(doc)) {
                    removedDocs.put(doc);
                }
            } finally {
                manager.releaseWriteAccess(0);
            }
        } catch (DocumentDoesNotExistException e) {
            // build race problem
            // during build, the document was also added to the new writeable
            // index (since it still wasn't deleted from storage). so it might
            // exist in the new writeableIndex even if the above removeDocument
            // failed. so remove it again directly from the new writeableIndex,
            // using the guard synchronization.
            Debug.print(2, "RemoveDocBuildRaceMsg", doc);
            // Taking buildGuard makes this retry wait for any doMaintenance in progress, so it
            // runs against the writeable sub-index installed by the swap; a second
            // DocumentDoesNotExistException goes to the caller.
            synchronized (buildGuard) {
                if (!manager.requestWriteAccess(0)) {
                    throw new JuruException(Debug
                            .error("DoubleIndexWriteError"));
                }
                try {
                    checkUrgentClose(true);
                    if (writeableIndex.removeDocumentIsInStorage(doc)) {
                        removedDocs.put(doc);
                    }
                } finally {
                    manager.releaseWriteAccess(0);
                }
            }
        } finally {
            Trace.endTrace(METHOD_REMOVE);
        }
    }

    /**
     * Unlike the count methods below, a refused read here throws instead of returning a fallback
     * value.
     */
    public Posting getPosting(
            com.ibm.hrl.juru.Keyword keyword) throws JuruException {

        if (!requestReadAccess()) {
            throw new JuruException(Debug.error("DoubleIndexReadError"));
        }
        try {
            checkUrgentClose(false);
            return searchableIndex.getPosting(keyword);
        } finally {
            releaseReadAccess();
        }
    }

    /**
     * Counts come from the searchable sub-index only, so documents added since the last build are
     * not included.
     */
    public long getTotalKWCount() throws JuruException {

        if (!requestReadAccess()) {
            Debug.printError("DoubleIndexReadError");
            return 1;// avoid division by 0, work in any context
        }
        try {
            checkUrgentClose(false);
            return searchableIndex.getTotalKWCount();
        } finally {
            releaseReadAccess();
        }
    }

    public int getUniqueKWCount() throws JuruException {
        if (!requestReadAccess()) {
            Debug.printError("DoubleIndexReadError");
            return 1; // avoid division by 0
        }
        try {
            checkUrgentClose(false);
            return searchableIndex.getUniqueKWCount();
        } finally {
            releaseReadAccess();
        }
    }

    public double getAverageDocumentLength() throws JuruException {
        if (!requestReadAccess()) {
            Debug.printError("DoubleIndexReadError");
            return 1; // avoid division by 0
        }
        try {
            checkUrgentClose(false);
            return searchableIndex.getAverageDocumentLength();
        } finally {
            releaseReadAccess();
        }
    }

    public int getTotalDocs() throws JuruException {
        if (!requestReadAccess()) {
            Debug.printError("DoubleIndexReadError");
            return 1; // avoid division by 0
        }
        try {
            checkUrgentClose(false);
            return searchableIndex.getTotalDocs();
        } finally {
            releaseReadAccess();
        }
    }

    /**
     * The keyword is looked up on the searchable sub-index under read access.
     */
    public int getTotalDocs(com.ibm.hrl.juru.Keyword keyword)
            throws JuruException {
        if (!requestReadAccess()) {
            Debug.printError("DoubleIndexReadError");
            return 1; // avoid division by 0
        }
        try {
            checkUrgentClose(false);
            return searchableIndex.getTotalDocs(keyword);
        } finally {
            releaseReadAccess();
        }
    }

    /**
     * Holds read access and then calls getTotalDocs(Keyword), which requests read access again and
     * applies its own fallback of 1.
     */
    public int getTotalDocs(String term) throws JuruException {
        if (!requestReadAccess()) {
            Debug.printError("DoubleIndexReadError");
            return 1; // avoid division by 0
        }
        try {
            checkUrgentClose(false);
            return getTotalDocs(new Keyword(term));
        } finally {
            releaseReadAccess();
        }
    }

    public int getTotalOcc(java.lang.String term) throws JuruException {

        if (!requestReadAccess()) {
            Debug.printError("DoubleIndexReadError");
            return 1; // avoid division by 0
        }
        try {
            checkUrgentClose(false);
            return searchableIndex.getTotalOcc(term);
        } finally {
            releaseReadAccess();
        }
    }

    /**
     * A refused read returns null rather than throwing, so callers must handle a null DocInfo as
     * well as DocumentDoesNotExistException.
     */
    public com.ibm.hrl.juru.DocInfo getDocInfo(int docId) throws JuruException,
            DocumentDoesNotExistException {
        if (!requestReadAccess()) {
            Debug.printError("DoubleIndexReadError");
            return null;
        }
        try {
            checkUrgentClose(false);
            return searchableIndex.getDocInfo(docId);
        } finally {
            releaseReadAccess();
        }
    }

    /**
     * Returns null when read access is refused; the iterator is handed back after read access has
     * been released.
     */
    public Iterator completion(String prefix) throws JuruException {

        if (!requestReadAccess()) {
            Debug.printError("DoubleIndexReadError");
            return null;
        }
        try {
            checkUrgentClose(false);
            return searchableIndex.completion(prefix);
        } finally {
            releaseReadAccess();
        }
    }

    /**
     * maxSize passes through unchanged to the searchable sub-index; a refused read gives null.
     */
    public String[] complete(String prefix, int maxSize) throws JuruException {

        if (!requestReadAccess()) {
            Debug.printError("DoubleIndexReadError");
            return null;
        }
        try {
            checkUrgentClose(false);
            return searchableIndex.complete(prefix, maxSize);
        } finally {
            releaseReadAccess();
        }
    }

    /**
     * In write mode the writeable sub-index answers, which includes documents added since the last
     * build; in read mode the searchable one answers and any JuruException, including a refused
     * lock, becomes false.
     */
    public boolean isDocExist(String docName) throws JuruException {

        if (isOpenForIndexing()) {
            if (!manager.requestWriteAccess(0)) {
                throw new JuruException(Debug.error("DoubleIndexWriteError"));
            }
            try {
                checkUrgentClose(false);
                return writeableIndex.isDocExist(docName);
            } finally {
                manager.releaseWriteAccess(0);
            }
        } else {
            try {
                // The read branch calls the manager directly at readDegree() instead of going
                // through requestReadAccess().
                if (!manager.requestReadAccess(readDegree())) {
                    Debug.printError("DoubleIndexReadError");
                    return false;
                }
                try {
                    checkUrgentClose(false);
                    return searchableIndex.isDocExist(docName);
                } finally {
                    manager.releaseReadAccess(readDegree());
                }
            } catch (JuruException e) {
                Debug.printError("DoubleIndexReadError");
                return false;
            }
        }
    }

    public boolean isTermExist(String term) throws JuruException {
        if (!requestReadAccess()) {
            Debug.printError("DoubleIndexReadError");
            return false;
        }
        try {
            checkUrgentClose(false);
            return searchableIndex.isTermExist(term);
        } finally {
            releaseReadAccess();
        }
    }

    /**
     * Passes 0L explicitly, the same value requestReadAccess() uses, and releases through the
     * no-argument releaseReadAccess.
     */
    public Object getDocumentProperty(String docName,
            String propertyName) throws JuruException {

        if (!requestReadAccess(0L)) {
            Debug.printError("DoubleIndexReadError");
            return null;
        }
        try {
            checkUrgentClose(false);
            return searchableIndex.getDocumentProperty(docName, propertyName);
        } finally {
            releaseReadAccess();
        }
    }

    /**
     * Allows the user to clean up index structure
     * 
     * @exception JuruException
     *                upon failure
     */
    public void close() throws JuruException {
        // A disabled index only closes its transient state, which in cluster mode releases the
        // writers lock kept by internalDisable; otherwise close(true) shuts everything down and
        // releases the lock.
        Trace.startTrace(Trace.LEVEL_SHALLOW, METHOD_CLOSE);
        try {
            if (this.disabled)
                transientState.close();
            else
                close(true);
        } finally {
            Trace.endTrace(METHOD_CLOSE);
        }
    }

    /**
     * Fast close upon dirty JVM shutdown. For a recoverable index, all
     * operations are stopped urgently and only the manager is closed.
     * Otherwise a normal close is done.
     */
    public void closeUrgentDirtyJvmExit() throws JuruException {
        if (!isRecoverable()) {
            close();
        } else {
            // Nothing is flushed or closed besides the manager, so the recoverer statuses stay
            // exactly as the interrupted operation left them.
            recoverer.stopUrgently();
            manager.close();
        }
    }

    // //////////////////////////////////////////////////////////////////////////
    /**
     * For debug - print all index terms into output stream
     */
    public void printAllIndexTerms(PrintWriter out) throws JuruException {
        if (!requestReadAccess()) {
            Debug.printError("DoubleIndexReadError");
            return;
        }
        try {
            // Uses the hard-stop urgent check, while most other read methods here pass false.
            checkUrgentClose(true);
            searchableIndex.printAllIndexTerms(out);
        } finally {
            releaseReadAccess();
        }
    }

    /**
     * Returns the searchable side's document storage without taking any manager degree.
     */
    public DocStorage getDocStorage() {
        return searchableIndex.getDocStorage();
    }

 
    /**
     * Make updates to searchable-index that were made in the writeable-index.
     * <p/> Swaps the 2 sub-indexes.
     * 
     * @exception JuruException
     *                upon failure
     */
    public void build() throws JuruException {
        Trace.startTrace(Trace.LEVEL_SHALLOW, METHOD_BUILD);
        try {
            // A build is doMaintenance without the two reorg passes.
            doMaintenance(false);
        } finally {
            Trace.endTrace(METHOD_BUILD);
        }
    }

    /**
     * Runs a build, and with reorg also reorganizes storage, holding buildGuard and write degree 0
     * throughout. The writeable sub-index builds and swaps its forward index into the passive
     * forward directory, is reopened read-only as the new searchable one under degree 1, and the
     * properties switch under degree 2. The old searchable sub-index is closed after the grace
     * period, reopened as the writeable one, brought up to date with the removed-docs sets and the
     * returned forward index, and optionally reorganized again. Recoverer statuses 13 to 28 record
     * each step for safeRecoverIndex.
     */
    private void doMaintenance(boolean reorg) throws JuruException {

        synchronized (buildGuard) {
            boolean urgentStopped = false;
            try {
                // closeWaits here pairs with closeFree in the finally, bracketing the whole
                // maintenance for the recoverer.
                recoverer.closeWaits();

                Index tmpIndex;
                File writableWorkDir = null;
                File searchableWorkDir = null;
                
                if (!manager.requestWriteAccess(0)) {
                    throw new JuruException(Debug.error("DoubleIndexWriteError"));
                }

                try {
                    recoverer.updateStatus(13);
                    ForwardIndex forwardIndex;
                    // The names are read crosswise: the directory now stored as passive becomes
                    // the new active one, and the current active one becomes passive. For example
                    // with active F1 and passive F2, F2 goes to buildAndKeepAndSwapFwdIndex and
                    // the properties later store F2 as active and F1 as passive.
                    String activeDirName = this.indexProperties
                            .getProperty("passiveFwdDirKey");
                    String passiveDirName = this.indexProperties
                            .getProperty("activeFwdDirKey");

                    File newForwardIndexDir = new File(this.workDir,
                            activeDirName);
                    // removedDocs is passed along; a non-null forward index returned here is later
                    // built into the new writeable sub-index and then destroyed.
                    forwardIndex = writeableIndex.buildAndKeepAndSwapFwdIndex(
                            newForwardIndexDir, this.removedDocs);

                    // swap the writeable and searchable indexes
                    writableWorkDir = writeableIndex.getWorkDir();
                    // Directory paths are taken from the open sub-indexes before the swap, because
                    // both references are replaced below.
                    searchableWorkDir = searchableIndex.getWorkDir();

                    // The first reorg pass runs on the writeable sub-index before it is closed;
                    // safeRecoverIndex handles statuses 18 and 19 like the rest of 15 to 21, by
                    // restoring the writeable side and merging forward indexes.
                    if (reorg) {
                        recoverer.updateStatus(18);
                        writeableIndex.reorg(true); // build into new files
                        recoverer
                                .updateStatus(19);
                    }

                    // Degree 1 is held while the writeable sub-index becomes searchable and until
                    // the old searchable one is reopened for writing; flush, setReadOnlyMode and
                    // read-write opens use the same degree.
                    if (!manager.requestWriteAccess(1)) {
                        throw new JuruException(Debug
                                .error("DoubleIndexWriteError"));
                    }
                    try {
                        recoverer
                                .updateStatus(20);

                        // convert the writeable to be the new searchable
                        writeableIndex.close(); // 
                        // The new searchable sub-index is opened with no forward-index directory,
                        // as ClusterManager.refreshSearchable does.
                        tmpIndex = openIndex(writableWorkDir, null,
                                PersistentStore.READ_MODE);

                        // history of removed docs is no longer needed
                        // past searchable index will be deleted
                        removedDocs.setOld2();

                        // Directory names are read before degree 2 is requested, so that section
                        // only swaps references and stores properties.
                        String newWriteableIndexDirName = this.indexProperties
                                .getProperty(WRITEABLE_DIR_KEY);
                        String newSearchableIndexDirName = this.indexProperties
                                .getProperty(SEARCHABLE_DIR_KEY);

                        // Degree 2 covers just the reference swap and the properties store; the
                        // slower steps before and after run under degrees 0 and 1 alone.
                        if (!manager.requestWriteAccess(2)) {
                             
                            throw new JuruException(Debug
                                    .error("DoubleIndexWriteError"));
                        }

                        Index oldSearchableIndex;
                        try {
                            // From here searchableIndex points to the sub-index just written,
                            // while oldSearchableIndex stays open until after the grace period.
                            oldSearchableIndex = searchableIndex;
                            searchableIndex = tmpIndex;
                                
                            // store to file for future readers
                            // switch the directories of the 2 fwd-indexes
                            this.indexProperties.setProperty("passiveFwdDirKey",
                                    passiveDirName);
                            this.indexProperties.setProperty("activeFwdDirKey",
                                    activeDirName);
                            // switch name of searchable and writable dirs
                            this.indexProperties.setProperty(WRITEABLE_DIR_KEY,
                                    newSearchableIndexDirName);
                            this.indexProperties.setProperty(SEARCHABLE_DIR_KEY,
                                    newWriteableIndexDirName);

                            // The counter is parsed from the stored string and written back one
                            // higher; for example "4" becomes "5", which a read-only cluster
                            // instance sees as a difference and reloads.
                            int buildCounter = Integer
                                    .parseInt(this.indexProperties
                                            .getProperty(BUILD_COUNTER_KEY));
                            ++buildCounter;
                            this.indexProperties.setProperty(BUILD_COUNTER_KEY,
                                    String.valueOf(buildCounter));

                            // Statuses 21, 6 and 22 precede the store; storeIndexProperties writes
                            // 6 again, then 7 and 9, and 23 follows. safeRecoverIndex combines
                            // build status 22 with the index-properties status to decide whether
                            // the swap reached disk.
                            recoverer
                                    .updateStatus(21);
                            recoverer
                                    .updateStatus(6);
                            recoverer
                                    .updateStatus(22);

                            storeIndexProperties(); // marks new sub-index state
                            recoverer
                                    .updateStatus(23);
                        } catch (JuruException ex2) {
                            // The stack trace is logged before rethrowing, and the finally still
                            // releases degree 2.
                            Debug.flushStackTrace(ex2);
                            throw ex2;
                        } finally {
                            manager.releaseWriteAccess(2);
                        }

                        // Degree 2 is already released, so readers can switch to the new
                        // searchable sub-index during this wait; it is 60000 ms in cluster mode
                        // unless changed and 0 otherwise, and an InterruptedException lets the
                        // build continue.
                        try {
                            recoverer.safeWait(buildGracePeriod);
                        } catch (InterruptedException e) {
                        }
                        
                        oldSearchableIndex.close();

                        // The old searchable directory becomes the writeable sub-index, paired
                        // with the directory that now holds the active forward index.
                        writeableIndex = openIndex(searchableWorkDir, newForwardIndexDir,
                                        PersistentStore.WRITE_MODE);

                    } finally {
                        manager.releaseWriteAccess(1);
                    }

                    // Status 24 is written after degree 1 is released; for statuses 23 to 26
                    // safeRecoverIndex copies the searchable directory over the writeable one and
                    // re-removes the recorded documents.
                    recoverer.updateStatus(24);

                    // remove docs from new writeable index that were 
                    // removed earlier 
                    F1: {
                        // Names from getOld1 are removed from the new writeable sub-index before
                        // the forward index is built into it; a name it does not hold is only
                        // logged.
                        HashSet hashSet = removedDocs.getOld1();
                        if (hashSet.size() > 0) {
                            for (Iterator it = hashSet.iterator(); it.hasNext();) {
                                String docToRemove = (String) it.next();
                                try {
                                    writeableIndex.removeDocument(docToRemove);
                                } catch (DocumentDoesNotExistException e) {
                                    Debug.print(1,
                                            "RemoveOld1NotFoundMsg",
                                            docToRemove);
                                }
                            }
                        }
                    }

                    // A null forward index skips this step; otherwise it is built into the
                    // writeable sub-index, its store destroyed and its directory deleted, which
                    // File.delete does only if destroy left the directory empty.
                    if (forwardIndex != null) {
                        writeableIndex.build(forwardIndex);
                        forwardIndex.destroy();

                        // physically delete the forward index, since it is no
                        // longer needed
                        File dir = forwardIndex.getWorkDir();
                        dir.delete();
                    }

                    F2: {
                        // getOld2 names are removed only after the build step, so any of them
                        // carried in by the forward index are removed as well.
                        HashSet hashSet = removedDocs.getOld2();
                        if (hashSet.size() > 0) {
                            for (Iterator it = hashSet.iterator(); it.hasNext();) {
                                String docToRemove = (String) it.next();
                                try {
                                    writeableIndex.removeDocument(docToRemove);
                                } catch (DocumentDoesNotExistException e) {
                                    Debug.print(1,
                                            "RemoveOld2NotFoundMsg",
                                            docToRemove);
                                }
                            }
                        }
                    }

                    // The old sets are emptied only after both replays succeed; an exception above
                    // leaves them in place.
                    removedDocs.clearOld();

                    recoverer.updateStatus(25);
                    // The second reorg pass runs on the new writeable sub-index, bracketed by
                    // statuses 26 and 27.
                    if (reorg) {

                        recoverer.updateStatus(26);
                        writeableIndex.reorg(true); // builds into old files

                        recoverer
                                .updateStatus(27);
                    }
                } finally {
                    manager.releaseWriteAccess(0);
                }
            } catch (IndexOperationStoppedError e) {
                // An urgent stop skips status 28 in the finally, so the interrupted step stays
                // recorded for safeRecoverIndex.
                urgentStopped = true;
                throw e;
            } finally {
                // Runs on every exit; any failure other than an urgent stop still ends with status
                // 28 recorded.
                recoverer.closeFree();
                if (!urgentStopped)
                    recoverer.updateStatus(28);
            }
        }
    }

    /**
     * Perform complete reorganization of all storing resources. Sequence:
     * <p/> - Reorg posting storage - Build forward index into writeable index -
     * Swap indexes - Reorg posting storage again - Activate all removed docs
     * operations
     * 
     * @exception JuruException
     *                upon failure
     */
    public void reorg() throws JuruException {
        Trace.startTrace(Trace.LEVEL_SHALLOW, METHOD_REORG);
        try {
            // The speller is told about the reorg only after doMaintenance returns normally.
            doMaintenance(true);
            spellerSetReorgDone();
        } finally {
            Trace.endTrace(METHOD_REORG);
        }
    }

    /**
     * Returns the current reference without locking; the object returned changes with every build.
     */
    public Index getWriteable() {
        return writeableIndex;
    }

    public Index getSearchable() {
        return searchableIndex;
    }

    public boolean isRecoverable() {
        return recoverable;
    }

    public boolean isClusterEnabled() {
        return clusterEnabled;
    }

    // //////////////////////////////////////////////////////
    // Recoverable attribute
    // //////////////////////////////////////////////////////

    /**
     * Recovers a corrupted index according to the statuses kept by the
     * recoverer.
     */
    private void safeRecoverIndex() throws JuruException {

        // Recovery first turns the seven recorded statuses into flags, rejecting any unexpected
        // value with a JuruException before touching a file. The flags are then applied in a fixed
        // order: removed-docs files, general properties, index properties, forward-store cleanup
        // and recovery, copying the searchable directory over the writeable one, re-removing
        // documents, merging forward indexes, and moving removed docs to normal. It ends by
        // writing statuses 5, 11, 28, 32 and 42.
        long t1 = System.currentTimeMillis();
        Debug.print(1, "RecoveryStartMsg");

        // read the status properties
        int addStatus = recoverer.getFwdIdxStatus();
        int removeStatus = recoverer.getRemoveStorageStatus();
        int buildStatus = recoverer.getBuildStatus();
        int removedDocsStatus = recoverer.getRemovedDocsStatus();
        int userProps = recoverer.getUserPropsStatus();
        int indexProps = recoverer.getIndexPropsStatus();
        int recoverStatus = recoverer.getRecoverStatus();

        Debug.print(1, "-> addStatus = "
                + Recoverer.getStatusName(addStatus));
        Debug.print(1, "-> removeStorageStatus = "
                + Recoverer.getStatusName(removeStatus));
        Debug.print(1, "-> buildStatus = "
                + Recoverer.getStatusName(buildStatus));
        Debug.print(1, "-> removedDocsStatus = "
                + Recoverer.getStatusName(removedDocsStatus));
        Debug.print(1, "-> userPropsStatus = "
                + Recoverer.getStatusName(userProps));
        Debug.print(1, "-> indexPropsStatus = "
                + Recoverer.getStatusName(indexProps));
        Debug.print(1, "-> recoverStatus = "
                + Recoverer.getStatusName(recoverStatus));

        // set all recover flags to false
        boolean recoverRemovedDocs = false;
        boolean revertRemovedDocs = false;
        boolean recoverUserProps = false;
        boolean recoverIndexProps = false;
        boolean doFwdIndexRecover = false;
        boolean useCopyOfWriteable = false;
        boolean startBuild = false;
        boolean checkDualIndexProps = false;
        boolean removeFwdIndexB = false;
        boolean reRemoveFromIndex = false;
        boolean mergeFwdIndices = false;
        boolean moveRemovedDocsToNormal = false;

        // 5 is the only add status that leaves the forward stores untouched; any other value
        // recovers both.
        if (addStatus != 5)
            doFwdIndexRecover = true;

        // Any remove-storage status other than 11 restores the writeable directory from the
        // searchable one and then replays the recorded removals.
        if (removeStatus != 11) {
            useCopyOfWriteable = true;
            reRemoveFromIndex = true;
        }

        // recover removed docs files according to status
        switch (removedDocsStatus) {

        // 29 copies the getFileNames(true) files back over the getFileNames(false) ones, 30 and 31
        // copy the other way, and 32 needs nothing.
        case 29:
            revertRemovedDocs = true;
            break;

        case 30:
        case 31:
            recoverRemovedDocs = true;
            break;

        case 32:
            // no need
            break;

        default:
            // status implies an internal error
            Debug.printError(("RecoveryRemovedDocsStatusError"));
            throw new JuruException(
                    Debug.error(("RecoveryRemovedDocsStatusError")));
        }

        // recover user-properties file according to status
        switch (userProps) {
        // storeGeneralProperties writes 33 and 34 before its final 36, so these values mean the
        // main and dual files may differ; 35 is handled the same way.
        case 33:
        case 34:
        case 35:
            recoverUserProps = true;
            break;

        case 36:
            // no need
            break;

        default:
            // status implies an internal error
            Debug.printError(("RecoveryUserPropsStatusError"));
            throw new JuruException(
                    Debug.error(("RecoveryUserPropsStatusError")));
        }

        // recover index-properties file according to status
        switch (indexProps) {
        // storeIndexProperties writes 6 and 7 before reaching 9, so these values mean the main and
        // dual files may differ; 8 is handled the same way.
        case 6:
        case 7:
        case 8:
            recoverIndexProps = true;
            break;

        case 9:
            // no need
            break;

        default:
            // status implies an internal error
            Debug.printError(("RecoveryindexPropsStatusError"));
            throw new JuruException(
                    Debug.error(("RecoveryindexPropsStatusError")));
        }

        // Build statuses follow the steps of doMaintenance: 13 and 27 need nothing, 14 destroys a
        // forward store, 15 to 21 restore the writeable side and merge forward indexes, 22 depends
        // on how far the properties store got, and 23 to 26 restore and re-remove.
        if (buildStatus != 28) {

            switch (buildStatus) {

            case 12:
                // failure => index not created => nothing to recover
                Debug.printError("RecoveryCreateIncompleteError");
                throw new IndexCorruptException(Debug
                        .error("RecoveryCreateIncompleteError")
                        + " - " + workDir);

            case 13:
            case 27:
                break;

            // With startBuild set, the A store in the passive forward directory is the one
            // destroyed below.
            case 14:
                removeFwdIndexB = true;
                startBuild = true;
                break;

            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                // reRemoveFromIndex is cleared even if the remove-storage status set it, because
                // the merge re-removes every recorded document itself through
                // safeReRemoveAllRemovedDocs.
                useCopyOfWriteable = true;
                reRemoveFromIndex = false;
                startBuild = true;
                mergeFwdIndices = true;
                moveRemovedDocsToNormal = true;
                break;

            // With index-properties status 6 the swap is handled like 15 to 21; with 9 both files
            // hold the swapped names, so only the removals are replayed; 7 and 8 wait for the
            // older-file check below.
            case 22:
                useCopyOfWriteable = true;

                switch (indexProps) {

                case 6:
                    reRemoveFromIndex = false;
                    mergeFwdIndices = true;
                    moveRemovedDocsToNormal = true;
                    startBuild = true;
                    break;

                case 7:
                case 8:
                    // decided after the index properties are recovered
                    checkDualIndexProps = true;
                    break;

                case 9:
                    reRemoveFromIndex = true;
                    break;

                default:
                    // status implies an internal error
                    Debug.printError("RecoveryIndexPropsStatusError");

                    throw new JuruException(Debug
                            .error("RecoveryIndexPropsStatusError"));
                }

                break;

            case 23:
            case 24:
            case 25:
            case 26:
                useCopyOfWriteable = true;
                reRemoveFromIndex = true;
                break;

            default:
                // status implies an internal error
                Debug.printError("RecoveryBuildStatusError");
                throw new JuruException(Debug
                        .error("RecoveryBuildStatusError"));

            }// end switch

        }

        // Any value other than 42 means an earlier recovery started but did not finish: 37 and 38
        // change nothing, while 39 to 41, which safeMergeFwdIndices writes after its merge, cancel
        // the copy and merge and only move removed docs to normal.
        if (recoverStatus != 42) {
            switch (recoverStatus) {

            case 37:
            case 38:
                break;

            case 39:
                mergeFwdIndices = false;
                useCopyOfWriteable = false;
                moveRemovedDocsToNormal = true;
                break;

            case 40:
            case 41:
                useCopyOfWriteable = false;
                mergeFwdIndices = false;
                moveRemovedDocsToNormal = true;
                break;

            default:
                // status implies an internal error
                Debug.printError("RecoveryRecoverStatusError");
                throw new JuruException(Debug
                        .error("RecoveryRecoverStatusError"));

            }// end switch

        }

        // => recover
        recoverer.updateStatus(37);

        // Status 37 is recorded before any file changes and 42 only after all steps succeed, which
        // is how the check above detects an interrupted recovery.
        try {

            // /////////////////////////////////////////////
            // // recover removed-docs files if necessary
            // ////////////////////////////////////////////

            FileUtils fileUtils = getFileUtils();
            if (recoverRemovedDocs || revertRemovedDocs) {

                // decide which files to use
                String[] srcFiles, dstFiles;
                // Files are paired by position in the two arrays returned by
                // RemovedDocs.getFileNames.
                if (recoverRemovedDocs) {
                    srcFiles = RemovedDocs.getFileNames(workDir, false);
                    dstFiles = RemovedDocs.getFileNames(workDir, true);
                } else {
                    srcFiles = RemovedDocs.getFileNames(workDir, true);
                    dstFiles = RemovedDocs.getFileNames(workDir, false);
                }

                for (int i = 0; i < dstFiles.length; ++i) {
                    fileUtils.copyFileToFile(
                            new File(workDir, srcFiles[i]), new File(workDir,
                                    dstFiles[i]));
                }

                recoverer.updateStatus(32);
            }

            // /////////////////////////////////////////////
            // // recover user properties file if necessary
            // ////////////////////////////////////////////

            if (recoverUserProps) {
                // The older of the main and dual files is copied over the other:
                // storeGeneralProperties writes the main file first and gives the dual a later
                // time, so an interrupted store leaves its last complete version as the older
                // file.
                File user = new File(workDir, "generalProperties");
                File userDual = new File(workDir, "generalProperties_dual");

                // select the oldest file (if possible to detect which is the
                // older)
                File srcFile = FileUtils.chooseOlderFile(user, userDual);
                File dstFile = (srcFile == user ? userDual : user);

                fileUtils.copyFileToFile(srcFile, dstFile);

                recoverer.updateStatus(36);
            }

            // /////////////////////////////////////////////
            // // recover index properties file if necessary
            // ////////////////////////////////////////////
            if (recoverIndexProps) {
                // The same older-file rule applies to the index properties; with
                // checkDualIndexProps the choice also decides whether the swap counts as done.
                File index = new File(workDir,
                        "indexProperties");
                File indexDual = new File(workDir, "indexProperties_dual");

                // select the oldest file (if possible to detect which is the
                // older)
                File srcFile = FileUtils.chooseOlderFile(index, indexDual);
                File dstFile = (srcFile == index ? indexDual : index);

                fileUtils.copyFileToFile(srcFile, dstFile);

                if (checkDualIndexProps) {

                    // An older dual file means the main file is overwritten with pre-swap
                    // properties, so the build is treated like statuses 15 to 21; an older main
                    // file already holds the swap, so only the removals are replayed.
                    if (srcFile == indexDual) {
                        reRemoveFromIndex = false;
                        mergeFwdIndices = true;
                        moveRemovedDocsToNormal = true;
                        startBuild = true;

                    } else {
                        reRemoveFromIndex = true;
                    }
                }

                recoverer.updateStatus(9);
            }

            // /////////////////////////////////////////////
            // // read index properties files
            // ////////////////////////////////////////////

            // always load the recovered (or valid) properties file
            try {

                // Loaded again because the files may have just been rewritten; every directory
                // name below comes from this copy, not from what open read earlier.
                indexProperties = loadIndexProperties();
            } catch (IOException e) {
                throw new JuruException(e);
            }

            File fwdActiveFolder = new File(workDir, indexProperties
                    .getProperty("activeFwdDirKey"));
            File fwdPasiveFolder = new File(workDir, indexProperties
                    .getProperty("passiveFwdDirKey"));

            // /////////////////////////////////////////////
            // // clear forwardIndex B
            // ////////////////////////////////////////////
            if (removeFwdIndexB) {
                // The A store inside the chosen forward directory is destroyed only if it exists.
                File firstFolder = startBuild ? fwdPasiveFolder
                        : fwdActiveFolder;
                File firstFolderIdx = new File(firstFolder, IndexDirName1);
                if (firstFolderIdx.exists()) {
                    PersistentStoreFactory.destroyForwardIndex(firstFolderIdx);
                }
            }

            // /////////////////////////////////////////////
            // // recover direct forward index if necessary
            // ////////////////////////////////////////////
            if (doFwdIndexRecover) {
                // Both forward stores are recovered; one that does not exist is skipped inside
                // safeRecoverForwardIndex.
                safeRecoverForwardIndex(new File(fwdActiveFolder,
                        IndexDirName1));
                safeRecoverForwardIndex(new File(fwdPasiveFolder,
                        IndexDirName1));
            }

            // /////////////////////////////////////////////
            // // recover writeable index if necessary
            // ////////////////////////////////////////////
            if (useCopyOfWriteable) {

                // always copy searchable to writeable
                String srcDirName = indexProperties
                        .getProperty(SEARCHABLE_DIR_KEY);
                String dstDirName = indexProperties
                        .getProperty(WRITEABLE_DIR_KEY);

                // The searchable directory is taken as the consistent copy and copied over the
                // writeable directory, replacing whatever the interrupted operation left there.
                fileUtils.copyFolderToFolder(new File(workDir, srcDirName),
                        new File(workDir, dstDirName));
            }

            // /////////////////////////////////////////////
            // // remove all removed docs if necessary
            // ////////////////////////////////////////////

            if (reRemoveFromIndex) {
                safeReRemoveFromIndex();
            }

            if (mergeFwdIndices) {
                // Runs after the copy, so the re-removals and the forward-store merge work on the
                // restored writeable directory.
                safeMergeFwdIndices();
            }

            // /////////////////////////////////////////////
            // // move all removed docs to normal file
            // ////////////////////////////////////////////

            if (moveRemovedDocsToNormal) {
                // A temporary RemovedDocs is used and always closed, since the removedDocs field
                // is only created by openWritableIndex after recovery.
                RemovedDocs removedDocsTmp = new RemovedDocs(workDir,
                        recoverable, recoverer);
                try {
                    removedDocsTmp.moveAllToNormal();
                } finally {
                    removedDocsTmp.close();
                }
            }

            // /////////////////////////////////////////////
            // // remove old passive forward indexes
            // ////////////////////////////////////////////
            if (buildStatus != 28
                    || recoverStatus != 42) {

                // Leftover A and A_dual stores in the passive forward directory are destroyed,
                // matching the state a completed doMaintenance leaves after it destroys the old
                // forward store.
                File passiveIdx = new File(workDir, indexProperties
                        .getProperty("passiveFwdDirKey"));

                File oldFwdIdxFolder = new File(passiveIdx, IndexDirName1);
                if (oldFwdIdxFolder.exists()) {
                    PersistentStoreFactory
                            .destroyForwardIndex(oldFwdIdxFolder);
                    oldFwdIdxFolder.delete();
                }

                File dualFwdIdxFolder = new File(passiveIdx, IndexDirName1
                        + "_dual");
                if (dualFwdIdxFolder.exists()) {
                    PersistentStoreFactory
                            .destroyForwardIndex(dualFwdIdxFolder);
                    dualFwdIdxFolder.delete();
                }
            }

            // mark all statuses as successful
            recoverer.updateStatus(5);
            recoverer.updateStatus(11);
            recoverer.updateStatus(28);
            recoverer.updateStatus(32);
            recoverer.updateStatus(42);

            // Elapsed milliseconds are logged, followed by one message for each recovery step that
            // ran.
            long elapsed = System.currentTimeMillis() - t1;
            Debug.print(1, "RecoverySuccessMsg", "" + elapsed);

            Debug.print(1, "RecoveryStepsHdrMsg");
            if (checkDualIndexProps)
                Debug.print(1, "RecoveryDualIndexPropsMsg");

            if (recoverRemovedDocs || revertRemovedDocs)
                Debug.print(1, "RecoveryRemovedDocsMsg");

            if (recoverUserProps)
                Debug.print(1, "RecoveryUserPropsMsg");

            if (recoverIndexProps)
                Debug.print(1, "RecoveryIndexPropsMsg");

            if (doFwdIndexRecover)
                Debug.print(1, "RecoveryForwardIndexMsg");

            if (startBuild)
                Debug.print(1, "RecoveryBuildStartIndexMsg");

            if (useCopyOfWriteable)
                Debug.print(1, "RecoveryUseReadIndexMsg");

            if (removeFwdIndexB)
                Debug.print(1, "RecoveryRemoveActFwdMsg");

        } catch (JuruException e) {
            // a recovery exception is a bug
            Debug.printError("RecoveryExceptionError", e.getMessage());
            Debug.flushStackTrace(e);
            // The failure is logged with its stack trace and rethrown as RecoveryExceptionError
            // carrying the original message; statuses written so far stay as they were at the
            // failure.
            throw new JuruException(Debug.error("RecoveryExceptionError", e
                    .getMessage()));
        }
    }

    /**
     * Opens the forward store in WRITE_MODE with the index's writable open-files mode, buffer
     * size, metadata mode and recoverer, and lets PersistentStoreFactory recover it; a
     * JuruException caused by FileNotFoundException is dropped.
     */
    private void safeRecoverForwardIndex(File forwardIndexDir)
            throws JuruException {
        try {
            ForwardIndexOpenParams openParams = new ForwardIndexOpenParams(forwardIndexDir);
            openParams.setMode(OpenMode.WRITE_MODE);
            openParams
                    .setOptimizeOpenFilesMode(getWritableOpenFilesMode());
            openParams.setIoBufferSize(ioBufferSize);
            openParams.setDocMetaDataUpdateMode(metaDataUpdateEnabled);
            openParams.setRecoverable(isRecoverable());
            openParams.setRecoverer(recoverer);
            PersistentStoreFactory.recoverForwardIndex(openParams);
        } catch (JuruException e) {
            // a missing forward index has nothing to recover
            if (!(e.getCause() instanceof FileNotFoundException))
                throw e;
        }
    }// end safeRecoverForwardIndex()

    /**
     * Re-removes every recorded document from the writeable directory, then, if the passive
     * forward directory exists, adds its A store into the active one using chunkSize; status 38
     * comes before and 39 to 41 after, which safeRecoverIndex reads to skip a finished merge.
     */
    private void safeMergeFwdIndices() throws JuruException {
        String writeableDirName = indexProperties
                .getProperty(WRITEABLE_DIR_KEY);
        File writeableStoreDir = new File(workDir, writeableDirName);

        String passiveFwdIdxName = indexProperties
                .getProperty("passiveFwdDirKey");
        String activeFwdIdxName = indexProperties
                .getProperty("activeFwdDirKey");
        File activeFwdIdxDir = new File(workDir, activeFwdIdxName);
        File passiveFwdIdxDir = new File(workDir, passiveFwdIdxName);

        RemovedDocs removedDocsTmp = new RemovedDocs(workDir,
                recoverable, recoverer);
        try {
            recoverer.updateStatus(38);

            safeReRemoveAllRemovedDocs(writeableStoreDir, activeFwdIdxDir,
                    removedDocsTmp);

        } finally {
            removedDocsTmp.close();
        }

        if (passiveFwdIdxDir.exists()) {
            // merge into 1 index the active and passive forward indices

            ForwardIndexOpenParams openParams = new ForwardIndexOpenParams(
                    new File(activeFwdIdxDir, IndexDirName1));
            // Both stores are opened READ_WRITE with recoverable forced on; the passive params are
            // a clone with only the work directory changed.
            openParams.setMode(PersistentStore.READ_WRITE_MODE);
            openParams.setRecoverable(true);
            openParams.setRecoverer(recoverer);
            openParams.setDocMetaDataUpdateMode(isMetaDataUpdateEnabled());
            openParams.setIoBufferSize(ioBufferSize);
            openParams.setOptimizeOpenFilesMode(getWritableOpenFilesMode());

            ForwardIndexOpenParams passiveOpenParams = null;
            try {
                passiveOpenParams = (ForwardIndexOpenParams) openParams.clone();
            } catch (CloneNotSupportedException e1) {
            }

            passiveOpenParams.setWorkDir(new File(passiveFwdIdxDir,
                    IndexDirName1));

            ForwardIndex active = null, passive = null;
            try {
                active = PersistentStoreFactory.openForwardIndex(openParams);

                passive = PersistentStoreFactory
                        .openForwardIndex(passiveOpenParams);

                // A DocumentAlreadyExistsException ends the merge without error; the finally still
                // closes both stores.
                active.add(passive, chunkSize);

            } catch (DocumentAlreadyExistsException ex) {
            } finally {
                // try our best to close all storage indices
                // and do not skip any because of previous error
                JuruException error = null;

                // Both closes are attempted; if both fail, the passive store's exception is the
                // one thrown.
                if (active != null) {
                    try {
                        active.close();
                    } catch (JuruException e) {
                        error = e;
                    }
                }

                if (passive != null) {
                    try {
                        passive.close();
                    } catch (JuruException e) {
                        error = e;
                    }
                }

                if (error != null) {
                    throw error;
                }
            }
        }

        recoverer.updateStatus(39);
        recoverer.updateStatus(40);
        recoverer.updateStatus(41);
    }

    /**
     * Opens the index at the given directories READ_WRITE and removes from its document storage
     * the names in old1, then old2, then normal; the local named searchableIndex shadows the field
     * and is closed in the finally.
     */
    private void safeReRemoveAllRemovedDocs(File indexWorkDir,
            File forwardIndex, RemovedDocs removedDocs)
            throws JuruException {

        // load the removed docs
        HashSet normal = removedDocs.getNormal();
        HashSet old1 = removedDocs.getOld1();
        HashSet old2 = removedDocs.getOld2();

        // open the index for writing
        Index searchableIndex = openIndex(indexWorkDir, forwardIndex,
                PersistentStore.READ_WRITE_MODE);
        try {
            if (old1.size() > 0) {
                reRemoveDocs(old1, searchableIndex);
            }

            // old0Done only records that old2 had entries, for the message logged below.
            boolean old0Done = false;
            if (old2.size() > 0) {
                old0Done = true;
                reRemoveDocs(old2, searchableIndex);
            }

            if (normal.size() > 0) {
                if (old0Done) {
                    // both old2 and normal removed docs are non-empty
                    Debug.print(1, "RecoveryOldBothMsg");
                }
                reRemoveDocs(normal, searchableIndex);
            }

        } finally {
            searchableIndex.close();
        }
    }// end method

    /**
     * Replays only the normal set, opening the writeable directory with the active forward
     * directory when that set has entries, and then calls clearOld whether or not anything was
     * removed.
     */
    private void safeReRemoveFromIndex() throws JuruException {
        // locate the writeable index and its active forward index
        String writeableDirName = indexProperties
                .getProperty(WRITEABLE_DIR_KEY);
        File writeableStoreDir = new File(workDir, writeableDirName);

        String activeFwdIdxName = indexProperties
                .getProperty("activeFwdDirKey");
        File activeFwdIdxDir = new File(workDir, activeFwdIdxName);

        // declare removed docs
        RemovedDocs removedDocs = new RemovedDocs(workDir, recoverable,
                recoverer);
        try {

            HashSet normal = removedDocs.getNormal();
            if (normal.size() > 0) {
                // open the index for writing and remove the docs
                Index searchableIndex = openIndex(writeableStoreDir,
                        activeFwdIdxDir, PersistentStore.READ_WRITE_MODE);
                try {
                    reRemoveDocs(normal, searchableIndex);
                } finally {
                    searchableIndex.close();
                }
            }
            removedDocs.clearOld();

        } finally {
            removedDocs.close();
        }
    }// end method

    /**
     * Each name is removed directly from the given index's document storage, so nothing is
     * recorded in removed docs again; names no longer present are only logged.
     */
    private void reRemoveDocs(HashSet docsToRemove, Index searchableIndex)
            throws JuruException {
        Storage storage = searchableIndex.getStorage();

        // remove all documents
        for (Iterator it = docsToRemove.iterator(); it.hasNext();) {
            String docToRemove = (String) it.next();
            try {
                storage.getDocStorage().removeDocument(docToRemove);
            } catch (DocumentDoesNotExistException e) {
                Debug.print(1, "RecoveryOld0NotFoundMsg", docToRemove);
            }
        }
    }

    // //////////////////////////////////////////////////////
    // Suspend and Resume
    // //////////////////////////////////////////////////////

    protected void checkUrgentClose(boolean hardStop)
            throws IndexOperationStoppedError {
        // Non-recoverable indexes never raise IndexOperationStoppedError here; hardStop passes
        // through unchanged, with writers using true and most readers false.
        if (isRecoverable() && recoverer != null) {
            recoverer.checkUrgentClose(hardStop);
        }
    }

    /**
     * Suspend the recoverer of a recoverable index.
     */
    public void suspend() {
        Trace.startTrace(Trace.LEVEL_SHALLOW, METHOD_SUSPEND);
        try {
            // Does nothing for a non-recoverable index or before a recoverer exists.
            if (isRecoverable() && recoverer != null) {
                recoverer.suspend();
            }
        } finally {
            Trace.endTrace(METHOD_SUSPEND);
        }
    }

    /**
     * Resume from suspended state
     */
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

    // //////////////////////////////////////////////////////
    // Add and Build forward indices
    // //////////////////////////////////////////////////////

    public synchronized void addDocument(Document doc, Profile profile)
            throws JuruException, DocumentAlreadyExistsException {

        // This overload is synchronized on the instance, unlike the other addDocument overloads;
        // the profile goes to the writeable sub-index and nothing is returned.
        Trace.startTrace(Trace.LEVEL_SHALLOW, METHOD_ADD, doc.getName());
        if (!manager.requestWriteAccess(0)) {
            Trace.endTrace(METHOD_ADD, "access denied");
            throw new JuruException(Debug.error("DoubleIndexWriteError"));
        }
        try {
            checkUrgentClose(true);

            writeableIndex.addDocument(doc, profile);
        } finally {
            manager.releaseWriteAccess(0);
            Trace.endTrace(METHOD_ADD);
        }
    }//addDocument

    /**
     * A DoubleIndex builds only through build() and reorg(); this form always throws
     * UnsupportedOperationException.
     */
    public void build(ForwardIndex forwardIndex) throws JuruException {
        throw new UnsupportedOperationException(Debug.error(
                "DoubleIndexUnsupported", "build(ForwardIndex)"));
    }//end build

    /**
     * Returns quietly when not open for indexing or once the manager is closed, so close and
     * setReadOnlyMode call it without checking; otherwise degree 1 keeps the build swap out while
     * both parts flush.
     */
    public synchronized void flush() throws JuruException {
        if (!isOpenForIndexing() || !manager.isOpen()) {
            return;
        }
        if (!manager.requestWriteAccess(1)) {
            throw new JuruException(Debug.error("DoubleIndexWriteError"));
        }
        try {
            this.writeableIndex.flush();
            removedDocs.flush();
        } finally {
            manager.releaseWriteAccess(1);
        }
    }//end flush

    /**
     * The writeable sub-index's forward index is returned after degree 0 has been released.
     */
    public ForwardIndex getForwardIndex() throws JuruException {
        if (!manager.requestWriteAccess(0)) {
            throw new JuruException(Debug.error("DoubleIndexWriteError"));
        }
        try {
            return writeableIndex.getForwardIndex();
        } finally {
            manager.releaseWriteAccess(0);
        }
    }//end getForwardIndex

    /**
     * Returns -1 instead of throwing when read access is refused.
     */
    public int getNumberOfStaticScores() throws JuruException {
        if (!requestReadAccess()) {
            Debug.printError("DoubleIndexReadError");
            return -1;
        }
        try {
            return searchableIndex.getNumberOfStaticScores();
        } finally {
            releaseReadAccess();
        }
    }//getNumberOfStaticScores

    public boolean isManyCategoriesMode() throws JuruException {
        if (!requestReadAccess()) {
            Debug.printError("DoubleIndexReadError");
            return false;
        }
        try {
            return searchableIndex.isManyCategoriesMode();
        } finally {
            releaseReadAccess();
        }
    }//end isManyCategoriesMode

    /**
     * Like isDocExist, write mode asks the writeable sub-index and read mode the searchable one; a
     * refused read gives -1.
     */
    public int getNumOfRemovedDocs() throws JuruException {
        if (isOpenForIndexing()) {
            if (!manager.requestWriteAccess(0)) {
                throw new JuruException(Debug.error("DoubleIndexWriteError"));
            }
            try {
                checkUrgentClose(false);
                return writeableIndex.getNumOfRemovedDocs();
            } finally {
                manager.releaseWriteAccess(0);
            }
        } else {
            if (!manager.requestReadAccess(readDegree())) {
                Debug.printError("DoubleIndexReadError");
                return -1;
            }
            try {
                checkUrgentClose(false);
                return searchableIndex.getNumOfRemovedDocs();
            } finally {
                manager.releaseReadAccess(readDegree());
            }
        }
    }//end getNumOfRemovedDocs

    /**
     * Always throws, since the storage differs between the two sub-indexes; getWriteable() and
     * getSearchable() reach each one.
     */
    public Storage getStorage() {
        throw new UnsupportedOperationException(Debug.error(
                "DoubleIndexUnsupported", "getStorage"));
    }// end getStorage

    /**
     * Defined only for a clustered index that is open for indexing; the exception message is the
     * raw key NoBuildGraceError, not a Debug.error lookup.
     */
    public long getBuildGracePeriod() throws JuruException {
        if (isOpenForIndexing() && isClusterEnabled())
            return buildGracePeriod;
        throw new JuruException("NoBuildGraceError");
    }

    /**
     * The new period is used at the next doMaintenance wait; degree 0 is taken so it is not
     * changed while a build holds that degree.
     */
    public void setBuildGracePeriod(long timePeriod)
            throws JuruException {
        if (!isClusterEnabled())
            throw new JuruException("NoBuildGraceError");
        if (manager.requestWriteAccess(0)) {
            try {
                buildGracePeriod = timePeriod;
            } finally {
                manager.releaseWriteAccess(0);
            }
        } else {
            throw new JuruException("ReadOnlyGraceError");
        }
    }

    /**
     * Finds the writeable directory and active forward directory from indexProperties, opens them
     * in WRITE_MODE and creates a fresh RemovedDocs; creation, open and setReadWriteMode all go
     * through here.
     */
    private void openWritableIndex() throws JuruException {
        // locate the writeable index and its active forward index
        String writeableDirName = indexProperties
                .getProperty(WRITEABLE_DIR_KEY);
        File writeableStoreDir = new File(workDir, writeableDirName);
        String activeFwdIdxName = indexProperties
                .getProperty("activeFwdDirKey");
        File activeFwdIdxDir = new File(workDir, activeFwdIdxName);

        writeableIndex = openIndex(writeableStoreDir, activeFwdIdxDir,
                PersistentStore.WRITE_MODE);
        Debug.print(1, "OpenedWritable", writeableStoreDir.getAbsolutePath());
        removedDocs = new RemovedDocs(workDir, recoverable, recoverer);
    }

    /**
     * Manager for clustered indexes: thread exclusion comes from its own AscendingWriterManager
     * over three MrswManagers, a file lock in the work directory is taken by write-enabled
     * instances, and read-only instances check the properties file time on each non-reentrant read
     * to reload a newer searchable sub-index.
     */
    private class ClusterManager extends BasicManager {
        /**
         * init builds the lock from this path, and getCreatedFilesFilter lists this name plus
         * "_l.tlf" among the files destroy may delete.
         */
        private static final String LOCK_FILE = ".clusterlock";

        private Lock writersLock;

        /**
         * Modification time of the last loaded index properties file, set by
         * safeLoadPropertiesFile; it starts at 0.
         */
        private long prevLastModified;

        /**
         * Serialises the refresh check among threads of one instance; threads re-entering a read
         * they already hold skip it.
         */
        private Object readWaitObject = new Object();

        private IThreadSyncManager threadManager;

        private ClusterManager(boolean isReadOnly, Lock lock)
                throws JuruException {
            super(isReadOnly);
            MrswManager[] managers = new MrswManager[3];
            for (int i = 0; i < managers.length; ++i) {
                managers[i] = new MrswManager(isReadOnly, true, true);
            }
            threadManager = new AscendingWriterManager(managers, isReadOnly);
            // init runs after the thread managers exist; a lock passed in is reused instead of
            // taking the lock file.
            init(isReadOnly, lock);
        }

        public ClusterManager(boolean isReadOnly) throws JuruException {
            this(isReadOnly, null);
        }

        private void init(boolean isReadOnly, Lock lock)
                throws JuruException {
            Debug.print(2, "ClusterInit", (isReadOnly ? "read-only"
                    : "write-enabled"));
            File lockFile = new File(DoubleIndex.this.getWorkDir(), LOCK_FILE);
            if (lock != null) {
                writersLock = lock;
                return;
            }
            // Only write-enabled managers take the lock; a JuruException from Lock becomes
            // IndexAlreadyOpenForIndexingException and an IOException a plain JuruException.
            if (!isReadOnly) {
                try {
                    writersLock = new Lock(lockFile.getAbsolutePath());
                } catch (JuruException e) {
                    throw new IndexAlreadyOpenForIndexingException(Debug.error(
                            "IndexLockedError", e.getMessage()));
                } catch (IOException e) {
                    throw new JuruException(e);
                }
            }
            Debug.print(2, "ClusterInitDone");
        }

        public boolean requestWriteAccess(int num, long timeout)
                throws JuruException {
            return threadManager.requestWriteAccess(num, timeout);
        }

        public boolean requestReadAccess(int num, long timeout)
                throws JuruException {
            // The refresh check runs only for read-only instances and only when this thread is not
            // already a reader at this degree, so nested reads never see the index swapped under
            // an outer read.
            if (isReadOnly() && !threadManager.isCurrentActiveReader(num)) {
                // Check for a refresh only on a non-reentrant read attempt.
                synchronized (readWaitObject) {
                    if (!threadManager.requestReadAccess(num, timeout)) {
                        return false;
                    }
                    boolean success = false;
                    try {
                        Debug.print(2, "ClusterNotReentrant", Thread
                                .currentThread().getName());
                        long lastModified = checkCurrLastModified();
                        // refreshSearchable still compares build counters, so a properties store
                        // without a build only updates the stored time. For an instance opened
                        // through the public constructor prevLastModified is 0, so the first check
                        // always differs and its refresh just records the current time.
                        if (lastModified != prevLastModified) {
                            refreshSearchable(num);
                        }
                        success = true;
                        return true;
                    } finally {
                        // On any exception the read access taken above is released before it
                        // propagates; on success it stays held for the caller.
                        if (!success) {
                            Debug.print(2, "ClusterReadFail", Thread.currentThread()
                                    .getName());
                            threadManager.releaseReadAccess(num);
                        }
                    }
                }
            }
            return threadManager.requestReadAccess(num, timeout);
        }

        private long checkCurrLastModified() {
            File active = new File(DoubleIndex.this.getWorkDir(),
                    "indexProperties");
            File passive = new File(DoubleIndex.this.getWorkDir(),
                    "indexProperties_dual");
            File props = FileUtils.chooseOlderFile(active, passive);
            return props.lastModified();
        }

        /**
         * Loads the newest properties and, when the build counter changed, opens the new
         * searchable directory, trades the caller's read degree for write access one degree higher
         * to swap references, properties and language, then takes the read degree back before
         * closing the old sub-index. If that write access is refused, the new sub-index is closed,
         * read access is restored and ClusterReopenError is thrown.
         */
        private void refreshSearchable(int num) throws JuruException {
            if (searchableIndex == null) {
                return; // not fully initialized yet
            }
            Debug.print(2, "ClusterRefresh");
            Properties newIndexProps;
            try {
                newIndexProps = loadIndexProperties();
            } catch (IOException e) {
                throw new JuruException(e);
            }

            String newBuildCounter = newIndexProps
                    .getProperty(BUILD_COUNTER_KEY);
            String oldBuildCounter = indexProperties
                    .getProperty(BUILD_COUNTER_KEY);
            // oldBuildCounter comes from the properties this instance loaded last; equal counters
            // mean no build happened, even though the file time moved.
            if (oldBuildCounter.equals(newBuildCounter)) {
                return;
            }
            Properties newGeneralProps = loadGeneralProperties();
            String newSearchableDirName = newIndexProps
                    .getProperty(SEARCHABLE_DIR_KEY);
            File newSearchableDir = new File(workDir, newSearchableDirName);
            // The new sub-index is opened while only read access is held; the write section below
            // covers just the assignments and the language reload.
            Index newSearchableIndex = openIndex(newSearchableDir, null,
                    PersistentStore.READ_MODE);
            Index oldSearchableIndex = null;
            threadManager.releaseReadAccess(num);
            // The override is needed because this manager is read-only; num + 1 is the degree
            // above the caller's read degree.
            if (threadManager.requestWriteAccessDespiteReadOnly(num + 1, 0L)) {
                try {
                    Debug.print(2, "ClusterRefreshProps", "index properties");
                    indexProperties = newIndexProps;
                    if (newGeneralProps != null) {
                        Debug.print(2, "ClusterRefreshProps", "general properties");
                        generalProperties = newGeneralProps;
                    }

                    Debug.print(2, "ClusterRefresh", newSearchableDirName);
                    oldSearchableIndex = searchableIndex;
                    searchableDir = new File(workDir, newSearchableDirName);
                    searchableIndex = newSearchableIndex;
                    Debug.print(2, "ClusterRefreshDone");
                    readLanguage(workDir);

                } finally {
                    threadManager.releaseWriteAccess(num + 1);

                    // Read access at the caller's degree is taken back before the old sub-index is
                    // closed, so the caller returns holding the access it asked for.
                    if (!threadManager.requestReadAccess(num)) {
                        throw new JuruException(Debug.error("ClusterRefreshError"));
                    }
                    if (oldSearchableIndex != null) {
                        oldSearchableIndex.close();
                    }
                }
            } else {
                // The caller still expects to hold read access when this throws.
                try {
                    newSearchableIndex.close();
                } finally {
                    threadManager.requestReadAccess(num);
                }
                throw new JuruException(Debug.error("ClusterReopenError"));
            }
        }

        public void releaseWriteAccess(int num) throws JuruException {
            threadManager.releaseWriteAccess(num);
        }

        public void releaseReadAccess(int num) throws JuruException {
            threadManager.releaseReadAccess(num);
        }

        /**
         * Stops and returns false at the first part that fails to close; the writers lock is
         * released only after both managers closed.
         */
        public boolean close() throws JuruException {
            if (!super.close()) {
                return false;
            }
            if (!threadManager.close()) {
                return false;
            }
            if (writersLock != null) {
                writersLock.release();
                writersLock = null;
            }
            return true;
        }

        /**
         * Closes both managers but hands back the writers lock instead of releasing it, or null if
         * a close fails; close(false) uses this so a disabled clustered index keeps its lock.
         */
        public Lock closeWithoutReleaseLock() throws JuruException {
            if (!super.close()) {
                return null;
            }
            if (!threadManager.close()) {
                return null;
            }
            Lock tmp = writersLock;
            writersLock = null;
            return tmp;
        }

        public Lock getLock() {
            return writersLock;
        }

        /**
         * init receives the passed lock, or takes the lock file again when none is given and the
         * mode is write-enabled.
         */
        public void reopen(boolean isReadOnly, Lock lock) throws JuruException {
            super.reopen(isReadOnly);
            threadManager.reopen(isReadOnly);
            init(isReadOnly, lock);
        }

        /**
         * In read-only mode the request goes through the thread manager's read-only override; in
         * write-enabled mode it is an ordinary write request.
         */
        public boolean requestWriteAccessDespiteReadOnly(int num, long timeout)
                throws JuruException {
            if (super.isReadOnly()) {
                return threadManager.requestWriteAccessDespiteReadOnly(num,
                        timeout);
            }
            return requestWriteAccess(num, timeout);
        }

        protected SuffixFilenameFilter getClusterFilesFilter() {
            return writersLock.getLockFilenameFilter();
        }

        public boolean requestReadAccess(int num) throws JuruException {
            return requestReadAccess(num, 0L);
        }

        public boolean requestWriteAccess(int num) throws JuruException {
            return requestWriteAccess(num, 0L);
        }

        /**
         * Three degrees, 0 to 2, one for each thread manager.
         */
        public int maxDegree() {
            return 3;
        }

        public void reopen(boolean isReadOnly) throws JuruException {
            reopen(isReadOnly, null);
        }

        public void setPropsLastModified(long prevLastModified) {
            this.prevLastModified = prevLastModified;
        }

        public boolean setReadOnlyMode() throws JuruException {
            return setReadOnlyMode(true);
        }

        /**
         * Returns true at once when already read-only; otherwise both layers switch, and the
         * writers lock is released only when releaseLock is true, which internalDisableWriteMode
         * avoids by passing false.
         */
        public boolean setReadOnlyMode(boolean releaseLock) throws JuruException {
            if (super.isReadOnly()) {
                return true;
            }
            if (!super.setReadOnlyMode()) {
                return false;
            }
            if (!threadManager.setReadOnlyMode()) {
                return false;
            }
            if (writersLock != null && releaseLock) {
                writersLock.release();
                writersLock = null;
            }
            return true;
        }

        /**
         * init(false, writersLock) reuses a kept lock or, when it was released, takes the lock
         * file again; a failure there raises IndexAlreadyOpenForIndexingException before either
         * layer switches.
         */
        public boolean setReadWriteMode() throws JuruException {
            if (!super.isReadOnly()) {
                return true;
            }
            init(false, writersLock);
            if (!threadManager.setReadWriteMode()) {
                return false;
            }
            if (!super.setReadWriteMode()) {
                return false;
            }
            return true;
        }

        
    } //end ClusterManager

    /**
     * Readers that call the manager directly use degree 1, the degree doMaintenance holds while it
     * turns the writeable sub-index into the searchable one.
     */
    protected int readDegree() {
        return 1;
    }//end readDegree

    /**
     * Read-write opens take write degree 1; read-only opens take ordinary read access.
     */
    protected boolean requestOpenAccess(OpenMode mode)
            throws JuruException {
        if (mode != PersistentStore.READ_MODE) {
            return manager.requestWriteAccess(1);
        } else {
            return requestReadAccess();
        }
    }//end requestOpenAccess

    protected void releaseOpenAccess(OpenMode mode)
            throws JuruException {
        if (mode != PersistentStore.READ_MODE) {
            manager.releaseWriteAccess(1);
        } else {
            releaseReadAccess();
        }
    }//end releaseOpenAccess

    public boolean requestReadAccess() throws JuruException {
        return requestReadAccess(0L);
    }//end requestReadAccess

    /**
     * Creates a new empty DoubleIndex at workDir copying this index's static-score count,
     * recoverable and cluster flags and XML metadata; other settings keep their
     * IndexCreationParams defaults.
     */
    public Index createEmptyIndexFromSameType(File workDir, Language lang)
            throws JuruException {
        DoubleIndex newIndex = new DoubleIndex();
        IndexCreationParams params = new IndexCreationParams(workDir, lang);
        params.setNumStaticScores(getNumberOfStaticScores());
        params.setRecoverable(isRecoverable());
        params.setClusterEnabled(isClusterEnabled());
        params.setXmlMetaData(getXMLData().getMetaData());
        return createTheDoubleIndex(newIndex, params);
    }//end createEmptyIndexFromSameType

    /**
     * Requires write mode; the speller, or its backup file when disabled, is refreshed from the
     * searchable sub-index, then the storage time stamp, document and keyword counts and a cleared
     * reorg flag are stored through the dual-file properties store.
     */
    public void refreshSpellerData() throws JuruException {
        if (!isOpenForIndexing()) {
            throw new JuruException(Debug.error("IndexWriteError"));
        }
        if (isSpellerEnabled())
            juruSpeller.updateSpeller(searchableIndex);
        else
            JuruSpeller.recreateBackupFile(searchableIndex, getWorkDir());

        spellerRefreshStorageTimeStamp = getDocStorage().getTimeStamp();
        spellerRefreshNumOfDocs = getTotalDocs();
        spellerRefreshNumOfTotalKeywords = getTotalKWCount();
        spellerRefreshNumOfUniqueKeywords = getUniqueKWCount();
        spellerHasBeenReorgedSinceRefresh = false;
        indexProperties.setProperty("spelleRefresh_storageTimeStamp", Long
                .toString(spellerRefreshStorageTimeStamp));
        indexProperties.setProperty("spellerRefresh_numOfDocs", Integer
                .toString(spellerRefreshNumOfDocs));
        indexProperties.setProperty("spellerRefresh_numOfTotalKeywords",
                Long.toString(spellerRefreshNumOfTotalKeywords));
        indexProperties.setProperty("spellerRefresh_numOfUniqueKeywords",
                Long.toString(spellerRefreshNumOfUniqueKeywords));
        indexProperties.setProperty("speller_hasBeenReorgedSinceRefresh",
                Boolean.toString(spellerHasBeenReorgedSinceRefresh));
        storeIndexProperties();
    }

    public XMLData getXMLData() {
        return getSearchable().getXMLData();
    }

    /**
     * Degree 0 is requested with a 0L timeout; a refusal or a JuruException from the request ends
     * in IndexIterationError, and a failure releasing the degree is only logged. The iterator is
     * used after degree 0 is released.
     */
    public Iterator pendingDocumentsIterator() throws JuruException {
        boolean retriedAcquire = false;
        try {
            retriedAcquire = manager.requestWriteAccess(0, 0L);
        } catch (JuruException jx) {
            Debug.print(1, jx.getMessage());
        }
        if (!retriedAcquire) {
            throw new JuruException(Debug.error("IndexIterationError"));
        }
        try {
            return writeableIndex.pendingDocumentsIterator();
        } finally {
            try {
                manager.releaseWriteAccess(0);
            } catch (JuruException jx) {
                Debug.print(1, jx.getMessage());
            }
        }
    }

    /**
     * Like the name and metadata queries below, a refused read throws DoubleIndexReadError instead
     * of returning a fallback.
     */
    public Iterator searchableDocumentsIterator() throws JuruException {
        if (!requestReadAccess())
            throw new JuruException(Debug.error("IndexIterationError"));
        try {
            return searchableIndex.searchableDocumentsIterator();
        } finally {
            releaseReadAccess();
        }
    }

    public boolean hasCategoryName(String name) throws JuruException {
        if (!requestReadAccess()) {
            throw new JuruException(Debug.error("DoubleIndexReadError"));
        }
        try {
            return searchableIndex.hasCategoryName(name);
        } finally {
            releaseReadAccess();
        }
    }

    public boolean hasFolderName(String folderName) throws JuruException {
        if (!requestReadAccess()) {
            throw new JuruException(Debug.error("DoubleIndexReadError"));
        }
        try {
            return searchableIndex.hasFolderName(folderName);
        } finally {
            releaseReadAccess();
        }
    }

    public boolean hasFieldName(String fieldName) throws JuruException {
        if (!requestReadAccess()) {
            throw new JuruException(Debug.error("DoubleIndexReadError"));
        }
        try {
            return searchableIndex.hasFieldName(fieldName);
        } finally {
            releaseReadAccess();
        }
    }

    public boolean hasRetrievablePropertyName(String name) throws JuruException {
        if (!requestReadAccess()) {
            throw new JuruException(Debug.error("DoubleIndexReadError"));
        }
        try {
            return searchableIndex.hasRetrievablePropertyName(name);
        } finally {
            releaseReadAccess();
        }
    }

    /**
     * Names come from the searchable sub-index, so categories that appear only in documents added
     * since the last build are absent.
     */
    public String[] getCategoryNames() throws JuruException {
        if (!requestReadAccess()) {
            throw new JuruException(Debug.error("DoubleIndexReadError"));
        }
        try {
            return searchableIndex.getCategoryNames();
        } finally {
            releaseReadAccess();
        }
    }

    public String[] getFolderNames() throws JuruException {
        if (!requestReadAccess()) {
            throw new JuruException(Debug.error("DoubleIndexReadError"));
        }
        try {
            return searchableIndex.getFolderNames();
        } finally {
            releaseReadAccess();
        }
    }

    public String[] getFieldNames() throws JuruException {
        if (!requestReadAccess()) {
            throw new JuruException(Debug.error("DoubleIndexReadError"));
        }
        try {
            return searchableIndex.getFieldNames();
        } finally {
            releaseReadAccess();
        }
    }

    public String[] getRetrievablePropertyNames() throws JuruException {
        if (!requestReadAccess()) {
            throw new JuruException(Debug.error("DoubleIndexReadError"));
        }
        try {
            return searchableIndex.getRetrievablePropertyNames();
        } finally {
            releaseReadAccess();
        }
    }

    /**
     * In write mode the writeable sub-index answers; DocumentDoesNotExistException passes through
     * unchanged, while any other JuruException, including a refused lock, is replaced by
     * DoubleIndexWriteError without its cause.
     */
    public com.ibm.hrl.juru.Document getDocument(String docName)
            throws JuruException, DocumentDoesNotExistException, JuruException {
        if (isOpenForIndexing()) {
            try {
                if (!manager.requestWriteAccess(0)) {
                    throw new JuruException(Debug.error("DoubleIndexWriteError"));
                }
                try {
                    checkUrgentClose(false);
                    return writeableIndex.getDocument(docName);
                } finally {
                    manager.releaseWriteAccess(0);
                }
            } catch (DocumentDoesNotExistException dx) {
                throw dx;
            } catch (JuruException jx) {
                throw new JuruException(Debug.error("DoubleIndexWriteError"));
            }
        } else {
            try {
                if (!manager.requestReadAccess(readDegree())) {
                    throw new JuruException(Debug.error("DoubleIndexReadError"));
                }
                try {
                    checkUrgentClose(false);
                    return searchableIndex.getDocument(docName);
                } finally {
                    manager.releaseReadAccess(readDegree());
                }
            } catch (DocumentDoesNotExistException dx) {
                throw dx;
            }
        }
    }//end getDocument

    /**
     * Creates a DoubleIndex from a kept transient state through the protected constructor.
     */
    protected static Index openWithState(File workDir, OpenMode openMode, 
            int optimizeFileOpenMode, IndexTransientState transientState) 
        throws IndexWrongVersionException, JuruException 
    {
        return new DoubleIndex(workDir, openMode, optimizeFileOpenMode, 
                transientState);
    }//end openWithState

    protected DoubleIndex(File workDir, OpenMode openMode, 
            int optimizeFileOpenMode, IndexTransientState transientState) 
        throws IndexWrongVersionException, JuruException 
    {
        internalOpenWithState(workDir, openMode, 
                optimizeFileOpenMode, transientState);
    }

    /**
     * Cluster indexes also take back the build grace period saved in the
     * ClusterIndexTransientState.
     */
    protected void updateIndexFromState() throws JuruException {
        super.updateIndexFromState();
        if (isClusterEnabled()) {
            buildGracePeriod = ((ClusterIndexTransientState) transientState)
                    .getBuildGracePeriod();
        }
    }//end updateIndexFromState

    /**
     * Closes with releaseLock false, so in cluster mode the writers lock survives for the
     * transient state, which releases it on close.
     */
    protected void internalDisable() throws JuruException {
        close(false);
    }//end internalDisable

    protected void internalDisableWriteMode() throws JuruException, IOException {
        setReadOnlyMode(false);
    }//end internalDisableWriteMode

    /**
     * The cluster state captures the current grace period and the manager's writers lock;
     * internalDisable then closes the manager without releasing that lock.
     */
    protected IndexTransientState createTransientState() throws JuruException {
        if (isClusterEnabled()) {
            return new ClusterIndexTransientState(isSpellerEnabled(),
                    buildGracePeriod, ((ClusterManager) manager).getLock());
        } else {
            return new DoubleIndexTransientState(isSpellerEnabled());
        }
    }//end createTransientState

    /**
     * Carries a clustered index's writers lock and build grace period across a disable and reopen;
     * closing it releases the lock once and clears the reference.
     */
    private static class ClusterIndexTransientState extends
            DoubleIndexTransientState {
        private Lock lock;

        /**
         * The 60000 ms initializer is always overwritten by the constructor argument.
         */
        long buildGracePeriod = 60000;

        public ClusterIndexTransientState(boolean spellerEnabled,
                long buildGracePeriod, Lock lock) {
            super(spellerEnabled);
            this.buildGracePeriod = buildGracePeriod;
            this.lock = lock;
        }

        public long getBuildGracePeriod() {
            return buildGracePeriod;
        }

        public void setBuildGracePeriod(long buildGracePeriod) {
            this.buildGracePeriod = buildGracePeriod;
        }

        public Lock getLock() {
            return lock;
        }

        public void close() throws JuruException {
            super.close();
            if (lock != null) {
                lock.release();
                lock = null;
            }
        }
    }

    /**
     * Returns quietly if the manager is already closed. Under close permission it flushes and
     * closes the sub-indexes, removed docs and recoverer, ignoring IndexOperationStoppedError from
     * the sub-index closes; the manager is closed in the finally even after a failure, keeping the
     * writers lock only for a clustered index with releaseLock false.
     */
    private void close(boolean releaseLock) throws JuruException {
        if (!manager.isOpen()) {
            // already closed
            return;
        }
        if (!requestClosePermission()) {
            throw new JuruException(Debug.error("DoubleIndexWriteError"));
        }
        try {
            flush();
            try {
                searchableIndex.close();
                if (isOpenForIndexing())
                    writeableIndex.close();
            } catch (IndexOperationStoppedError e) {
                // ok to pass on.
            }
            if (isOpenForIndexing()) {
                removedDocs.close();
            }
            if (recoverer != null)
                recoverer.close();
        } finally {
            if (isClusterEnabled() && !releaseLock) {
                ((ClusterManager) (manager)).closeWithoutReleaseLock();
            } else {
                manager.close();
            }
            releaseClosePermission();
        }
    }//end close

    /**
     * Writing the language takes write degree 2, the degree the properties swap in doMaintenance
     * also uses.
     */
    protected void writeLanguage(File workDir) throws JuruException {
        if (!manager.requestWriteAccess(2)) {
            throw new JuruException(Debug.error("DoubleIndexWriteError"));
        }
        try {
            super.writeLanguage(workDir);
        } finally {
            manager
                    .releaseWriteAccess(2);
        }
    }//end writeLanguage

    /**
     * Reads at readDegree(); refreshSearchable calls this while it holds write access one degree
     * higher.
     */
    protected void readLanguage(File workDir) throws JuruException {
        if (!manager.requestReadAccess(readDegree())) {
            throw new JuruException(Debug.error("DoubleIndexReadError"));
        }
        try {
            super.readLanguage(workDir);
        } finally {
            manager.releaseReadAccess(readDegree());
        }
    }//end readLanguage

    /**
     * No modification time is handed to the cluster manager here; only index properties drive the
     * refresh check.
     */
    protected Properties loadGeneralProperties() throws JuruException {
        try {
            return safeLoadPropertiesFile("generalProperties", false);
        } catch (IOException e) {
            throw new JuruException(e);
        }
    }//end loadGeneralProperties

    /**
     * In cluster mode the time of the file read is handed to the ClusterManager, so the next
     * refresh check compares against it.
     */
    protected Properties loadIndexProperties() throws JuruException,
            IOException {
        return safeLoadPropertiesFile("indexProperties",
                isClusterEnabled());
    }//end loadIndexProperties

    /**
     * Reads the older of the main and dual files and retries when its modification time changed
     * during the read or the load failed; a load error on the last pass is rethrown, while
     * changing reads on every pass end in LoadPropertiesError. IOException is not caught here.
     */
    private Properties safeLoadPropertiesFile(String firstName,
            boolean clusterEnabled) throws JuruException, IOException {
        File active = new File(getWorkDir(), firstName);
        File passive = new File(getWorkDir(), firstName
                + "_dual");
        // maxPass is tested before being decremented, so the body runs at most 100 times, with
        // maxPass at 99 on the first pass and 0 on the last.
        int maxPass = 100;
        // retry while the file changes during loading
        for (; maxPass-- > 0;) {
            File props = FileUtils.chooseOlderFile(active, passive);
            long prevLastModified = props.lastModified();
            try {
                Properties res = loadPropertiesFile(props);
                if (prevLastModified != props.lastModified()) {
                    continue;
                }
                if (clusterEnabled) {
                    ((ClusterManager) manager)
                            .setPropsLastModified(prevLastModified);
                }
                return res;
            } catch (JuruException e) {
                if (maxPass == 0) {
                    throw e;
                }
            }
        }
        throw new JuruException(Debug.error("LoadPropertiesError"));
    }//end safeLoadPropertiesFile

    /**
     * Writes the main file under status 33, marks 34, waits until the clock has moved past the
     * main file's time, writes the dual file and marks 36; safeRecoverIndex relies on this order
     * when it copies the older file over the newer one.
     */
    protected void storeGeneralProperties() throws JuruException {
        // no single primitive exists that does atomic actions to files
        // => write to DUAL files

        recoverer.updateStatus(33);

        super.storeGeneralProperties(); // store to active (or recovered)

        recoverer.updateStatus(34);

        // make sure the dual file gets a later modification time
        lastModifiedDelay(new File(getWorkDir(), "generalProperties")
                .lastModified());
        super.storeProperties(generalProperties, new File(getWorkDir(),
                "generalProperties_dual"));

        recoverer.updateStatus(36);

    }//end storeGeneralProperties

    /**
     * Same dual write for index properties with statuses 6, 7 and 9; since the dual file always
     * ends newer, the older file after an interrupted store is the last one written completely.
     */
    protected void storeIndexProperties() throws JuruException {
        // no single primitive exists that does atomic actions to files
        // => write to DUAL files

        recoverer.updateStatus(6);

        super.storeIndexProperties(); // store to active (or recovered)

        recoverer.updateStatus(7);

        // make sure the dual file gets a later modification time
        lastModifiedDelay(new File(getWorkDir(), "indexProperties")
                .lastModified());
        super.storeProperties(indexProperties, new File(getWorkDir(),
                "indexProperties_dual"));

        recoverer.updateStatus(9);

    }//end storeIndexProperties

    /**
     * Deletes, sleeps 100 ms and recreates a scratch file until its modification time differs from
     * the given one, then deletes it, so the next file written gets a different time; with
     * whole-second file times this takes up to about ten passes.
     */
    private void lastModifiedDelay(long prevLastModified)
            throws JuruException {
        File secLastModifiedFile = new File(getWorkDir(),
                LAST_MODIFIED_TEMP_FILE);
        long t = prevLastModified;
        for (; t == prevLastModified;) {
            while (secLastModifiedFile.exists()) {
                secLastModifiedFile.delete();
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            try {
                secLastModifiedFile.createNewFile();
            } catch (IOException e1) {
                throw new JuruException(e1.getMessage(), e1);
            }
            t = secLastModifiedFile.lastModified();
        }
        while (secLastModifiedFile.exists()) {
            secLastModifiedFile.delete();
        }
    }//end lastModifiedDelay

    /**
     * Package-level form that never keeps the cluster mark and lock file.
     */
    static FileFilter getCreatedFilesFilter(File indexDir) {
        return getCreatedFilesFilter(indexDir, false);
    }//end getCreatedFilesFilter
    
    /**
     * Accepts the index directory itself and a fixed list of absolute top-level paths this class
     * creates; the cluster mark and lock file are left off the list when keepClusterMarks is true.
     * Any other path is rejected, and a path without a parent is rejected with a logged error.
     */
    private static FileFilter getCreatedFilesFilter(File indexDir,
            boolean keepClusterMarks) {
        return new FileFilter() {
            String baseDir = indexDir.getAbsolutePath();

            HashSet acceptedFiles = new HashSet();
            {
                acceptedFiles.add(baseDir + File.separator
                        + ForwardIndexDir1);
                acceptedFiles.add(baseDir + File.separator
                        + ForwardIndexDir2);
                acceptedFiles.add(baseDir + File.separator
                        + RECOVERABLE_MARKER);
                acceptedFiles.add(baseDir + File.separator
                        + "indexProperties" + "_dual");
                acceptedFiles.add(baseDir + File.separator
                        + LAST_MODIFIED_TEMP_FILE);
                if (!keepClusterMarks) {
                    acceptedFiles.add(baseDir + File.separator
                            + CLUSTER_MANAGER_MARK_NAME);
                    acceptedFiles.add(baseDir + File.separator
                            + ClusterManager.LOCK_FILE + "_l.tlf");
                }
            }
            public boolean accept(File pathname) {
                if (pathname == null || pathname.getParent() == null) {
                    Debug.printError("empty file or pathname: " + pathname);
                    return false;
                }
                if (baseDir.equals(pathname.getAbsolutePath())) {
                    return true;
                }
                String path = pathname.getAbsolutePath();
                if (acceptedFiles.contains(path)) {
                    return true;
                }
               
                return false;
            }//end accept
        };
    }//end getCreatedFilesFilter

    /**
     * Destroys the index together with its cluster mark and lock file.
     */
    public static void destroy(File indexDir) throws JuruException {
        Trace.startTrace(Trace.LEVEL_SHALLOW,
                METHOD_DESTROY, indexDir);
        try {
            destroy(indexDir, false);
        } finally {
            Trace.endTrace(METHOD_DESTROY);
        }
    }//end destroy

    /**
     * Destroys every F1/F2 and A/B combination with its _dual store, then the base index, both
     * sub-index directories, removed-docs and recoverer files, and the listed top-level files; the
     * final delete removes the work directory only if empty, so kept cluster marks leave it in
     * place.
     */
    private static void destroy(File indexDir, boolean keepClusterMarks) 
        throws JuruException 
    {
        String[] fwdIdxO = { ForwardIndexDir1,
                ForwardIndexDir2 };
        String[] fwdIdxIO = { IndexDirName1,
                IndexDirName2 };
        for (int i = 0; i < fwdIdxO.length; ++i) {
            for (int j = 0; j < fwdIdxIO.length; ++j) { // delete dual too
                File fwdIndex = new File(indexDir, fwdIdxO[i] + File.separator
                        + fwdIdxIO[j]);
                File fwdDual = new File(indexDir, fwdIdxO[i] + File.separator
                        + fwdIdxIO[j] + "_dual");
                PersistentStoreFactory.destroyForwardIndex(fwdIndex);
                PersistentStoreFactory.destroyForwardIndex(fwdDual);
                fwdIndex.delete();
                fwdDual.delete();
            }
        }
        // delete the index and its sub-index directories
        Index.destroy(indexDir);
        Index.destroy(new File(indexDir, IndexDirName1));
        Index.destroy(new File(indexDir, IndexDirName2));

        // delete removed-docs and recoverer files
        RemovedDocs.destroy(indexDir);
        Recoverer.destroy(indexDir);
        FileUtils.deleteFilesWithFilter(indexDir, getCreatedFilesFilter(
                        indexDir, keepClusterMarks));
        indexDir.delete();
    }//end destroy

    public OpenMode getMode() {
        return openMode;
    }//end getMode

    /**
     * Refused for a read-only instance; closes first so the manager and open files are released
     * before deletion.
     */
    public void destroy() throws JuruException {
        if (openMode == PersistentStore.READ_MODE) {
            throw new JuruException(Debug.error("IndexWriteError"));
        }

        close();
        DoubleIndex.destroy(workDir);
        workDir.delete();
    }//end destroy

    /**
     * Refused with MetadataUpdateDisabled unless metadata update mode is on, which open reads from
     * the docMetaDataUpdate property; the change applies to the writeable sub-index under degree
     * 0.
     */
    public void addMetaDataToDocuments(DocumentSet documentSet, Category metaData)
            throws JuruException {

        Trace.startTrace(Trace.LEVEL_SHALLOW,
                METHOD_META_UPDATE);
        try {
            if (!isMetaDataUpdateEnabled()) {
                throw new JuruException(Debug
                        .error("MetadataUpdateDisabled"));
            }

            if (!manager
                    .requestWriteAccess(0)) {
                throw new JuruException(Debug.error("DoubleIndexWriteError"));
            }
            try {
                checkUrgentClose(true);
                writeableIndex.addMetaDataToDocuments(documentSet, metaData);
            } finally {
                manager.releaseWriteAccess(0);
            }
        } finally {
            Trace.endTrace(METHOD_META_UPDATE);
        }
    }//end addMetaDataToDocuments

    /**
     * Array form of the same update with identical checks and locking.
     */
    public void addMetaDataToDocuments(DocumentSet documentSet,
            Category[] metaData) throws JuruException {

        Trace.startTrace(Trace.LEVEL_SHALLOW,
                METHOD_META_UPDATE);
        try {
            if (!isMetaDataUpdateEnabled()) {
                throw new JuruException(Debug
                        .error("MetadataUpdateDisabled"));
            }

            if (!manager
                    .requestWriteAccess(0)) {
                throw new JuruException(Debug.error("DoubleIndexWriteError"));
            }
            try {
                checkUrgentClose(true);
                writeableIndex.addMetaDataToDocuments(documentSet, metaData);
            } finally {
                manager.releaseWriteAccess(0);
            }
        } finally {
            Trace.endTrace(METHOD_META_UPDATE);
        }
    }//end addMetaDataToDocuments

    /**
     * Same as isDocExist, including its mode-dependent source.
     */
    public boolean containsDocument(String docName) throws JuruException {
        return isDocExist(docName);
    }//end containsDocument

    /**
     * Write mode checks the writeable sub-index under degree 0 and read mode the searchable one; a
     * refused lock throws in both branches, unlike isDocExist.
     */
    public boolean containsDocumentSet(DocumentSet documentSet)
            throws JuruException {

        if (isOpenForIndexing()) {
            if (!manager.requestWriteAccess(0)) {
                throw new JuruException(Debug.error("DoubleIndexWriteError"));
            }
            try {
                checkUrgentClose(true);
                return writeableIndex.containsDocumentSet(documentSet);
            } finally {
                manager.releaseWriteAccess(0);
            }
        } else {
            if (!requestReadAccess()) {
                throw new JuruException(Debug.error("DoubleIndexReadError"));
            }
            try {
                checkUrgentClose(true);
                return searchableIndex.containsDocumentSet(documentSet);
            } finally {
                releaseReadAccess();
            }
        }
    }//end containsDocumentSet

    /**
     * Removal counterpart of addMetaDataToDocuments with the same mode check and degree 0 locking.
     */
    public void removeMetaDataFromDocuments(DocumentSet documentSet,
            Category metaData) throws JuruException {

        Trace.startTrace(Trace.LEVEL_SHALLOW,
                METHOD_META_UPDATE);
        try {
            if (!isMetaDataUpdateEnabled()) {
                throw new JuruException(Debug
                        .error("MetadataUpdateDisabled"));
            }

            if (!manager
                    .requestWriteAccess(0)) {
                throw new JuruException(Debug.error("DoubleIndexWriteError"));
            }
            try {
                checkUrgentClose(true);
                writeableIndex.removeMetaDataFromDocuments(documentSet,
                        metaData);
            } finally {
                manager.releaseWriteAccess(0);
            }
        } finally {
            Trace.endTrace(METHOD_META_UPDATE);
        }
    }//end removeMetaDataFromDocuments

    /**
     * Array form of the removal with identical checks and locking.
     */
    public void removeMetaDataFromDocuments(DocumentSet documentSet,
            Category[] metaData) throws JuruException {

        Trace.startTrace(Trace.LEVEL_SHALLOW,
                METHOD_META_UPDATE);
        try {
            if (!isMetaDataUpdateEnabled()) {
                throw new JuruException(Debug
                        .error("MetadataUpdateDisabled"));
            }

            if (!manager
                    .requestWriteAccess(0)) {
                throw new JuruException(Debug.error("DoubleIndexWriteError"));
            }
            try {
                checkUrgentClose(true);
                writeableIndex.removeMetaDataFromDocuments(documentSet,
                        metaData);
            } finally {
                manager.releaseWriteAccess(0);
            }
        } finally {
            Trace.endTrace(METHOD_META_UPDATE);
        }
    }//end removeMetaDataFromDocuments

    /**
     * Replaces one category with another on the writeable sub-index, with the same mode check and
     * degree 0 locking as the other metadata updates.
     */
    public void replaceMetaDataInDocuments(DocumentSet documentSet,
            Category oldMetaData, Category newMetaData) throws JuruException {

        Trace.startTrace(Trace.LEVEL_SHALLOW,
                METHOD_META_UPDATE);
        try {
            if (!isMetaDataUpdateEnabled()) {
                throw new JuruException(Debug
                        .error("MetadataUpdateDisabled"));
            }

            if (!manager
                    .requestWriteAccess(0)) {
                throw new JuruException(Debug.error("DoubleIndexWriteError"));
            }
            try {
                checkUrgentClose(true);
                writeableIndex.replaceMetaDataInDocuments(documentSet,
                        oldMetaData, newMetaData);
            } finally {
                manager.releaseWriteAccess(0);
            }
        } finally {
            Trace.endTrace(METHOD_META_UPDATE);
        }
    }//end replaceMetaDataInDocuments

    /**
     * Array form of the replacement; oldMetaData and newMetaData are passed through together.
     */
    public void replaceMetaDataInDocuments(DocumentSet documentSet,
            Category[] oldMetaData, Category[] newMetaData) throws JuruException {

        Trace.startTrace(Trace.LEVEL_SHALLOW,
                METHOD_META_UPDATE);
        try {
            if (!isMetaDataUpdateEnabled()) {
                throw new JuruException(Debug
                        .error("MetadataUpdateDisabled"));
            }

            if (!manager
                    .requestWriteAccess(0)) {
                throw new JuruException(Debug.error("DoubleIndexWriteError"));
            }
            try {
                checkUrgentClose(true);
                writeableIndex.replaceMetaDataInDocuments(documentSet,
                        oldMetaData, newMetaData);
            } finally {
                manager.releaseWriteAccess(0);
            }
        } finally {
            Trace.endTrace(METHOD_META_UPDATE);
        }
    }//end replaceMetaDataInDocuments

    /**
     * Clustered or recoverable indexes refuse the speller with UnsupportedOperationException
     * before the superclass sets anything up.
     */
    public void enableSpeller() throws JuruException {
        if (isClusterEnabled() || isRecoverable()) {
            throw new UnsupportedOperationException(Debug
                    .error("SpellerIncompatible"));
        }
        super.enableSpeller();
    }//end enableSpeller

    /**
     * Read from the searchable sub-index; a refused read throws.
     */
    public Posting getAllDocsPosting()
            throws JuruException {
        if (!requestReadAccess()) {
            throw new JuruException(Debug.error("DoubleIndexReadError"));
        }
        try {
            checkUrgentClose(false);
            return searchableIndex.getAllDocsPosting();
        } finally {
            releaseReadAccess();
        }
    }//end getAllDocsPosting

    protected static String copyright() {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ Corporation 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ Corporation.                                                       */\n/**************************************************************************/";
    }//end copyright

    /**
     * Switching to the current mode returns at once and WRITE_MODE throws from checkMode;
     * READ_WRITE_MODE goes to setReadWriteMode and READ_MODE to setReadOnlyMode, which releases
     * the cluster lock.
     */
    public void setOpenMode(OpenMode newOpenMode) throws JuruException, IOException {
        // Local indices do not support write only mode.
        
        if (checkMode(newOpenMode))
            return;

        if (newOpenMode == OpenMode.READ_WRITE_MODE) {
            setReadWriteMode();
        } else {
            setReadOnlyMode(true);
        }
    }//setOpenMode

    /**
     * Returns true when the requested mode equals the current one; open ignores that result and
     * relies only on the WRITE_MODE check.
     */
    private boolean checkMode(OpenMode newOpenMode) {
        if (newOpenMode == OpenMode.WRITE_MODE) {
            throw new IllegalArgumentException("Indices cannot be opened for write only");
        }
        return newOpenMode == openMode;
    }//end checkMode

    /**
     * Does nothing when not open for indexing. Under degree 1 it flushes while still in write
     * mode, sets openMode to READ_MODE, closes the writeable side and removed docs, and keeps a
     * recoverable recoverer in read-only mode or drops a non-recoverable one; the manager is
     * switched in the finally even if a step failed.
     */
    private void setReadOnlyMode(boolean releaseLock) throws IOException, JuruException {
        if (!isOpenForIndexing()) {
            return;
        }
        if (!manager.requestWriteAccess(1)) {
            throw new JuruException(Debug.error("DoubleIndexWriteError"));
        }
        try {
            flush();

            openMode = OpenMode.READ_MODE;

            try {
                writeableIndex.close();
            } catch (IndexOperationStoppedError e) {
            }

            removedDocs.close();

            if (recoverer != null) {
                if (recoverable) {
                    recoverer.setReadOnlyMode();
                } else {
                    recoverer.close();
                    recoverer = null;
                }
            }
        } finally {
            if (isClusterEnabled()) {
                // the cluster manager releases its writers lock only if asked
                ((ClusterManager) manager).setReadOnlyMode(releaseLock);
            } else {
                manager.setReadOnlyMode();
            }
            manager.releaseWriteAccess(1);
        }
    }//end setReadOnlyMode

    /**
     * Takes degree 1 through requestWriteAccessDespiteReadOnly because the manager is still
     * read-only, switches the manager, reuses or creates the recoverer, refuses a corrupted index
     * without recovering it, and opens the writeable side; any failure switches the manager back
     * and closes what was opened.
     */
    private void setReadWriteMode() throws IOException, JuruException {
        if (isOpenForIndexing()) {
            return;
        }
        boolean successful = false;
        if (!manager.requestWriteAccessDespiteReadOnly(1, 0L)) {
            // A refused lock is reported here as IOException rather than JuruException.
            throw new IOException(Debug.error("DoubleIndexWriteError"));
        }
        try {
            manager.setReadWriteMode();

            if (recoverable) {
                recoverer.setReadWriteMode();
            } else {
                recoverer = new Recoverer(workDir, true);
            }
            if (recoverer.isCorrupted()) {
                throw new IndexCorruptException(Debug.error("IndexCorruptError",
                        recoverer.getCorruptedStatesString()));
            }
            openWritableIndex();

            openMode = OpenMode.READ_WRITE_MODE;

            successful = true;
        } finally {
            try {
                if (!successful) {
                    manager.setReadOnlyMode();
                    if (recoverer != null && !recoverable) {
                        recoverer.close();
                    }
                    if (writeableIndex != null) {
                        writeableIndex.close();
                    }
                    if (removedDocs != null) {
                        removedDocs.close();
                    }
                }
            } finally {
                manager.releaseWriteAccess(1);
            }
        }
    }//end setReadWriteMode

    /**
     * Static entry to internalDisableWriteMode, which switches the index to read-only while
     * keeping a cluster lock.
     */
    protected static void disableIndexWriteMode(DoubleIndex index) throws JuruException, IOException {
        index.internalDisableWriteMode();
    }//end disableIndexWriteMode

    /**
     * Defers to Index.upgradeData; open throws IndexWrongVersionException when this returns false.
     */
    protected boolean upgradeData(final String indexVersion, final OpenMode indexMode, final File indexWorkDir) {
        return super.upgradeData(indexVersion, indexMode, indexWorkDir);
    }
    
} //end DoubleIndex
