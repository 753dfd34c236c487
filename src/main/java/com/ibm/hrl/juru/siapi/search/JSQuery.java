/*
 * Extends the base query with a query language restricted to a fixed set of two-letter upper-case
 * codes, and with the terms parsed from the query text. Every public constructor and setText run
 * parse. parse feeds the text through QuerySyntaxAutomaton with a new JSQueryFactory and
 * JSQueryParserCallbacks and keeps the terms the callbacks collect. getQueryTerms gives those
 * terms to subclasses and package code as an array. Language codes are upper-cased before they are
 * checked and stored; null means no language.
 */
package com.ibm.hrl.juru.siapi.search;

import com.ibm.hrl.juru.siapi.query.JSQueryFactory;
import com.ibm.hrl.juru.siapi.query.JSQueryParserCallbacks;
import com.ibm.hrl.juru.siapi.query.parser.QuerySyntaxAutomaton;
import com.ibm.siapi.SiapiException;
import com.ibm.siapi.query.QueryTerm;
import com.ibm.siapi.search.Query;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class JSQuery extends JSBaseQuery implements Query {

	private static final long serialVersionUID = -4599180699390504496L;
	/**
	 * Holds the terms from the last parse; each parse replaces the whole list.
	 */
	private ArrayList strTerms = new ArrayList();
	/**
	 * Shared by all instances, filled once by the static block below and afterwards only read by
	 * langIsValid.
	 */
	private static HashSet knownLangs= null;
	
	static{
		// Membership is exact and case-sensitive, which is why setQueryLanguage upper-cases its
		// input before checking it.
		knownLangs = new HashSet();
		knownLangs.add("AA");
		knownLangs.add("AB");
		knownLangs.add("AF");
		knownLangs.add("AM");
		knownLangs.add("AR");
		knownLangs.add("AS");
		knownLangs.add("AY");
		knownLangs.add("AZ");
		knownLangs.add("BA");
		knownLangs.add("BE");
		knownLangs.add("BG");
		knownLangs.add("BH");
		knownLangs.add("BI");
		knownLangs.add("BN");
		knownLangs.add("BO");
		knownLangs.add("BR");
		knownLangs.add("CA");
		knownLangs.add("CO");
		knownLangs.add("CS");
		knownLangs.add("CY");
		knownLangs.add("DA");
		knownLangs.add("DE");
		knownLangs.add("DZ");
		knownLangs.add("EL");
		knownLangs.add("EN");
		knownLangs.add("EO");
		knownLangs.add("ES");
		knownLangs.add("ET");
		knownLangs.add("EU");
		knownLangs.add("FA");
		knownLangs.add("FI");
		knownLangs.add("FJ");
		knownLangs.add("FO");
		knownLangs.add("FR");
		knownLangs.add("FY");
		knownLangs.add("GA");
		knownLangs.add("GD");
		knownLangs.add("GL");
		knownLangs.add("GN");
		knownLangs.add("GU");
		knownLangs.add("HA");
		knownLangs.add("HE");
		knownLangs.add("HI");
		knownLangs.add("HR");
		knownLangs.add("HU");
		knownLangs.add("HY");
		knownLangs.add("IA");
		knownLangs.add("IE");
		knownLangs.add("IK");
		knownLangs.add("ID");
		knownLangs.add("IS");
		knownLangs.add("IT");
		knownLangs.add("IU");
		knownLangs.add("JA");
		knownLangs.add("JV");
		knownLangs.add("KA");
		knownLangs.add("KK");
		knownLangs.add("KL");
		knownLangs.add("KM");
		knownLangs.add("KN");
		knownLangs.add("KO");
		knownLangs.add("KS");
		knownLangs.add("KU");
		knownLangs.add("KY");
		knownLangs.add("LA");
		knownLangs.add("LN");
		knownLangs.add("LO");
		knownLangs.add("LT");
		knownLangs.add("LV");
		knownLangs.add("MG");
		knownLangs.add("MI");
		knownLangs.add("MK");
		knownLangs.add("ML");
		knownLangs.add("MN");
		knownLangs.add("MO");
		knownLangs.add("MR");
		knownLangs.add("MS");
		knownLangs.add("MT");
		knownLangs.add("MY");
		knownLangs.add("NA");
		knownLangs.add("NE");
		knownLangs.add("NL");
		knownLangs.add("NO");
		knownLangs.add("OC");
		knownLangs.add("OM");
		knownLangs.add("OR");
		knownLangs.add("PA");
		knownLangs.add("PL");
		knownLangs.add("PS");
		knownLangs.add("PT");
		knownLangs.add("QU");
		knownLangs.add("RM");
		knownLangs.add("RN");
		knownLangs.add("RO");
		knownLangs.add("RU");
		knownLangs.add("RW");
		knownLangs.add("SA");
		knownLangs.add("SD");
		knownLangs.add("SG");
		knownLangs.add("SH");
		knownLangs.add("SI");
		knownLangs.add("SK");
		knownLangs.add("SL");
		knownLangs.add("SM");
		knownLangs.add("SN");
		knownLangs.add("SO");
		knownLangs.add("SQ");
		knownLangs.add("SR");
		knownLangs.add("SS");
		knownLangs.add("ST");
		knownLangs.add("SU");
		knownLangs.add("SV");
		knownLangs.add("SW");
		knownLangs.add("TA");
		knownLangs.add("TE");
		knownLangs.add("TG");
		knownLangs.add("TH");
		knownLangs.add("TI");
		knownLangs.add("TK");
		knownLangs.add("TL");
		knownLangs.add("TN");
		knownLangs.add("TO");
		knownLangs.add("TR");
		knownLangs.add("TS");
		knownLangs.add("TT");
		knownLangs.add("TW");
		knownLangs.add("UG");
		knownLangs.add("UK");
		knownLangs.add("UR");
		knownLangs.add("UZ");
		knownLangs.add("VI");
		knownLangs.add("VO");
		knownLangs.add("WO");
		knownLangs.add("XH");
		knownLangs.add("YI");
		knownLangs.add("YO");
		knownLangs.add("ZA");
		knownLangs.add("ZH");
		knownLangs.add("ZU");
	}

	protected JSQuery() throws SiapiException {
		this(null, null);
	}
	/**
	 * Same as passing a null language, which leaves queryLang null.
	 */
	public JSQuery(String text) throws SiapiException {
		this(text, null);
	}
	/**
	 * A non-null lang is upper-cased and checked before parsing starts.
	 */
	public JSQuery(String text, String lang) throws SiapiException {
		super(text);
		if (lang!=null){
			setQueryLanguage(lang.toUpperCase());
		}
		// Parsing runs after the language is set, so an invalid language throws before any term is
		// built.
		parse();
		
	}
	
	/**
	 * Copies the settings through the base copy constructor and then checks the copied language
	 * without upper-casing it, so a source language of "en" throws while "EN" passes.
	 */
	public JSQuery(Query q) throws SiapiException{
		super(q);
		if (!langIsValid(getQueryLanguage())) throw new SiapiException(1, 5);
		parse();
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.BaseQuery#setQueryLanguage(java.lang.String)
	 */
	public void setQueryLanguage(String lang) throws SiapiException {
		// Check validity of language
		if (lang==null) {
			// null clears the language and is always accepted.
			queryLang=lang;
			return;
		}
		String Lang = lang.toUpperCase();
		// For example "fr" becomes "FR", which is in the set and is stored, while "xx" becomes
		// "XX" and throws.
		if (langIsValid(Lang)) {
			queryLang = Lang;
			return;
		}
		throw new SiapiException(1, 5);
	}
	private boolean langIsValid(String lang){
		return lang ==null || knownLangs.contains(lang);
	}
	
	/**
	 * Returns a new array on each call, and an empty one when the last parse produced no terms.
	 */
	protected QueryTerm[] getQueryTerms() {
		if (strTerms.size()==0) return new QueryTerm[0];
		QueryTerm[] qt = new QueryTerm[strTerms.size()];
		int k=0;
		// The loop body is empty; the update clause fills qt in the list's iteration order.
		for (Iterator i = strTerms.iterator(); i.hasNext(); qt[k++]=(QueryTerm) i.next());
		return qt;
	}

	/**
	 * The text is stored before parsing, so if parse throws, the new text stays and the term list
	 * stays empty from the clear at the start of parse.
	 */
	public void setText(String newText) throws SiapiException {
		queryText=newText;
		parse();
	}

	/**
	 * Each call builds its own factory and callbacks, so no parser state carries over from one
	 * call to the next.
	 */
	private void parse() throws SiapiException{
			strTerms.clear();
			JSQueryFactory qf = new JSQueryFactory();
			JSQueryParserCallbacks parsercallbacks = new JSQueryParserCallbacks(qf);
			QuerySyntaxAutomaton.parse(queryText.toCharArray(), qf, parsercallbacks);
			// The callbacks' list replaces strTerms instead of being merged into it.
			strTerms = parsercallbacks.getTerms();
	}
	
    /**
     * Returns the copyright statement for this class.
     */
    protected static String copyright() {
        return "/**************************************************************************/\n"
                + "/*  Licensed Materials - Property of IBM                                  */\n"
                + "/*  (c) Copyright IBM Corporation 2003,2004.                              */\n"
                + "/*  All rights reserved.                                                  */\n" + "/*                                                                        */\n"
                + "/* US Government Users Restricted Rights - Use, duplication or            */\n"
                + "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
                + "/* IBM Corporation.                                                       */\n"
                + "/**************************************************************************/";
    }

}
