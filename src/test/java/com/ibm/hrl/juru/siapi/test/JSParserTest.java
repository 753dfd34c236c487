/*
 * Builds a query factory from a class name, parses each query string in a fixed list, turns the
 * resulting terms into a text signature and checks it against the expected string at the same
 * index, ignoring token order. OR terms are expanded in place: their children are spliced into the
 * term array right after them, so the same loop prints them too. A parse failure becomes
 * "SiapiException:" plus its message and is compared the same way. The query list and the expected
 * list must stay the same length and aligned by index.
 */
package com.ibm.hrl.juru.siapi.test;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.query.AttributeConstraint;
import com.ibm.siapi.query.CategoryConstraint;
import com.ibm.siapi.query.OpaqueTerm;
import com.ibm.siapi.query.ProgrammaticQuery;
import com.ibm.siapi.query.QueryFactory;
import com.ibm.siapi.query.QueryOrTerm;
import com.ibm.siapi.query.QueryPhrase;
import com.ibm.siapi.query.QueryTerm;
import com.ibm.siapi.query.QueryWord;
import com.ibm.siapi.query.RangeConstraint;
import com.ibm.siapi.query.SiapiQueryImpl;

import java.util.TreeSet;

import junit.framework.TestCase;

/**
 * JUnit test checking the query syntax parsed by the JS query factory.
 */
public class JSParserTest extends TestCase {
	
	/**
	 * Fully qualified factory class name given to SiapiQueryImpl.createQueryFactory; it is
	 * protected so a subclass can point the same checks at another factory.
	 */
	protected String Impl = "com.ibm.hrl.juru.siapi.query.JSQueryFactory";
	
	/**
	 * Query strings under test; entry i is checked against expectedResults[i], so adding or
	 * removing one here needs the same change there, or the lookup throws or the pairs shift.
	 */
	String[] RonnyQueries  = {
		"~test",                // test with synonyms, no "*"
		"blabla*",              // test with prefix, with one "*", and no other modifier
		"=Exact",               // test exact, with no "*"
		            "DEFAULT",              // test default, with no "*"
		            "field:word",           // test with field
		            "($language::en | $language::fr OR $language::de)",   
		            "+myWord =myTaxonomy::myCategory -exactMatch",
		            "+\"my pharse\" ~myTaxonomy::myCategory",
		            "^(dog cat #price::=4.5) title:\"pet store\"",
		
		    // check same query with differente modifiers
		            "~elevator elevator~ =elevator",
		
		"(#price::<7>=-4.5 #length::>=14.0) +$doctype::PDF ($doctype::xml doctype::xml)",    // last doctype does NOT have $ sign.
		                "first +second ^third",
		        "(site:docs.example keywords:\"hello world\" $source::notes) -$language::?? ^international~",
		
		        "keywords:\"hello world\" description:copy",
		        "#price::>3<2 CATALOG Prices",   // invalid range
		
		        "+dog -dog",        // same word both mandatory and forbidden
		        "^cat ^$language::en" // boost on a word and on an attribute
	};

