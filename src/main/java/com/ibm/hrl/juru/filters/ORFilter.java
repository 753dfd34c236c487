package com.ibm.hrl.juru.filters;

import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.storage.Posting;
import com.ibm.hrl.juru.storage.PostingElement;
import com.ibm.hrl.utils.Int2IntHashTable;
import com.ibm.hrl.utils.MaxHeap;
import com.ibm.hrl.utils.ReusableJumpingIterator;

import java.util.HashMap;

/**
 * Filter powered by JumpingIterators. An OR filter over a list of keywords
 * 
 *
 */
public class ORFilter extends Filter {

	private static final long serialVersionUID = 2585205469748303400L;
	
	/**
	 * When true, accept rejects every docID with Integer.MIN_VALUE.
	 */
	boolean totalFailure=false;
	
	/**
	 * Maps each accepted docID to the next lower accepted docID;
	 * the lowest one maps to 0.
	 */
	private Int2IntHashTable validTable;
	
	/**
	 * Highest accepted docID, the head of the list
	 */
	private int listDocIDHeader;

	/**
	 * Position in the list from which rejected docIDs are looked up
	 */
	private int lastDocID;

    protected ORFilter(){};
	
	public ORFilter(Keyword[] keywords) throws JuruException{
		super(keywords);
	}
	
	public ORFilter(String[] terms) throws JuruException{
		super(terms);
	}
	
	public ORFilter(String[] terms,Index index) throws JuruException{
		super(terms,index);
        // Lookups for rejected docIDs start from the highest accepted docID.
        lastDocID=listDocIDHeader;
        
        if (validTable==null || validTable.size()==0)
            totalFailure=true;
	}
	
	public ORFilter(Keyword[] keywords,Index index) throws JuruException{
		super(keywords,index);
        lastDocID=listDocIDHeader;
        
        if (validTable==null || validTable.size()==0)
            totalFailure=true;
	}
	
	public ORFilter(String[] terms,HashMap prefetchedPostings,Index index) throws JuruException{
		super(terms,prefetchedPostings,index);
        lastDocID=listDocIDHeader;
        
        if (validTable==null || validTable.size()==0)
            totalFailure=true;
	}
	
	public ORFilter(Keyword[] keywords,HashMap prefetchedPostings,Index index) throws JuruException{
		super(keywords,prefetchedPostings,index);
        lastDocID=listDocIDHeader;
        
        if (validTable==null || validTable.size()==0)
            totalFailure=true;
	}
	/**
	 * Construct a union jumping iterator out of these Postings.
	 */
	protected void buildTables(Keyword[] keywords,Index index) throws JuruException {
		buildTables(keywords,(HashMap)null,index);
	}
	
