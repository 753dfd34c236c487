/*
 * Query term matching a taxonomy category, optionally including its descendant categories.
 */
package com.ibm.siapi.query;

public interface CategoryConstraint extends QueryTerm {

  public String getTaxonomyID();

  public String getCategoryID();

  public boolean matchDescendantCategories();


}
