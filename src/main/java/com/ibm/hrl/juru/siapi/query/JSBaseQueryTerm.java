/*
 * Root of the query term hierarchy; it stores the appearance modifier that every term class in
 * this package inherits. The argument constructor checks the modifier against four accepted codes
 * and throws SiapiException on anything else. The no-argument constructor skips that check and
 * keeps the default of -1, which is itself an accepted code.
 */
package com.ibm.hrl.juru.siapi.query;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.query.BaseQueryTerm;

public class JSBaseQueryTerm implements BaseQueryTerm {
    private static final long serialVersionUID = -8131941435496830000L;

    /**
     * Protected so that subclasses can write it directly; JSQueryTerm's setter does so without
     * going through modifierIsValid.
     */
    protected int             appearanceModifier = -1;

    public JSBaseQueryTerm() {
        super();
    }

    public JSBaseQueryTerm(int appearanceModifier) throws SiapiException {
        // Throws before assigning, so a rejected modifier never reaches the field.
        if (!modifierIsValid(appearanceModifier))
            throw new SiapiException(1, 5);
        this.appearanceModifier = appearanceModifier;
    }

    // accepted appearance modifier codes
    private boolean modifierIsValid(int appearanceModifier) {

        // Accepts -4 through -1 only; for example, 0 or -5 is rejected.
        return ((appearanceModifier == -3)
                || (appearanceModifier == -2)
                || (appearanceModifier == -4) || (appearanceModifier == -1));
    }

    public int getAppearanceModifier() {
        return this.appearanceModifier;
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
        return pc1 + "\n" + pc2 + "\n" + pc3 + "\n" + pc4 + "\n" + pc6 + "\n"
                + pc7 + "\n" + pc8 + "\n" + pc9 + "\n" + pc10;
    }
}
