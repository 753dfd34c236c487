package com.ibm.hrl.juru.siapi.test;

import com.ibm.hrl.juru.StringDocument;
import com.ibm.hrl.juru.siapi.test.queries.ComplexQuery;
import com.ibm.hrl.juru.siapi.test.queries.QueryNodeFactory;
import com.ibm.hrl.juru.siapi.test.queries.UnsupportedSyntax;
import com.ibm.siapi.search.Query;
import com.ibm.siapi.search.Result;
import com.ibm.siapi.search.ResultSet;
import com.ibm.siapi.search.Searchable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/**
 * A test for searching the index using randomly generated (valid) query strings.
 * 
 * This test randomly generates NUM_QUERIES query strings (from a given alphabet) and a set of documents
 * containing some subset of the generated terms.
 * The test then executes all the queries and checks that the
 * expected results are returned.
 */
public class JSComplexQueryTest extends JSTestFramework {

	//------------------------ Constants ------------------------
	
	private static final int NUM_QUERIES = 1000;
	private static final int MAX_TERMS = 4;
 
	
	//------------------------------------ Instance Data ------------------------------------
	Searchable se;
	
	/* The number of generated queries that this test does NOT check because they use unsupported syntax.
	 */
	private int unsupportedQueriesCount;

    /**
     * The index used by this test is not a double index.
     */
    protected boolean isDouble() {
        // This test searches a plain index, not a double one.
        return false;
    }

	protected void setUp() throws Exception {
		super.setUp();
	}
    
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	/*
	 * The terms from which the queries are generated.
	 */
	private static String[] alphabet = {"aa", "bb", "cc"};
	
	
	/* A list of syntax patterns that shouldn't be used (as they aren't supported by the SIAPI parser).
	 * Matching any of these patterns kills a generated query */
	private static UnsupportedSyntax[] unsupportedSyntax = {
		
		//Note that these are internal node type constants used for query matching
		//(So these won't be human readable values, rather numbers).
		
		//A query must not contain a Doc Action Node dominating (+ or -) operator that is dominating a Term Node
		new UnsupportedSyntax( new int[] {6,7}, new UnsupportedSyntax( 2 ) ),
		
		//A query must not contain a Doc Action Node dominating (+ or -) operator which have a XalltermsXor or
		//XallTermsAnd which dominate a Term Node
		new UnsupportedSyntax( new int[] {6,7}, new UnsupportedSyntax( 3, new UnsupportedSyntax( 2 ) ) ),
		
		//A query must not contain an CompositeTermNode (spans) which dominates a Term Node
		new UnsupportedSyntax( 5, new UnsupportedSyntax( 2 ) )
	};
	
	//------------------------------------ Constructor ------------------------------------
	public JSComplexQueryTest(String name) throws Exception {
		super(name);
	}
	
	//------------------------------------ Query Generation Code ------------------------------------
	
	public void testComplexQueries() throws Exception {
        if (setDescription("Basic",
                "Test randomly generated queries."))
            return;
		
		//Generate the queries
		ComplexQuery[] queries = createComplexQueries();
		
		//Generate the expected documents that should be found for these queries 
		StringDocument[][] res = createExpectedResults(queries);
		
		// A document required by several queries is indexed only once, since collectDocuments
		// merges all sets through a HashSet.
		StringDocument[] docs = collectDocuments(res);
		// The index suffix "complex" must match the one passed to getASearchable below.
		createTestIndex(docs, "complex", false);
		
		//Execute the queries and check the results
		String[] queryStrings = createQueryTexts(queries);
		se = getASearchable("complex");
		boolean allSuccessful = true;
		for (int i = 0; i < queryStrings.length; i++) {
			try {
				Query query = factory.createQuery(queryStrings[i]);
				// The range runs from 0 to Integer.MAX_VALUE so that no required document falls
				// outside the returned results.
				query.setRequestedResultRange(0, Integer.MAX_VALUE);
				
				// Every query is executed, unsupported ones included, so a parser or search
				// exception still fails the test. Only the result checks are skipped for
				// unsupported syntax.
				ResultSet resultSet = se.search(query);
				
				//For the accepted queries, test that all the expected documents were contained as the results. 
				//Also test that only these documents (and no other documents) were found.
				if (checkSupportedSyntax(queries[i])) {
					// Both checks always run and failures only clear allSuccessful, so every wrong
					// query is printed before the single assertion at the end.
					boolean found = findExpectedResults(resultSet, res[i], queryStrings[i]);
					if (!found) {
						allSuccessful = false;
					}
					boolean ok = checkResults(resultSet, queries[i], queryStrings[i]);
					if (!ok) {
						allSuccessful = false;
					}
				}
			}
			catch (Exception ex) {
				// The query text is printed before rethrowing, so the failing query can be
				// identified.
				System.err.println("A problem occurred executing the query: " + queryStrings[i]);
				throw ex;
			}
		}
		System.out.println("Out of " + queries.length + " queries " + unsupportedQueriesCount + " were unsupported.");
		
		assertTrue(allSuccessful);
	}
	
