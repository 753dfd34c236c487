package com.ibm.hrl.juru.wand;

import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.storage.PostingElement;

/**
 * This interface defines the methods for WandTerm object, the
 * object is used by the WAND algorithm to examine the 
 * terms.
 */
interface WandTerm {
  
	/**
	 * Get the term for this WandTerm object.
	 */
	public Keyword getKeyword();

	/**
	 * Returns the upper bound of the term.
	 */
	public double getUB();
	
	/**
	 * Returns the docID of the current position
	 */
	public int getDocID();

	/**
	 * Returns the posting element of the term.
	 */
	public PostingElement getPE();
  
	/**
	 * Returns the IDF of the term
	 */
	public double getW();
	
	/**
	 * Returns the Wiq of the term, i.e., the Wq modified 
	 * by the boosts, the global IDF of the term.
	 */
	public double getWq();
	
	
	/**
	 * Advances the term to the given docID.
	 */
	public void advance(int docID);
	
	/**
	 * Checks whether there is a next Document ID to fetch.
	 * If each list has reached its end, the function returns false,
	 * otherwise it returns true
	 */
	public boolean canAdvance();
 }
