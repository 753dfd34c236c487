/*
 * Query term grouping several query terms as alternatives, returned as an array.
 */
package com.ibm.siapi.query;

public interface QueryOrTerm extends QueryTerm {
  public QueryTerm[] getQueryTerms();
}
