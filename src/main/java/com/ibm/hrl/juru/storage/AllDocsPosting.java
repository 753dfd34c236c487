/*
 * Presents every document ID from numOfDocs down to 1 as a posting without occurrences, with both
 * totals equal to the document count and an empty keyword.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.utils.ReusableIterator;
import com.ibm.hrl.utils.ReusableJumpingIterator;

import java.util.NoSuchElementException;

// A class that allows acess to all the documents [1..numOfDocs] with
// constant occurence count.
class AllDocsPosting implements Posting {

    private final int numOfDocs;

    public AllDocsPosting(int numOfDocs) throws JuruException {
	this.numOfDocs = numOfDocs;
    }

    public int getTotalDocs() {
	return numOfDocs;
    }

    public int getTotalOcc() {
	return numOfDocs;
    }

    public ReusableJumpingIterator iterator() 
	throws JuruException {
	return new AllDocsIterator(numOfDocs);
    }

    public Keyword getKeyword() {
	return new Keyword("");
    }

    private static class EmptyPostingElement 
	implements PostingElement {
	private static final ReusableIterator NO_OCCS_ITERATOR = 
	    new ReusableIterator() {
		public Object next(Object o) {
		    return null;
		}
		public void close() {
		}
		public boolean hasNext() {
		    return false;
		}
		public Object next() {
		    return null;
		}
		public void remove() {
		}
	    };
	int docId;
	public EmptyPostingElement(int docId) {
	    this.docId = docId;
	}
	public int getDocID() { 
	    return docId; 
	}
	public ReusableIterator getOccurrencesIterator() {
	    return NO_OCCS_ITERATOR;
	}
	public ReusableIterator 
	    getOccurrencesIterator(ReusableIterator iter) {
	    return NO_OCCS_ITERATOR;
	}
	public int getNumberOfOccurrences() {
	    return 0;
	}
	public double getWeight() {
	    return 0;
	}
	public void setDocId(int docId) {
	    this.docId = docId;
	}
    }
    
    /**
     * Iterates downward: nextDocId starts at maxDocId and each step returns it and then lowers it
     * by one, so with 3 documents next() yields 3, 2, 1 and hasNext() then turns false; with 0
     * documents there is nothing to return.
     */
    class AllDocsIterator implements ReusableJumpingIterator {
	int maxDocId;
	int nextDocId;
	
	public AllDocsIterator(int maxDocId) {
	    this.maxDocId = maxDocId;
	    this.nextDocId = maxDocId;
	}
	/**
	 * Only the ID is tested, not the iterator's position, so any positive n counts as available.
	 */
	public boolean hasNext(int n) {
	    return n > 0;
	}
	public Object next(int n) {
	    // A fresh element is made so that the two-argument form, which needs a non-null element,
	    // does the work.
	    return next(n, new EmptyPostingElement(n));
	}

	public Object next(int newDocId, Object olde) {
	    if(olde == null) {
		return next(newDocId);
	    }
	    if(!hasNext(newDocId)) {
		throw new NoSuchElementException();
	    }
	    // A jump beyond the last document is clamped: with maxDocId 3, next(10, e) returns
	    // document 3 and leaves 2 next; n of 0 or less throws NoSuchElementException.
	    if(newDocId > maxDocId) {
		newDocId = maxDocId;
	    }
	    nextDocId = newDocId - 1;
	    ((EmptyPostingElement) olde).setDocId(newDocId);
	    return olde;
	}

	public Object next(Object olde) {
	    return next(nextDocId, olde);
	}
	public void close() {
	}
	public boolean hasNext() {
	    return hasNext(nextDocId);
	}
	public Object next() {
	    return next(nextDocId);
	}
	public void remove() {
	    throw new UnsupportedOperationException();
	}
    }
}
