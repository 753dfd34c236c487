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
 * ANDFilter implements (and) query filtering.
 * This class can be used well with pure keywords!!!!!!!!!!!!!
 *
 */
public class ANDFilter extends Filter {

	private static final long serialVersionUID = 6624786401686219217L;

	// any failure and we're done
	boolean totalFailure = false;

	/** a hashtable able to tell us if docID is valid.
	 * table maps each valid docID to the next lower valid docID 
	 * (the lowest valid docID is mapped to 0).
	 */
	private Int2IntHashTable validTable;
	// the highest value of valid DocID
	private int listDocIDHeader;
	// last DocID we passed or accepted
	private int lastDocID;

	/**
	 * Available to subclasses only. It builds no tables and leaves validTable null.
	 */
	protected ANDFilter(){

	}
	
	/**
	 * Constructor.
	 * @param keywords keywords to be intersected. 
	 * @throws JuruException
	 * should be created right before using it
	 */
	public ANDFilter(final Keyword[] keywords) throws JuruException {
		super(keywords);
	}

	/**
	 * Constructor.
	 * @param queryAsString query as string to which we search keywords to be intersected. 
	 * @throws JuruException
	 * should be created right before using it
	 */
	public ANDFilter(final String[] queryAsString) throws JuruException {
		super(queryAsString);
	}

	/**
	 * Constructor.
	 * @param keywords keywords to be intersected. 
	 * @param index index to allow the filter trigger special operations on it during occurences
	 *          like ACL Group Index
	 * @throws JuruException
	 * should be created right before using it
	 */
	public ANDFilter(final Keyword[] keywords, Index index) throws JuruException {
		super(keywords,index);
		// Field initializers run after super() returns, so totalFailure is false again here even
		// if buildTables set it while super() ran. It is therefore re-derived from validTable,
		// whose field has no initializer. lastDocID starts at the highest match.
		lastDocID = listDocIDHeader;
		if (validTable == null || validTable.size() == 0) {
			totalFailure = true;
		} 
	}

	/**
	 * Constructor.
	 * @param queryAsString query as string to which we search keywords to be intersected. 
	 * @param index index to allow the filter trigger special operations on it during occurences
	 *          like ACL Group Index
	 * @throws JuruException
	 * should be created right before using it
	 */
	public ANDFilter(final String[] queryAsString, Index index) throws JuruException {
		super(queryAsString, index);
		lastDocID = listDocIDHeader;
		if(validTable == null || validTable.size() == 0){
			totalFailure = true;
		} 		
	}

	/**
	 * Constructor.
	 * @param keywords keywords to be intersected. 
	 * @param index index to allow the filter trigger special operations on it during occurences
	 *          like ACL Group Index
	 * @param termPostingsMap map between terms to postings (avoiding terms from being retrived twice) 
	 * @throws JuruException
	 * should be created right before using it
	 */
	public ANDFilter(final Keyword[] keywords, HashMap termPostingsMap, Index index) throws JuruException {
		super(keywords, termPostingsMap, index);
		lastDocID = listDocIDHeader;
		if (validTable == null || validTable.size() == 0) {
			totalFailure = true;
		} 
	}

	/**
	 * Constructor.
	 * @param queryAsString query as string to which we search keywords to be intersected. 
	 * @param index index to allow the filter trigger special operations on it 
	 *          during occurences like ACL Group Index
	 * @param termPostingsMap map between terms to postings 
	 *        (avoiding terms from being retrived twice) 
	 * @throws JuruException
	 * should be created right before using it.
	 */
	public ANDFilter(final String[] queryAsString, HashMap termPostingsMap,
			Index index) throws JuruException {
		super(queryAsString, termPostingsMap, index);
		lastDocID = listDocIDHeader;
		if(validTable == null || validTable.size() == 0){
			totalFailure = true;
		} 	
	}

