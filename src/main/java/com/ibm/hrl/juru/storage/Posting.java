package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.utils.ReusableJumpingIterator;

/**
 * A posting is a compressed sequence of documents and occurrence lists
 */
public interface Posting {
		
	// number of documents containing the word
	public int getTotalDocs();
	
	// number of occurrences in all docs
	public int getTotalOcc();
		
	// iterator for documents and occurrences
	public ReusableJumpingIterator iterator() throws JuruException;
	
	/**
	 * The keyword this posting belongs to.
	 */
	public Keyword getKeyword();
}