	/**
	 * Each term gives "NAME;AppearanceModifier=...;...;" followed by a space, and an OR term lists
	 * its child count before its children. Only the whitespace-separated tokens are compared, as
	 * sets, so order is ignored. The phrase "<<my pharse>>" is split into two tokens on both
	 * sides, so it still matches. For "#length::>=14.0", which has no upper bound, the expected
	 * upper limit is Infinity.
	 */
	String[] expectedResults = {
			"WORD;AppearanceModifier=REQUESTED;MatchType=SYNONYMS;field=null;word=test;",
			"WORD;AppearanceModifier=REQUESTED;MatchType=PREFIX;field=null;word=blabla;",
			"WORD;AppearanceModifier=REQUESTED;MatchType=EXACT;field=null;word=Exact;",
			"WORD;AppearanceModifier=REQUESTED;MatchType=DEFAULT;field=null;word=DEFAULT;",
			"WORD;AppearanceModifier=REQUESTED;MatchType=DEFAULT;field=field;word=word;",
			"ORTERM;AppearanceModifier=REQUESTED;numberOfNextTermsInOr=3; ATTRIB_CONST;AppearanceModifier=MANDATORY;type=LANGUAGE;value=en; ATTRIB_CONST;AppearanceModifier=MANDATORY;type=LANGUAGE;value=fr; ATTRIB_CONST;AppearanceModifier=MANDATORY;type=LANGUAGE;value=de;",
			"WORD;AppearanceModifier=MANDATORY;MatchType=DEFAULT;field=null;word=myWord; CATEG_CONST;AppearanceModifier=MANDATORY;catID=myCategory;textID=myTaxonomy;matchDecn=false; WORD;AppearanceModifier=FORBIDDE;MatchType=DEFAULT;field=null;word=exactMatch;",
			"PHRASE;AppearanceModifier=MANDATORY;field=null;phrase=<<my pharse>>; CATEG_CONST;AppearanceModifier=MANDATORY;catID=myCategory;textID=myTaxonomy;matchDecn=true;",
			"ORTERM;AppearanceModifier=MANDATORY_BUT_INSUFFICIENT;numberOfNextTermsInOr=3; WORD;AppearanceModifier=REQUESTED;MatchType=DEFAULT;field=null;word=dog; WORD;AppearanceModifier=REQUESTED;MatchType=DEFAULT;field=null;word=cat; RANGE_CONST;AppearanceModifier=MANDATORY;field=price;isEquality=true;upperInclusive=true;lowerInclusive=true;upperLim=4.5;lowerLim=4.5; PHRASE;AppearanceModifier=REQUESTED;field=title;phrase=<<pet store>>;",
			"WORD;AppearanceModifier=REQUESTED;MatchType=SYNONYMS;field=null;word=elevator; WORD;AppearanceModifier=REQUESTED;MatchType=BASE;field=null;word=elevator; WORD;AppearanceModifier=REQUESTED;MatchType=EXACT;field=null;word=elevator;",
			"ORTERM;AppearanceModifier=REQUESTED;numberOfNextTermsInOr=2; RANGE_CONST;AppearanceModifier=MANDATORY;field=price;isEquality=false;upperInclusive=false;lowerInclusive=true;upperLim=7.0;lowerLim=-4.5; RANGE_CONST;AppearanceModifier=MANDATORY;field=length;isEquality=false;upperInclusive=true;lowerInclusive=true;upperLim=Infinity;lowerLim=14.0; ATTRIB_CONST;AppearanceModifier=MANDATORY;type=DOCTYPE;value=pdf; ORTERM;AppearanceModifier=REQUESTED;numberOfNextTermsInOr=2; ATTRIB_CONST;AppearanceModifier=MANDATORY;type=DOCTYPE;value=xml; CATEG_CONST;AppearanceModifier=MANDATORY;catID=xml;textID=doctype;matchDecn=true;",
			"WORD;AppearanceModifier=REQUESTED;MatchType=DEFAULT;field=null;word=first; WORD;AppearanceModifier=MANDATORY;MatchType=DEFAULT;field=null;word=second; WORD;AppearanceModifier=MANDATORY_BUT_INSUFFICIENT;MatchType=DEFAULT;field=null;word=third;",
			"ORTERM;AppearanceModifier=REQUESTED;numberOfNextTermsInOr=3; WORD;AppearanceModifier=REQUESTED;MatchType=DEFAULT;field=site;word=docs.example; PHRASE;AppearanceModifier=REQUESTED;field=keywords;phrase=<<hello world>>; ATTRIB_CONST;AppearanceModifier=MANDATORY;type=SOURCE;value=notes; ATTRIB_CONST;AppearanceModifier=FORBIDDE;type=LANGUAGE;value=??; WORD;AppearanceModifier=MANDATORY_BUT_INSUFFICIENT;MatchType=BASE;field=null;word=international;",
			"PHRASE;AppearanceModifier=REQUESTED;field=keywords;phrase=<<hello world>>; WORD;AppearanceModifier=REQUESTED;MatchType=DEFAULT;field=description;word=copy;",
			// invalid range: an exception is expected
			"SiapiException:Error: illegal value error: %1",
			// test "+dog -dog"   
			"WORD;AppearanceModifier=MANDATORY;MatchType=DEFAULT;field=null;word=dog; WORD;AppearanceModifier=FORBIDDE;MatchType=DEFAULT;field=null;word=dog;",
			"WORD;AppearanceModifier=MANDATORY_BUT_INSUFFICIENT;MatchType=DEFAULT;field=null;word=cat; ATTRIB_CONST;AppearanceModifier=MANDATORY_BUT_INSUFFICIENT;type=LANGUAGE;value=en;",
	};
	/**
	 * Codes returned by queryTermType and switched on in testQuerySyntax and queryTermName; 0 is
	 * the fallback for any term class not listed.
	 */
	private static final int QUERY_TYPE_UNKNOWN = 0, QUERY_TYPE_WORD = 1, QUERY_TYPE_PHRASE = 2, QUERY_TYPE_ORTERM = 3, QUERY_TYPE_RANGE_CONST = 4,
	QUERY_TYPE_ATTRIB_CONST = 5, QUERY_TYPE_CATEG_CONST = 6, QUERY_TYPE_OPAQUE = 7;
	
	
	public  JSParserTest( String Name )
	throws Exception
	{
		super(Name);
	}

