package com.ibm.hrl.juru.wand;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.storage.Occurrence;
import com.ibm.hrl.juru.storage.Posting;
import com.ibm.hrl.juru.storage.PostingElement;

import java.util.ArrayList;

/**
 * <p>Implementation for restricted combined query kwd (bi-gram)
 * that is in form of LA(A,B).
 * Returns the accumulated docs of its own posting first, then the docs
 * that contain both kwd A and kwd B within the merger's window.
 * </p>
 * @see			BasicWandTerm
 */
public class LaWandTerm extends BasicWandTerm {
	
	/**
	 * The two combined terms.
	 * 0 - first kwd, 1 - second kwd.
	 */
	private WandTerm[] terms;

	/**
	 * Merger used to combine the occurrences of both terms.
	 */
	private LAMerger mutexIterator;

	/** True if this wand term has accumulated all of it's docs.
	 */
	private boolean pastAccumulatedDocs = false;

	/**
	 * Reused holder for the posting elements of both terms.
	 */
	private PostingElement[] peArr = new PostingElement[2];

	/** The last doc id for which there was an attempt to create a PE.
	 */
	private int lastPECreationAttempt = 0;
	
	/**
	 * @param group the two combined terms.
	 * @param mutExIter merger used to combine the posting elements of both terms.
	 */
	public LaWandTerm(WandTerm[] group, 
		LAMerger mutExIter, 
		Keyword pkwd, 
		double pqW, 
		Posting pposting, 
		double maxCont, 
		double numDocs,
		double kwdTypeWeight) throws JuruException {

		super(pkwd, pqW, pposting, maxCont, numDocs, kwdTypeWeight);
		this.terms = group;
		this.mutexIterator = mutExIter;
        	        

        // An empty own posting list skips straight to the merged phase.
        if (pe == null) {
        	pastAccumulatedDocs = true;
        }
	}
	
	
	/**
	 * Advance to next document
	 */
	public void advance(int id) {

		// After the accumulated docs are exhausted this term no longer moves itself. Progress then
		// comes only from advancing the two combined terms, which canAdvance signals by returning
		// false.
		if (!pastAccumulatedDocs) {

			super.advance(id);

			if (pe == null) {
				pastAccumulatedDocs = true;
			}
		}
	}

	
	/**
	 * @return Document ID or 0 if no more documents are available
	 */
	public int getDocID() {
		
		int numDocs, tmpDoc;

		// Iterate accumulated docs, just return them as is.
		// When we are done switch to "merged" state
		if (!pastAccumulatedDocs) {
			return super.getDocID();
		}
		
		numDocs = terms[0].getDocID();
		tmpDoc  = terms[1].getDocID();

		// If the two terms disagree, the smaller doc is reported so the caller advances the
		// lagging term. Example: 7 and 9 give 7. A 0 from either, meaning exhausted, ends this
		// term.
		if (numDocs != tmpDoc || numDocs <= 0) {
			return Math.min(numDocs, tmpDoc);
		}
		
		// Here we know that both terms point to the same positive doc
		
		// try to create a pe that represents this doc
		createPE(numDocs);
		
		// if no proximity was found, return the doc before it so this doc,
		// which does not match the query, does not block further progress
		return (pe != null ? numDocs : numDocs - 1);			
	}
	
	
	/**
	 * Should be called only after making sure that all of the base LA kwds
	 * are pointing to the same doc.
	 */
	private void createPE(int numDocs) {

		// The merge runs at most once per doc id; repeated getDocID and getPE calls on the same
		// doc reuse the earlier result. Doc ids are positive, so the initial 0 never suppresses a
		// real doc.
		if (this.lastPECreationAttempt == numDocs) {
			return;
		}
		else {
			this.lastPECreationAttempt = numDocs;
		}

		// peArr is reused across docs; mergeElements reads only its first two slots.
		peArr[0] = terms[0].getPE();
		peArr[1] = terms[1].getPE();
			
		if (peArr[0] == null || peArr[1] == null) {
			this.pe = null;
			this.docID = 0;
			
			return;
		}

		// Create a PE for this doc
		ArrayList laOccs = this.mutexIterator.mergeElements(peArr);

		// Means these elements do not contribute to the merged score.
		if (laOccs == null || laOccs.size() == 0) {
			this.pe = null;
			this.docID = 0;
			
			return;
		}
		
		this.pe = new LaPostingElementImpl(numDocs, (Occurrence[])laOccs.toArray(new Occurrence[laOccs.size()]));
		this.docID = numDocs;
	}
	
	
	/**
	 *
	 * @return The PostingElement or null if end of list is reached or there is no combination in the doc
	 */
	public PostingElement getPE() {

		// Iterate accumulated docs, just return them as is.
		// When we are done switch to "merged" state
		if (!pastAccumulatedDocs) {
			return super.getPE();
		}

		int numDocs = terms[0].getDocID();
		// A PE is built only when both terms sit on the same doc; otherwise the last built pe,
		// possibly null, is returned.
		if (numDocs == terms[1].getDocID()) {
			createPE(numDocs);
		}
		
		return pe; 
	}
	
    /**
     * @return true if can advance to the next document false otherwise.
     */
    public boolean canAdvance() {
		return !pastAccumulatedDocs;
	}    
	
    protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Corp                         */\n/*  (c) Copyright Example Corp 2003,2004.                                 */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Corp.                                                          */\n/**************************************************************************/";
   }

}
