/*
 * Represents a phrase search term: the phrase text and the field to search, plus an appearance
 * modifier checked by the superclass. The constructor takes the field name before the phrase, the
 * same order as JSQueryFactory.createQueryPhrase. Neither string is checked, so null or empty
 * values are stored as given.
 */
package com.ibm.hrl.juru.siapi.query;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.query.QueryPhrase;

public class JSQueryPhrase extends JSQueryTerm implements QueryPhrase {
    private static final long serialVersionUID = -3951096308892134541L;

    private String            phraseText       = null;

    private String            fieldName        = null;

    public JSQueryPhrase(
            String fieldName,
            String phraseText,
            int appearanceModifier ) throws SiapiException {
        // Must run first; it throws on a bad modifier before either string is stored.
        super(appearanceModifier);

        this.phraseText = phraseText;
        // The field name may be null; nothing here gives it a default.
        this.fieldName = fieldName;
    }

    public String getPhraseText() {

        // Returns the phrase as one string; this class does not split it into words.
        return this.phraseText;

    }

    public String getFieldName() {

        return this.fieldName;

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