	/**
	 * Fails on the first query whose signature differs, printing each query and its result first,
	 * so the console shows how far the run got.
	 */
	public void testQuerySyntax()  throws Exception {
		int queryNumber;
		/**
		 * 1. create QueryFactory
		*/
		QueryFactory qf =       SiapiQueryImpl.createQueryFactory(Impl);
		assertNotNull(qf);
		/***************************************
		 * 2. run over queries and test them one by one:
		 */
		for ( queryNumber = 0; queryNumber < RonnyQueries.length; ++queryNumber) {
			System.out.println("Query: \n" + RonnyQueries[queryNumber]);
			// Starts empty for each query; every term appends its fields and a "; " separator.
			String queryResult = "";
			/***************************************
			 * 2.1. create ProgrammaticQuery
			 */
			ProgrammaticQuery query = null;
			try {
				// A parse error leaves query null, so the catch must end with continue before the
				// term loop reads it.
				query = qf.createProgrammaticQuery(RonnyQueries[queryNumber]);
			} catch (SiapiException e){
				// The exception message is the whole signature here, as in the "#price::>3<2"
				// entry, where the upper bound is below the lower one.
				queryResult = "SiapiException:"+e.getMessage();
				System.out.println("Result:");
				System.out.println(queryResult);
				assertStringMatchWithNoOrder(expectedResults[queryNumber], queryResult);
				continue;
			}
			/***************************************
			 * 2.2. Get the query terms
			 */
			QueryTerm[] termsArray = query.getQueryTerms();
			/***************************************
			 * 2.3. run over the terms and print
			 */
			for (int t = 0; t < termsArray.length; ++t) {
				// Every term, including an OR term and each spliced child, starts with its type
				// name and appearance modifier; type-specific fields follow.
				queryResult += queryTermName(termsArray[t]);
				queryResult += ";AppearanceModifier=" + printAppearanceModifier(termsArray[t].getAppearanceModifier());
				// Terms of unknown type fall to default and contribute only their name and
				// modifier.
				switch (queryTermType(termsArray[t])) {
				case QUERY_TYPE_WORD:
					QueryWord tempQueryWord = (QueryWord)termsArray[t];
					queryResult += ";MatchType=" + printMatchType(tempQueryWord.getMatchType());
					queryResult += ";field=" + tempQueryWord.getFieldName();
					queryResult += ";word=" + tempQueryWord.getWord();
					break;
				case QUERY_TYPE_PHRASE:
					QueryPhrase tempQueryPhrase = (QueryPhrase)termsArray[t];
					queryResult += ";field=" + tempQueryPhrase.getFieldName();
					queryResult += ";phrase=<<" + tempQueryPhrase.getPhraseText() + ">>";
					break;
				case QUERY_TYPE_ORTERM:
					QueryOrTerm tempOrTerm = (QueryOrTerm)termsArray[t];
					// The OR term's children are placed right after it, so the outer loop visits
					// them next. That loop rereads termsArray.length, so nested OR terms are
					// expanded the same way.
					QueryTerm[] oldTermsArray = termsArray;
					QueryTerm[] tempTermsInsideOrTerm = tempOrTerm.getQueryTerms();
					queryResult += ";numberOfNextTermsInOr=" + tempTermsInsideOrTerm.length;
					int i = 0;
					// allocate extended array; the OR term's children follow it directly
					termsArray = new QueryTerm[tempTermsInsideOrTerm.length + oldTermsArray.length];
					// Copies the entries up to and including the OR term itself (indices 0..t).
					for (i = 0; i < t+1; ++i){
						termsArray[i] = oldTermsArray[i];
					}
					for (int k = 0; k < tempTermsInsideOrTerm.length; ++k) {
						termsArray[i++] = tempTermsInsideOrTerm[k];
					}
					// Moves the remaining old entries back by the child count, e.g. new index 4
					// takes old index 1 when three children were inserted.
					for (; i < termsArray.length; ++i) {
						termsArray[i] = oldTermsArray[i - tempTermsInsideOrTerm.length];
					}
					break;
				case QUERY_TYPE_RANGE_CONST:
					RangeConstraint tempRangeConstraint = (RangeConstraint)termsArray[t];
					queryResult += ";field=" + tempRangeConstraint.getFieldName();
					queryResult += ";isEquality=" + tempRangeConstraint.isEqualityConstraint();
					queryResult += ";upperInclusive=" + tempRangeConstraint.isUpperLimitInclusive();
					queryResult += ";lowerInclusive=" + tempRangeConstraint.isLowerLimitInclusive();
					queryResult += ";upperLim=" + tempRangeConstraint.getUpperLimit();
					queryResult += ";lowerLim=" + tempRangeConstraint.getLowerLimit();
					break;
				case QUERY_TYPE_ATTRIB_CONST:
					AttributeConstraint tempAttribConst = (AttributeConstraint)termsArray[t];
					queryResult += ";type=" + printAttribute(tempAttribConst.getType());
					queryResult += ";value=" + tempAttribConst.getValue();
					break;
				case QUERY_TYPE_CATEG_CONST:
					CategoryConstraint tempCategConst = (CategoryConstraint)termsArray[t];
					queryResult += ";catID=" + tempCategConst.getCategoryID();
					queryResult += ";textID=" + tempCategConst.getTaxonomyID();
					queryResult += ";matchDecn=" + tempCategConst.matchDescendantCategories();
					break;
				case QUERY_TYPE_OPAQUE:
					OpaqueTerm tempOpaque = (OpaqueTerm)termsArray[t];
					queryResult += ";queryString=<<" + tempOpaque.getQueryString() + ">>";
					queryResult += ";querySyntaxID=" + tempOpaque.getQuerySyntaxID();
					break;
				default:
					break;
				}
				// The trailing space is what lets the whitespace split in
				// assertStringMatchWithNoOrder separate one term from the next.
				queryResult += "; ";
			}
			System.out.println("Result:");
			System.out.println(queryResult);
			assertStringMatchWithNoOrder(expectedResults[queryNumber], queryResult);
		}
	}
	/**
	 * instanceof checks run in this order and the first match wins, so a term implementing several
	 * of these interfaces is classed by the earliest one; category is tested before attribute, and
	 * attribute before range.
	 */
	private int queryTermType(QueryTerm qt) {
		if (qt instanceof QueryWord)
			return QUERY_TYPE_WORD;
		if (qt instanceof QueryPhrase) {
			return QUERY_TYPE_PHRASE;
		}
		if (qt instanceof QueryOrTerm) {
			return QUERY_TYPE_ORTERM;
		}
		if (qt instanceof CategoryConstraint) {
			return QUERY_TYPE_CATEG_CONST;
		}
		if (qt instanceof AttributeConstraint) {
			return QUERY_TYPE_ATTRIB_CONST;
		}
		if (qt instanceof RangeConstraint) {
			return QUERY_TYPE_RANGE_CONST;
		}
		if (qt instanceof OpaqueTerm) {
			return QUERY_TYPE_OPAQUE;
		}
		return QUERY_TYPE_UNKNOWN;
	}

