package com.ibm.siapi.text;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.search.BaseQuery;

import java.util.Iterator;

/*
 * SearchableQuery represents a query built up from terms
 * containing elements of a parsed text query, element rewrites based on linguistic information,
 * field and category related searches, and where needed other normalization
 * of query terms.
 * <p>
 * When converting from a tokenized query to a set of search query terms, the method
 * looks up the appropriate instance objects required, finds the candidate query terms,
 * and composes them into a structure for searching a build up an instance of a query encapsulating them.
 */
public interface SearchableQuery extends BaseQuery
{
    /*
     * Returns the query terms contained within the searchable query.
     * @returns iterator over the query terms
     */
    public Iterator getQueryTerms ();

	/*
	 * Add a query term to an existing query.
	 * @param term term to add to query
	 */
	public void addQueryTerm(SearchableQueryTerm term) throws SiapiException;

    /*
     * Clears the query and reset it to empty
     */
    public void resetQueryTerms(); 
}
