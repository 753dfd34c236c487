/*
 * Carries the settings for opening an existing storage and derives per-directory
 * InternalOpenParams for its components. By default it opens read-only with no recoverer,
 * open-files mode 1, a fragmentation threshold of 20 and the default buffer size; the setters
 * change these before the storage is opened.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.Recoverer;
import com.ibm.hrl.utils.WorkRegulator;

import java.io.File;

/**
 * Storage open parameters 
 */
public class StorageOpenParams
{
    private File workDir;
    private OpenMode mode;
    /**
     * Protected so that subclasses can set it directly; null means no recovery, and the null work
     * regulator is used instead.
     */
    protected Recoverer recoverer;
    protected int optimizeOpenFilesMode;
    private int fragmentationLevelThreshold;
    private int ioBufferSize;
    /**
     * The constructor does not set it, so it starts false; StorageImpl reads this field directly.
     */
    protected boolean docMetaDataUpdateMode;
    

    /**
     * @param workDir working directory 
     */
    public StorageOpenParams(File workDir)
    {
        this.workDir = workDir;
        this.mode = PersistentStore.READ_MODE;
        this.recoverer = null;
        this.optimizeOpenFilesMode = 1;
        // Passed through to the build algorithm as its fragmentation level threshold on each index
        // inversion.
        this.fragmentationLevelThreshold = 20;
        this.ioBufferSize = StorageConstants.getDefaultIOBufferSize();
    }
    
    
    /**
     * Work mode
     */
    public OpenMode getMode()
    {
        return mode;
    }

    
    /**
     * Working dir.
     */
    public File getWorkDir()
    {
        return workDir;
    }
    
    
    
    

    public int getOptimizeOpenFilesMode()
    {
        return optimizeOpenFilesMode;
    }


    public Recoverer getRecoverer()
    {
        return recoverer;
    }


    public int getFragmentationLevelThreshold()
    {
        return fragmentationLevelThreshold;
    }


    public int getIoBufferSize()
    {
        return ioBufferSize;
    }


    public void setMode(OpenMode mode)
    {
        this.mode = mode;
    }


    public void setRecoverer(Recoverer recoverer)
    {
        this.recoverer = recoverer;
    }


    public void setOptimizeOpenFilesMode(int optimizeOpenFilesMode)
    {
        this.optimizeOpenFilesMode = optimizeOpenFilesMode;
    }


    public void setFragmentationLevelThreshold(int fragmentationLevelThreshold)
    {
        this.fragmentationLevelThreshold = fragmentationLevelThreshold;
    }


    public void setIoBufferSize(int ioBufferSize)
    {
        this.ioBufferSize = ioBufferSize;
    }


    
    
    /**
     * Copies buffer size, mode, open-files mode and work regulator into params for one component
     * directory; the fragmentation threshold and metadata mode are not copied, and StorageImpl
     * reads them itself.
     */
    public InternalOpenParams getInternalOpenParams(File workDir) {
        InternalOpenParams params = new InternalOpenParams(workDir);
        params.setIoBufferSize(getIoBufferSize());
        params.setMode(getMode());
        params.setOptimizeOpenFilesMode(getOptimizeOpenFilesMode());
        params.setWorkRegulator(getWorkRegulator());
        return params;
    }
    
    /**
     * Same rule as StorageImpl: a null recoverer maps to the null regulator, and otherwise the
     * recoverer serves as the regulator.
     */
    protected WorkRegulator getWorkRegulator() {
        if (recoverer == null) {
            return WorkRegulator.NULL_WORK_REGULATOR;
        }
        else {
            return recoverer;
        }
    }

    public boolean isDocMetaDataUpdateMode()
    {
        return docMetaDataUpdateMode;
    }


    public void setDocMetaDataUpdateMode(boolean docMetaDataUpdateMode)
    {
        this.docMetaDataUpdateMode = docMetaDataUpdateMode;
    }


    protected static String copyright() {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Acme                                 */\n/*  (c) Copyright Acme Corporation 2003,2004.                             */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Acme Corporation.                                                      */\n/**************************************************************************/";
    }

    
}
