package com.ibm.hrl.juru.siapi.query.parser;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.query.QueryTerm;

/**
 * This is an interface for adding terms to a structure that was parsed from a
 * query string.
 */
public interface QueryParserCallbacks {

	/**
	 * Add a word.
	 * 
	 * @param appearance appearance of the term, e.g. required, excluded, etc.
	 * @param matchType match type of the term, e.g. word, stem,analyze
	 * @param fieldName field to which the search is limited
	 * @param query a character array containing the text to parse
	 * @param start start of the word inside the character array
	 * @param length length of the word
	 * @throws SiapiException
	 */
	public void addWord(
		int appearance,
		int matchType,
		String fieldName,
		char[] query,
		int start,
		int length)
		throws SiapiException;

	/**
	 * Add a phrase.
	 * 
	 * @param appearance appearance of the term, e.g. required, excluded, etc.
	 * @param matchType match type of the term, e.g. word, stem,analyze
	 * @param fieldName field to which the search is limited
	 * @param query a character array containing the text to parse
	 * @param start start of the phrase inside the character array
	 * @param length length of the phrase
	 * @throws SiapiException
	 */
	public void addPhrase(
		int appearance,
		int matchType,
		String fieldName,
		char[] query,
		int start,
		int length)
		throws SiapiException;
		
		/**
		 * Add an opaque term.
		 * 
		 * @param appearance appearance of the term, e.g. required, excluded, etc.
		 * @param name name of the opaque term (without the leading '@')
		 * @param query a character array containing the text to parse
		 * @param start start of the opaque term inside the character array
		 * @param length length of the opaque term
		 * @throws SiapiException
		 */
		public void addOpaqueTerm(
			int appearance,
			String name,
			char[] query,
			int start,
			int length)
			throws SiapiException;

	/**
	 * Add a QueryTerm representing a constraint.
	 * 
	 * @param constraint QueryTerm representing a constraint.
	 * @throws SiapiException
	 */
	public void addConstraint(QueryTerm constraint) throws SiapiException;

	/**
	 * Add the beginning point of an OR term to be parsed in the next calls to {@link #addPhrase(int, int, String, char[], int, int)}
	 * and {@link #addWord(int, int, String, char[], int, int)}.
	 * 
	 * @param appearance appearance of the OR clause
	 * @throws SiapiException
	 */
	public void startOrTerm(int appearance) throws SiapiException;
	
	/**
	 * Mark the end of the OR term started by {@link #startOrTerm(int)}.
	 * 
	 * @throws SiapiException
	 */
	public void endOrTerm() throws SiapiException;
}
