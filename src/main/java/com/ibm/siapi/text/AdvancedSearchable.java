package com.ibm.siapi.text;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.search.ResultSet;
import com.ibm.siapi.search.Searchable;

/*
 * AdvancedSearchable is an interface for running advanced
 * (non-boolean) text based queries against an index.  These queries
 * have a specific set of associated parsing rules (such as
 * stopword processing, stemming, special character processing) which
 * are controlled by properties associated with the index, and are
 * translated into boolean queries.  Boolean queries are then passed
 * to basic index operations which do not depend on the type of linguistic support
 * for text indexes (BaseSearchable operations)
 * 
 * <p>
 * Typical usage "scenario" - an advanced search against an index:
 * <p>
 * 1. Create searchable: TextFactory&lt;text-factory&gt;.createSearchable&lt;create-searchable&gt;.createAdvancedSearchable
 * 2. Create query: TextFactory&lt;text-factory&gt;.createQuery&lt;create-query&gt;.createBooleanQuery
 * 3. Create query clauses / set query fields / operators, and add to query:
 * <ul>
 *   <li> query.addChild&lt;add-query-term-00;create-bqclause-00&gt; 
 *   <li>
 *   <li> ...
 * </ul>
 * 4. Execute query: searchable.search&lt;exec-query&gt;.search
 * 5. Iterate through results, formatting output with sites' application specific code
 *    while (resultSet.next&lt;while2loop&gt;())  // OR (doc=resultSet.getNextDocument())
 * 	  {
 * 	     //if (!includeDocument(doc)) break
 * 	     this.formatOutput&lt;do-search&;output&gt;(doc.getFields());
 * 	  }
 * 5a. For "full" results, the document fields returned here may/may not be the complete thing
 *     create RawDocument from site specific location - eg. documentlocation=doc.getValue&lt;get-doc-loc&gt;("_documentlocation")
 *     RawDoc rawDocument&lt;create-rawdoc;output&gt;=dp.rawToParsed(documentlocation)
 *     String stream&lt;output&gt;=rawDocument.getDataItems().outputToStream
 *
 */

public interface AdvancedSearchable extends Searchable
{
	/*
	 * Search for documents specified by a boolean query.
	 * Returns a result set object with which to iterate over
	 * the resulting documents.
	 * @param bq boolean query
     * @throws SiapiException if an error occurs processing the operation
	 */
	public ResultSet search(SearchableQuery bq) throws SiapiException;

	/*
	 * Count number of documents specified by a boolean query.
	 * @param bq boolean query
     * @throws SiapiException if an error occurs processing the operation
	 */
	public int count(SearchableQuery bq) throws SiapiException;

}
