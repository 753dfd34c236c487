package com.ibm.hrl.juru;

import com.ibm.hrl.juru.filters.CategoryANDFilter;
import com.ibm.hrl.juru.filters.CategoryNOTFilter;
import com.ibm.hrl.juru.filters.CategoryORFilter;
import com.ibm.hrl.juru.filters.Filter;

/**
 * Provides factory methods for the creation of queries.
 */
public abstract class QueryFactory {

    /**
     * Create category/folder filter
     * @param categories selected categories list
     * @param folders selected folders list
     * @param operation filtering operation : 0 = AND, 1 = OR, 2 = NOT
     * @return a single element filter array, or null if nothing is selected or the operation is unknown
     */
    public static Filter[] createCategoriesAndFoldersFilter(String categories[],String folders[], int operation) throws JuruException {
        Filter[] filters = null;

        // && binds tighter than ||, so a filter is built when either list is non-empty. The other
        // list may still be null or empty and is passed on as is.
        if ((categories!=null) && (categories.length>0) || (folders!=null) && folders.length>0){
            filters = new Filter[1];
            // An unknown operation drops the allocated array and returns null, the same as an
            // empty selection.
            if (operation == 0)
                filters[0] = new CategoryANDFilter(categories, folders);
            else if (operation == 1)
                filters[0] = new CategoryORFilter(categories, folders);
            else if (operation == 2)
                filters[0] = new CategoryNOTFilter(categories, folders);
            else
                filters = null;
        }

        return filters;
    }

	/**
	 * Create a query with the query parameters given
	 * 
	 * @param queryParams the parameters of the query
	 * @return the query with the query parameters supplied
	 */
  public static AbstractQuery createQuery(QueryCreationParams queryParams) {
	  // Every query made here is a plain AbstractQuery.
	  return new AbstractQuery(queryParams);
  }
  
  protected static String copyright() { return com.ibm.hrl.copyright.Copyright.COPYRIGHT; }

}
