package com.ibm.hrl.juru;

import com.ibm.hrl.juru.distributed.StatisticsPackage;
import com.ibm.hrl.juru.filters.Filter;
import com.ibm.hrl.juru.storage.OccurrenceFactory;
import com.ibm.hrl.juru.storage.Posting;
import com.ibm.hrl.juru.storage.PostingElement;
import com.ibm.hrl.utils.ReusableJumpingIterator;

import java.util.NoSuchElementException;

/**<code>TAATQueryProcessor</code> Term At A Time query processor.
 *	It processes the postings, term by term.
 *	For each term it obtains an iterator over the posting and continues till all the term documents are processed
 *	or as long as we can do dynamic speedups.
 */

 public class TAATQueryProcessor implements QueryProcessor {

 	/**
 	 * This caps how many distinct documents are admitted into the results. Beyond the cap, only
 	 * documents already scored are updated.
 	 */
 	private int maxDocs = 10000;
 	private int estimatedNumReults;
	
  
  /**
   * Global statistics, when present, override the local posting size. The value is truncated to an
   * int.
   */
  private int getTotalDocs(Posting posting, StatisticsPackage statistics) {
    return (statistics == null)? posting.getTotalDocs(): new Double(statistics.getNt(posting.getKeyword())).intValue();
  }

  protected boolean continueProcessPosting(int docs, int curHighDocFreqBar, int postingSize) {
  	return handlePosting( null, docs, curHighDocFreqBar, postingSize );
  }

  
  /**
   * A posting is processed while fewer than maxDocs documents have been scored. Once the cap is
   * reached, a posting is processed only if its document count is below curHighDocFreqBar. For
   * example, with the cap of 10000 reached and a bar of 500, a 300-document posting is still read
   * and an 800-document one is skipped. Overrides must accept a null posting, because
   * continueProcessPosting passes null.
   */
  protected boolean handlePosting(Posting posting, int docs, 
                                  int curHighDocFreqBar, int postingSize) {
    return docs < maxDocs || postingSize < curHighDocFreqBar;
  }

  
  /**<code>processQuery</code> Process a query using a term at a time strategy.
   *
   * @param idx an <code>Index</code> value tell on what index.
   * @param filter a <code>Filter</code> value to filter the results.
   * @param results a <code>Result</code> value, in fact the result we push to,
   *  or possibly an aggregated value of all these results.
   * @param hasSynonymText <code>boolean</code> value, true - includes syn contexts.
   * @param profile a <code>Profile</code> value which might give us global data (!).
   * @param statistics a <code>StatisiticsPackage</code> value. gives global idf numbers,
   *  we use a tf.idf - like ranker out of the box.
   * @param postings a <code>Posting[]</code> value of the postings for this query.
   * @param ranker a <code>Ranker</code> value. we initilize it and set it with all the
   *  data it may need.
   * @param qpp a <code>QueryProcessingParams</code> value holding the processing settings.
   * @return true if the filter caused documents to be skipped or processing to stop.
   * @exception JuruException if an error occurs.
   */
  public boolean processQuery( Index idx, Filter filter, Result results, boolean hasSynonymText, 
                               Profile profile, StatisticsPackage statistics,
                               Posting[] postings, Ranker ranker, QueryProcessingParams qpp)
      throws JuruException
  {
   
      int docs = 0;
      boolean cut = false;
      double qnorma;
      
      // Global data is set before the postings data. The returned query norm is applied to the
      // results only after all postings are done.
      ranker.setGlobalData( idx, statistics, profile );
      qnorma = ranker.setPostingsData( statistics, profile );
      int curHighDocFreqBar = qpp.getCurHighDocFreqBar();

//----------------------------------- MAIN LOOP ----------------------------------

      for ( int postingCurr = 0 ; postingCurr < postings.length ; postingCurr++ ) {

         final Posting posting = postings[ postingCurr ];
         final Keyword currKeyword = posting.getKeyword();
         
         ranker.setCurrentKwd( currKeyword );
         // --- get total # of docs in index/collection for the term ---
         int postingSize = getTotalDocs( posting, statistics );

         if( handlePosting( postings[ postingCurr ], docs,
                            curHighDocFreqBar, postingSize ) ){
        	 // currDocID is the target handed to the iterator. It starts at Integer.MAX_VALUE, and
        	 // the loop ends once it reaches 0 or less.
        	 int currDocID = Integer.MAX_VALUE ;
	         DocScore docS = null ;
	         PostingElement pe = null;
	
	         // can still go down a posting as long as we can do speedups (dynamic).
	
	         ReusableJumpingIterator iter = posting.iterator();

	
	         while( currDocID > 0 && iter.hasNext( currDocID ) && 
	        	    continueProcessPosting(docs, curHighDocFreqBar, postingSize ) )
	         {
	
	           // ------------------------ BOF  RETRIEVE INFO -----------------------------
	           int docID; 
	           try
	           {
	           	// get the next posting element
	           	pe = (PostingElement)iter.next( currDocID, pe );
	            docID = pe.getDocID();
	           }catch(NoSuchElementException e){break;}

	           // ----------------- check if we've seen this document ------------------
	           docS = results.getDocScore( docID );
            
           try
           {
           if( docS == null )
           {
              // New documents are admitted only while below maxDocs. After that, the target jumps
              // to the next document already in the results.
              if ( docs < maxDocs )
              {
                 //---------------- init & do Rank calculation -----------
                 currDocID = filter != null? filter.accept(docID) : docID - 1;

                 if (currDocID == Integer.MIN_VALUE) {
                    cut = true;
                    break;
                 }
                 else if (currDocID < 0) {
                    cut = true;
                    currDocID = -1 * currDocID;
                 }
                 else {
                    docS = ranker.calculateScore( idx.getDocInfo( docID ),
                                                  pe, docS);

                    if (hasSynonymText)
                       results.addDocScore(docS, currKeyword,
                                         OccurrenceFactory.getOccurrences(pe));
                    else
                       results.addDocScore(docS);
                    // docs counts distinct accepted documents. It drives the maxDocs cap and the
                    // result estimate.
                    docs++;

                 }
              }
              else
              {
            	 //-------------- dynamic speedup calculation --------------
                 currDocID = results.getNextDocID(docID);
              }
           }
           else
           {
              //---------------- check if we reached max document
              //calculate from current doc.
              currDocID = docs < maxDocs ? docID - 1 : docS.getNextDocID();

              docS = ranker.calculateScore( idx.getDocInfo( docID ), pe, docS);
              if (hasSynonymText)
                 results.updateDoc( docS, currKeyword,
                                    OccurrenceFactory.getOccurrences( pe ) );
           }
           }
           catch( DocumentDoesNotExistException e ) {
              // documents missing from the index are skipped
           }
        } // end while( currDocID > 0 ...
      }

    } // end for( int i = 0 ; i < postings.length ; i++ )

    results.setTotalScore( qnorma );
    // Only newly admitted documents are counted, so getEstimatedNumResults returns docs minus the
    // number returned.
    estimatedNumReults = docs;
    return cut;
  } // end processQuery( ... )


  //============================== SETTERS =============================


  /** <code>setMaxDocs</code> max returnable documents
   *
   * @param max an <code>int</code> value.
   */
  public void setMaxDocs(int max)
  {
    this.maxDocs = max;
  }

  /** <code>getMaxDocs</code> max returnable documents
   *
   * @return an <code>int</code> value.
   */
  public int getMaxDocs()
  {
    return this.maxDocs;
  }





	/**
	 * @see QueryProcessor#getEstimatedNumResults(int)
	 */
	public int getEstimatedNumResults(int numReturned) {
		return estimatedNumReults - numReturned;
	}

  protected static String copyright() {
    return "/**************************************************************************/\n" +
    "/*  Licensed Materials - Property of XYZ                                  */\n" +
    "/*  (c) Copyright XYZ Corporation 2003,2004.                              */\n" +
    "/*  All rights reserved.                                                  */\n" +
    "/*                                                                        */\n" +
    "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
    "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
    "/* XYZ Corporation.                                                       */\n" +
    "/**************************************************************************/";
  }


}
