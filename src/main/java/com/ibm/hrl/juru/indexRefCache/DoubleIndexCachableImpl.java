package com.ibm.hrl.juru.indexRefCache;

import com.ibm.hrl.juru.DoubleIndex;
import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.IndexCreationParams;
import com.ibm.hrl.juru.IndexDoesNotExistException;
import com.ibm.hrl.juru.IndexOpenParams;
import com.ibm.hrl.juru.IndexTransientState;
import com.ibm.hrl.juru.IndexWrongVersionException;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.OpenMode;
import com.ibm.hrl.juru.storage.PersistentStore;

import java.io.File;
import java.io.IOException;

/**
 * This cachable implementation works for DoubleIndex. It holds the logic by
 * which the reader (type 0) and writer (type 1) sides of a DoubleIndex work
 * together with the cache mechanism.
 */

class DoubleIndexCachableImpl extends IndexCachableImpl implements Cachable {

    /**
     * C'tor for IndexRef corresponding to new index
     * 
     * @param params
     *            - info about index
     */
    public DoubleIndexCachableImpl(IndexCreationParams params) {
        // enabledByType[0] and [1] track the reader and writer sides that share the single idx
        // instance.
        this.workDir = params.getWorkDir();
        this.stateObject = new DoubleCreatingState(params);
    }

    /**
     * C'tor for IndexRef corresponding to existing index
     * 
     * @param openParams
     *            - info about index directory
     */
    public DoubleIndexCachableImpl(IndexOpenParams openParams) {
        this.workDir = openParams.getWorkDir();
        this.openParams = openParams;
        this.stateObject = new DoubleExistingState(openParams);
    }

    /**
     * Function makes sure that disable is used only if the index wasn't closed
     * due to allocation of underlying resources, and if it was in exist state
     * prior to the call.
     */
    synchronized public void disable() {
        // Both sides already disabled means there is no open index to disable.
        if (!enabledByType[0]
                && !enabledByType[1])
            return;

        try {
            // Flags are cleared before the call, so they stay cleared even if disableIndex throws.
            enabledByType[0] = enabledByType[1] = false;
            // The saved transient state is used by the next openIndex to reopen through
            // openIndexWithState.
            transientStateObject = FriendDoubleIndex.disableIndex(idx);
        } catch (JuruException e) {
            throw new CacheRuntimeException.JuruException(e);
        }
    }

    /**
     * Function makes sure that disable is used only if the index wasn't closed
     * due to allocation of underlying resources, and if it was in exist state
     * prior to the call.
     */
    synchronized public void disable(int type) {
        if (!enabledByType[type])
            return;

        // Disabling the reader while the writer is enabled only clears the flag; the index stays
        // open in read-write mode.
        if (type == 0 && enabledByType[1]) {
            enabledByType[type] = false;
            return;
        }

        // Disabling the writer while the reader is enabled drops the index to read mode instead of
        // closing it.
        if (type == 1 && enabledByType[0]) {
            try {
                enabledByType[type] = false;
                FriendDoubleIndex.disableIndexWriteMode((DoubleIndex) idx);
            } catch (IOException e) {
                throw new CacheRuntimeException.IOException(e);
            } catch (JuruException e) {
                throw new CacheRuntimeException.JuruException(e);
            }
            return;
        }

        // Reached only when this type is the last enabled side, so the whole index is disabled.
        disable();
    }

    synchronized public void shutdown() {
        // Set before the early return, so later enable calls throw and notifyUnreferenced returns
        // false even if the index was already disabled.
        wasShutdown = true;
        if (!enabledByType[0]
                && !enabledByType[1])
            return;

        enabledByType[0] = enabledByType[1] = false;
        try {
            ((DoubleIndex) idx).closeUrgentDirtyJvmExit();
        } catch (JuruException e) {
            throw new CacheRuntimeException.JuruException(e);
        }
    }

    /**
     * Subclass used only as a bridge to call static methods of Index and DoubleIndex from this
     * class.
     */
    private static class FriendDoubleIndex extends DoubleIndex {
        public static IndexTransientState disableIndex(Index index)
                throws JuruException {
            return Index.disableIndex(index);
        }

        public static void disableIndexWriteMode(DoubleIndex index)
                throws JuruException, IOException {
            DoubleIndex.disableIndexWriteMode(index);
        }

