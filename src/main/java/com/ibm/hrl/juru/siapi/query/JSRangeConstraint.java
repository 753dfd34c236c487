/*
 * Represents a numeric range constraint on a field, with a lower and an upper limit that can each
 * be inclusive or exclusive. The constructor checks the modifier through the superclass, then the
 * limits through nonValidRangeConstraint, throwing SiapiException on either failure. Fields are
 * assigned only after both checks pass. isEqualityConstraint reports a single-point range; the
 * factory's single-value method builds one by passing the same value as both limits, inclusive.
 */
package com.ibm.hrl.juru.siapi.query;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.query.RangeConstraint;

public class JSRangeConstraint extends JSQueryTerm implements RangeConstraint {
    private static final long serialVersionUID = -3222556500246974768L;

    /**
     * These defaults are always overwritten, because the constructor either assigns every field or
     * throws first.
     */
    private double            upperLimit       = 0.0d;

    private double            lowerLimit       = 0.0d;

    private boolean           upperLimitInclusive = true;

    private boolean           lowerLimitInclusive = true;

    /**
     * Stored without a null or empty check.
     */
    private String            fieldName        = null;

    public JSRangeConstraint(
            String fieldName,
            double lowerLimit,
            boolean lowerLimitInclusive,
            double upperLimit,
            boolean upperLimitInclusive,
            int appearanceModifier ) throws SiapiException {
        super(appearanceModifier);

        // parameters checking
        if (nonValidRangeConstraint(lowerLimit, lowerLimitInclusive, upperLimit,
                upperLimitInclusive)) {
            throw new SiapiException(1, 5);
        }
        this.upperLimit = upperLimit;

        this.lowerLimit = lowerLimit;

        this.upperLimitInclusive = upperLimitInclusive;

        this.lowerLimitInclusive = lowerLimitInclusive;

        this.fieldName = fieldName;

    }

    public double getUpperLimit() {

        return this.upperLimit;

    }

    public boolean isUpperLimitInclusive() {

        return this.upperLimitInclusive;

    }

    public double getLowerLimit() {

        return this.lowerLimit;

    }

    public boolean isLowerLimitInclusive() {

        return this.lowerLimitInclusive;

    }

    public boolean isEqualityConstraint() {

        // True for an inclusive range such as [5, 5]. Because the constructor rejects equal limits
        // unless both are inclusive, any stored range with equal limits passes this test.
        return (lowerLimit == upperLimit && lowerLimitInclusive && upperLimitInclusive);

    }

    public String getFieldName() {

        return this.fieldName;

    }

    /**
     * Returns true when the limits must be refused; the constructor throws in that case.
     */
    private boolean nonValidRangeConstraint(
            double lowerLimit,
            boolean lowerLimitInclusive,
            double upperLimit,
            boolean upperLimitInclusive ) {

        // Examples: NaN in either limit is refused. [10, 5] is refused because upper < lower. [3,
        // 3] is accepted but [3, 3) is refused. Positive infinity to positive infinity is refused,
        // while [-infinity, +infinity] and [0, +infinity] are accepted. Since -0.0 == 0.0 in Java,
        // the pair -0.0 and 0.0 counts as equal limits.
        return (java.lang.Double.isNaN(lowerLimit)
                || java.lang.Double.isNaN(upperLimit)
                || upperLimit < lowerLimit
                || ((lowerLimit == upperLimit) && !(lowerLimitInclusive && upperLimitInclusive))
                || ((lowerLimit == upperLimit) && (java.lang.Double
                        .isInfinite(lowerLimit) || java.lang.Double
                        .isInfinite(upperLimit))));

    }

    protected static String copyright() {

        String pc1 = "/**************************************************************************/";

        String pc2 = "/*  Licensed Materials - Property of Acme Labs                            */";

        String pc3 = "/*  (c) Copyright Acme Labs 2003,2004.                                    */";

        String pc4 = "/*  All rights reserved.                                                  */";

        String pc6 = "/*                                                                        */";

        String pc7 = "/* US Government Users Restricted Rights - Use, duplication or            */";

        String pc8 = "/* disclosure restricted by GSA ADP Schedule Contract with                */";

        String pc9 = "/* Acme Labs.                                                             */";

        String pc10 = "/**************************************************************************/";
        // Joins the nine banner lines with eight newline separators, with none after the last
        // line.
        return pc1 + "\n" + pc2 + "\n" + pc3 + "\n" + pc4 + "\n" + pc6 + "\n"
                + pc7 + "\n" + pc8 + "\n" + pc9 + "\n" + pc10;
    }
}
