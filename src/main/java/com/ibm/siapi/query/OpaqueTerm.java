/*
 * Query term carrying raw query text together with the ID of its syntax.
 */
package com.ibm.siapi.query;

public interface OpaqueTerm extends QueryTerm {
  public String getQueryString();

  public String getQuerySyntaxID();
}
