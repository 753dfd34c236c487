package com.ibm.hrl.juru.wand;

import com.ibm.hrl.juru.DocInfo;
import com.ibm.hrl.juru.DocScore;
import com.ibm.hrl.juru.DocumentDoesNotExistException;
import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.LexicalAffinity;
import com.ibm.hrl.juru.Profile;
import com.ibm.hrl.juru.QueryProcessingParams;
import com.ibm.hrl.juru.QueryProcessor;
import com.ibm.hrl.juru.Ranker;
import com.ibm.hrl.juru.Result;
import com.ibm.hrl.juru.distributed.StatisticsPackage;
import com.ibm.hrl.juru.filters.Filter;
import com.ibm.hrl.juru.storage.OccurrenceFactory;
import com.ibm.hrl.juru.storage.Posting;
import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.Heap;

import java.util.Arrays;
import java.util.Comparator;

/**
 * This class performs query processing using WAND data structure and algorithm.
 * @see WandTerm
 * @see WandTermComparator
 *
 */
public class WandQueryProcessor implements QueryProcessor {

  /**
   * Number of top documents returned when using WAND
   */
  private int maxDocs = 100; 

  /**
   * Current cursor of every query term, in descending docID order. Lists are walked from high
   * docIDs to low ones, and a docID of 0 or below means the lists are exhausted.
   */
  private WandTerm[] terms = null;

  /**
   * Scratch buffer the same length as terms. sortTerms parks here the terms that just landed on
   * the target docID.
   */
  private WandTerm[] aux = null;

  /**
   * Puts the larger docID first, so terms[0] always holds the highest current docID.
   */
  private Comparator termCompartor = new WandTermComparator();

  /**
   * Multiplies every pruning threshold. At 1.0 a document must reach the current heap minimum.
   */
  private double thresholdFactor = 1.0;

  /**
   * Sum of all term upper bounds, set by init. No document can score above it.
   */
  private double maxBound;

  /**
   * Indicates if filter was invoked during the last retrieval operation. 
   */
  private boolean filterInvoked = false;

  /**
   * Estimated number of results before removing the docs
   */
  private int estimatedNumResults;

  /**
   * Global total score for normalized data
   */
  private double totalScore;

  /**
   * Scoring of a single document.
   * This method also inserts all terms into the result object.
   * @param result Result object.
   * @param termCount number of query terms.
   * @param docID DocumentID to have a score calculated for.
   * @param info DocumentInfo of the docID to be scored, contains the document length.
   * @param ranker The ranker to be used to score the document.
   * @param withKeywords Indicates if the keywords from the query should be part of the results. 
   */
  private double scoreOneDoc(Result result, int termCount, int docID, DocInfo info, Ranker ranker, boolean withKeywords)
  {
    DocScore ds = null;
    boolean first = true;

    // loops on terms of the current document and calculate its score
    for (int term = 0; term < termCount; term++) {
      // Only the first termCount entries are scored, since next() has grouped exactly those at the
      // current docID. The DocScore from the previous term is passed back in, so the first scored
      // term creates the result entry and later ones update it.
      if (terms[term].getPE() != null) {
        ranker.setCurrentKwd(terms[term].getKeyword());
        ds = ranker.calculateScore(info, terms[term].getPE(), ds);

        if (first) {
          addDocScore(result, ds, term, withKeywords);
          first = false;
        } else
          updateDocScore(result, ds, term, withKeywords);
      }
    }
    // Needs at least one of the first termCount terms to have a posting element; otherwise ds is
    // still null here.
    return ds.getScore();
  }//End of scoreOneDoc function


  /**
   * Updates a document score in the result object with the word occurrences (if requested)
   * @param result Result object to insert the results into
   * @param score Score of the current document to insert
   * @param termIndex Term index in the document
   * @param withKeywords Indicate if also the keyword of the document should be included
   */
  private void updateDocScore(Result result, DocScore score, int termIndex, boolean withKeywords) {
    // Without keywords there is nothing to add, because the document entry was already created by
    // addDocScore.
    if (withKeywords)
      result.updateDoc(score, terms[termIndex].getKeyword(), OccurrenceFactory.getOccurrences(terms[termIndex].getPE()));
  }