	/**
	 * Creates the memory tables for the AND operation, 
	 * according to the keywords array.
	 */
	protected void buildTables(Keyword[] keywords, Index index) throws JuruException {
		buildTables(keywords, (HashMap)null, index);
	}

	/** builds the internal index table which is merely a hash used when
	 *  filtering the results.
	 * @param termPostingsMap 
	 * @throws JuruException
	 */
	protected void buildTables(Keyword[] keywords, HashMap termPostingsMap, Index index) 
	throws JuruException {

		// Without keywords or an index nothing is built, and validTable keeps whatever value it
		// had.
		if (keywords == null || index == null) {
			return;
		}

		totalFailure = false;
		validTable = new Int2IntHashTable();

		// okay now for the hard part
		// create an array of iterators and an array of current nodes on the iterators
		ReusableJumpingIterator[] iteratorArray = new ReusableJumpingIterator[keywords.length];
		PostingElement[] readyPostingElementsArray = new PostingElement[keywords.length];

		// create a max heap (so that we can dequeue several dudcument IDs fast)
		MaxHeap maxHeap = new MaxHeap(keywords.length);

		// first fill up the iterators and populate the heap
		for (int i=0; i<keywords.length; i++) { 
			Posting p =  null;
			if(termPostingsMap != null){
				p = (Posting)termPostingsMap.get(keywords[i]);
			}
			// If the posting is not already in hand in the map...
			if(p == null){
				// A posting already in termPostingsMap is reused, so the index is read only for
				// terms not yet in hand.
				p = index.getPosting(keywords[i]);
			}
			// If the posting exists
			if (p != null) {
				iteratorArray[i] = p.iterator();
				// okay still a posting (need to verify there are elements in it...)
				if (iteratorArray[i].hasNext()) {
					readyPostingElementsArray[i] = (PostingElement)iteratorArray[i].next();
					maxHeap.insert(readyPostingElementsArray[i].getDocID(), i);
				} else {
					// meaning we have no valid data
					totalFailure = true;
					// One keyword with no postings makes the intersection empty, and validTable is
					// left empty.
					return;
				}
			} else {
				// meaning we have no valid data
				totalFailure = true;
				return;
			}
		}

		// this is the ugly part :)
		int docID;
		int bound = Integer.MAX_VALUE;
		int oldMax = Integer.MAX_VALUE;
		// Integer.MAX_VALUE marks that no doc was added yet
		int lastDocAdded = Integer.MAX_VALUE;
		// Walks the postings from the highest docID down. bound is the lowest current head and
		// oldMax the highest; when they are equal, every keyword sits on the same doc. An
		// exhausted iterator is inserted as 0, which drops bound to 0 and ends the loop. Example:
		// A = {9,7,4} and B = {9,4,2} match 9 and then 4, giving the table {9->4, 4->0} with
		// header 9.
		while (bound > 0) {
			// Get two top recordIDs from maxHeap: oldMax and bound
			oldMax = maxHeap.peek().score;
			bound = maxHeap.getMinNode().score;
			// If there was a match
			if (bound == oldMax && bound > 0) {
				// if the last docID is valid we need to put it in our hash
				if (lastDocAdded < Integer.MAX_VALUE) {
					validTable.put(lastDocAdded, bound);
				} else {
					// the header keeps the highest valid docID
					listDocIDHeader = bound;
				}
				
				lastDocAdded = bound;
				
				// we eliminated one hit so promote all iterators that were below the value of the 
				// highest valid docID.
				docID = bound-1;
				// docID is bound-1 so the matched doc itself is not found again.
				for (int i=0; i<keywords.length; i++) {
					// Move iterator[i] to first record after docID
					if (iteratorArray[i].hasNext(docID)) {
					  readyPostingElementsArray[i] = (PostingElement)iteratorArray[i].next(docID, 
							  readyPostingElementsArray[i]);
					  // Insert node[i] into maxHeap :).
					  maxHeap.insert(readyPostingElementsArray[i].getDocID(), i);
					} else {
						// no point keeping on. we are finished with all docs
						maxHeap.insert(0, i);
					}
					// No later match can lie above the lowest head, so later iterators may jump
					// that far.
					docID = Math.min(docID, maxHeap.getMinNode().score);
				}
			} else {
				// On a miss only iterators above the lowest head move, since a doc above it cannot
				// be in every posting.
				docID = bound;
				 // Miss. Advance all nodes with value > docID
				for (int i=0; i<keywords.length; i++) {
					if (readyPostingElementsArray[i].getDocID() > docID) {
						// Move iterator[i] to first record after docID
						if (iteratorArray[i].hasNext(docID)) {
							readyPostingElementsArray[i] = (PostingElement)iteratorArray[i].next(docID, 
									readyPostingElementsArray[i]);
							// Insert node[i] into maxHeap.
							maxHeap.insert(readyPostingElementsArray[i].getDocID(), i);
						} else {
							// no point keeping on. we are finished with all docs
							maxHeap.insert(0,i);
						}
						docID = Math.min(docID, maxHeap.getMinNode().score);
					}
				}
			}
		}

		// the lowest valid doc has no lower valid doc after it
		if (lastDocAdded < Integer.MAX_VALUE && lastDocAdded > 0) {
			validTable.put(lastDocAdded, 0);
		}
	}

