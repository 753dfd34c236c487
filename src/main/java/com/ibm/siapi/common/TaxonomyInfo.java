package com.ibm.siapi.common;

/**
 * TaxonomyInfo contains the ID and label of a taxonomy.
 */
public interface TaxonomyInfo {

    /**
     * returns the ID of the taxonomy, which uniquely determined
     * the taxonomy in the scope of the collection.User can later use a
     * call to get the associated TaxonomyBrowser (by getTaxonomyBrowser
     * call)
     *
     * If no taxonomyID available (i.e., user wants to use one
     * and only one taxonomy), the null can be returned.
     */
    public String getID();

    /** 
     * Gets the label of the Taxonomy, which is promised not to be null.
     * This label is used when information should be presented to end-user.
     */
    public String getLabel();
}
