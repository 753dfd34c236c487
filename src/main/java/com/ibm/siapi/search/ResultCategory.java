/*
 * Category assigned to a result, with its taxonomy, a confidence with MIN_CONFIDENCE 0.0 and
 * MAX_CONFIDENCE 100.0 declared as its range, and the category path from the root.
 */
package com.ibm.siapi.search;

import com.ibm.siapi.common.CategoryInfo;

import java.io.Serializable;

public interface ResultCategory extends Serializable {

  public static final double MIN_CONFIDENCE = 0.0;
  public static final double MAX_CONFIDENCE = 100.0;

  public CategoryInfo getInfo();

  public String getTaxonomyID();

  public double getConfidence();

  public CategoryInfo[] getPathFromRoot();

}