	/**
	 * see if a recordID is accepted.
	 */
	public synchronized int accept(int docID) {
		// A doc in the chain returns its next lower match, or 0 for the lowest. Any other doc
		// returns the negated highest match below it, or Integer.MIN_VALUE if there is none. With
		// {9->4, 4->0}: 9 gives 4, 4 gives 0, 12 gives -9, 6 gives -4 and 3 gives
		// Integer.MIN_VALUE. Synchronized because lastDocID moves between calls.
		int foundDoc;

		if (totalFailure) {
			return Integer.MIN_VALUE;
		}

		// first check if we already have cached value for this item
		foundDoc = (int) validTable.get(docID);
		// A negative result from validTable.get is taken to mean the key is absent.
		if (foundDoc >= 0) {
			// great we already know if it works or not!
			return foundDoc;
		}

		if (docID > listDocIDHeader) {
			// no need to look further!
			return (-1 * listDocIDHeader);
		}

		// in this case we probably didn't look at others and we are good
		if (docID > lastDocID) {
			// Walks resume from lastDocID, so calls made in descending docID order never rewalk
			// the chain. A higher docID restarts from the top.
			lastDocID = listDocIDHeader;
		}

		// now walk down the chain until reaching a valid docID not greater than docID!
		foundDoc = (int) validTable.get(lastDocID);
		while (foundDoc > docID) {
			lastDocID = foundDoc;
			foundDoc = (int) validTable.get(lastDocID);
		}

		// check if was it in the validTable
		// found ? valid = DocID : Integer.MIN_VALUE
		return (foundDoc > 0) ? (-1 * foundDoc) : Integer.MIN_VALUE;
	}
	
	/**
	 * @return true if we have no valid docIDs (at least one of the input keywords has no records...)
	 */
	public boolean totalFailure() {
		return totalFailure;
	}

	public int getDocsNumber(){
		// One key per matched doc, so this is the match count: 2 for the example above.
		return (validTable==null)? 0 : validTable.size();
	}

	protected static String copyright() {

		return "/**************************************************************************/\n"
		+"/*  Licensed Materials - Property of Northwind Labs                       */\n"
		+"/*  (c) Copyright Northwind Labs 2003,2004.                               */\n"
		+"/*  All rights reserved.                                                  */\n"
		+"/*                                                                        */\n"
		+"/* US Government Users Restricted Rights - Use, duplication or            */\n"
		+"/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
		+"/* Northwind Labs.                                                        */\n"
		+"/**************************************************************************/";

	}
}
