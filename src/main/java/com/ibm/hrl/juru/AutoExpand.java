/*
 * Chooses lexical affinities to add to a query. Each is an ordered word pair made of a query
 * keyword and a word found near it in sample texts. Each sample text is profiled, candidate pairs
 * are collected along with a combined posting built from the index, and each pair's document set
 * is compared with the top-ranked documents in res. Pairs are ranked by the count-weighted binary
 * entropy of those documents' scores with and without the pair, and the chosen pairs are returned
 * mapped to their postings.
 */
package com.ibm.hrl.juru;

import com.ibm.hrl.juru.storage.CompoundPostingFactory;
import com.ibm.hrl.juru.storage.Posting;
import com.ibm.hrl.juru.storage.PostingElement;
import com.ibm.hrl.utils.Heap;
import com.ibm.hrl.utils.HeapObject;
import com.ibm.hrl.utils.ReusableIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AutoExpand {
    
    
    /**
     * Takes the contents of the scored documents and delegates to the other overload. A missing
     * document keeps a null slot, which the other overload skips.
     */
    public static HashMap expand(Profile profile, DocScore[] docScore, int limit, int numOfDocs, Index index, Result res) throws JuruException {
        
        if (profile == null || docScore == null || docScore.length == 0 || limit <= 0 || res == null || res.getDocsCount() == 0)
            return null;
        
        String[] stringContent = new String[docScore.length];
        for (int i = 0; i < docScore.length; i++ ) {
            Document doc = docScore[i].getDocument();
            stringContent[i] = doc == null ? null : doc.getContents();
        }
        
        return expand(profile, stringContent, limit, numOfDocs, index, res);
    }
    
    
    public static HashMap expand(Profile profile, String[] stringContent, int limit, int numOfDocs, Index index, Result res) throws JuruException {
        // Returns null rather than an empty map when there is nothing to work from, including when
        // res holds no documents.
        if (profile == null || stringContent == null || stringContent.length == 0 || limit <= 0 || res == null || res.getDocsCount() == 0)
            return null;
        
        
        // Used as a set, with null values: a pair reached through several documents or keywords
        // gets its posting built only once.
        HashMap included = new HashMap();
        HashMap laToPostList = new HashMap();
        Profile[] profileArr = new Profile[stringContent.length];
        
        for (int i = 0; i < stringContent.length; i++) {
            if (stringContent[i] == null)
                profileArr[i] = null;
            else
                profileArr[i] = new Profile(stringContent[i], index.getQueryLanguage(), true, true);
            
            Profile p = profileArr[i];
            
            if (p != null) {
                for (Iterator it = profile.kwIterator(); it.hasNext(); ) {
                    Keyword kw = (Keyword)it.next();
                    
                    Posting post1 = index.getPosting(kw);
                    Posting post2;
                    ArrayList colls = p.getCollocates(kw);
                    
                    // A keyword with no posting in the index, or with no collocates in this text,
                    // contributes nothing.
                    if (post1 != null && colls != null) {
                        ArrayList tempList = new ArrayList();
                        for (Iterator col = colls.iterator(); col.hasNext();) {
                            Keyword kw2 = (Keyword)col.next();
                            
                            /* lexical affinities of query terms are not specifically included */
                            if (profile.getKWToOccurrences().containsKey(kw2))
                                continue;
                            
                            LexicalAffinity la = null;
                            
                            // Orders the two words lexicographically, so the same pair is built
                            // the same way whichever word is the query keyword.
                            if (kw.getWord().compareTo(kw2.getWord())<0)
                                la = new LexicalAffinity(kw.getWord(), kw2.getWord());
                            else
                                la = new LexicalAffinity(kw2.getWord(), kw.getWord());
                            
                            if (included.containsKey(la))
                                continue;
                            
                            // Pairs that the query profile already weights are left out.
                            if (profile.getKWWeight(la) > 0) {
                                continue;
                            }
                            
                            post2 = index.getPosting(kw2);
                            
                            if (post2 == null)
                                continue;
                            
                            
                            included.put(la, null);
                            tempList.add(post2);
                        }
                        
                        // Combines kw's posting with the posting of each kept collocate, using the
                        // profile's window size. The map it returns is keyed by pair.
                        HashMap result = CompoundPostingFactory.createLAPostings(post1, tempList, false, profile.getLAWinSize());
                        
                        laToPostList.putAll(result);
                    }
                }
            }
        }
        
        
        /* map each of the LAs to the ids of the documents in its posting */
        
        HashMap laToDocs = new HashMap();
        PostingElement post2 = null;
        LexicalAffinity la;
        
        for (Iterator it = laToPostList.keySet().iterator(); it.hasNext();) {
            la = (LexicalAffinity)it.next();
            Posting post1 = (Posting)laToPostList.get(la);
            
            // Only the keys are used: the IDs of the documents whose posting holds this pair.
            IntegerHashMap docids = new IntegerHashMap();
            
            if (post1 != null) {
                ReusableIterator rit = post1.iterator();
                while (rit.hasNext()) {
                    // The iterator is handed back the element it returned last. Only the doc ID is
                    // copied out; the element itself is not kept.
                    post2 = (PostingElement)rit.next(post2);
                    docids.put(post2.getDocID(), null);
                }
            }
            laToDocs.put(la, docids);
        }
        
        
        // Sized to the number of pairs; the loop below fills every slot exactly once.
        CandidateObject[] candid = new CandidateObject[laToDocs.size()];
        
        // numOfDocs sets how many top results the pairs are judged against, independent of how
        // many sample texts were given.
        DocScore[] topDocs = res.getBestDocs(numOfDocs);
        
        /* compute pPlus and pMinus and the resulting evaluation function value for each of the LAs */
        int countObjects = 0;
        double gain, pPlus, pMinus;
        
        for (Iterator it = laToDocs.keySet().iterator(); it.hasNext();) {
            la = (LexicalAffinity)it.next();
            IntegerHashMap docids = (IntegerHashMap)laToDocs.get(la);
            
            double sum1 = 0, sum2 = 0;
            int count1 = 0, count2 = 0;
            // Splits the top results into documents that contain the pair and documents that do
            // not, and sums the normalized scores on each side.
            for (int i = 0; i < topDocs.length; i++) {
                if (docids.containsKey(topDocs[i].getDocID())) {
                    count1++;
                    sum1 += topDocs[i].getNormalizedScore();
                }
                else {
                    count2++;
                    sum2 += topDocs[i].getNormalizedScore();
                }
            }
            // The mean normalized score divided by 100 serves as a probability. Containing
            // documents scoring 80 and 60 give pPlus = 140/200 = 0.7, with entropy about 0.611.
            // Three others scoring 20, 10 and 0 give pMinus = 30/300 = 0.1, with entropy about
            // 0.325. So gain = 0.611*2/5 + 0.325*3/5, about 0.439.
            pPlus = count1 == 0 ? 0.0 : (sum1 / (count1*100));
            // Entropy is set to 0 at exactly 0 and 1, where Math.log would otherwise give 0 times
            // negative infinity, which is NaN.
            double entPlus = ((pPlus == 0.0) || (pPlus == 1.0)) ? 0.0 : - pPlus * Math.log(pPlus) - (1 - pPlus) * Math.log(1 - pPlus);
            pMinus = count2 == 0 ? 0.0 : (sum2 / (count2*100));
            double entMinus = ((pMinus == 0.0) || (pMinus == 1.0)) ? 0.0 : - pMinus * Math.log(pMinus) - (1 - pMinus) * Math.log(1 - pMinus);
            
            gain = entPlus * (count1 / (double)topDocs.length) + entMinus * (count2 / (double) topDocs.length);
            
            /* we disregard entropy if pMinus > pPlus */
            if (pMinus > pPlus)
                gain = 1.0;
            
            // The weight is the negated gain, so lower entropy gives a larger weight. The pMinus >
            // pPlus case gets -1.0, which is below every entropy-based weight: each binary entropy
            // in nats is at most ln 2, about 0.693, and so is their count-weighted average.
            candid[countObjects++] = new CandidateObject(la, -gain, count1, pPlus, pMinus);
        }
        
        // Selects candidates by weight and returns them as indices into candid.
        int[] chosen = Heap.getBest(candid, limit);
        
        HashMap lasToAdd = new HashMap();
        
        for (int i = 0; i < chosen.length; i++) {
            LexicalAffinity addLA = candid[chosen[i]].getLA();
            // Each chosen pair maps to the posting built for it earlier.
            lasToAdd.put(addLA, laToPostList.get(addLA));
        }
        return lasToAdd;
    }
    
    
    
    /**
     * Holds one candidate pair with its statistics. In this class only the weight and the pair are
     * read back.
     */
    private static class CandidateObject implements HeapObject {
        
        
        LexicalAffinity la;
        /**
         * Holds the negated gain passed in by expand.
         */
        double gain;
        int plusCounter;
        double pPlus, pMinus;
        
        
        CandidateObject(LexicalAffinity la, double gain, int plusCounter, double pPlus, double pMinus) {
            this.la = la;
            this.gain = gain;
            this.plusCounter = plusCounter;
            this.pPlus = pPlus;
            this.pMinus = pMinus;
        }
        
        /**
         *  The weight by which objects will be ranked.
         *
         */
        public double getWeight() {
            return gain;
        }
        
        public int getPlusCounter() {
            return plusCounter;
        }
        
        public double getPlus() {
            return pPlus;
        }
        
        public double getMinus() {
            return pMinus;
        }
        
        public LexicalAffinity getLA() {
            return la;
        }
        
    }
    
    
    
    protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Acme Works                           */\n/*  (c) Copyright Acme Works 2003,2004.                                   */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Acme Works.                                                            */\n/**************************************************************************/"; }
    
}
