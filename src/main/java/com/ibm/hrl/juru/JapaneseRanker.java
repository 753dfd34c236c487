/*
 * Filters and annotates tf-idf results so that, once a query has a phrase keyword, a document
 * survives only if it matched the phrase or enough non-phrase keywords. Scoring goes through
 * calculateScore, which lets the parent compute the score and then records in a JapaneseDocScore
 * whether the current keyword was a phrase. Ranker-wide state (foundPhrase and the count of
 * distinct non-phrase keywords) builds up during scoring, so filterResults must run after all
 * keywords have been scored.
 */
package com.ibm.hrl.juru;

import com.ibm.hrl.juru.distributed.StatisticsPackage;
import com.ibm.hrl.juru.storage.PostingElement;

/**
 * A specific ranker for japanese.
 * Changes the tf-idf ranking according to the following rules:
 * <ul> 
 * <li> documents that have the phrase (quoted) are always better than those who don't.
 *
 * </ul>
 */
public class JapaneseRanker extends TfIdfRanker {

    public JapaneseRanker() { }

    public JapaneseRanker(Ranker ranker) {
        super(ranker);
    }
    
    /**
     * Returns how many documents were removed from inResult; a null result array removes none.
     */
    public int filterResults(Result inResult, StatisticsPackage globalStats, int minRelavantDocs) throws JuruException {
        
        int numFiltered = 0;
        // The threshold scales the number of distinct non-phrase keywords seen; with 4 such
        // keywords and the default 0.85, a document needs at least 3.4, so 4 non-phrase matches.
        double howMuchMatch = nonPhraseMatchCount * fuzzinessFactor;
        DocScore[] results = inResult.getResults();
        if (null == results)
            return 0;
        for (int docPos=0; docPos < results.length; docPos++) {
            if (!keepResultDoc(results[docPos], howMuchMatch)) {
                inResult.remove(results[docPos].getDocID());
                numFiltered++;
            }
        }
        return numFiltered;
    }
    
    private boolean keepResultDoc(DocScore doc, double howMuchMatch) {
        // Until some phrase keyword has been scored by this ranker, every document is kept.
        if (!foundPhrase)
            return true;  // no phrase matched in the query
        
        // Requires every result to be a JapaneseDocScore, as calculateScore creates when it is
        // given no score.
        JapaneseDocScore japDoc = ((JapaneseDocScore)doc);
        boolean keep = ((japDoc.hasExactMatch()) ||    // docs with exact match (i.e. with quoted phrase query)
                        (japDoc.getNonPhraseMatchCount() >= howMuchMatch)); // docs with enough matches (e.g. words, stemmed)
        return keep;
    }
    
    public DocScore calculateScore(DocInfo docInfo, PostingElement posting, 
                                   DocScore docScore) {
        
        // A new score must be a JapaneseDocScore so updateMatches and keepResultDoc can cast it.
        if (null == docScore) {
            docScore = new JapaneseDocScore(docInfo, 0);
        }
        
        // The parent scores first; the match bookkeeping then tags the returned score with the
        // current keyword's type.
        docScore = super.calculateScore(docInfo, posting, docScore);
        updateMatches(docScore);
        return docScore;
    }
        
    private void updateMatches(DocScore docScore) {
        JapaneseDocScore jpDoc = (JapaneseDocScore)docScore;
        // A phrase match also turns on filtering for the whole ranker through foundPhrase.
        if (curKWScoringData.keyword.getKWType() == Keyword.PHRASE) {
            jpDoc.markExactMatch();
            foundPhrase = true;
        } else {
            jpDoc.addNonPhraseMatch();
            JapaneseScoringData jpScoringData = (JapaneseScoringData)curKWScoringData;
            // The per-document count grows on each call, but the ranker count grows only once per
            // scoring-data object.
            if (!jpScoringData.wasCounted) {
                nonPhraseMatchCount++;
                jpScoringData.wasCounted = true;
            }
        }    
    }
    
    /**
     * Supplies the scoring-data type that updateMatches casts curKWScoringData to.
     */
    protected TfIdfScoringData createScoringData() {
        return new JapaneseScoringData();
    }
    
    private double fuzzinessFactor = DEFAULT_FUZZINESS;
    private static final double DEFAULT_FUZZINESS = 0.85;
    
    /**
     * A short counter, so it wraps past 32767 distinct non-phrase keywords.
     */
    private short nonPhraseMatchCount = 0;
    private boolean foundPhrase;
    
    /**
     * keep additional information on a doc.
     */
    private static class JapaneseDocScore extends DocScore {

        public JapaneseDocScore() {
        }

        public JapaneseDocScore(DocScore docScore) {
            super(docScore);
        }

        public JapaneseDocScore(DocInfo docInfo, double score) {
            super(docInfo, score);
        }

        public void markExactMatch() {
            hasPhrase = true;
        }
        
        public boolean hasExactMatch() {
            return hasPhrase;
        }  
        
        public void addNonPhraseMatch() {
            nonPhraseMatchCount++;
        }      
        
        public short getNonPhraseMatchCount() {
            return nonPhraseMatchCount;
        }
        
        private boolean hasPhrase = false;
        private short nonPhraseMatchCount = 0;
    }
    
    /**
     * Runs the default constructor first, then replaces the default fuzziness.
     */
    public JapaneseRanker(double fuzzinessFactor) {
        this();
        this.fuzzinessFactor = fuzzinessFactor;
    }
    
    protected static class JapaneseScoringData extends TfIdfScoringData {
        public boolean wasCounted;
    }
    
  protected static String copyright() {
    return
    "/**************************************************************************/\n"+
    "/*  Licensed Materials - Property of Acme                                 */\n"+
    "/*  (c) Copyright Acme Inc. 2003,2004.                                    */\n"+
    "/*  All rights reserved.                                                  */\n"+
    "/*                                                                        */\n"+
    "/* US Government Users Restricted Rights - Use, duplication or            */\n"+
    "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"+
    "/* Acme Inc.                                                              */\n"+
    "/**************************************************************************/";
  }
    
}