        public static Index openIndexWithState(File dir, OpenMode openMode,
                int optimizeOpenFilesMode, IndexTransientState transientState)
                throws IndexWrongVersionException, JuruException {
            return DoubleIndex.openWithState(dir, openMode,
                    optimizeOpenFilesMode, transientState);
        }
    }

    private class DoubleExistingState implements IndexStateHolder {

        IndexOpenParams dblExistStateOpenParams;

        DoubleExistingState(IndexOpenParams params) {
            this.dblExistStateOpenParams = params;
        }

        public void openIndex(int type) {
            if (type == 1 && // open for write
                    !enabledByType[1]) // not in read write mode
                                                        // alredy
            {
                // A writer request while the reader is open upgrades the same index to read-write
                // mode instead of opening a second one.
                if (enabledByType[0]) { // READ mode
                    try {
                        ((DoubleIndex) idx)
                                .setOpenMode(OpenMode.READ_WRITE_MODE);
                        enabledByType[1] = true;
                        return;
                    } catch (IOException e) {
                        throw new CacheRuntimeException.IOException(e);
                    } catch (JuruException e) {
                        throw new CacheRuntimeException.JuruException(e);
                    }
                }
            } else
            // open for reading and in reader mode or used prev by writer
            if (type == 0 && enabledByType[1]) // used
                                                                                // by
                                                                                // writer
            {
                // everything is enabled at this stage.
                enabledByType[0] = true;
                return;
            }

            try {
                // Transient state from disable is used for one reopen, then dropped so the next
                // open starts normally.
                if (transientStateObject == null) { // no transient state,
                    // should call normal open
                    IndexOpenParams params = new IndexOpenParams(workDir);
                    params
                            .setMode((type == 0) ? PersistentStore.READ_MODE
                                    : PersistentStore.READ_WRITE_MODE);
                    params
                            .setOptimizeOpenFilesMode(fact
                                    .getOpenFilesOptimizationMode());
                    idx = new DoubleIndex(params);
                } else {
                    idx = FriendDoubleIndex.openIndexWithState(workDir,
                            (type == 0) ? PersistentStore.READ_MODE
                                    : PersistentStore.READ_WRITE_MODE, fact
                                    .getOpenFilesOptimizationMode(),
                            transientStateObject);
                    transientStateObject = null;
                }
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

    private class DoubleCreatingState extends DoubleExistingState {
        public DoubleCreatingState(IndexCreationParams params) {
            super(params);
            this.params = params;
        }

        /**
         * Create the index described by the params object.
         * 
         * @param type
         *            - reader or writer
         */
        public void openIndex(int type) {
            // Switched before creating, so every later open opens the existing index instead of
            // creating it again.
            stateObject = new DoubleExistingState(params);
            try {
                params
                        .setOptimizeOpenFilesMode(fact
                                .getOpenFilesOptimizationMode());
                idx = DoubleIndex.createIndex(params);
                enabledByType[type] = true;
            } catch (JuruException e) {
                throw new CacheRuntimeException.JuruException(e);
            }
        }

        IndexCreationParams params;
    }

    synchronized public boolean enable(int type) {
        // After shutdown the index can no longer be enabled.
        if (wasShutdown)
            throw new CacheDisabledRuntimeException();

        return super.enable(type);
    }

    // for DoubleIndex mechanism
    synchronized public boolean notifyUnreferenced(int type) {
        if (wasShutdown)
            return false;

        // For a cluster-enabled index the writer side gives up write mode as soon as it is
        // unreferenced: read mode if the reader is still enabled, otherwise closed. Returns false
        // once handled here.
        if (type == 1 && ((DoubleIndex) idx).isClusterEnabled()) {
            try {
                if (enabledByType[type]) {
                    enabledByType[type] = false;
                    /*
                     * if the reader side is enabled there isn't a need for
                     * exclusive access, therefore change to read mode.
                     */
                    if (enabledByType[0])
                        ((DoubleIndex) idx).setOpenMode(OpenMode.READ_MODE);
                    else
                        idx.close();
                } else if (transientStateObject != null)
                    transientStateObject.close();
            } catch (IOException e) {
                throw new CacheRuntimeException.IOException(e);
            } catch (JuruException e) {
                throw new CacheRuntimeException.JuruException(e);
            }
            return false;
        }

        return true;
    }

    /**
     * String which contains Copyright Statement
     */
    protected static String copyright() {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of IBM                                  */\n/*  (c) Copyright IBM Corporation 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* IBM Corporation.                                                       */\n/**************************************************************************/";
    }

    boolean wasShutdown = false;
}
