/*
 * Outcome of one search: regular and predefined results, available and estimated counts, whether
 * evaluation was truncated, evaluation time as a long, spell corrections and properties.
 */
package com.ibm.siapi.search;

import java.io.Serializable;
import java.util.Properties;

public interface ResultSet extends Serializable {

  public Result[] getResults();

  public Result[] getPredefinedResults();

  /**
   * Available and estimated counts are reported separately.
   */
  public int getAvailableNumberOfResults();

  public int getEstimatedNumberOfResults();

  public boolean isEvaluationTruncated();

  public int hasUnconstrainedResults();


  public long getQueryEvaluationTime();

  public SpellCorrection[] getSpellCorrections();

  public String getProperty(String name);

  public Properties getProperties();

}
