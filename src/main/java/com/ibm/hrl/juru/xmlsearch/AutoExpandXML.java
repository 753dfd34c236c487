package com.ibm.hrl.juru.xmlsearch;

import com.ibm.hrl.juru.AutoExpand;
import com.ibm.hrl.juru.DocScore;
import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.IntegerHashMap;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.LexicalAffinity;
import com.ibm.hrl.juru.Profile;
import com.ibm.hrl.juru.Result;
import com.ibm.hrl.juru.storage.CompoundPostingFactory;
import com.ibm.hrl.juru.storage.Posting;
import com.ibm.hrl.juru.storage.PostingElement;
import com.ibm.hrl.utils.Heap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Utility methods for automatic query expansion for XML.
 *
 * Given a threshold for the number of lexical affinities to add,
 * choose which lexical affinities to add according to the results.
 *
 * The information gain of a lexical affinity l is computed from the
 * normalized scores of the top N results, split into the results
 * containing l and the results not containing it.
 *
 */
public class AutoExpandXML extends AutoExpand{

    /**
     * Shared by all calls. The Vector is padded with nulls up to each stored query number, and
     * storing a number again replaces its earlier entry.
     */
    protected static Vector lAsToReturn = new Vector();//Content of this Vector is HashMap 

    /**
     * Calculate lexical affinities for a query.
     *
     * @param p A query.
     * @param profiles Profiles used to find collocates of the query keywords.
     * @param numberOfLAsToReturn The number of top LAs we want to return.
     * @param numberOfBestDocsAsInput The number of documents we use as positive
     * input for the algorithm.
     * @param index The index we want to work with.
     * @param res Document results of last run query
     * @param theQNum The position at which the selected LAs are saved.
     * @return Selected LexicalAffinities, with postings.
     * Return null if the query, profiles or results are missing or empty,
     * or numberOfLAsToReturn is not positive.
     */
    public static HashMap expandXML (Profile p, Profile[] profiles, int numberOfLAsToReturn,
            int numberOfBestDocsAsInput, Index index, Result res, int theQNum) throws JuruException, IOException {
        if ((p == null) || (profiles == null) || (profiles.length == 0) || (numberOfLAsToReturn <= 0) 
                || (res == null) || (res.getDocsCount() == 0)) {
            return null;
		}
        
        // Used as a set, with null values, so each LA is considered once across all profiles and
        // keywords.
        HashMap keywords = new HashMap ();//The lexical affinities already taken as candidates.
                		
		Profile temp;
		Keyword kw;
        Iterator iter;
		Posting post;
		ArrayList collocates;
		ArrayList collocPostings;
        HashMap laPostings = new HashMap(); //The postings for all the lexical affinities
        LexicalAffinity la;
        for(int i=0; i<profiles.length; i++){
            temp = profiles[i];
            if(temp==null)
                continue;
			iter = p.kwIterator();
			while(iter.hasNext()){
                kw = (Keyword)iter.next();

                // get the kw's postings
                post = index.getPosting (kw);
                collocates = temp.getCollocates (kw);
                if((post!=null) && (collocates!=null)){
                    collocPostings = new ArrayList ();
                    // there are collocating vectors
                    for(Keyword temp2 : (ArrayList<Keyword>) collocates){
                        if(((p.getKWToOccurrences()).containsKey(temp2)))//Discard query words
                            continue;

                        //check that the LA is not already in the hash
                        la = null;
                        // The two words are put in alphabetical order so both directions give one
                        // key. E.g. "cat" and "apple" give ("apple", "cat").
                        if(kw.getWord().compareTo(temp2.getWord())<0)
                            la = new LexicalAffinity(kw.getWord(), temp2.getWord());
                        else
                            la = new LexicalAffinity(temp2.getWord(), kw.getWord());
                            
                        if(keywords.containsKey(la))
                            continue;

                        //check that the LA does not exist in the query
                        if(p.getKWWeight(la)>0)
                            continue;

                        // check that the word appears somewhere in the collection
                        Posting p3 = index.getPosting (temp2);
                        // Collocates absent from the index are skipped and not recorded as seen.
                        if (p3 == null){
                            continue;
                        }
                        else {
                            keywords.put(la, null);
                            collocPostings.add (p3);
                        }
                    }

                    // Create LA's
                    laPostings.putAll( CompoundPostingFactory.createLAPostings (post, collocPostings, false, p.getLAWinSize ()) );
                }
			}
		}


        // Create a hash from each LA (all candidates as one hash) to a hash containing the documents in which it can be found
        // this will be useful later for the information gain function
        // this hash is very similar to laPostings, but each document can only appear once
        HashMap laToDocs = new HashMap();
        Posting docs; // all documents in which this LA can be found
        IntegerHashMap uniqueDocs;
        // Reduces each posting to distinct document ids, since a posting may list one document
        // several times.
        for (Iterator iter3 = laPostings.keySet().iterator(); iter3.hasNext();){
            la = (LexicalAffinity)iter3.next();
            docs = (Posting)laPostings.get (la);
            uniqueDocs = new IntegerHashMap();

            if (docs != null) {
                for (Iterator iter4 = docs.iterator(); iter4.hasNext();) {
                    uniqueDocs.put(((PostingElement)iter4.next()).getDocID(), null);
                }
            }
            laToDocs.put( la, uniqueDocs );
        }


        // One slot per LA. cnt below fills every slot exactly once.
        com.ibm.hrl.juru.xmlsearch.CandidateObject[] theObjects = new com.ibm.hrl.juru.xmlsearch.CandidateObject[laToDocs.size()]; // keep the best results here
        DocScore bestDocs [] =  res.getBestDocs(numberOfBestDocsAsInput); // The best results
        int cnt = 0;
        int hitCounter; // number of best documents containing the LA
        int noHitCounter; // number of best documents not containing the LA
        double hitsR;
        double noHitsR;
        double hitsECT; // entropy
        double noHitsECT;
        double IG; // information gain
        
        for (Iterator iter4 = laToDocs.keySet().iterator(); iter4.hasNext();) {
            la = (LexicalAffinity)iter4.next();
            uniqueDocs = (IntegerHashMap)laToDocs.get (la);
            hitCounter = 0;
            noHitCounter = 0;
            hitsR = 0.0;
            noHitsR = 0.0;
            for(int i=0; i<bestDocs.length; i++) {
                if (uniqueDocs.containsKey(bestDocs[i].getDocID())) {
                    hitCounter++;
                    hitsR += bestDocs[i].getNormalizedScore();
                }
                else {
                    noHitCounter++;
                    noHitsR += bestDocs[i].getNormalizedScore();
                }
            }
            // Dividing by 100 per document treats normalized scores as 0 to 100 and yields a mean
            // in 0 to 1. E.g. hits scoring 80 and 60 give 140/200 = 0.7.
            hitsR = hitCounter == 0 ? 0.0 : hitsR/(100*hitCounter);
            // 0 and 1 are guarded because 0*log(0) gives NaN. E.g. hitsR 0.7 gives entropy about
            // 0.611 nats.
            hitsECT = (hitsR == 0.0) || (hitsR == 1.0) ? 0 : (-hitsR*Math.log(hitsR)-(1-hitsR)*Math.log(1-hitsR));
            noHitsR = noHitCounter == 0 ? 0.0 : noHitsR/(100*noHitCounter);
            noHitsECT = (noHitsR == 0.0) || (noHitsR == 1.0) ? 0 : (-noHitsR*Math.log(noHitsR)-(1-noHitsR)*Math.log(1-noHitsR));
            // Entropies weighted by the share of top documents. E.g. 2 hits out of 5 give
            // 0.4*hitsECT + 0.6*noHitsECT.
            IG = ((double)(hitCounter)/(double)bestDocs.length)*hitsECT+((double)(noHitCounter)/(double)bestDocs.length)*noHitsECT;

            // Rank last the LAs whose absent documents score higher than the present ones
            if (noHitsR > hitsR)
                IG = 1.0;
            // The weight is -IG so the max-heap favours low IG. Each entropy is at most ln 2,
            // about 0.693, so IG = 1.0 gives -1.0, below every other candidate.
            theObjects[cnt++] = new CandidateObject(la, -IG, hitCounter);
        }

        // The returned values are used as indices into theObjects.
        int best[] = Heap.getBest (theObjects, numberOfLAsToReturn);

        
        HashMap result = new HashMap ();
        LexicalAffinity l = null;
        for(int i=0; i<best.length; i++){
            l = ((CandidateObject)theObjects[best[i]]).getLA();

			// Maps each chosen LA to its full posting, not to the de-duplicated document set.
			result.put(l, laPostings.get(l));
        }
                
        // Stores at theQNum, replacing any earlier result for that number.
        if (theQNum >= lAsToReturn.size())
            lAsToReturn.setSize(theQNum + 1);
        lAsToReturn.set(theQNum, result);//Save results
        return result;
    }

    /**
     * Get the lexical affinities saved for a given query.
     *
     * @param querynumber The query number.
     * @return Selected LexicalAffinities, with postings.
     */
    public static HashMap expandXML (int querynumber){
        // Throws ArrayIndexOutOfBoundsException beyond the highest stored number; skipped numbers give null.
        return (HashMap)lAsToReturn.elementAt(querynumber);
    }

}//AutoExpandXML
