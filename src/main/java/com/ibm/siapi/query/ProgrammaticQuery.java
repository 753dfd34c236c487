/*
 * Query built from query terms: terms are added one at a time, read back as an array, and cleared
 * with resetQueryTerms.
 */
package com.ibm.siapi.query;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.search.Query;

public interface ProgrammaticQuery extends Query {

  public void addQueryTerm(QueryTerm queryTerm) throws SiapiException;

  public QueryTerm[] getQueryTerms() ;

  public void resetQueryTerms();

}