	/**
	 * Stops at the first matching pattern, so a query is counted as unsupported once even if
	 * several patterns match.
	 */
	private boolean checkSupportedSyntax(ComplexQuery query) {
		for (int i=0; i < unsupportedSyntax.length; i++) {
			UnsupportedSyntax pattern = unsupportedSyntax[i];
			if (query.matchesUnsupported(pattern)) {
				unsupportedQueriesCount++;
				return false;
			}
		}
		return true;
	}

	/*
	 * Builds the test index, then reads queries from standard input and prints their results.
	 */
	public void interactiveTestQueries() throws Exception {		
		//Generate the queries
		ComplexQuery[] queries = createComplexQueries();
		
		//Generate the expected documents that should be found for these queries 
		StringDocument[][] res = createExpectedResults(queries);
		
		StringDocument[] docs = collectDocuments(res);
		createTestIndex(docs, "complex", false);
		
		se = getASearchable("complex");
		
		//Read and execute queries entered by the user
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String query = readNextQuery(in);
		// The loop ends when readLine returns null at the end of input.
		while (query != null) {
			Query q = factory.createQuery(query);
			ResultSet results = se.search(q);
			// A null result set is reported the same way as one with zero results.
			if (results == null ? true : results.getEstimatedNumberOfResults() == 0) {
				System.out.println();
				System.out.println("Returned no results!");
			}
			else {
				int num = results.getEstimatedNumberOfResults();
				System.out.println();
				System.out.println("Returned " + num + " Results:");
				Result[] tmp = results.getResults();
				for (int i=0; i < tmp.length; i++) {
					Result result = tmp[i];
					System.out.println();
					System.out.println(result);
				}				
			}
			query = readNextQuery(in);
		}
	}
	
	private String readNextQuery(BufferedReader in) throws IOException {
		System.out.println();
		System.out.println("----------------------");
		System.out.println();
		System.out.println("Enter a query:");
		String query = in.readLine();
		return query;
	}

	/**
	 * Check that all the results in set "result" (which are the actual query results)
	 * are the documents necessary for making the query valid.
	 *   
	 * @param set the actual query results
	 * @param query the query that was executed
	 * @param queryString the text of the query
	 * @return true if no unexpected document was returned
	 * @throws Exception
	 */
	private boolean checkResults(ResultSet set, ComplexQuery query, String queryString) throws Exception {
		boolean ok = true;
		
		// A null result set becomes an empty array, and a null results array counts as no
		// unexpected documents.
		Result[] returned = set == null ? new Result[0] : set.getResults();
		
		if (returned == null) {
			return true;
		}
		
		for (int i=0; i < returned.length; i++) {
			Result res = returned[i];
			
			// Every offending document is printed, not only the first one.
			if (!query.checkResult(res)) {
				System.out.println("Query: '" + queryString + "'");
				System.out.println("Should NOT have found document: ");
				System.out.println(res);
				ok = false;
			}
		}
		
		return ok;
	}
	
