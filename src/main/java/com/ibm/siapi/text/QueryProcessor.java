package com.ibm.siapi.text;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.search.Query;

/**
 * QueryProcessor is the interface for text based queries of documents.
 * It takes a raw text sequence, or a preliminary query representation
 * and converts the input into parsed query which is suitable
 * for searching an index.
 * <p>
 * A query created from a raw query
 * representation is processed in a five step, three phase sequence of one or more
 * <code>QueryTerm</code> elements, each represented as an SearchableTerm in the
 * return document.
 * <ol>
 * <li>Parse</li>
 *  converts the raw query to tokenizable representation, analogous to parser/document processor's create tokens
 * <li>Tokenize</li>
 * the tokens representing the query are then processed through the tokenizer to create a tokenized query.
 * <li>SearchableForm</li>
 * the tokenized query,
 * the tokenized query is in turn converted to a searchable form suitable for searching an index
 * <li>SearchableForm for Linguistic Equivalents</li>
 * rules for interpreting linguistic equivalents are applied
 * <li>SearchableForm for "Fields/Categories"</li>
 * field/category information is interpreted and potential transformations applied
 * </p>
 * The <code>SearchableQuery</code> interface terms can then be passed to a instance of an index
 * implementing the Searchable interface, which does not depend on the type
 * of linguistic analysis provided by the system.
 */

public interface QueryProcessor
{
	/*
	 * Process an query to prepare it for searching the index.
	 * @param query query to process
	 * @return SearchableQuery suitable for passing to a Searchable
     * @throws SiapiException if an error occurs processing the operation
	 */
	public SearchableQuery rawToSearchable(Query query) throws SiapiException;

	/*
	 * Process an query to prepare it for searching the index.
	 * @param query query to process
	 * @param language language of query to process
	 * @return SearchableQuery suitable for passing to a Searchable
     * @throws SiapiException if an error occurs processing the operation
	 */
	public SearchableQuery rawToSearchable(Query query, Language language) throws SiapiException;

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

    /*
     * Returns the query parser implementation for converting query raw,
     * tokenized and searchable forms.
     * @returns the default query parser implementation
     */
    public abstract QueryParser getQueryParser();
}
