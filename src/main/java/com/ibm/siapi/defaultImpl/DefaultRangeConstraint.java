/*
 * Describes a numeric range on one named field as a lower and an upper double bound, each with its
 * own inclusive flag. A new instance covers every value, and each setter overwrites its own bound
 * without checking it against the other. An equality constraint is just a range whose two bounds
 * are equal and both inclusive.
 */
package com.ibm.siapi.defaultImpl;

import com.ibm.siapi.query.RangeConstraint;

/**
 * Default implementation for {@link com.ibm.siapi.query.RangeConstraint}
 */
public class DefaultRangeConstraint implements RangeConstraint
{
	private String fieldName;
	private double upperLimit;
	private double lowerLimit;
	private boolean upperLimitInclusive;
	private boolean lowerLimitInclusive;
    /**
     * No method here assigns this field, so getAppearanceModifier returns Java's default of 0.
     */
    private int appearanceModifier;
	
	public DefaultRangeConstraint( String fieldName )
	{
		this.fieldName = fieldName;
		// Infinite bounds leave both ends open, so no finite value falls outside the default
		// range.
		this.upperLimit = Double.POSITIVE_INFINITY;
		this.lowerLimit = Double.NEGATIVE_INFINITY;
		this.upperLimitInclusive = true;
		this.lowerLimitInclusive = true;
	}
	
	/**
	 * @see com.ibm.siapi.query.RangeConstraint#setFieldName(java.lang.String)
	 */
	public void setFieldName(String fieldName)
	{
		this.fieldName = fieldName;
	}
	
	/**
	 * @see com.ibm.siapi.query.RangeConstraint#setUpperLimitConstraint(double, boolean)
	 */
	public void setUpperLimitConstraint(double upperLimit, boolean inclusive)
	{
		this.upperLimit = upperLimit;
		this.upperLimitInclusive = inclusive;
	}
	
	/**
	 * @see com.ibm.siapi.query.RangeConstraint#setLowerLimitConstraint(double, boolean)
	 */
	public void setLowerLimitConstraint(double lowerLimit, boolean inclusive)
	{
		this.lowerLimit = lowerLimit;
		this.lowerLimitInclusive = inclusive;
	}
	
	/**
	 * @see com.ibm.siapi.query.RangeConstraint#setEqualityConstraint(double)
	 */
	public void setEqualityConstraint(double value)
	{
		// Setting both bounds to one value and both flags to true gives [value, value], which
		// matches only that value, for example [5.0, 5.0].
		this.lowerLimit = value;
		this.upperLimit = value;
		this.lowerLimitInclusive = true;
		this.upperLimitInclusive = true;
	}
	
	/**
	 * @see com.ibm.siapi.query.RangeConstraint#getUpperLimit()
	 */
	public double getUpperLimit()
	{
		return this.upperLimit;
	}

	/**
	 * @see com.ibm.siapi.query.RangeConstraint#isUpperLimitInclusive()
	 */
	public boolean isUpperLimitInclusive()
	{
		return this.upperLimitInclusive;
	}

	/**
	 * @see com.ibm.siapi.query.RangeConstraint#getLowerLimit()
	 */
	public double getLowerLimit()
	{
		return this.lowerLimit;
	}

	/**
	 * @see com.ibm.siapi.query.RangeConstraint#isLowerLimitInclusive()
	 */
	public boolean isLowerLimitInclusive()
	{
		return this.lowerLimitInclusive;
	}

	/**
	 * @see com.ibm.siapi.query.RangeConstraint#isEqualityConstraint()
	 */
	public boolean isEqualityConstraint()
	{
		// The result is computed from the current state, so calling setLowerLimitConstraint(5.0,
		// true) and then setUpperLimitConstraint(5.0, true) also makes this true, while an
		// exclusive bound at 5.0 makes it false.
		if(	(this.upperLimit == this.lowerLimit) && this.lowerLimitInclusive && this.upperLimitInclusive )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * @see com.ibm.siapi.query.RangeConstraint#getFieldName()
	 */
	public String getFieldName()
	{
		return this.fieldName;
	}

	/**
	 * @see com.ibm.siapi.query.RangeConstraint#getAppearanceModifier()
	 */
	public int getAppearanceModifier()
	{
		return this.appearanceModifier;
	}


}