  /**
   * Adds a document score into the result object with the word occurrences (if requested)
   * @param result Result object to insert the results into
   * @param score Score of the current document to insert
   * @param termIndex Term index in the document
   * @param withKeywords Indicate if also the keyword of the document should be included
   */
  private void addDocScore(Result result, DocScore score, int termIndex, boolean withKeywords) {
    if (withKeywords)
      result.addDocScore(score, terms[termIndex].getKeyword(), OccurrenceFactory.getOccurrences(terms[termIndex].getPE()));
    else
      result.addDocScore(score);
  }

  /**
   * Finds the term with the highest Upper Bound
   * @param terms  Term array to choose from
   * @param pivot  Currently selected pivotTerm index
   * @return Index of the term to be advanced
   */
  private int pickTerm(WandTerm[] terms, int pivot)
  {
    // Double.MIN_VALUE is the smallest positive double, so a term whose UB is 0 or below is never
    // chosen. If no term before the pivot qualifies, index 0 is returned.
    double maxUB = java.lang.Double.MIN_VALUE;
    int maxUBindex = 0;
    int pivotDocID = terms[pivot].getDocID();

    /**
     * Choose among all terms up to pivot term, pick one with maximal UB that can
     * be advanced
     */
    for (int i = 0; i < pivot; i++)
      if (terms[i].getDocID() > pivotDocID &&
          terms[i].getUB() > maxUB && terms[i].canAdvance()) {
        // Only terms still above the pivot docID need moving down, so those are the only
        // candidates.
        maxUB = terms[i].getUB();
        maxUBindex = i;
      }

    return maxUBindex;
  }//End of pickTerm function


  /**
   * Takes all query terms and try to determine the most efficient lower bound
   * that will take as long as possible without dicing
   */
  private double calculateLowerBound(StatisticsPackage sp)
  {
    double bound = 0;
    double ub;

    // Terms whose document count is at most maxDocs are skipped. For example, with maxDocs 100, a
    // term with nt 50 and UB 2.0 and a term with nt 500 and UB 1.2 give a bound of 1.2. If no term
    // qualifies, the bound is 0.
    for (int i = 0; i < terms.length; i++) {
      if (sp.getNt(terms[i].getKeyword()) <= maxDocs)
        continue;
      ub = terms[i].getUB();
      if (ub > bound)
        bound = ub;
    }

    return bound;
  }//End of calculateLowerBound function

  /**
   * Fetches the next document id to score
   * @param threshold the lower bound for scoring
   * @param filter The filter to skip docid
   */
  private int next(double threshold, Filter filter)
  {
    // One full sort per call. Inside the loop sortTerms only repositions the term that moved.
    Arrays.sort(terms, termCompartor);

    while (true)
    {
      // find pivot
      int pivot = findPivotTerm(terms, threshold);

      // find next legal DocId
      int pivotID = getNextByFilter(terms[pivot].getDocID(), filter);
      
      //Test again if pivotID is legal (needed in case 'skip to next doc' from
      //the filter is applied)
      if(pivotID==0){
        // terms.length + 1 is the end marker; processQuery loops only while the returned value is
        // at most terms.length.
        return (terms.length + 1);  
      }
      else

      // see if all first pivot terms point to same ID
      if (terms[0].getDocID() == pivotID)
      {
        // Ends with pivot equal to the count of leading terms at pivotID, which becomes termCount
        // for scoreOneDoc.
        while (pivot < terms.length && terms[pivot].getDocID() == pivotID)
        { // collect all terms at same ID
          pivot++;
        }
        return pivot; // number of terms pointing at pivot ID
      } else
      { // not pivot ID yet
        // Advances one term from before the pivot down to pivotID, then reinserts it so the
        // descending order holds again.
        int index = pickTerm(terms, pivot);
        terms[index].advance(pivotID);
        sortTerms(terms[index].getDocID());
      }
    }
  }//End of next function


