package com.ibm.siapi.common;

/**
 * Identifies a collection by ID and gives a label for display.
 */
public interface CollectionInfo {
    
    /**
     * gets the ID of this collection
     */
    String getID();

    /**
     * gets the label of the collection. Label is used to present the collection
     * to the end-user.
     */
    String getLabel();
}
