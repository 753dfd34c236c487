package com.ibm.hrl.juru.storage;

import com.ibm.hrl.utils.ReusableIterator;

/**
 * A posting is a compressed sequence of posting elements.
 * We always use posting elements via iterators. The reason is that
 * posting elements are usually sequences of compressed integers.
 */
public interface PostingElement {
		
	/**
	 * Document whose occurrences this element holds.
	 */
	public int getDocID();
	
	/**
	 * Uncompresses the occurrence list and returns an occurrence iterator.
	 * A previously returned iterator may be passed as the 'reuse' argument to be
	 * reinitialized; if it is null or can't be reused, a new iterator is returned.
	 * <p>We currently do not support extended occurrence lists;
	 *
	 * @param reuse an iterator to reuse, or null
	 */
	public ReusableIterator getOccurrencesIterator(ReusableIterator reuse);
	
	/**
	 * factory method; if you can reuse the iterator, use the method that takes an input iterator
	 */
	public ReusableIterator getOccurrencesIterator();
	
	/**
	 * Count of occurrences in this element's list.
	 */
	public int getNumberOfOccurrences();
	
	/**
	 * In PostingElementImpl the weight is the occurrence count.
	 */
	public double getWeight();
}
