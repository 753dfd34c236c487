package com.ibm.hrl.juru;

/**
 * Provides an entry in an Inverted Index.
 */

public interface IndexTerm {

	/** @return the keyword representing the term */
	Keyword getKeyword();

	/**
	 * @return the number of documents term occurs in this collection
	 */
	int getDF();

	/**
	 * @return the posting ID of the keyword.
	 */
	int getPostingID();
}
