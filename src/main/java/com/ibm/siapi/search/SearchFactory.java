/*
 * Factory that opens a SearchService from a Properties set and creates Query objects from query
 * text.
 */
package com.ibm.siapi.search;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.common.BaseFactory;

import java.util.Properties;

public interface SearchFactory extends BaseFactory {

  public SearchService getSearchService(Properties properties) throws SiapiException;

  public Query createQuery(String queryText) throws SiapiException;
}
