/*
 * Query whose text and query language can be set, on top of BaseQuery's getters.
 */
package com.ibm.siapi.search;

import com.ibm.siapi.SiapiException;

public interface Query extends BaseQuery {

  public void setText(String text) throws SiapiException;

  public void setQueryLanguage(String queryLanguage) throws SiapiException;


}