	/**
	 * Construct a union jumping iterator out of these Postings.
	 */
	protected void buildTables(Keyword[] keywords,HashMap prefetchedPostings,Index index) throws JuruException {
		
		// Tables stay as they were, so validTable can remain null, which the constructors treat as
		// total failure.
		if ( keywords == null || index == null) {
			return;
        }
		//Setup
		totalFailure=false;
		validTable=new Int2IntHashTable();
		
		ReusableJumpingIterator[] iters = new ReusableJumpingIterator[keywords.length];
		PostingElement[] poss = new PostingElement[keywords.length];
		
        //heap of docIDs
		MaxHeap heap = new MaxHeap(keywords.length);
        int finishedTerms=0;

		for (int i=0 ; i<keywords.length ; i++) {
           Posting p=null;
           //check prefetched postings
           if (prefetchedPostings!=null)
               p=(Posting)prefetchedPostings.get(keywords[i]);
           //if not found, then get a new posting   
           if (p==null)
               p=index.getPosting(keywords[i]);
		   if (p != null) {
		        iters[i] = p.iterator();

		        if (iters[i].hasNext() ) {
		    	    poss[i] = (PostingElement) (iters[i].next());
                           
		    	    heap.insert(poss[i].getDocID(),i);
		        }
		        //posting empty
		        else {
		            heap.insert(0,i);
                    finishedTerms++;
		        }				
		    }
		    else {//no such keyword, fill the heap with 0's
		        heap.insert(0,i);
		        finishedTerms++;
		    }      
		}

		// Every posting is missing or empty, so validTable stays empty and nothing is accepted.
		if (finishedTerms>=keywords.length)  { //none are left
		    totalFailure=true;
            return;
        }
		
        // highDoc never changes, so nextDoc<highDoc just means a docID has already been emitted.
        int highDoc=Integer.MAX_VALUE;
        int lowDoc=Integer.MAX_VALUE;
        int nextDoc=Integer.MAX_VALUE;
        
        // Pops docIDs highest first and links each to the next one popped. It stops once the top
        // is 0, when every posting is exhausted. This relies on each posting yielding docIDs in
        // decreasing order. A docID found in two postings is popped twice. The interim entry d->d
        // is then overwritten by the next lower docID or by the final d->0.
        while (lowDoc > 0) {
            lowDoc=heap.peek().score;
            //the keyword index that gave its last docID
            int maxTerm=heap.peek().index;

            if (lowDoc>0) {
	            if (nextDoc<highDoc)
	                validTable.put(nextDoc,lowDoc);
	            else 
	            //first (highest) docID
	                listDocIDHeader=lowDoc;
	            	
	            nextDoc=lowDoc;
	            
		       	if (iters[maxTerm].hasNext() ) {
			    	// Reuses the previous element object for the next one.
			    	poss[maxTerm] = (PostingElement) iters[maxTerm].next(poss[maxTerm]);    
			    	heap.insert(poss[maxTerm].getDocID(),maxTerm);
			    	}
		        //posting empty
		        else {
		            heap.insert(0,maxTerm);
		        }				
	            }
        }
                
		//terminating...
        if (nextDoc<highDoc && nextDoc>0)
            validTable.put(nextDoc,0);//terminate the list at 0

	}
	
	/**
	 * A result >=0 means docID is accepted and gives the next lower accepted docID, or 0 if none.
	 * A negative result -d means rejected, with d the next lower accepted docID. Integer.MIN_VALUE
	 * means none exists. With accepted {9,5,2}: accept(5)=2, accept(7)=-5, accept(12)=-9,
	 * accept(1)=MIN_VALUE.
	 */
	public synchronized int accept(int docID) {
		if (totalFailure)	{
			return Integer.MIN_VALUE;
        }
		
		// Absent keys must read as negative here, since 0 is a valid successor for the lowest
		// docID.
		int value = (int)validTable.get(docID); 
		if (value>=0) {
		    return value;
		}
		
		//above the highest accepted doc
		if (docID>listDocIDHeader) //behave as if the last valid doc comes from the list
			return -1*listDocIDHeader;
		
		// The cursor only walks down, and a docID above it restarts the walk from the head. So
		// queries in decreasing order are the cheapest.
		if (docID>lastDocID)
			lastDocID=listDocIDHeader;
				
		int t=(int)validTable.get(lastDocID);
		//promote 
		while (t>docID) {
			lastDocID=t;
			t=(int)validTable.get(lastDocID);
		}
		
		//now t <= docID
		return t>0?-1*t:Integer.MIN_VALUE;
	}

	
	/**
	 * One table entry per distinct accepted docID, the lowest included through its link to 0.
	 */
	public int getDocsNumber() {
		return validTable==null?0:validTable.size();
	}

	protected static String copyright() {
		return
		"/**************************************************************************/\n" +
		"/*  Licensed Materials - Property of Example Vendor                       */\n" +
		"/*  (c) Copyright Example Vendor 2003,2004.                               */\n" +
		"/*  All rights reserved.                                                  */\n" +
		"/*                                                                        */\n" +
		"/* US Government Users Restricted Rights - Use, duplication or            */\n" +
		"/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
		"/* Example Vendor.                                                        */\n" +
		"/**************************************************************************/";
			}	
}
