/*
 * Serves as the concrete QueryTerm base that every term class in this package extends. It adds two
 * package-private members to JSBaseQueryTerm: a no-argument constructor and a setter. Both write
 * or keep the appearance modifier without checking it, while the public constructor still checks
 * it.
 */
package com.ibm.hrl.juru.siapi.query;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.query.QueryTerm;

public class JSQueryTerm extends JSBaseQueryTerm implements QueryTerm {
    private static final long serialVersionUID = 4733643459462962919L;

    /**
     * Package-private and unchecked, so a term built this way keeps the inherited default of -1.
     */
    JSQueryTerm() {
        super();

    }

    public JSQueryTerm(int appearanceModifier) throws SiapiException {
        super(appearanceModifier);
    }

    // not part of the API
    void setAppearanceModifier(int appearanceModifier) {

        // Writes the protected field directly, bypassing modifierIsValid, so any int, for example
        // 5, is stored.
        super.appearanceModifier = appearanceModifier;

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