	/**
	 * Check that all the results in set "requiredResult" are all the potential
	 * members of result set.
	 *   
	 * @param set the actual query results
	 * @param requiredResults the documents that must be found
	 * @param queryString the text of the query
	 * @return true if all the required documents were returned
	 */
	private boolean findExpectedResults(ResultSet set, StringDocument[] requiredResults, String queryString) {
		boolean ok = true;
		
		Result[] result = set == null ? new Result[0] : set.getResults();
		
		for (int i=0; i < requiredResults.length; i++) {
			StringDocument expDoc = requiredResults[i];
			boolean found = false;
			
			if (result == null) {
				result = new Result[0];
			}
			
			//Search for the expected result
			int j = 0;
			while ((j < result.length) && !found) {
				Result res = result[j];
				// A required document matches when its name equals the result's document ID. The
				// scan stops at the first match.
				found = expDoc.getName().equals(res.getDocumentID());
				j++;
			}
			
			if (!found) {
				System.out.println("Query: '" + queryString + "'");
				System.out.println("Should have found document: ");
				System.out.println(expDoc);
				ok = false;
			}
		}
		
		return ok;
	}
	
	/**
	 * Create an array of the query strings from the array of ComplexQuery objects.
	 * 
	 * @param queries the queries that were created for this test.
	 * @return the query strings from the array of ComplexQuery objects.
	 */
	private String[] createQueryTexts(ComplexQuery[] queries) {
		// res[i] is the text of queries[i]; testComplexQueries relies on this shared index to pair
		// strings, queries and required documents.
		String[] res = new String[queries.length];
		
		for (int i=0; i < res.length; i++) {
			res[i] = queries[i].getQueryString();
		}
		
		return res;
	}
	
	/**
	 * Collect all the different documents in the set of given document sets.
	 * This is necessary because we don't want to create the same document for 
	 * two different queries (resulting in different StringDocuments that represent
	 * the same document).
	 * 
	 * @param collections the collections of documents to combine into one big collection 
	 * of different documents.
	 * @return the collection of different documents.
	 */
	private StringDocument[] collectDocuments(StringDocument[][] collections) {
		// Duplicates are dropped according to StringDocument's own equality. The order of the
		// returned array is unspecified.
		Set coll = new HashSet();
		
		for (int i=0; i < collections.length; i++) {
			for (int j=0; j < collections[i].length; j++) {
				coll.add(collections[i][j]);
			}
		}
		
		return (StringDocument[])coll.toArray(new StringDocument[coll.size()]);
	}
	
	/**
	 * Create the StringDocuments that represent the expected results (i.e. the returned documents 
	 * must all be found in these generated documents) for the given ComplexQueries.
	 * So for query1, the expected results will be contained in res[0], for query2, 
	 * the relevant document sets will be in res[1] and so on.
	 * 
	 * @param queries the queries of which the documents satisfiying them (i.e. contain the relevant
	 * and do not contain the irrelevant terms) will be generated.
	 * @return the StringDocuments that satisfy the given queries (returned in query-document sets groups).
	 */
	private StringDocument[][] createExpectedResults(ComplexQuery[] queries) throws Exception {
		// result[i] holds the documents required by queries[i].
		StringDocument[][] result = new StringDocument[queries.length][];
		
		for (int i=0; i < result.length; i++) {
			result[i] = queries[i].getRequiredDocuments();
		}
		
		return result;
	}
	
	/**
	 * Create a set of complex queries to test.  The number of queries generated is given by NUM_QUERIES.
	 * 
	 * @return ComplexQuery array, representing a set of syntactically (but not necessarily semantically) valid queries.
	 */
	private ComplexQuery[] createComplexQueries() {
		//Create a factory generating the query nodes from the alphabet terms
		QueryNodeFactory factory = new QueryNodeFactory(alphabet);
		
		// All NUM_QUERIES queries share one node factory built over the same alphabet.
		ComplexQuery[] queries = new ComplexQuery[NUM_QUERIES];
		for (int i=0; i < queries.length; i++) {
			queries[i] = new ComplexQuery(MAX_TERMS, factory);
		}
		
		return queries;
	}
	
	/**
	 * Runs the interactive mode, which reads queries from standard input, not the JUnit test.
	 */
	public static void main(String[] args) throws Exception {
		new JSComplexQueryTest("interactive test queries").interactiveTestQueries();
	}
	    
    
    protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Acme                                 */\n/*  (c) Copyright Acme Enterprise 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Acme Enterprise.                                                       */\n/**************************************************************************/";
	}

}
