/*
 * Wraps one search index so the cache can open it for reading or for writing, close it while
 * keeping its transient state, and reopen it later from that state. Opening is delegated to a
 * swappable state holder. CreatingState builds a new index on the first enable and then replaces
 * itself with ExistingState. ExistingState opens the existing directory and refuses a read open
 * while a write open is active, and the reverse. Every public method is synchronized on the
 * instance, and all of them share the enabled flags, the index handle and the saved transient
 * state.
 */
package com.ibm.hrl.juru.indexRefCache;

import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.IndexCreationParams;
import com.ibm.hrl.juru.IndexDoesNotExistException;
import com.ibm.hrl.juru.IndexOpenParams;
import com.ibm.hrl.juru.IndexTransientState;
import com.ibm.hrl.juru.IndexWrongVersionException;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.OpenMode;
import com.ibm.hrl.juru.storage.PersistentStore;
import com.ibm.hrl.utils.Debug;

import java.io.File;

class IndexCachableImpl implements Cachable {

    /**
     * The index does not exist yet; the first enable creates it in the working directory of these
     * parameters.
     */
    public IndexCachableImpl(IndexCreationParams params) {
        workDir = params.getWorkDir();
        stateObject = new CreatingState(params);
    }

    /**
     * Only the working directory of openParams is used when opening, because
     * ExistingState.openIndex builds fresh parameters from workDir.
     */
    public IndexCachableImpl(IndexOpenParams openParams) {
        workDir = openParams.getWorkDir();
        this.openParams = openParams;
        stateObject = new ExistingState(openParams);
    }

    /**
     * @see com.ibm.hrl.juru.indexRefCache.Cachable#enable(int)
     */
    synchronized public boolean enable(int refType) {
        // Repeat enables of a type already open do nothing; failures surface as runtime
        // exceptions, so the result is always true.
        if (enabledByType[refType] == true)
            return true;
        stateObject.openIndex(refType);

        return true;
    }

    /**
     * @see com.ibm.hrl.juru.indexRefCache.Cachable#disable(int)
     */
    synchronized public void disable(int type) {
        // The type is ignored: one Index serves both types, so both are closed together.
        disable();
    }

    /**
     * @see com.ibm.hrl.juru.indexRefCache.Cachable#disable()
     */
    synchronized public void disable() {
        // When nothing is open this returns early, so transient state saved by an earlier disable
        // is kept rather than overwritten.
        if (enabledByType[TYPE_READ] == false
                && enabledByType[TYPE_WRITE] == false)
            return;
        try {
            enabledByType[TYPE_WRITE] = enabledByType[TYPE_READ] = false;
            // The saved state makes the next ExistingState.openIndex reopen through
            // openIndexWithState instead of a plain open.
            transientStateObject = FriendIndex.disableIndex(idx);
        } catch (JuruException e) {
            throw new CacheRuntimeException.JuruException(e);
        }
    }

    public synchronized void shutdown() {
        disable();
    }

    /**
     * @see com.ibm.hrl.juru.indexRefCache.Cachable#getCachedObject()
     */
    synchronized public Object getCachedObject() {
        return idx;
    }

    /**
     * @see com.ibm.hrl.juru.indexRefCache.Cachable#notifyUnreferenced(int)
     */
    synchronized public boolean notifyUnreferenced(int refType) {
        // Always true, so Item schedules removal after the keep-alive period instead of removing
        // at once.
        return true;
    }

    /**
     * @see com.ibm.hrl.juru.indexRefCache.Cachable#destroy()
     */
    synchronized public void destroy() {
        try {
            enabledByType[TYPE_WRITE] = enabledByType[TYPE_READ] = false;
            idx.destroy();
        } catch (JuruException e) {
            throw new CacheRuntimeException.JuruException(e);
        }
    }

    synchronized public Object getTransientStateObject() {
        return transientStateObject;
    }

    protected static String copyright() {
        return "/**************************************************************************/\n"
                + "/*  Licensed Materials - Property of Example Vendor                       */\n"
                + "/*  (c) Copyright Example Vendor 2003,2004.                               */\n"
                + "/*  All rights reserved.                                                  */\n"
                + "/*                                                                        */\n"
                + "/* US Government Users Restricted Rights - Use, duplication or            */\n"
                + "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
                + "/* Example Vendor.                                                        */\n"
                + "/**************************************************************************/";
    }

