package com.ibm.siapi.browse;

import com.ibm.siapi.common.CategoryInfo;

/**
 * The Category class is used for taxonomy browsing. One gets an initial Category
 * from a call to the getRootCategory method of the TaxonomyBrowser class. It is then
 * possible to navigate through the taxonomy.
 * 
 * A category can only get the category id and a label, but it can support the  
 * navigation in the taxonomy.
 * 
 * For each Category, the category  id is unique, and it identifies 
 * the category in the scope of the taxonomy.
 */
public interface Category
{
   
   /**
	* returns the CategoryInfo for this category.
	*/
   public CategoryInfo getInfo();

   /**
    * gets the array of CategoryInfo's for all child categories of this category.
    * Each of these  CategoryInfo's can then be used to get (call getCategory)
    * a Category object which allows further navigation through the taxonomy.
    * If the category has no children, the function will return an empty array.
    */
   public CategoryInfo[] getChildren();

   /**
	* Returns an array of CategoryInfo's of the ancestors of the category,
	* starting from the root category and ending with the parent of
	* the given category.
    * @return an array of CategoryInfo's of the ancestors of the category.
    * These objects can be further used to get (call getCategory)
    * Category objects
	*/
   public CategoryInfo[] getPathFromRoot();

   
	
}
