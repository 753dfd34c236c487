/*
 * Adapts a term-at-a-time query processor: it never stops posting processing early, and each
 * posting the inherited handler rejects has its keyword recorded as a ContextSimilarity in the
 * tagsTerms vector.
 */
package com.ibm.hrl.juru.xmlsearch;

import com.ibm.hrl.juru.TAATQueryProcessor;
import com.ibm.hrl.juru.storage.Posting;

import java.util.Vector;

public class XMLQueryProcessor extends TAATQueryProcessor {
    private Vector tagsTerms;

    /**
     * Always true, so processing is never cut short by this check.
     */
    protected boolean continueProcessPosting(int docId, int docScore, int freq) {
        return true;
    }

    protected boolean handlePosting(Posting post, int docId, int docScore,
        int freq) {
        // setTagsTerms must be called before the first rejected posting, as the vector is used
        // without a null check; the false result is passed back unchanged.
        if (!super.handlePosting(post, docId, docScore, freq)) {
            tagsTerms.addElement(new ContextSimilarity(post.getKeyword()));

            return false;
        }

        return true;
    }

    public void setTagsTerms(Vector vector) {
        tagsTerms = vector;
    }

    protected static String copyright() {
        return "/**************************************************************************/\n"
        + "/*  Licensed Materials - Property of Acme                                 */\n"
        + "/*  (c) Copyright Acme Holdings 2003,2004.                                */\n"
        + "/*  All rights reserved.                                                  */\n"
        + "/*                                                                        */\n"
        + "/* US Government Users Restricted Rights - Use, duplication or            */\n"
        + "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
        + "/* Acme Holdings.                                                         */\n"
        + "/**************************************************************************/";
    }
}
