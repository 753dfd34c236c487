/*
 * Mutable holder of the settings used to open an existing document storage: work directory, open
 * mode, optimization open-files mode, I/O buffer size and a work regulator. The constructor fills
 * in defaults, the setters store values unchecked, and DocStorageCreationParams builds on this
 * class and overrides setMode.
 */
package com.ibm.hrl.juru.storage.docstorage;

import com.ibm.hrl.juru.storage.OpenMode;
import com.ibm.hrl.juru.storage.PersistentStore;
import com.ibm.hrl.utils.WorkRegulator;

import java.io.File;

public class DocStorageOpenParams {

    private File workDir;
    private OpenMode mode;
    private int optimizationOpenFilesMode;
    private int ioBufferSize;
    private WorkRegulator workRegulator;

    public WorkRegulator getWorkRegulator() {
        return workRegulator;
    }

    public void setWorkRegulator(WorkRegulator workRegulator) {
        this.workRegulator = workRegulator;
    }


    public DocStorageOpenParams(File workDir) {
        this.workDir = workDir;
        // Read-only unless changed through setMode.
        this.mode = PersistentStore.READ_MODE;
        // Defaults: optimization open-files mode 1 and an I/O buffer size of 16384.
        this.optimizationOpenFilesMode = 1;
        this.ioBufferSize = 16384;
        // A regulator constant is used by default, so the field is not null unless
        // setWorkRegulator is given null.
        this.workRegulator = WorkRegulator.NULL_WORK_REGULATOR;
    }

    public OpenMode getMode() {
        return mode;
    }

    public void setMode(OpenMode mode) {
        // Assigns the field directly; the constructor sets the field without calling this method,
        // so a subclass override does not run during superclass construction.
        this.mode = mode;
    }

    /**
     * @return Returns the workDir.
     */
    public File getWorkDir() {
        return workDir;
    }

    public void setWorkDir(File workDir) {
        this.workDir = workDir;
    }

    /**
     * @return Returns the optimizationOpenFilesMode.
     */
    public int getOptimizationOpenFilesMode() {
        return optimizationOpenFilesMode;
    }

    /**
     * @param optimizationOpenFilesMode   The optimizationOpenFilesMode to set.
     */
    public void setOptimizationOpenFilesMode(int optimizationOpenFilesMode) {
        this.optimizationOpenFilesMode = optimizationOpenFilesMode;
    }

    public void setIoBufferSize(int size) {
        // Stored as given; no lower bound is checked.
        this.ioBufferSize = size;
    }

    public int getIoBufferSize() {
        return ioBufferSize;
    }

    protected static String copyright() {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Nordvale                             */\n/*  (c) Copyright Nordvale Systems 2003,2004.                             */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Nordvale Systems.                                                      */\n/**************************************************************************/";
    }
}
