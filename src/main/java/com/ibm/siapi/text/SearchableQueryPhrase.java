package com.ibm.siapi.text;

/*
 * SearchableQueryPhrase represents a searchable query term which
 * consists of multiple words (phrase) appearing in a specific order,
 * positioned in relationship to each other.
 */
public interface SearchableQueryPhrase extends SearchableQueryTerm
{
	/*
	 * Gets the search operator to match docs contining this phrase.
	  * @returns the search operator
	 */
	public int getOP();

    /*
     * Returns the array of tokens corresponding to the query phrase.
     * @returns the tokens
     */
    public Token[] getTokens();

}
