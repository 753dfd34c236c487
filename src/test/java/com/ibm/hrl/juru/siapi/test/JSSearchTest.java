/*
 * Exercises full-text search through a Searchable over a fixed corpus of quote documents,
 * asserting on hit counts, document IDs, fields, categories, scores and dates. setUp builds the
 * default index from the docs table through the inherited framework and stores a Searchable in se
 * before every test. Each test builds queries with factory or qFactory, and returns early when
 * setDescription returns true. Some tests build their own named index, with custom rows or an
 * n-gram language, and point se at it. doTest runs tables of queries whose expected IDs must come
 * back in order, and isDouble picks the index kind wherever an index is built.
 */
package com.ibm.hrl.juru.siapi.test;

import com.ibm.hrl.juru.Document;
import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.IndexCreationParams;
import com.ibm.hrl.juru.LanguageInterface.LanguageDescriptor;
import com.ibm.hrl.juru.LanguageInterface.NgramLanguageDescriptor;
import com.ibm.hrl.juru.LanguageParam;
import com.ibm.hrl.juru.NgramStrictLanguage;
import com.ibm.hrl.juru.StemmedLanguage;
import com.ibm.hrl.juru.StringDocument;
import com.ibm.hrl.juru.indexRefCache.CachedIndexFactory;
import com.ibm.siapi.common.NameValuePair;
import com.ibm.siapi.query.ProgrammaticQuery;
import com.ibm.siapi.search.Query;
import com.ibm.siapi.search.Result;
import com.ibm.siapi.search.ResultCategory;
import com.ibm.siapi.search.ResultSet;
import com.ibm.siapi.search.Searchable;

import java.io.File;
import java.util.Date;

/**
 * The factories, createTestIndex, getASearchable, setDescription, destroyIndex and the extra
 * assert helpers all come from JSTestFramework, since none is declared here.
 */
public class JSSearchTest extends JSTestFramework {
	