  /**
   * Used to sort the terms Order to make sure that we always add them
   * after pivot and keep data sorted.
   * @param target the target document id to sort the results on
   */
  private void sortTerms(int target)
  {
    // A single term is always in order.
    if (terms.length == 1)
    {
      return;
    }
    int pivot = 0;
    int aux_index = 0;
    int j = 0;

    // Stable compaction. Terms not at target shift left in their existing order, and pivot counts
    // those above target. This relies on the array being in descending order apart from the moved
    // terms.
    for (int i = 0; i < terms.length; i++)
    {
      int docID = terms[i].getDocID();

      if (docID == target)
      {
        aux[aux_index++] = terms[i];
      } else
      {
        terms[j++] = terms[i];
        if (docID > target)
          pivot++;
      }
    }

    // Opens a gap of aux_index slots right after the larger docIDs, which the next copy fills.
    // Example: [5,7,5,3] with target 5 compacts to [7,3], then becomes [7,5,5,3].
    System.arraycopy(terms, pivot, terms,
                     pivot + aux_index, terms.length - aux_index - pivot);
    System.arraycopy(aux, 0, terms, pivot, aux_index);
  }//End of sortTerms function


  /**
   * Finds the pivot term to sort the term array on
   * @param terms The term array to look in
   * @param threshold The lower bound to use
   * @return The index of the term found
   */
  private int findPivotTerm(WandTerm[] terms, double threshold)
  {
    // A threshold of 0 or below makes the very first term the pivot.
    if (threshold <= 0)
      return 0;

    // A threshold at or above the sum of all bounds makes the pivot the last term.
    if (threshold >= this.maxBound)
      return (terms.length - 1);

    int i = -1;
    double sum = 0;

    // Sums UBs in the current order. For example, UBs 0.5, 0.8, 1.0 with threshold 1.2 stop at i =
    // 1. If the sum never reaches the threshold, i ends at the last index.
    while(sum < threshold && i < terms.length-1)
    {
      i++;
      sum += terms[i].getUB();
    }
    return (i); // first term with upper bounds sum >= threshold
  }//End of findPivotTerm function

  /**
   * Finds the terms that make up a Lexical Affinity
   * @param affinity The Lexical Affinity to look for
   * @param terms the term array to search in
   * @return WandTerm[] array of WandTerm which are elements of the Lexical Affinity
   */
  private WandTerm[] findTerms(LexicalAffinity affinity, WandTerm[] terms)
  {
    // Matches by word text only, and the first match wins. An entry stays null when no term
    // carries that word.
    String[] keywords = {affinity.getWord(), affinity.getSecondWord()};
    WandTerm[] syntTerms = new WandTerm[2];
    for (int i = 0; i < syntTerms.length; i++)
    {
      boolean found = false;
      for (int j = 0; j < terms.length && !found; j++)
      {
        // init passes an array whose later slots are still null, so both words must be found among
        // the basic terms before them.
        if (terms[j].getKeyword().getWord().equals(keywords[i]))
        {
          syntTerms[i] = terms[j];
          found = true;
        }
      }
    }
    return syntTerms;
  }//End of findTerms function

  /**
   * Returns the number of terms (not syntactic) before the first syntactic
   * term in the array.
   * Keyword type 2 marks a lexical affinity.
   * @param postings the posting lists to sort and calculate its index
   */
  private int termsBeforeLas(Posting[] postings)
  {
    // Partitions postings in place: type-2 keywords go to the back, everything else to the front.
    // Order within each part is not kept. Postings must not be empty.
    int startLas = 0;
    int endTerms = postings.length - 1;

    while (startLas < endTerms)
    {
      if (postings[startLas].getKeyword().getKWType() == 2)
      {
        if (postings[endTerms].getKeyword().getKWType() == 2)
        {
          endTerms--;
          continue;
        }
        else
        {
          // switch between syntactics and terms
          Posting entry = postings[startLas];
          postings[startLas] = postings[endTerms];
          postings[endTerms] = entry;
        }
      }
      startLas++;
    }

    // Example: types [2,1,2,1] become [1,1,2,2] and the method returns 2. All non-type-2 postings
    // return postings.length.
    if (postings[startLas].getKeyword().getKWType() == 2) {
      // startLas is the first lexical affinity
      return startLas;
    }
    else {
      return (startLas + 1);
    }
  }//End of termsBeforeLas function

