/*
 * Holds creation-time settings on top of the open settings. It refuses a read-only mode and adds a
 * static score count, a many-categories flag and a recoverer. getInternalCreationParams copies
 * part of these settings into an InternalCreationParams for a given path, and validate checks one
 * flag combination.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.CreationParams;
import com.ibm.hrl.juru.Recoverer;

import java.io.File;

public class StorageCreationParams extends StorageOpenParams implements CreationParams {
    
    private int numOfStaticScores;
    private boolean manyCategoriesMode;

    /**
     * The constructor calls setMode through this class's override, which accepts READ_WRITE_MODE.
     * The recoverer and optimizeOpenFilesMode fields are inherited, not declared here.
     */
    public StorageCreationParams( File path) {
        super( path);

        setMode( PersistentStore.READ_WRITE_MODE);
        manyCategoriesMode = false;
        numOfStaticScores = 0 ;
        recoverer = null;
    }
    
    /**
     * Compares with == against PersistentStore.READ_MODE, so only that exact value is refused with
     * IllegalArgumentException; every other mode goes to the superclass.
     */
    public void setMode(OpenMode mode) {
        if( mode == PersistentStore.READ_MODE ) {
            throw new IllegalArgumentException("mode cannot be read only!");
        }
        super.setMode( mode);
    }

    public boolean isManyCategoriesMode() {
        return manyCategoriesMode;
    }

    public int getNumOfStaticScores() {
        return numOfStaticScores;
    }

    public int getOptimizeOpenFilesMode() {
        return optimizeOpenFilesMode;
    }

    public Recoverer getRecoverer() {
        return recoverer;
    }

    public void setNumOfStaticScores( int numOfStaticScores) {
        this.numOfStaticScores = numOfStaticScores;
    }

    public void setManyCategoriesMode( boolean manyCategoriesMode) {
        this.manyCategoriesMode = manyCategoriesMode;
    }    
    
    public void setRecoverer( Recoverer recoverer) {
        this.recoverer = recoverer;
    }

    public void setOptimizeOpenFilesMode(int optimizeOpenFilesMode) {
        this.optimizeOpenFilesMode = optimizeOpenFilesMode;
    }

    
    /**
     * Copies only the IO buffer size, mode, optimize-open-files mode and work regulator, using the
     * given path rather than this object's own path. The static score count, many-categories flag
     * and recoverer are not carried over.
     */
    public InternalCreationParams getInternalCreationParams( File path) {
        InternalCreationParams res = new InternalCreationParams( path);
        res.setIoBufferSize( getIoBufferSize());
        res.setMode( getMode());
        res.setOptimizeOpenFilesMode( getOptimizeOpenFilesMode());
        res.setWorkRegulator( getWorkRegulator());
        return res;
    }

    /**
     * Returns false only when docMetaDataUpdateMode is set and manyCategoriesMode is not. For
     * example, many=false with update=true gives false, while the other three combinations give
     * true.
     */
    public boolean validate() {
        if( !manyCategoriesMode && docMetaDataUpdateMode) {
            return false;
        }
        return true;
    }

    protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ Corporation 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ Corporation.                                                       */\n/**************************************************************************/";}
}
