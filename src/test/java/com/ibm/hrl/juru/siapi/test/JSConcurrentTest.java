package com.ibm.hrl.juru.siapi.test;

import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.IndexOpenParams;
import com.ibm.hrl.juru.StringDocument;
import com.ibm.hrl.juru.indexRefCache.CachedIndexFactory;
import com.ibm.hrl.juru.storage.OpenMode;
import com.ibm.siapi.search.Query;
import com.ibm.siapi.search.ResultSet;
import com.ibm.siapi.search.Searchable;

import java.io.File;
import java.util.Date;

import junit.framework.Assert;

/**
 * Tests concurrent search and build actions on an index.
 */
public class JSConcurrentTest extends JSTestFramework {

	//------------------------------------ Instance Data ------------------------------------
	private String indexDirSuffix = "_siapi_concurrent";
	private Searchable se;
	/**
	 * Shares the document table with JSSearchTest. Each row holds an id and text, then an optional
	 * category, an optional field name and value, and an optional category pair.
	 */
	private String[][] docs = JSSearchTest.docs;
	/**
	 * Search threads keep searching until this is true. It is set by the build thread when it
	 * finishes, or directly by testConcurrentMultipleSearch.
	 */
	private volatile boolean buildThreadDone = false;
		
	//------------------------------------ Inner Classes ------------------------------------

	/**
	 * A thread which builds an index.
	 */
	private static class BuildThread extends Thread {
		private Index idx = null;
		/*
		  The exception this thread got during its action, if any. It is recorded and made
		  available via the getException() method to allow correct reporting and
		  correct code flow in JUnit.
		*/ 
		private Exception e = null;
		private boolean success = false;
		private int numIterations = 0; 
		private final JSConcurrentTest enclosingInstance;
		
		// -- Initialization Interface --
		BuildThread(JSConcurrentTest enclosingInstance, Index idx, int numIterations) {
			super("BuildThread");
			this.enclosingInstance = enclosingInstance;
			this.idx = idx;
			this.numIterations = numIterations;
		}
		
		// -- Testing Interface --
		public void run() {
			try {
				System.out.println(getName() + ": ----------> Start - building the index");
				long fullStart = System.currentTimeMillis();
				// An intermediate build runs after every numIterations documents. With 10, that is
				// after the 10th, 20th, 30th document and so on. numIterations is used as a
				// divisor, so it must not be zero.
				for (int i = 0; i < enclosingInstance.docs.length; i++) {
					// add the document
					idx.addDocument(enclosingInstance.prepareDoc(i));
					// periodically, perform an intermediate build so to
					// force a new generation 
					if ((i+1) % this.numIterations == 0) {
						System.out.println(getName() + ": building index after " + (i+1) + " documents");
						idx.build();
					}
				}
				// This final build covers the documents added since the last intermediate build.
				System.out.println(getName() + ": building leftover docs");
				// now, build the index
				idx.build();
				long finish = System.currentTimeMillis();
            	System.out.println("Time to build index: " + (finish-fullStart) + " millis");
				System.out.println(getName() + ": ----------> Finish");
				Assert.assertEquals(idx.getTotalDocs(), enclosingInstance.docs.length);
				// Tells the search threads to stop after their current iteration.
				enclosingInstance.buildThreadDone = true;
				success = true;
			}
			catch(Throwable t) {
				success = false;
				// Recorded so that the test thread can rethrow it after join.
				this.e = (t instanceof Exception) ? (Exception) t : new Exception(t);
				t.printStackTrace();
			}
			finally {
				// Tells the search threads to stop after their current iteration.
				enclosingInstance.buildThreadDone = true;
			}
		}
		
		// -- Interrogation Interface --
		public boolean isSuccess() {
			return success;
		}

		public Exception getException() {
			return e;
		}
	}

	/**
	 * A thread which repeatedly searches an index.
	 */
	private static class SearchThread extends Thread {
		private String query = null;
		/*
		  The exception this thread got during its action, if any. It is recorded and made
		  available via the getException() method to allow correct reporting and
		  correct code flow in JUnit.
		*/ 
		private Exception e = null;
		private boolean success = false;
		private long sleepTime = 0;
		private int numExpectedResults = 0; 
		private final JSConcurrentTest enclosingInstance;
		
