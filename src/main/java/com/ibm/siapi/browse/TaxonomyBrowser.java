package com.ibm.siapi.browse;

import com.ibm.siapi.common.TaxonomyInfo;

/**
 * The TaxonomyBrowser class is the only starting point to get categories. One
 * cannot get a category without it. After getting the root category (getRootCategory()),
 * the Category object can be used to navigate through the taxonomy.
 */
public interface TaxonomyBrowser
{

   /**
	* Get the root category of this taxonomy browser. The category is promised to be NOT NULL.
	*/
   public Category getRootCategory();
   

   /**
	* If the Category with the given ID doesn't exist, return null
	*/
   public Category getCategory(String categoryID);


   /** One can get the taxonomyInfo to be able to display the taxonomy
     * name to the end user.
     * 
     * @return taxonomyInfo
     */
    TaxonomyInfo getTaxonomyInfo();

}
