package com.ibm.siapi.index;

import java.io.Serializable;

/**
 * A document containing the word holds it at least once, so occurrences are never below docs
 * count: twice in one document and once in another gives 2 and 3.
 */
public interface WordStats extends Serializable{
	/**
	 * The API returns the access-Text Statistics class
	 * words and their statistical information needed. 
	 * 
	 * Assumption: The word is string-typed.
	 * 
	 * @return The word
	 */

	public String getWord();

	/**
	 * Count of # of documents in which the word appears.
	 * 
	 * @return The number of documents containing the word.
	 */
	public long getDocsCount();

	/**
	 * # of occurrences of the word
	 */
	public long getOccurrencesCount();
}
