/*
 * Numeric range constraint on a field, with lower and upper limits whose inclusiveness is reported
 * separately, plus an equality flag.
 */
package com.ibm.siapi.query;

public interface RangeConstraint extends QueryTerm {

  public double getUpperLimit();

  public boolean isUpperLimitInclusive();

  public double getLowerLimit();

  public boolean isLowerLimitInclusive();

  public boolean isEqualityConstraint();

  public String getFieldName();

}
