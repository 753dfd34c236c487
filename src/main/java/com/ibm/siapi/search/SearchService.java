/*
 * Lists the Searchables an application may use, or fetches one by ID, both keyed on
 * ApplicationInfo.
 */
package com.ibm.siapi.search;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.common.ApplicationInfo;

public interface SearchService {
  public Searchable[] getAvailableSearchables(ApplicationInfo appInfo) throws SiapiException;

  public Searchable getSearchable(ApplicationInfo appInfo, String searchableID) throws SiapiException;

}
