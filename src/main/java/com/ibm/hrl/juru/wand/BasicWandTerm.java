package com.ibm.hrl.juru.wand;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.Phrase;
import com.ibm.hrl.juru.storage.Posting;
import com.ibm.hrl.juru.storage.PostingElement;
import com.ibm.hrl.utils.ReusableJumpingIterator;

import java.util.Vector;

/**
 * Implementation of <code>WandTerm</code> for non Las
 */
class BasicWandTerm implements WandTerm {

    /** Keyword represented by this WandTerm */
    private Keyword kwd = null;
    
    /** Upper bound for contribution of this term */
    private double UB = 0;

    /** PostingList iterator */
    private ReusableJumpingIterator iter = null;

    /** Next PostingElement */
    protected PostingElement pe = null;

    /** Current Document ID */
    int docID;
	
    /**
     * weight of term in query
     */
    private double Wq;

    /**
      * weight set to the kwd according to its type.
      */
    private double W;

    /**
     * Construct BasicWandTerm for the given Term.
     */
    public BasicWandTerm(Keyword pKwd, double pWq, Posting posting, 
		    double maxContribute, double numDocs, double kwdTypeWeight) throws JuruException {

	this.kwd = pKwd;
	
	// Init iterator
	iter = posting.iterator();
	if(iter.hasNext()) {
	    pe = (PostingElement) iter.next();
	    docID = (pe == null) ? 0 : pe.getDocID();
	}

	// Query weight scaled by log ratio. Example: numDocs 98 and maxContribute 8 give log 100 / log
	// 10 = 2, so Wq = 2 * pWq.
	Wq = Math.log(2 + numDocs) / 
				Math.log(2 + maxContribute) * pWq;	

	// type 1 is a phrase, type 2 a word
	if (kwd.getKWType() == 1)
	{
		Vector words = ((Phrase)kwd).getWords();
		// A phrase weighs one more than its word count, so a three-word phrase gets W = 4.
		W = (words != null) ? ((double)words.size() + 1) : 1;
	}
	else if (kwd.getKWType() == 2)
		W =  kwdTypeWeight;
	else
		W = 1 - kwdTypeWeight;

	// Must run after Wq and W are set, since calculateBound reads them through getW and getWq.
	UB = calculateBound(this, posting);
    }

    /**
     * @return Term
     */
    public Keyword getKeyword() {
    	return kwd;
    }
    
    
    /**
     * @return Upper bound for contribution of this term
     */
    public double getUB() {
    	return UB;
    }

    /**
     * @return Document ID or 0 if document list is exhausted
     */
    public int getDocID() {
	    return docID;
    }
    
    /**
     *
     * @return The PostingElement or null if end of list is reached
     */
    public PostingElement getPE() {
		return pe; 
    }
    

 	/**
	 * @return the weight set according to the keyword type.
	 */   
	public final double getW()
	{
		return W;
	}
	
	public final double getWq()
	{
		return Wq;
	}
    
    /**
     * @return Upper bound for contribution of this term
     */
    protected double calculateBound(WandTerm term, Posting posting) 
    {
		// The log factor is 1 when the average occurrences per document is 12.56. Example: 12.56
		// gives log 14.56 / log 14.56 = 1, so UB = W * Wq.
		return Math.log(2 + ((double)posting.getTotalOcc())/
							posting.getTotalDocs()) / 
				 			Math.log(2+12.56) *
				 			term.getW() * term.getWq();		
	}
    
    /**
     * Advance to next document
     */
    public void advance(int id) {
	// Jumps to the first posting at or past id, passing the current element to next for reuse. A
	// docID of 0 marks the end of the list.
	pe = iter.hasNext(id) ? 
		(PostingElement) iter.next(id, pe) : null;
	
	docID = (pe == null) 
	    ? 0 : pe.getDocID();
    }

    /**
     * @return Can advance to next document?
     */
    public boolean canAdvance() {
		return true;
    }

    /**
     * @return textual representation of this object
     */
    public String toString() {
	    StringBuffer res = new StringBuffer();
	    res.append("Kwd=" + kwd.toString());
	    res.append(" PE=" + pe);
	    return res.toString();
    }
    
    protected static String copyright() {
	return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Corp                         */\n/*  (c) Copyright Example Corp 2003,2004.                                 */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Corp.                                                          */\n/**************************************************************************/";
    }
}
