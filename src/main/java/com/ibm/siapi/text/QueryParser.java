package com.ibm.siapi.text;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.search.Query;

/**
 * QueryParser is the interface for parsing a
 * query to be run against an index to identify
 * searchable elements, and rewrite the query into one
 * which is suitable for searching.
 */

public interface QueryParser
{
	/*
	 * Parse tokenized queries for linguistic equivalents / specify variations of
	 * linguistic elements desired in the search. Returns a query
	 * combining all the terms on which to query the index.
	 * @param query raw query
	 * @param parsedToTokenizable tokenizer for to convert fields and content from parsed to tokenizable document
	 * @param tokenizer tokenizer for indexing the document
	 * @param tokenizedToIndexable tokenizer for converting a tokenized document to indexable
	 * @returns Boolean query containing linguistic terms associated with this search
     * @throws SiapiException if an error occurs processing the operation
	 */
	public SearchableQuery parseTokenize(
		Query query, 
		ParsedToTokenizable parsedToTokenizable, 
		Tokenizer tokenizer,
		TokenizedToIndexable tokenizedToIndexable)
		throws SiapiException;

    /*
     * Returns the default query language for the server.
     * @returns the default query language
     */
    public abstract Language getDefaultQueryLanguage();

    /*
     * Sets the default query language for the server
     * @param language the default language
     */
    public abstract void setDefaultQueryLanguage(Language language);

}
