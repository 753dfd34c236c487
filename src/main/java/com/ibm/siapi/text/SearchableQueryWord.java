package com.ibm.siapi.text;

/**
 * SearchableQueryWord represents a single-word text oriented search.
 */
public interface SearchableQueryWord extends SearchableQueryTerm
{

    /**
     * Returns the operator to match docs containig the word.
     * @returns the operator to match docs containig the word.
     */
    public int getOP();

    /**
     * Returns the token corresponding to the query word.
     * @returns the token
     */
    public Token getToken();

}
