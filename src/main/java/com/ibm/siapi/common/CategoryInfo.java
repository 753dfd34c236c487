package com.ibm.siapi.common;

/**
 * CategoryInfo contain the ID and label of a category.
 */
public interface CategoryInfo
{
     /**
	   * returns the ID of the category, which MUST BE UNIQUE (in the scope of the taxonomy).
     * The user can later use a call with this ID to get the Category object
     * from the TaxonomyBrowser (getCategory)
     *
     * @return the ID of the category, MUST NOT BE NULL.
     */
    public String getID();

    /** 
     * Gets the label of the category. A label may be different of the ID.
     */
    public String getLabel();
}
