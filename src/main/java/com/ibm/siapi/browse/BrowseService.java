package com.ibm.siapi.browse;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.common.ApplicationInfo;

/**
 * The BrowseService creates objects for navigating through taxonomies (a.k.a. hierarchies).
 * In order to instantiate such an object, the BrowseFactory should be used.
 */
public interface BrowseService {

   /** 
	 * constructs a TaxonomyBrowser for a certain taxonomy in a certain collection.
	 * @param taxonomyID the ID of the taxonomy. Can be taken from the getID()
     * method of the TaxonomyInfo class
     */
    TaxonomyBrowser getTaxonomyBrowser(ApplicationInfo appInfo, String collectionID,
                                       String taxonomyID) throws SiapiException;


    /** constructs a TaxonomyBrowser for each of the available taxonomies in the collection
     * With the information in TaxonomyInfo, the user can choose the name of taxonomy
     * that interests him.
     */
    TaxonomyBrowser[] getAvailableTaxonomyBrowsers(ApplicationInfo appInfo, String collectionID)
                                       throws SiapiException;

}
