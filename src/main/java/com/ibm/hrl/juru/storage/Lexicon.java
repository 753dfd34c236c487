package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;

/**
 * Lexicon interface is internal (non-api) interface to the lexicon
 * store. This interface allows to add words into it, and to resolve
 * word signatures into word pointers
 *
 */
interface Lexicon extends PersistentStore {

	/**
	 * Return 0 which is uninitialized fragment pointer;
	 * this value is returned when signature is not in the lexicon
	 */
	public static final long NOT_FOUND = 0;

	/**
	 * Makes room for an occurrence list of the given length.
	 * @param occListLength required occlist length to commit
	 * @return True IFF restart is required
	 * @throws JuruException on error
	 */
	public boolean makeRoomFor(int occListLength) throws JuruException;
	
	/**
	 * returns the desired width of word signatures.
	 * @return The bit width for signatures.
	 */
	int getSignatureBitWidth();
	
	/**
	 * Add new fragment to the lexicon
	 * 
	 * @param signature long 
	 * signature of the word
	 * 
	 * @param occListLength long 
	 * length of the occurrence list int the new fragment
	 * 
	 * @return boolean
	 * result of the operation
	 * 
	 * @throws JuruException
	 * on error!! 
	 */
	public boolean put(long signature, long occListLength)
		throws JuruException;
	
	/**
	 * retrieves a signature's posting list.
	 * @param signature the signature to retrieve.
	 * @return FragmentPointer, or NOT_FOUND
	 * @see FragmentPointer that supports encoding/decoding the value
	 * returned
	 * 
	 * @throws JuruException
	 *
	 */
	public long get(long signature)
		throws JuruException;
	
	
	/**
	 * Optimize the lexicon
	 * 
	 * @throws JuruException
	 */
	public void optimize()
	throws JuruException;
	
	/**
	 * Reorganize according to specific word orders
	 * @param orders array containing the orders
	 * @param numWordsProcessed count of words seen todate
	 * @throws JuruException
	 */
	public void reorg(int[][] orders, int numWordsProcessed)
		throws JuruException;
	
	
	/**
	 * Return the total number of terms in the lexicon
	 * 
	 * @return number of terms
	 * @throws JuruException
	 */
	public int getNumTerms()
		throws JuruException;


	/**
	 * Hibernates the lexicon
	 * @throws JuruException
	 */
	public void hibernate(BufferService buffer) throws JuruException;


	/**
	 * Wakes up the lexicon after an hibernation
	 * @throws JuruException
	 */
	public void wakeup(BufferService buffer) throws JuruException;
	
}