  /**
   * Initializes the query term array.
   * @param ranker The ranker to be used to score the document.
   * @param profile The current user profile
   * @param postings Posting lists for each term
   * @param sp StatisticsPackage which holds information for this query
   * @param laWinSize Lexical Affinity window size
   *
   * @throws JuruException
   */
  private void init(Posting[] postings, StatisticsPackage sp, Ranker ranker, int laWinSize, Profile profile) throws JuruException
  {
    // Must run first, because it reorders postings and terms[i] is built from postings[i].
    int startLas = termsBeforeLas(postings);
    this.terms = new WandTerm[postings.length];
    this.aux = new WandTerm[this.terms.length];

    int nTotal = sp.getNTotal();
    this.maxBound = 0;
    this.totalScore = ranker.setPostingsData(sp, profile);

    for (int i = 0; i < this.terms.length; i++) {
      Keyword keyword = postings[i].getKeyword();

      double nt = sp.getNt(keyword);
      double wq = sp.getWq(keyword);
      double avgTFq = sp.getAvgTFq();
      // Example: nTotal 1000 and nt 10 give ln 100 ≈ 4.6. An nt of 0 gives an infinite idf.
      double idf = Math.log(((double) nTotal) / ((double) nt));
      // Basic terms fill the front so each affinity built later can find its two words among them.
      if (i < startLas) {
        this.terms[i] =
            new BasicWandTerm(keyword, idf, postings[i], avgTFq, wq,
                              ranker.getQueryRankingParams().getLAWeight());
      } else {
        this.terms[i] =
            new LaWandTerm(findTerms((LexicalAffinity) keyword, this.terms),
                           new LAMerger(laWinSize, false), keyword, idf,
                           postings[i], avgTFq, wq,
                           ranker.getQueryRankingParams().getLAWeight());
      }
      this.maxBound += this.terms[i].getUB();
    }
  }//End of init function

  /**
   * @param docId Document Id to check if accepted by the Filter
   * @param filter The filter to skip docid
   */
  private int getNextByFilter(int docId, Filter filter) {
    // Remembered so that processQuery can report whether a filter took part.
    filterInvoked = (filter != null);
    int nextDocId =
        (filter != null) ? filter.accept(docId) : docId;

    // Check whether we managed to skip few documents
    int legal = 0;
    // Filter protocol: Integer.MIN_VALUE becomes 0, meaning no legal doc, so next() ends the scan.
    // A negative value -n resumes at n, so -42 gives 42. Any other value accepts docId itself, not
    // the returned value.
    if (nextDocId == Integer.MIN_VALUE)
      legal = 0; // Filter returned INT_MIN: indication to go to next document
    else if (nextDocId < 0)
      legal = -1 * nextDocId; // Filter returned start to continue
    else
      legal = docId; // Filter approved the current doc-id

    return legal;
  }//End of getNextByFilter function