	/***************************************
	 * Compares the whitespace-separated parts of both strings, ignoring order
	 **************************************/
	private void assertStringMatchWithNoOrder(String exprctedResult1, String exprctedResult2) {
		// A null expected or actual string fails at once instead of throwing at split.
		assertNotNull(exprctedResult1);
		assertNotNull(exprctedResult2);
		TreeSet metrix1 = new TreeSet();
		TreeSet metrix2 = new TreeSet();
		// Splits on each single whitespace character; String.split drops the empty strings at the
		// end, so the trailing "; " adds no empty token.
		String[]  arr1 = exprctedResult1.split("\\s");
		String[]  arr2 = exprctedResult2.split("\\s");
		// Identical tokens collapse in the set, so repeated identical text is counted once; "+dog
		// -dog" still gives two terms because their modifier tokens differ.
		for ( int i = 0; i < arr1.length; i++ ){
			metrix1.add(arr1[i]);
		}

		for ( int i = 0; i < arr2.length; i++ ){
			metrix2.add(arr2[i]);
		}
		// Equal sets imply equal sizes; the size check runs first and reports a count mismatch as
		// two numbers.
		assertEquals(metrix1.size(), metrix2.size());
		assertEquals(metrix1,metrix2);
	}
	
	private String queryTermName(QueryTerm qt) {
		switch (queryTermType(qt)) {
		case QUERY_TYPE_WORD: return "WORD";
		case QUERY_TYPE_PHRASE: return "PHRASE";
		case QUERY_TYPE_ORTERM: return "ORTERM";
		case QUERY_TYPE_RANGE_CONST: return "RANGE_CONST";
		case QUERY_TYPE_ATTRIB_CONST: return "ATTRIB_CONST";
		case QUERY_TYPE_CATEG_CONST: return "CATEG_CONST";
		case QUERY_TYPE_OPAQUE: return "OPAQUE";
		}
		// Never equals an expected token, so a term of unknown type makes the comparison fail.
		return "UNKNOW_TYPE!";
	}
	