		// -- Initialization Interface --
		SearchThread(JSConcurrentTest enclosingInstance, int num, String query, long sleepTime, int numExpectedResults) {
			super("SearchThread[" + num +"]");
			this.enclosingInstance = enclosingInstance;
			this.query = query;
			this.sleepTime = sleepTime;
			this.numExpectedResults = numExpectedResults; 
		}

		// -- Testing Interface --
		public void run() {
			try {
				if (sleepTime > 0) {
					sleep(sleepTime);
				}
				System.out.println(getName() + "----------> Start - searching for [" + query + "]");
				Query q = enclosingInstance.factory.createQuery(query);
				// While the index grows, the available result count must never decrease from one
				// search to the next.
				int lastCurrentTotalResults = 0;
				boolean done;
				// go into a loop until the build thread is done - document counts increase as time goes by...
				do { 
					done = enclosingInstance.buildThreadDone;
					System.out.println(getName() + ": searching ..." );
					//will be used to test that the the currentTotalResults counter only increases...;
					int currentTotalResults = 0;
					ResultSet resultSet = enclosingInstance.se.search(q);
					resultSet.getResults();
					currentTotalResults = resultSet.getAvailableNumberOfResults();
					Assert.assertTrue(currentTotalResults >= lastCurrentTotalResults);						
					lastCurrentTotalResults = currentTotalResults;
					// With sleepTime 0 the loop searches again without pausing.
					sleep(sleepTime);
				} while (!done);
				System.out.println(getName() + ": Num results: " + lastCurrentTotalResults + " num expected: " + this.numExpectedResults);
				// Only the count from the last search is compared with the expected number.
				Assert.assertEquals(lastCurrentTotalResults, this.numExpectedResults);
				System.out.println(getName() + "----------> Finish");
				success = true;
			}
			catch(Throwable t) {
				success = false;
				this.e = (t instanceof Exception) ? (Exception) t : new Exception(t);
				t.printStackTrace();
			}
		}
		
		// -- Interrogation Interface --		
		public boolean isSuccess() {
			return success;
		}

		public Exception getException() {
			return e;
		}
	}

	public JSConcurrentTest(String name) throws Exception {
		super(name);
	}
	
	protected void setUp() throws Exception {
		super.setUp();
		// create a non empty index in the directory
		createTestIndex((String[][])null, indexDirSuffix, true, true);
		
		// get a searchable on the index in the directory
		se = getASearchable(indexDirSuffix);
	}

	protected void tearDown() throws Exception {
        super.tearDown();
    }

	/**
	 * Builds document i from row docs[i]. Trailing columns may be absent or null and are then
	 * skipped.
	 */
	private StringDocument prepareDoc(int i) throws InstantiationException {
		// {docs[i][0], docs[i][1]},
		StringDocument doc = new StringDocument(docs[i][0], docs[i][0], docs[i][1]);
		// {docs[i][2]} 
		if ((docs[i].length > 2) && docs[i][2] != null) {
			doc.addCategories(new String[] {docs[i][2]});
		}
		// {docs[i][3], docs[i][4]}
		if ((docs[i].length > 3) && docs[i][3] != null) {
			// docs[i][4] is read whenever column 3 is non-null, so such rows need at least five
			// entries.
			doc.addField(docs[i][3], docs[i][4], true);
		}
		// {docs[i][5], docs[i][6]} 
		if ((docs[i].length > 5) && docs[i][5] != null) {
			// The two columns are joined with "@@", e.g. "x" and "y" give "x@@y".
			doc.addCategories(new String[] {docs[i][5] + "@@" + docs[i][6]});
		}
		// give each document a different date
		doc.setDate(new Date(10000000 + i * 1000000));
		return doc;						
	}
	

	//------------------------------------ Test Logic ------------------------------------
	
