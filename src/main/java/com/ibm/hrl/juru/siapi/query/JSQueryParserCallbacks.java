/*
 * Receives callbacks from a query parser and turns each one into a query term through the
 * QueryFactory. Finished terms collect in a list that getTerms returns. Between startOrTerm and
 * endOrTerm, new words, phrases, constraints and opaque terms go into a separate pending list.
 * endOrTerm then wraps that list in one OR term and appends it to the main list. The OR state is
 * one flag and one modifier, so calls are expected to alternate startOrTerm and endOrTerm.
 */
package com.ibm.hrl.juru.siapi.query;

import com.ibm.hrl.juru.siapi.query.parser.QueryParserCallbacks;
import com.ibm.siapi.SiapiException;
import com.ibm.siapi.query.OpaqueTerm;
import com.ibm.siapi.query.QueryFactory;
import com.ibm.siapi.query.QueryOrTerm;
import com.ibm.siapi.query.QueryPhrase;
import com.ibm.siapi.query.QueryTerm;
import com.ibm.siapi.query.QueryWord;

import java.util.ArrayList;

public class JSQueryParserCallbacks implements QueryParserCallbacks {

    /**
     * Top-level terms in the order the parser reported them; an OR group takes the position where
     * its endOrTerm was called.
     */
    private ArrayList            accumulator       = new ArrayList();

    /**
     * Members of the currently open OR group, emptied after each endOrTerm.
     */
    private ArrayList            orTerms           = new ArrayList();

    private QueryFactory         factory           = null;

    // todo: use stack here to avoid lost of some or terms
    private boolean              insideOr          = false;

    /**
     * Remembered from startOrTerm and applied when endOrTerm builds the OR term; it is not reset
     * afterwards.
     */
    private int                  orAppearanceModifier = -1;

    public JSQueryParserCallbacks(QueryFactory factory) {
        this.factory = factory;
    }

    /**
     * Clears only the main list; the OR flag, the stored modifier and any pending OR members are
     * left as they are.
     */
    public void reset() {
        accumulator.clear();
    }

    /**
     * Returns the live list, not a copy, so a later reset also empties the list the caller is
     * holding.
     */
    public ArrayList getTerms() {
        return this.accumulator;
    }

    // QueryParserCallbacks

    public void addPhrase(
            int appearanceModifier,
            int matchType,
            String fieldName,
            char[] text,
            int start,
            int len ) throws SiapiException {
        // new String(text, start, len) copies just the slice; for example, the text "a cat" with
        // start 2 and len 3 gives "cat".
        QueryPhrase constraint = factory.createQueryPhrase(fieldName, new String(
                text, start, len), appearanceModifier);
        if (insideOr)
            orTerms.add(constraint);
        else
            accumulator.add(constraint);
    }

    public void addWord(
            int appearanceModifier,
            int matchType,
            String fieldName,
            char[] text,
            int start,
            int len ) throws SiapiException {
        // If the factory throws, for example on a bad modifier, the exception propagates and
        // nothing is added to either list.
        QueryWord constraint = factory.createQueryWord(fieldName, new String(text,
                start, len), appearanceModifier, matchType);
        if (insideOr)
            orTerms.add(constraint);
        else
            accumulator.add(constraint);
    }

    /**
     * Takes a term that has already been built and routes it by the OR flag without calling the
     * factory.
     */
    public void addConstraint(QueryTerm constraint) {
        if (insideOr)
            orTerms.add(constraint);
        else
            accumulator.add(constraint);
    }

    /**
     * Only records the modifier and raises the flag; the OR term itself is not created until
     * endOrTerm.
     */
    public void startOrTerm(int appearanceModifier) {
        this.orAppearanceModifier = appearanceModifier;
        insideOr = true;
    }

    public void endOrTerm() throws SiapiException {
        // The flag drops before the factory call, so any term reported after this call goes to the
        // main list even if creation throws.
        insideOr = false;

        // toArray copies into a new array, so clearing orTerms afterwards does not empty the array
        // the OR term keeps. An empty group yields an OR term with a zero-length array.
        QueryOrTerm orTerm = factory.createOrTerm((QueryTerm[]) orTerms
                .toArray(new QueryTerm[orTerms.size()]), orAppearanceModifier);
        accumulator.add(orTerm);

        // clear after creation
        orTerms.clear();
    }

    public void addOpaqueTerm(
            int appearanceModifier,
            String querySyntaxID,
            char[] text,
            int start,
            int len ) throws SiapiException {
        // The text slice becomes the query string, and the syntax ID is passed through unchanged.
        OpaqueTerm opaqueTerm = factory.createOpaqueTerm(new String(text, start,
                len), querySyntaxID, appearanceModifier);
        if (insideOr)
            orTerms.add(opaqueTerm);
        else
            accumulator.add(opaqueTerm);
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
