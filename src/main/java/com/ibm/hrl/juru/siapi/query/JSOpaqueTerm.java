/*
 * Wraps a query string that this term does not interpret, together with an ID naming the syntax
 * that string is written in. JSQueryParserCallbacks.addOpaqueTerm builds these through the factory
 * from a slice of the parser's character buffer. Only the appearance modifier is checked, by the
 * superclass; neither string is checked.
 */
package com.ibm.hrl.juru.siapi.query;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.query.OpaqueTerm;

public class JSOpaqueTerm extends JSQueryTerm implements OpaqueTerm {
    private static final long serialVersionUID = 3467621696498381038L;

    /**
     * Both fields are declared in one statement and start null until the constructor assigns them.
     */
    private String            queryString,
                              querySyntaxID;

    public JSOpaqueTerm(
            String queryString,
            String querySyntaxID,
            int appearanceModifier ) throws SiapiException {
        super(appearanceModifier);
        // The text is stored unparsed; nothing here checks that it matches the named syntax.
        this.queryString = queryString;
        this.querySyntaxID = querySyntaxID;
    }

    public String getQueryString() {
        // Returns the text exactly as passed in.
        return this.queryString;
    }

    public String getQuerySyntaxID() {

        return this.querySyntaxID;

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