	/**
	 * Returns a fixed legal banner as one string with embedded newlines; no test in this class
	 * reads it.
	 */
	protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Acme                                 */\n/*  (c) Copyright Acme Corporation 2003,2004.                             */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Acme Corporation.                                                      */\n/**************************************************************************/";
	}// copyright
	
	/**
	 * Passed to every createTestIndex call and checked in testRetrieveFieldWithMultipleValues to
	 * choose createDoubleIndex over createIndex, so overriding it switches every index these tests
	 * build.
	 */
	protected boolean isDouble() {
		return false;
	}

	/**
	 * Each row is id, content, then an optional category name (null when absent), then optional
	 * field name/value pairs, as in rows 8, 10 and 11. Tests depend on exact contents. "time"
	 * occurs only in the Anon and Scottish Proverb rows. Only three rows carry a date field. Rows
	 * 10 and 11 alone carry doctype text/text. The last row alone has price 7 and the punctuation
	 * string. Editing the rows changes the asserted counts.
	 */
	static String [/*doc #*/][/*doc fields*/] docs ={
	{"Douglas Adams",
	"Life is wasted on the living.",
	"Life Quotes"},// 1.doc1
	
	{"Richard Bach",
	"Here is the test to find whether your mission on Earth is finished: if you're alive, it isn't.",
	"Life Quotes"},// 2.doc2
	
	{"Buddha",
	"A dog is not considered a good dog because he is a good barker. A man is not considered a good man because he is a good talker.",
	"Life Quotes"},// 3.doc3
	
	{"Buffha2",
	"Believe nothing, no matter where you read it, or who said it, no matter if I have said it, unless it agrees with your own reason and your own common sense."},// 4.doc4
					  
	/** ----------------------------------------------------------*/
	
	{"Confucius",
	"By three methods we may learn wisdom: " +
	"First, by reflection, which is noblest; " +
	"Second, by imitation, which is easiest; " +
	"and third by experience, which is the bitterest.",
	"Wisdom"},// 5.doc5
	
	{"Bertrand Russell",
	"To conquer fear is the beginning of wisdom.",
	"Wisdom",
	"auhtor", "russell"},// 6.doc6
	
	{"Pablo Picasso",
	"Computers are useless. They can only give you answers."},// 7.doc7
	
	{"Socrates",
	"I know nothing except the fact of my ignorance.",
	null,
	"author",
	"socrates"},// 8.doc8
	
	{"George Bernard Shaw",
	"Find enough clever things to say, and you're a Prime Minister; write them down and you're a Shakespeare."},// 9.doc9
	
	/** ----------------------------------------------------------*/
	
	{"Anon",
	"Happiness is a choice that requires effort at times.",
	"Happiness",
	null,
	null,
	"doctype",
	"text/text"},//10.doc10
 
	{"Scottish Proverb",
	"Be happy while you're living, for you're a long time dead.",
	"Happiness",
	null,
	null,
	"doctype",
	"text/text"},//11.doc11
	
	{"Robert Anthony",
	"Most people would rather be certain they're miserable, than risk being happy.",
	"Happiness",
	"date","1/1/1980"},//12.doc12
 
	{"Aristotle",
	"...happiness is the highest good, being a realization and perfect practice of virtue, " +
	"which some can attain, while others have little or none of it...",
	"Happiness"},//13.doc13
													  
	{"H. Jackson Brown, Jr.",
	"People take different roads seeking fulfillment and " +
	"happiness. Just because they're not on your road doesn't " +
	"mean they've gotten lost.",
	"Happiness",
	"date","1/1/1990"},//14.doc14
 
	{"Allan K. Chalmers",
	"The grand essentials of " +
	"happiness are: something to do, something to love, and " +
	"something to hope for.",
	"Happiness"},//15.doc15
 
	{"Benjamin Disraeli",
	"Action may not always bring happiness; but there is no happiness without action.",
	"Happiness"},//16.doc16
 
	{"Ben Franklin",
	"The Constitution only gives people the right to pursue happiness. You have to catch it yourself.",
	"Happiness",
	"date","1/1/1999"},//17.doc17
 
	{"Johann von Goethe",
	"He is happiest, be he king or peasant, who finds peace in his home.",
	"Happiness"},//18.doc18
 
	{"Burton Hills",
	"Happiness is not a destination. It is a method of life.",
	"Happiness"},//19.doc19
 
	{"Helen Keller",
	"When one door of happiness closes, another opens; but often we look so long " +
	"at the closed door that we do not see the one which has opened for us.",
	"Happiness"},//20.doc20
 
	{"Henry Miller",
	"I have no money, no resources, no hopes. I am the happiest man alive.",
	"Happiness"},//21.doc21
 
	{"Cynthia Nelms",
	"Nobody really cares if you're miserable, so you might as well be happy.",
	"Happiness"},//22.doc22
 
	{"William Makepeace Thackeray",
	"Good humor is one of the best articles of dress one can wear in society.",
	"Happiness"},//23.doc23
 
	{"Mark Twain",
	"The best way to cheer yourself up is to try to cheer somebody else up.",
	"Happiness"},//24.doc24
 
	{"Oscar Wilde",
	"Some cause happiness wherever they go; others whenever they go.",
	"Happiness"},//25.doc25
	
	/** ----------------------------------------------------------*/
	
	{"Anon2",
	"Money talks...but all mine ever says is good-bye.",
	"Money"},//26.doc26
 
	{"Norman O. Brown",
	"All currency is neurotic currency.",
	"Money"},//27.doc27
 
	{"Norman O. Brown2",
	"In its famous paradox, the equation of money and excrement, psychoanalysis becomes the first " +
	"science to state what common sense and the poets have long known -- that the essence of " +
	"money is in its absolute worthlessness.",
	"Money"},//28.doc28
 
	{"Paul Erdman",
	"The entire essence of America is the hope to first make money -- then make money " +
	"with money -- then make lots of money with lots of money.",
	"Money"},//29.doc29
 
	{"J. Paul Getty",
	"Money is like manure. You have to spread it around or it smells.",
	"Money"},//30.doc30
 
	{"Mike Gill",
	"Money, the root of all evil...but the cure for all sadness.",
	"Money"},//31.doc31
 
	{"Robert A. Heinlein",
	"There ain't no such thing as a free lunch.",
	"Money"},//32.doc32
 
	{"Rupert Murdoch",
	"The buck stops with the guy who signs the checks.",
	"Money"},//33.doc33
 
	{"Ayn Rand",
	"Money is the barometer of a society's virtue.",
	"Money"},//34.doc34
 
	{"Ayn Rand2",
	"So you think that money is the root of all evil. Have you ever asked what is the root of all money?",
	"Money"},//35.doc35
 
	{"Robert W. Sarnoff",
	"Finance is the art of passing currency from hand to hand until it finally disappears.",
	"Money"},//36.doc36
 
	{"Neil Simon",
	"Sudden money is going from zero to two hundred dollars a week. The rest doesn't count.",
	"Money"},//37.doc37
 
	{"Roger Starr",
	"Money is the most egalitarian force in society. It confers power on whoever holds it.",
	"Money"},//38.doc38
 
	{"Igor Stravinski",
	"Money may kindle, but it cannot by itself, and for very long, burn.",
	"Money"},//39.doc39
	
	/** ----------------------------------------------------------*/
	
	{"Dana",
	"Maintaining my brain takes most of my computing resources.",
	"Brain"},//40.doc40
 
	{"Dana2",
	"The brain taken out of the body is just a grey metter!",
	"Brain"},//41.doc41
 
	{"Dana3",
	"I take my brain to be the second important organ I have.",
	"Brain"},//42.doc42
	
	/** ----------------------------------------------------------*/
	
	{"Move",
	"Run Forest, Run!.",
	"Move"},//43.doc43
	
	{"Move2",
	"Jog while you can and walk later.",
	"Move"},//44.doc44
	
	// id, content, category name, field name, field value
	{"PricedDoc7",
	"~!@#$%^&_`':;<>?/.,\\|{}[] pricetopay", "new", "price", "7"},//45.doc45
	
	};// doc
	
	// ======================================================
	Searchable se;

	/**
	 * JUnit runs this before every test, so each test starts with a rebuilt default index and se
	 * pointing at it, even when an earlier test reassigned se.
	 */
	protected void setUp() throws Exception {
		super.setUp();
		
		// init doc index
   		createTestIndex(docs,isDouble());  
   		se = getASearchable();
	}

	protected void tearDown() throws Exception {
    	super.tearDown();
	}

	/**
	 * JUnit 3 style constructor; the argument is the test method name and is only handed to the
	 * framework.
	 */
	public JSSearchTest(String arg0) throws Exception {
		super(arg0);
	}

	
 	// ======================================================
	//  Tests 
	// ======================================================
	
	public void testFirstBasicTest() throws Exception {
		// When setDescription returns true the test body is skipped entirely, and this pattern
		// repeats at the start of every test.
		if (setDescription("Basic", 
				"Test the most basic functionality: " + 
				"get a Searchable from SearchFactory\n" +
				"that is based on a simple predefined collection and then run" +
				"simple-one-word query against this Searchable."))
			return;
		
		assertNotNull(se);
		// "time" matches "at times" in the Anon row and "a long time" in the Scottish Proverb row,
		// which gives the expected count of 2.
		Query q = factory.createQuery("time");
		Result [] resArray = se.search(q).getResults();
		assertNotNull(resArray);
		assertEquals(2,resArray.length);
		
		String idsStr = "";
		for (int i=0; i<resArray.length; i++) {
			// IDs are the first column of each row; joined with trailing spaces so
			// assertStringMatchWithNoOrder can compare them regardless of result order.
			idsStr += resArray[i].getDocumentID() + " "; 
		}
		assertStringMatchWithNoOrder(idsStr,"Anon Scottish Proverb");
		
	}// testFirstBasicTest
	
	// -----------------------------------------------------
	
	public void testDestroyAfterSearch() throws Exception {
		if (setDescription("Medium",
        "Test that once a search is done, the " + 
        "underlying index can be destroyed."))
			return;
		
		// Uses a separate index name so destroying it at the end leaves the shared default index
		// untouched; se is overwritten, but setUp restores it before the next test.
		String indexName = "toDestroy";
   		createTestIndex(docs,indexName,isDouble());
   		se = getASearchable(indexName);

   		Query q = factory.createQuery("time");
		assertLess(0,se.search(q).getResults().length);
		
		String cn = "Life Quotes";
		// An empty query text with only a category constraint must still return hits, checked
		// before the index is destroyed.
		ProgrammaticQuery pq = qFactory.createProgrammaticQuery("");
		pq.addQueryTerm(qFactory.createCategoryConstraint(null,cn,false,-2));
		assertLess(0,se.search(pq).getResults().length);
		
		// Runs only after both searches have completed, which is the condition this test checks.
		destroyIndex(indexName);
	}// testDestroyAfterSearch

	// -----------------------------------------------------

	public void testNumberOfResults() throws Exception {
		if (setDescription("Basic",
        "Check number of results."))
			return;

		Query q = factory.createQuery("money");
		// The unrestricted count is kept as availRes, the baseline the windowed searches must fall
		// below.
		ResultSet rs1 = se.search(q);
		assertTrue(rs1.getAvailableNumberOfResults()>1);
		int availRes = rs1.getAvailableNumberOfResults();
		Query q1 = factory.createQuery("money");
		// Asks for a window of one result. The assertions expect getAvailableNumberOfResults to
		// report the window size, 1, not the total match count.
		q1.setRequestedResultRange(0,1);
		ResultSet rs2 = se.search(q1);
		assertTrue(availRes>rs2.getAvailableNumberOfResults());
		assertEquals(1,rs2.getAvailableNumberOfResults());
		
		Query q2 = factory.createQuery("money");
		q2.setRequestedResultRange(0,1);
		// Repeats the window check with a date sort key. None of the money rows carry a date, and
		// the expected count is still 1.
		q2.setSortKey("date");
		ResultSet rs3 = se.search(q2);
		assertTrue(availRes>rs3.getAvailableNumberOfResults());
		assertEquals(1,rs3.getAvailableNumberOfResults());
	}// testNumberOfResults
	 
	// -----------------------------------------------------
	
	public void testFieldSearch() throws Exception {
		if (setDescription("Basic",
        "Check fielded search."))
			return;
		
		// Only the Socrates row has an author field with value socrates, so fieldedResults[0] is
		// expected to be that document.
		Query q = factory.createQuery("author:socrates");
		ResultSet rs = se.search(q);
		assertTrue(rs.getAvailableNumberOfResults()>0);
		
		Result[] fieldedResults = rs.getResults();
		NameValuePair[] fields = fieldedResults[0].getFields();
		
		boolean authorFieldFound = false;
		// Scans the flat field list by name; getFields("author") below checks the same field
		// through the by-name accessor.
		for (int i=0; i<fields.length; i++) {
			if(fields[i].getName().equals("author")){
				authorFieldFound = true;
			}
		}
		assertTrue(authorFieldFound);
		String[] authorValues = fieldedResults[0].getFields("author");
		assertTrue(authorValues != null && authorValues.length>0);
		
		// A value that no document holds must yield zero, not an error.
		Query q1 = factory.createQuery("author:nobodyinhere");
		assertTrue(0==se.search(q1).getAvailableNumberOfResults());
	}// testFieldSearch
	 // -----------------------------------------
	
	public void testRetrieveFieldWithMultipleValues() throws Exception {
		if (setDescription("Basic",
			"Check that you can retrieve multiple values of a field from a Result"))
			return;

		String indexName = "_mult_vals";
		// This index is built by hand under the testing directory, instead of through
		// createTestIndex, so that one document can carry two values under the same field name.
		File index = new File(getTestingDirectory(),"index" + indexName);

		Index ji = null;
		try {
			// The IndexCreationParams pairs the target directory with a stemming language;
			// isDouble then decides which factory method builds it.
			IndexCreationParams icp = new IndexCreationParams(index,new StemmedLanguage());
			if(isDouble())
				ji = CachedIndexFactory.getSingleInstance().createDoubleIndex(icp);
			else
				ji = CachedIndexFactory.getSingleInstance().createIndex(icp);
			System.out.println("Created index in: " + index);
			
			Document doc1 = new StringDocument("doc1", "title", "content of doc1");
			// Adds the same field name twice with different values; both must come back as
			// separate pairs on the result.
			doc1.addField("field","value1",true, true);
			doc1.addField("field","value2",true, true);
			ji.addDocument(doc1);
			ji.build();
		} finally {
			if (ji != null) {
				// Closing in finally releases the index even if adding or building throws, before
				// the Searchable below opens it.
				ji.close();
			}
		}
		// This local se shadows the field, so the default Searchable stays unchanged for this
		// test.
		Searchable se = getASearchable(indexName);
		Query q = factory.createQuery("doc1");
		ResultSet rs = se.search(q);
		assertTrue(rs.getAvailableNumberOfResults() > 0);

		Result[] fieldedResults = rs.getResults();
		NameValuePair[] fields = fieldedResults[0].getFields();

		int numValues = 0;
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].getName().equals("field")) {
				System.out.println(fields[i].getName() + ":" + fields[i].getValue());
				numValues++;
			}
		}
		// Counts name matches in the flat list and then checks the by-name array; both must be 2,
		// one per addField call.
		assertEquals(numValues, 2);
		assertEquals(fieldedResults[0].getFields("field").length, 2);
	}
    //-----------------------------------------
	
	public void testPhraseSearch() throws Exception {
		if (setDescription("Basic",
        "Check phrase search."))
			return;

		// The quoted phrase needs the words adjacent and in this order, which only the first Brain
		// row has.
		Query q = factory.createQuery("\"brain takes\"");
		ResultSet rs = se.search(q);
		assertTrue(rs.getAvailableNumberOfResults()>0);
	
		// The punctuation phrase comes from the last row, checking that special characters inside
		// quotes are searchable. The doubled backslash in Java source is a single backslash in the
		// query.
		Query q1 = factory.createQuery("\"~!@#$%^&_`':;<>?/.,\\|{}[]\"");
		assertTrue(se.search(q1).getAvailableNumberOfResults()>0);
		
		int availRes = rs.getAvailableNumberOfResults();
		// Without quotes the words no longer need to be adjacent. The other Brain rows ("taken",
		// "take") are expected to match too, so the count must exceed the phrase count.
		Query q2 = factory.createQuery("brain takes");
		assertTrue(availRes < se.search(q2).getAvailableNumberOfResults());
	}// testPhraseSearch
	// -----------------------------------------------------

	public void testCategorySearch() throws Exception {
		if (setDescription("Basic",
        "Check category search."))
			return;
		
		String term = "find";
		String cn = "Life Quotes";
		// "find" appears in the Life Quotes row by Richard Bach and in the uncategorised Shaw row,
		// so the category constraint must drop at least the latter.
		ProgrammaticQuery pq = qFactory.createProgrammaticQuery(term);
		pq.addQueryTerm(qFactory.createCategoryConstraint(null,cn,false,-2));
		ResultSet rs = se.search(pq);
		assertTrue(rs.getAvailableNumberOfResults()>0);
		
		int availRes = rs.getAvailableNumberOfResults();
		
		Result[] catResults = rs.getResults();
		// Each constrained hit must belong to exactly one category whose ID equals the requested
		// name.
		for (int i = 0; i < catResults.length; i++) {
			ResultCategory[] catArray = catResults[i].getCategories();
			assertEquals(catArray.length,1);
			assertEquals(catArray[0].getInfo().getID(),cn);
		}
		
		ProgrammaticQuery pq1 = qFactory.createProgrammaticQuery(term);
		// The same term without the constraint must find strictly more, which shows the constraint
		// actually filtered.
		assertTrue(se.search(pq1).getAvailableNumberOfResults()>availRes);
		
		ProgrammaticQuery pq2 = qFactory.createProgrammaticQuery("");
		pq2.addQueryTerm(qFactory.createCategoryConstraint(null,cn,false,-2)); // only the category constraint.
		assertTrue(se.search(pq2).getAvailableNumberOfResults()>0); 
	}// testCategorySearch
	// -----------------------------------------------------
	
	public void testAttributeConstraint() throws Exception {
		if (setDescription("Basic",
        "Check attribute constraint."))
			return;
		
		String term = "happy";
		ProgrammaticQuery pq = qFactory.createProgrammaticQuery(term);
		// "happy" matches several rows, but only the Scottish Proverb row also has doctype
		// text/text. The constraint value must match a stored field value exactly, so text/dummy
		// returns nothing.
		pq.addQueryTerm(qFactory.createAttributeConstraint(-3,"text/text",-2));
		assertTrue(se.search(pq).getAvailableNumberOfResults()>0);
		
		ProgrammaticQuery pq2 = qFactory.createProgrammaticQuery(term);
		pq2.addQueryTerm(qFactory.createAttributeConstraint(-3,"text/dummy",-2));
		assertTrue(0==se.search(pq2).getAvailableNumberOfResults());
	}// testAttributeConstraint
	// -----------------------------------------------------
    
	public void testSort() throws Exception {
		// assume there is at least one Document with date
		if (setDescription("Basic",
        "Check different sorts"))
			return;
		
		String term = "people";
		Query q_score = factory.createQuery(term);
		// Sort order -1 must give non-increasing scores and 1 non-decreasing, as the two loops
		// assert.
		q_score.setSortKey("relevance");
		q_score.setSortOrder(-1);
		
		Result[] res = se.search(q_score).getResults();
		assertTrue(res.length>1);
		for (int i = 1; i < res.length; i++) {
			assertTrue(res[i-1].getScore()>=res[i].getScore());
		}// for
		
		q_score.setSortKey("relevance");
		q_score.setSortOrder(1);
		
		res = se.search(q_score).getResults();
		assertTrue(res.length>1);
		for (int i = 1; i < res.length; i++) {
			assertTrue(res[i-1].getScore()<=res[i].getScore());
		}// for
			
		// always use Desc
		Query q_date = factory.createQuery(term);
		q_date.setSortKey("date");
		q_date.setSortOrder(-1);
		
		res = se.search(q_date).getResults();
		assertTrue(res.length>1);
		
		for (int i = 1; i < res.length; i++) {
			Date iDate = res[i-1].getDate();
			assertTrue(res[i].getDate().before(iDate));
		}// for
		
		
	}// testSort
	
	// -----------------------------------------------------
    
	public void testWildcardSearch() throws Exception {
		if (setDescription("Basic",
        "Check wildcard search."))
			return;
		
		String str = "cons";
		Query q = factory.createQuery(str);
		// No document has the bare token "cons", while "cons*" reaches words such as "considered"
		// and "Constitution".
		assertTrue(se.search(q).getAvailableNumberOfResults()==0);

		Query q2 = factory.createQuery(str+"*");
		assertTrue(se.search(q2).getAvailableNumberOfResults()>0);
		
	}// testWildcardSearch
	// -----------------------------------------------------

	public void testOrTermsSearch() throws Exception {
		if (setDescription("Basic",
        "Check OR term search."))
			return;
		
		String term1 = "time";
		String term2 = "people";
		
		Query q = factory.createQuery(term1);
		int term1_idnum = se.search(q).getAvailableNumberOfResults();
		
		Query q_2 = factory.createQuery(term2);
		int term2_idnum = se.search(q_2).getAvailableNumberOfResults();
		
		// The quoted single-word counts are the baseline for the last OR check, where the terms
		// appear as phrases.
		Query q_v1 = factory.createQuery("\"" + term1 + "\"");
		int term1_idnum_v1 = se.search(q_v1).getAvailableNumberOfResults();
		
		Query q_v1_2 = factory.createQuery("\"" + term2 + "\"");
		int term2_idnum_v1 = se.search(q_v1_2).getAvailableNumberOfResults();
		
		
		Query q_or = factory.createQuery("(" + term1 + " | " + term2 + ")");
		// The OR count equals the sum only because no row contains both "time" and "people". With
		// "time" at 2, any overlap would make this sum too large.
		assertEquals(term1_idnum+term2_idnum, se.search(q_or).getAvailableNumberOfResults());
		
		Query q_or_star = factory.createQuery("(" + term1 + " | " + term2 + ")" + " " + term1.charAt(0) + "* " + term2.charAt(0) + "*");
		// The test expects the prefix terms t* and p*, and below a repeated "time", to leave the
		// OR count unchanged.
		assertEquals(term1_idnum+term2_idnum, se.search(q_or_star).getAvailableNumberOfResults());
		
		Query q_and = factory.createQuery("(" + term1 + " | " + term2 + ")" + " " + term1);
		assertEquals(term1_idnum+term2_idnum, se.search(q_and).getAvailableNumberOfResults());
		
		// ^ marks the group as must-but-insufficient, as testMustInsufficient shows. The group
		// must hold, but only "time" can qualify a document, so the count drops to the "time"
		// count.
		Query q_and_negate = factory.createQuery("^(" + term1 + " | " + term2 + ")" + " " + term1);
		assertEquals(term1_idnum, se.search(q_and_negate).getAvailableNumberOfResults());
		
		Query q_or_v1 = factory.createQuery("(\"" + term1 + "\" | \"" + term2 + "\") " + term1.charAt(0) + "* " + term2.charAt(0) + "*");
		assertEquals(term1_idnum_v1+term2_idnum_v1, se.search(q_or_v1).getAvailableNumberOfResults());
		
		
	}// testOrTermsSearch
	
	// -----------------------------------------------------
    
	public void testLanguagesForQuery() throws Exception {
		if (setDescription("Basic",
        "Check query language."))
			return;
		
		String term = "people";
		String lang = "en";
		Query q = factory.createQuery(term);
		// Setting the query language to "en" must not stop the English corpus from matching.
		q.setQueryLanguage(lang);
		assertTrue(se.search(q).getAvailableNumberOfResults()>0);
		
	}// testLanguagesForQuery
	
	// -----------------------------------------------------
	
	public void testSynonyms() throws Exception {
		if (setDescription("Basic",
        "Check synonyms in query."))
			return;
		
		String term = "run";
		Query q = factory.createQuery(term);
		ResultSet rs = se.search(q);
		assertTrue(rs.getAvailableNumberOfResults()>0);
		
		int s_stemm = rs.getAvailableNumberOfResults();
		
		// The ~ prefix asks for synonym expansion of "run". The expanded query must match strictly
		// more documents than the stemmed plain query.
		Query q_v1 = factory.createQuery("~"+term);
		int s_synonyms =se.search(q_v1).getAvailableNumberOfResults(); 
		assertTrue(s_stemm < s_synonyms);
	}// testSynonyms
	
	// -----------------------------------------------------
	
	public void testRangeConstraint() throws Exception {
		if (setDescription("Basic",
        "Check range constraint."))
			return;
		
		// Only the last row contains "pricetopay", so the unconstrained count is 1 and the range
		// clauses below decide between 0 and 1.
		String query = "pricetopay";
		int expected = 1;
		System.out.println("expecting " + expected + " results for: " + query);
		System.out.flush();

		Query q = factory.createQuery(query);
		assertEquals(expected,se.search(q).getAvailableNumberOfResults());
		
		// The expectations read "<6>4" as below 6 and above 4, so price 7 falls outside that range
		// and inside the "<8>6" range.
		query = "pricetopay #price::<6>4";
		expected = 0;
		Query q2 = factory.createQuery(query);
		ResultSet rs2 = se.search(q2);
		System.out.println("expecting " + expected + " results for: " + query);
		System.out.flush();
		assertEquals(expected,rs2.getAvailableNumberOfResults());
		
		query = "pricetopay #price::<8>6";
		expected = 1;
		Query q3 = factory.createQuery(query);
		ResultSet rs3 = se.search(q3);
		System.out.println("expecting " + expected + " results for: " + query);
		System.out.flush();
		assertEquals(expected,rs3.getAvailableNumberOfResults());
	}// testRangeConstraint
	
	// -----------------------------------------------------
	
	public void testMustInsufficient() throws Exception {
		if (setDescription("Medium",
        "Make sure that in SIAPI too, when the must-but-" +
        "insufficient sign appear docs\n" +
        "with just this word would not go into the result set."))
			return;
		
		// Rows follow the docs layout, with a category and one field. Rows 5 and 6 use a caret
		// inside the field name and value to check that it is taken literally there, not as the
		// operator.
		String[][] docs = { 
				{"1","Stupid Code Evolve","cat","field1","val1 val5"},
				{"2","My Stupid Code Field","cat","field1","val2 val5"},
				{"3","Time is priceless. Evolve","cat","field1", "val3 val5"},
				{"4","It times me and I'm Stupid quick!","cat","field1", "val4 val5"},
				{"5","Jonah wants to add a test","cat","field^2", "val8 val^9"},
				{"6","xxxx yyyy zzzzz","cat","field^2", "val8 val^9"},
		};

		// Each row is a query followed by expected IDs in ranked order. A row with only a query
		// expects no hits. For example "code ^evolve" keeps doc 1 but drops doc 2, which lacks
		// evolve. "^evolve" alone returns nothing because ^ terms can't qualify a document by
		// themselves.
		String[][] testPairs = {
				// query, expected doc IDs in result order
				{"code", "1","2"},
				{"^evolve"},
				{"code ^evolve", "1"},
				{"code ^evolve evolve", "1","3"},
				{"code field1:val1", "1","2"},
				{"code +field1:val1", "1"},
				{"code ^field1:val1", "1"},
				{"code ^field1:val3"},
				{"\"stupid code\"", "1","2"},
				{"\"stupid code\" ^evolve", "1"},
				{"^evolve \"stupid code\"","1"},
				{"evolve", "1","3"},
				{"^\"stupid code\" evolve","1"},
				{"evolve ^\"stupid code\"","1"},
				{"field1:\"val1 val5\"", "1"},
				{"stupid field1:\"val1 val5\"", "1","2","4"},
				{"stupid ^field1:\"val1 val5\"","1"},
				{"time ^field1:\"val1 val5\""},				
				{"-code ^evolve"},
				{"-code ^code +code code"},
				{"Jonah ^field^2:val^9", "5"},
				{"Jonah +field^2:val^9", "5","6"},
				{"\"Jonah wants\" ^field^2:\"val8 val^9\"", "5"},
		 };


		// Rebuilds se over a dedicated index from the local rows, so the default corpus does not
		// affect these counts.
		createTestIndex(docs, "MustInsuficient",true,isDouble());
		se = getASearchable("MustInsuficient");
		doTest(se, testPairs);
	}

	
	
	public void testPhraseExpansion() throws Exception {
		if (setDescription("Medium",
        "Make sure that SIAPI uses the code path required to enable" +
        "phrase expansion for JA and KO languages"))
			return;
		
		String[][] docs = { 
				{"1","abc. ab bc ab bc ab bc"},
				{"2","abc. abc de"},
		};


		// Builds an n-gram language with internal stop words and abbreviation dictionary,
		// original-word extraction, a window of 2 and phrase expansion, all before the index is
		// created from it.
		LanguageDescriptor ld = new NgramLanguageDescriptor();
		ld.setUseInternalStopWords(true);
		ld.setUseInternalAbbrevDic(true);
		ld.extractOriginalWords();
		LanguageParam lp = new LanguageParam(ld);
		NgramStrictLanguage lang = new NgramStrictLanguage(lp);
		lang.setWinSize((short)2); 
		lang.enablePhraseExpansion(true);
		
		createTestIndex(docs, "PhraseExpansion",true, lang, isDouble());
		se = getASearchable("PhraseExpansion");

		Query q = factory.createQuery("abc");
		Result [] resArray = se.search(q).getResults();
		// Doc 1 has "abc" once plus separate "ab" and "bc" tokens, while doc 2 has "abc" twice.
		// Both must match, with doc 2 ranked first.
		assertTrue(resArray.length == 2);
		// doc 2 is expected to rank first
		assertTrue(resArray[0].getDocumentID().equals("2"));
	}

	public void testQueryWindowsSize() throws Exception {
		if (setDescription("Medium",
        "Make sure SIAPI use the code which controls the LAWindow size."))
			return;
		
		String[][] docs = { 
				{"1","abcde. ab cd"},
				{"2","abcde. ab dedeg"},
		};
		
		// Same n-gram setup as testPhraseExpansion, including the window of 2, over two rows that
		// share "abcde" and "ab" and differ in their last word.
		LanguageDescriptor ld = new NgramLanguageDescriptor();
		ld.setUseInternalStopWords(true);
		ld.setUseInternalAbbrevDic(true);
		ld.extractOriginalWords();
		LanguageParam lp = new LanguageParam(ld);
		NgramStrictLanguage lang = new NgramStrictLanguage(lp);
		lang.setWinSize((short)2); 
		lang.enablePhraseExpansion(true);
		
		createTestIndex(docs, "LAWindowSize",true, lang, isDouble());
		se = getASearchable("LAWindowSize");
		
		Query q = factory.createQuery("abcde");
		Result [] resArray = se.search(q).getResults();
		// Both rows contain "abcde", and the test expects doc 1 ranked first.
		assertTrue(resArray.length == 2);
		assertTrue(resArray[0].getDocumentID().equals("1"));
		
	}
	
	// --------------------------------------------------------
	// Private Methods
	// --------------------------------------------------------
	
	
	private void doTest(Searchable se, String[][] testPairs) throws Exception{
		for(int i = 0 ; i < testPairs.length ; i++){
			String query = testPairs[i][0];
			// The expected hit count is the row length minus the query cell; retIDs stays null
			// when it is 0, and the ID loops below then never run.
			int expected = testPairs[i].length - 1;
			
			String[] retIDs = null;
			if(expected > 0){
				retIDs = new String[expected];
				System.arraycopy(testPairs[i],1,retIDs,0,expected);
			}
			
			StringBuffer sb = new StringBuffer();
			sb.append("Expect " + expected +" results for    " + query);
			// Pads the log label with dashes and truncates it to 80 characters so the expected IDs
			// line up. For example "Expect 1 results for    code ^evolve" is 36 characters and
			// gets filled to 80. Longer labels are left unpadded.
			if(sb.length() < 80){
				sb.append(" ");
				String s = "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " +
						"- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " +
						"- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " +
						"- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - " ;
				sb.append(s);
				sb.setLength(80);
			}
			for(int j = 0 ; j < expected ; j++){
				sb.append("  " + retIDs[j] );
			}
			
			System.out.println(sb);
			ResultSet rs = se.search(factory.createQuery(query));
			// The count is checked first, so a short result set fails here before any indexing
			// into resultsArr.
			assertEquals(expected, rs.getAvailableNumberOfResults());
			if (expected > 0) {
				Result[] resultsArr = rs.getResults();
				String[] retrievedIDs = new String[expected]; 
				for(int j = 0 ; j < expected ; j++){
					retrievedIDs[j] = resultsArr[j].getDocumentID();
				}
				// Only the first expected results are compared, and position by position, so
				// ranking order matters as well as membership.
				assertEqualArray(retIDs,retrievedIDs);
			}
		}
	}

}// JSSearchTest
