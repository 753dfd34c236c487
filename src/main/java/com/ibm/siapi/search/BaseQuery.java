/*
 * Shared query settings: query text and language, requested result range, returned fields and
 * attributes, sorting, optional features, free-form properties, a query ID and ACL constraints.
 * Most setters can reject input with SiapiException, while the category-detail,
 * returned-attribute, query ID and ACL setters and resetReturnedFields declare none.
 */
package com.ibm.siapi.search;

import com.ibm.siapi.SiapiException;

import java.io.Serializable;
import java.util.Properties;

public interface BaseQuery extends Serializable {


  /**
   * String sort keys, for use with setSortKey and getSortKey.
   */
  public static final String SORT_KEY_RELEVANCE = "relevance";
  public static final String SORT_KEY_DATE = "date";
  public static final String SORT_KEY_NONE = "none";

  /**
   * Sort directions as +1 and -1, the kind of int setSortOrder takes.
   */
  public static final int SORT_ORDER_ASCENDING = 1;
  public static final int SORT_ORDER_DESCENDING = -1;

  /**
   * Negative detail-level codes, alongside setResultCategoriesDetailLevel.
   */
  public static final int RESULT_CATEGORIES_ALL = -1;
  public static final int RESULT_CATEGORIES_NO_PATH_TO_ROOT = -2;

  public String getText();

  public String getQueryLanguage();

  public String[] getReturnedFields();

  public void setReturnedFields(String[] returnedFields) throws SiapiException;

  public void resetReturnedFields();

  /**
   * Negative result-part codes, alongside setReturnedAttribute and isAttributeReturned and their
   * int attribute parameter.
   */
  int RETURN_RESULT_DESCRIPTION = -1;
  int RETURN_RESULT_TITLE = -2;
  int RETURN_RESULT_FIELDS = -3;
  int RETURN_RESULT_CATEGORIES = -4;

  int RETURN_RESULT_TYPE = -6;
  int RETURN_RESULT_SOURCE = -7;
  int RETURN_RESULT_LANGUAGE = -8;
  int RETURN_RESULT_DATE = -9;
  int RETURN_RESULT_SCORE = -10;

  public int getNumRequestedResults();

  public int getFirstRequestedResult();

  /**
   * Both values are read back through getFirstRequestedResult and getNumRequestedResults.
   */
  public void setRequestedResultRange(int firstResult, int numResults) throws SiapiException;

  public String getProperty(String name);

  public void setProperty(String name, String value) throws SiapiException;

  public Properties getProperties();

  public String getSortKey();

  public void setSortKey(String sortKey) throws SiapiException;

  public int getSortPoolSize();

  public void setSortPoolSize(int n) throws SiapiException;

  public int getSortOrder();

  public void setSortOrder(int sortOrder) throws SiapiException;

  public boolean isSiteCollapsingEnabled();

  public void setSiteCollapsingEnabled(boolean siteCollapsingEnabled) throws SiapiException;

  public boolean isPredefinedResultsEnabled();

  public void setPredefinedResultsEnabled(boolean predefinedResultsEnabled) throws SiapiException;

  public void setSpellCorrectionEnabled(boolean enaabled) throws SiapiException;

  public boolean isSpellCorrectionEnabled();

  public void setResultCategoriesDetailLevel(int level);

  public int getResultCategoriesDetailLevel();

  public void setReturnedAttribute(int attribute, boolean returned);

  public boolean isAttributeReturned(int attribute);

  public void setQueryID(String queryID);

  public String getQueryID();

  public void setACLConstraints(String aclConstrains);

  public String getACLConstraints();

}