	/**
	 * Maps the API's negative modifier codes to the labels used in expectedResults; the labels
	 * must stay exactly as the expected strings spell them. Any other code throws, which fails the
	 * test.
	 */
	private String printAppearanceModifier(int apm) throws Exception{
		switch (apm) {
		case -2: return "MANDATORY";
		case -3: return "FORBIDDE";
		case -4: return "MANDATORY_BUT_INSUFFICIENT";
		case -1: return "REQUESTED";
		default: throw new Exception();
		}
	}
	
	/**
	 * Converts attribute type codes to labels; an unmapped code gives "UNKNOWN_ATTRIBUTE!", which
	 * matches no expected token.
	 */
	private String printAttribute(int attrInt) {
		switch (attrInt) {
		case -1: return "LANGUAGE";
		case -4: return "ACL";
		case -3: return "DOCTYPE";
		case -2: return "SOURCE";
		}
		return "UNKNOWN_ATTRIBUTE!";
	}
	
	/**
	 * Converts match type codes, -1 to -5, to labels. For example, "blabla*" is expected to yield
	 * -3 and print PREFIX.
	 */
	private String printMatchType(int MatchType) {
		switch (MatchType) {
		case -1: return "EXACT";
		case -2: return "BASE";
		case -3: return "PREFIX";
		case -5: return "SYNONYMS";
		case -4: return "DEFAULT";
		}
		return "UNKNOWN";
	}
	
	
	/**
	 * Returns the fixed license notice text.
	 */
	protected static String copyright() {
		return (
				"/**************************************************************************/\n" +
				"/*  Licensed Materials - Property of IBM                                  */\n" +
				"/*  (c) Copyright IBM Corporation 2003,2004.                              */\n" +
				"/*  All rights reserved.                                                  */\n" +
				"/*                                                                        */\n" +
				"/* US Government Users Restricted Rights - Use, duplication or            */\n" +
				"/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
				"/* IBM Corporation.                                                       */\n" +
				"/**************************************************************************/");
		
	}
}
