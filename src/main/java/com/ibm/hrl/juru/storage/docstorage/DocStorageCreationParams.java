/*
 * Adds to the open params the settings used when a new document storage is created: static scores
 * per document, the many-categories and metadata-update flags, and a capacity. The constructor
 * forces read-write mode, setMode then refuses read-only, and validate checks that the flags are
 * compatible before DocStorageFactory creates the storage.
 */
package com.ibm.hrl.juru.storage.docstorage;

import com.ibm.hrl.juru.CreationParams;
import com.ibm.hrl.juru.storage.OpenMode;
import com.ibm.hrl.juru.storage.PersistentStore;

import java.io.File;

public class DocStorageCreationParams extends DocStorageOpenParams implements CreationParams {

    private int numStaticScores;
    private boolean manyCategoriesMode;
    /**
     * False by default, as Java initializes boolean fields.
     */
    private boolean docMetaDataUpdateMode;
    private int capacity;

    public DocStorageCreationParams(File workDir) {
        super(workDir);
        // Goes through the override below, replacing the read-only default set by the superclass
        // constructor.
        setMode(PersistentStore.READ_WRITE_MODE);
        // Stays -1 until setCapacity is called; no range is checked on any value.
        this.capacity = -1;
        this.numStaticScores = 0;
        this.manyCategoriesMode = false;
    }


    public void setMode(OpenMode mode) {
        // Only the READ_MODE constant is refused, compared by identity; any other mode is passed
        // on.
        if (mode == PersistentStore.READ_MODE)
            throw new IllegalArgumentException("mode cannot be read only!");
        super.setMode(mode);
    }

    /**
     * @return Returns the Capacity.
     */
    public int getCapacity() {
        return capacity;
    }

    /**
     * Allow set documents capacity.
     *
     * @param capacity The capacity to set.
     */
    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public boolean isManyCategoriesMode() {
        return manyCategoriesMode;
    }

    public void setManyCategoriesMode(boolean manyCategoriesMode) {
        this.manyCategoriesMode = manyCategoriesMode;
    }

    /**
     * @return Returns the numStaticScores.
     */
    public int getNumStaticScores() {
        return numStaticScores;
    }

    /**
     * @param numStaticScores The numStaticScores to set.
     */
    public void setNumStaticScores(int numStaticScores) {
        this.numStaticScores = numStaticScores;
    }

    public boolean isDocMetaDataUpdateMode() {
        return docMetaDataUpdateMode;
    }

    public void setDocMetaDataUpdateMode(boolean docMetaDataUpdateMode) {
        this.docMetaDataUpdateMode = docMetaDataUpdateMode;
    }

    /**
     * Checks whether these params are valid. In the document metadata update mode the index must work in
     * the many categories mode.
     */
    public boolean validate() {
        // Example: update mode on with many-categories mode off gives false; every other
        // combination of the two flags gives true.
        return (!docMetaDataUpdateMode || manyCategoriesMode);
    }


    protected static String copyright() {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Nordvale                             */\n/*  (c) Copyright Nordvale Systems 2003,2004.                             */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Nordvale Systems.                                                      */\n/**************************************************************************/";
    }
}
