/*
 * Represents a single-word search term: the word, the field to search and an integer match type,
 * plus an appearance modifier. The modifier is checked by the superclass, but the match type and
 * both strings are stored unchecked. JSQueryParserCallbacks.addWord builds these through the
 * factory, passing along the match type the parser reports.
 */
package com.ibm.hrl.juru.siapi.query;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.query.QueryWord;

public class JSQueryWord extends JSQueryTerm implements QueryWord {
    private static final long serialVersionUID = 5536382479749894036L;

    private String            word             = null;

    private String            fieldName        = null;

    /**
     * The -4 default is always replaced, because the constructor assigns the caller's match type.
     */
    private int               matchType        = -4;

    public JSQueryWord(
            String fieldName,
            String word,
            int appearanceModifier,
            int matchType ) throws SiapiException {
        // Runs before any field is set, so a bad modifier throws and leaves the word unset.
        super(appearanceModifier);

        this.word = word;
        this.fieldName = fieldName;
        // Unlike the modifier, any int is accepted here and returned unchanged by getMatchType.
        this.matchType = matchType;

    }

    public String getWord() {

        return this.word;

    }

    public String getFieldName() {

        return this.fieldName;

    }

    public int getMatchType() {

        // Returns exactly what was passed to the constructor.
        return this.matchType;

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
