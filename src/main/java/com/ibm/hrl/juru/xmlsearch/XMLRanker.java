/*
 * Computes per-keyword scoring data for a tf-idf ranker over XML query terms, with a Rocchio mode
 * switched by setRocchio. setPostingData derives an idf, a term weight chosen by keyword type and
 * a query term weight, and returns a combined keyword weight. Only the non-Rocchio path stores the
 * data in kwdToScoringData and curKWScoringData.
 */
package com.ibm.hrl.juru.xmlsearch;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.Phrase;
import com.ibm.hrl.juru.Profile;
import com.ibm.hrl.juru.TfIdfRanker;

import java.util.Vector;

/**
 *  Class XMLRanker
 *
 */
public class XMLRanker extends TfIdfRanker {
    private boolean rocchio = false;

    public XMLRanker() {
        super();
    }

    protected double setPostingData(Keyword keyword,
    Profile qrp, double docFrequency, double similarity, double queryTermWeight)
        throws JuruException {
        XMLRanker.TfIdfScoringData tfd = createScoringData();
        tfd.keyword = keyword;

        double idf;

        // keyword type 1 is a phrase, 2 an LA title
        if ((keyword.getKWType() == 1) ||
                (keyword.getWord().indexOf(":+:") < 0)) {
            idf = (docFrequency < numDocs)
                ? Math.log((double) numDocs / docFrequency) : 1e-5;
        }
        else {
            idf = 1e-5;
        }

        if (keyword.getKWType() == 1) {
            Vector words = ((Phrase) keyword).getWords();
            // A three-word phrase gets term weight 4; a null word list gives 1.
            tfd.termWeight = (words != null) ? (words.size() + 1) : 1;
        }
        else if (keyword.getKWType() == 2) {
            tfd.termWeight = rankingParams.getLAWeight();
        }
        else {
            tfd.termWeight = (1 - rankingParams.getLAWeight());
        }

        if (rocchio) {
            tfd.queryTermWeight = queryTermWeight;
            tfd.queryTermWeight *= idf;

            // The idf multiplied in above is divided out again, so this returns termWeight times
            // the square of the raw query term weight.
            return tfd.termWeight * (tfd.queryTermWeight / idf) *
            (tfd.queryTermWeight / idf);
        }
        else {
            // normalize the query term weight by the average query term frequency;
            // a query term weight of 0 turns the score off
            tfd.queryTermWeight = (queryTermWeight > 0)
                ? ((Math.log(2 + queryTermWeight) / Math.log(2 + avgQueryTermFreq)) * idf)
                : 0;

            kwdToScoringData.put(keyword, tfd);
            curKWScoringData = tfd;

            // Equals termWeight times idf times r squared, where r is the log ratio above.
            // Example: query weight 2 with average 2 gives r = 1, so termWeight 0.5 and idf 4.61
            // return about 2.30.
            return (tfd.termWeight * tfd.queryTermWeight) *
            (tfd.queryTermWeight / idf);
        }
    }

    public void setRocchio(boolean r) {
        this.rocchio = r;
    }

    /**
     * Sets the average used in the normalising denominator log(2 + avg) of the non-Rocchio branch.
     */
    public void setAvgQueryTermFreq(double freq) {
        avgQueryTermFreq = freq;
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