    protected IndexCachableImpl() {
    }

    protected IndexStateHolder stateObject;

    /**
     * Indexed by TYPE_READ (0) and TYPE_WRITE (1).
     */
    protected boolean enabledByType[] = new boolean[2];

    /**
     * Null until the first disable; once set, reopening uses it.
     */
    protected IndexTransientState transientStateObject = null;

    protected File workDir;

    protected Index idx;

    protected IndexOpenParams openParams;

    /**
     * Supplies the open-files optimization mode for every create and open.
     */
    protected CachedIndexFactory fact = CachedIndexFactory.getSingleInstance();

    protected static interface IndexStateHolder {
        public void openIndex(int type);
    }

    static final int TYPE_READ = 0;

    static final int TYPE_WRITE = 1;

    protected class CreatingState implements IndexStateHolder {
        CreatingState(IndexCreationParams params) {
            this.params = params;
        }

        IndexCreationParams params;

        public void openIndex(int type) {
            // The swap comes first, so later enables go through ExistingState even if createIndex
            // throws.
            stateObject = new ExistingState(params);
            try {
                params.setOptimizeOpenFilesMode(fact
                        .getOpenFilesOptimizationMode());
                idx = Index.createIndex(params);
                enabledByType[type] = true;
            } catch (JuruException e) {
                throw new CacheRuntimeException.JuruException(e);
            }
        }
    }

    protected class ExistingState implements IndexStateHolder {
        IndexOpenParams existingStateOpenParams;

        ExistingState(IndexOpenParams existingStateOpenParams) {
            this.existingStateOpenParams = existingStateOpenParams;
        }

        public void openIndex(int type) {
            // Read and write are exclusive: with flags {false, true}, a READ request throws. Item
            // catches this, and if nothing references it, removes itself from the cache and
            // retries.
            if ((enabledByType[TYPE_WRITE] && type == TYPE_READ)
                    || (enabledByType[TYPE_READ] && type == TYPE_WRITE))
                throw new CacheRuntimeException.ConflictingIndexRefsException(
                        new ConflictingIndexRefsException(
                                Debug.error("OpenCachedIndexError")));
            try {
                // Without saved state this is a cold open in read or read-write mode; with it, the
                // index is rebuilt from that state.
                if (transientStateObject == null) {
                    IndexOpenParams params = new IndexOpenParams(workDir);
                    params.setMode((type == TYPE_WRITE ? PersistentStore.READ_WRITE_MODE
                            : PersistentStore.READ_MODE));
                    params.setOptimizeOpenFilesMode(fact
                            .getOpenFilesOptimizationMode());
                    idx = new Index(params);
                } else
                    idx = FriendIndex
                            .openIndexWithState(
                                    workDir,
                                    (type == TYPE_WRITE ? PersistentStore.READ_WRITE_MODE
                                            : PersistentStore.READ_MODE), fact
                                            .getOpenFilesOptimizationMode(),
                                    transientStateObject);
                enabledByType[type] = true;
            } catch (IndexWrongVersionException e) {
                throw new CacheRuntimeException.IndexWrongVersionException(e);
            } catch (IndexDoesNotExistException e) {
                throw new CacheRuntimeException.IndexDoesNotExistException(e);
            } catch (JuruException e) {
                throw new CacheRuntimeException.JuruException(e);
            }
        }
    }

    /**
     * Static bridges to Index.disableIndex and Index.openWithState, reached through a private
     * subclass of Index.
     */
    private static class FriendIndex extends Index {
        public static IndexTransientState disableIndex(Index fromIndex)
                throws JuruException {
            return Index.disableIndex(fromIndex);
        }

        public static Index openIndexWithState(File dirName, OpenMode mode,
                int openFilesOptimizationMode,
                IndexTransientState transientStateObject)
                throws IndexWrongVersionException, JuruException {
            return Index.openWithState(dirName, mode,
                    openFilesOptimizationMode, transientStateObject);
        }
    }
}