  /**
   * @see QueryProcessor#processQuery(Index, Filter, Result, boolean, Profile, StatisticsPackage, Posting[], Ranker, QueryProcessingParams)
   *
   */
  public boolean processQuery(Index index, Filter filter, Result result, boolean withKeywords,
                              Profile profile, StatisticsPackage sp, Posting[] postings, Ranker ranker, QueryProcessingParams params) throws JuruException
  {
    int fullEvaluations = 0;
    int numDocs = 0;
    DocInfo info;
    int docID = 0;
    double score = 0;

    ranker.setGlobalData(index, sp, profile);

    this.filterInvoked = false;
    // One slot more than maxDocs, because a new document is inserted before the lowest one is
    // extracted.
    Heap buffer = new Heap(maxDocs + 1);

    //Initialize terms for WAND search
    init(postings, sp, ranker, params.getLaWinSizeInData(), profile);

    double minBound = calculateLowerBound(sp);

    // The first pivot uses the largest bound among frequent terms as the threshold, before any
    // document has been scored.
    int cpivot = next(minBound * this.thresholdFactor, filter);

    while ((cpivot <= terms.length))
    {
      score = 0;

      // get current doc from the first term open

      docID = terms[0].getDocID();
      // 0 or below means every list is exhausted.
      if (docID <= 0)
        break;
      try
      {
        // Documents with no info or no record are not scored, but they still enter the heap below
        // with score 0.
        info = index.getDocInfo(docID);
        if (info != null)
        {
          fullEvaluations++;
          score += scoreOneDoc(result, cpivot, docID, info, ranker, withKeywords);
        }
      } catch (DocumentDoesNotExistException e)
      {
        // do nothing if there is no such doc
      };

      // and then update all terms up to the current docid to skip it
      int nextDocID = getNextByFilter(docID - 1, filter);
      // Moves every term at this document to the next lower legal docID. A filter answer of 0
      // pushes the terms to the end.
      for (int i = 0; i < cpivot; i++)
        terms[i].advance(nextDocID);

      // this doc added to heap and eventually we get the top N by running
      // over the heap
      numDocs++;
      buffer.insert(score, docID);

      // if we have enough docs, then extract the lowest scored doc and
      // remove it from the result
      if (numDocs >= maxDocs)
      {
        // Once more than maxDocs documents have been seen, the lowest is dropped from both the
        // heap and the result. The remaining minimum becomes the new threshold, so later documents
        // must beat it.
        if (numDocs > maxDocs)
          result.remove(buffer.extract().index); // remove lowest, get new

        // set min bound to what left at the top
        minBound = buffer.peek().score;
      }

      //Retrieve the next doc to iterate
      cpivot = next(minBound * this.thresholdFactor, filter);
    }

    // Everything is done, set the total score
    result.setTotalScore(this.totalScore);
    // set number of results retrieved when removing the duplicates
    this.estimatedNumResults = fullEvaluations;
    // fullEvaluations counts documents actually scored, not the heap size. It is stored for
    // getEstimatedNumResults.
    Debug.print(2, "Number of full evaluations = " + fullEvaluations);

    return this.filterInvoked;
  } //End of processQuery function


  /**
   * Sets the number of document to be returned by WAND.
   * @param maxDocs the maxDocs to set
   */
  public void setMaxDocs(int maxDocs) {
    this.maxDocs = maxDocs;
  }
  
  /**
   * Gets the number of document to be returned by WAND.
   * @return the maxDocs
   */
  public int getMaxDocs() {
    return maxDocs;
  }
  
  /**
   * Sets the threshold factor, 
   * i.e. result is approximated to threshold * optimal score.
   * @param runtimeArg should run thresholdFactor * optimal score
   */
  public void setThresholdFactor(double runtimeArg)
  {
    // Scales every pruning threshold used by processQuery.
    this.thresholdFactor = runtimeArg;
  }

  /**
   * Gets the threshold factor
   * @return Threshold factor
   */
  public double getThresholdFactor() {
    return thresholdFactor;
  }

  /**
   * comparator to sort WandTerms by docId, off all WandTerms, one can at
   * any point of time determine the end of the interval in which score
   * will be calculated.
   */
  class WandTermComparator implements Comparator {
    public int compare(Object arg0, Object arg1) {
      WandTerm t1 = (WandTerm) arg0;
      WandTerm t2 = (WandTerm) arg1;
      // Larger docID first. The difference is reduced to -1, 0 or 1.
      int diff = t2.getDocID() - t1.getDocID(); // B-A, descending order
      return (diff < 0) ? -1 : ((diff > 0) ? 1 : 0);
    }
  }

  /**
   * Return the number of estimated result minus the number of documents to ignore
   */
  public int getEstimatedNumResults(int numDups) {
    // Can go negative when numDups exceeds the count of scored documents.
    return this.estimatedNumResults - numDups;
  }

  protected static String copyright()
  {
    return "/**************************************************************************/\n" +
      	      "/*  Licensed Materials - Property of IBM                                  */\n" +
      	      "/*  (c) Copyright IBM Corporation 2003,2004.                              */\n" +
      	      "/*  All rights reserved.                                                  */\n" +
      	      "/*                                                                        */\n" +
      	      "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
      	      "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
      	      "/* IBM Corporation.                                                       */\n" +
      	      "/**************************************************************************/";
  }
}
