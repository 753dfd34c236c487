/*
 * Represents an OR term that groups an array of QueryTerm constituents under one appearance
 * modifier. The array is stored and returned by reference, so later changes to its slots by
 * whoever holds it show through this term. JSQueryFactory.createOrTerm and
 * JSQueryParserCallbacks.endOrTerm build these terms.
 */
package com.ibm.hrl.juru.siapi.query;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.query.QueryOrTerm;
import com.ibm.siapi.query.QueryTerm;

public class JSQueryOrTerm extends JSQueryTerm implements QueryOrTerm {
    private static final long serialVersionUID = -3091263111652762363L;

    private QueryTerm[]       queryTerms       = null;

    public JSQueryOrTerm(
            QueryTerm[] queryTerms,
            int appearanceModifier ) throws SiapiException {
        super(appearanceModifier);
        // No copy and no null or empty check; only the modifier is checked, by the superclass.
        this.queryTerms = queryTerms;
    }

    public QueryTerm[] getQueryTerms() {

        // Returns the stored array itself, not a copy.
        return queryTerms;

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