	/**
	 * Concurrently build index and search it.
	 * 
	 * @throws Exception
	 */
	public void testConcurrentSearchBuild() throws Exception {
        if (setDescription("Basic", "Tests indexing and search concurrently - create two threads: 1 builds an index, "
                + "the other searches the index."))
            return;
        
		Index idx = null;
		try {
			// Opens the same directory that setUp created the index in: "index" plus the suffix.
			IndexOpenParams param = new IndexOpenParams(new File(getTestingDirectory(), "index" + indexDirSuffix));
	        param.setMode(OpenMode.READ_WRITE_MODE);
	     	idx = CachedIndexFactory.getSingleInstance().openDoubleIndex(param);
	
	     	assertNotNull(idx);
	     	
	     	BuildThread buildThread = new BuildThread(this, idx, 10);
			// The search thread waits 500 ms before its first search and between searches, and it
			// expects 2 results for "time".
			SearchThread searchThread = new SearchThread(this, 0, "time", 500, 2);

			// start the threads
			buildThread.start();
			searchThread.start();
			
			// let them run
			buildThread.join();
			// Both threads are joined before their outcomes are checked. If both failed, the build
			// thread's exception is the one rethrown.
			searchThread.join();
			
			// rethrow the exceptions recorded by the threads so that JUnit
			// reports a failure
			if ( ! buildThread.isSuccess()) {
				throw buildThread.getException();
			}
			if ( ! searchThread.isSuccess()) {
				throw searchThread.getException();
			}
		}
		finally {
			// Closing in finally also releases the index when a thread's exception is rethrown.
			if (idx != null) {
			idx.close();
	    	}
		}
	 }
	
	/**
	 * Concurrently search multiple terms.
	 * 
	 * @throws Exception
	 */
	public void testConcurrentMultipleSearch() throws Exception {
        if (setDescription("Basic", "Tests multiple searches concurrently - create 5 threads which "
                + "attempt to search the searchable"))
            return;
        
		Index idx = null;
		try {
			IndexOpenParams param = new IndexOpenParams(new File(getTestingDirectory(), "index" + indexDirSuffix));
	        param.setMode(OpenMode.READ_WRITE_MODE);
	     	idx = CachedIndexFactory.getSingleInstance().openDoubleIndex(param);
	
	     	assertNotNull(idx);
	     	
			// index all the documents before searching
			for (int i = 0; i < docs.length; i++) {
				idx.addDocument(prepareDoc(i));				
			}
			// All documents are built before any search thread starts, and the flag is set, so
			// each thread runs exactly one search.
			idx.build();
			// no need for build thread
			this.buildThreadDone = true;
			
			String[] queries =   new String[] { "time",        "wisdom",     "miserable",    "money",         "egalitarian"  };
			// expectedResults[i] is the result count expected for queries[i].
			int[] expectedResults = new int[] {  2,             2,            2,              10,              1              };
			
			SearchThread[] searchThreads = new SearchThread[queries.length];
			for (int i = 0; i < searchThreads.length; i++) {
				searchThreads[i] = new SearchThread(this, i, queries[i], 0, expectedResults[i]);				
			}
			
			// start the threads
			for (int i = 0; i < searchThreads.length; i++) {
				searchThreads[i].start();
			}
						
			boolean wasSearchThreadFailure = false;
			Exception e = null;
			// let them run while you check
			for (int i = 0; i < searchThreads.length; i++) {
				searchThreads[i].join();
				if ( ! searchThreads[i].isSuccess()) {
					wasSearchThreadFailure = true;
					// If several threads fail, only the exception of the last failing one is
					// rethrown.
					e = searchThreads[i].getException();
				}						
			}

			// rethrow the exception recorded by a failed thread so that JUnit
			// reports a failure
			if (wasSearchThreadFailure) {
				throw e;
			}
		}
		finally {
			if (idx != null) {
			idx.close();
	    	}
		}
	 }	
    
    protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Acme                                 */\n/*  (c) Copyright Acme Enterprise 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Acme Enterprise.                                                       */\n/**************************************************************************/";
	}
    
}
