package com.ibm.hrl.juru;

import com.ibm.hrl.juru.profiling.AutoWord;
import com.ibm.hrl.juru.profiling.Context;
import com.ibm.hrl.juru.profiling.QueryContext;
import com.ibm.hrl.juru.profiling.QueryPhrase;
import com.ibm.hrl.juru.storage.Occurrence;
import com.ibm.hrl.juru.storage.OccurrenceFactory;
import com.ibm.hrl.utils.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Query profiling information
 */
@SuppressWarnings("unchecked")
public class QueryProfile extends Profile {

	/**
	 * Fixed so serialized profiles keep matching this class.
	 */
	static final long serialVersionUID = 1;
	// ---------------------------------	
	// --------  inst. vars -------------

	protected QueryContext qCntx;
	
	// ---------------------------------	
	// ------------ methods ------------

	public QueryProfile() {}


	/**
		 * @param query query in string form.
		 * @param lang language in which the query is asked.
		 * @param stripStopWords whether stop words should be stripped
		 * @exception JuruException - for some error reasons (should be due to language processing -
		 *				may be for a server error.	Message will contain specifics about it)
		 */
	public QueryProfile(String query, Language lang, boolean stripStopWords) throws JuruException {
		// Uses a context size of 5 for each occurrence.
		this(query, lang, stripStopWords, 5);
	}

	/**
	 * @param query query in string form.
	 * @param lang language in which the query is asked.
	 * @param stripStopWords whether stop words should be stripped
	 * @param contextSize context size for each occurrence
	 * @exception JuruException - for some error reasons (should be due to language processing -
	 *				may be for a server error.	Message will contain specifics about it)
	 */
		public QueryProfile(String query, Language lang, boolean stripStopWords, int contextSize) throws JuruException {
			// The parse result must be a QueryContext, or this cast throws ClassCastException.
			qCntx = 
				(QueryContext) languageParse(query,lang);
			init(qCntx, stripStopWords,contextSize);
		}

	/**
	 * @see Profile#languageParse
	 */
	protected Context languageParse(String query, Language lang) throws JuruException {
		// A null query or language fails here, before any tokenizing.
		if (query == null || lang == null)
			throw new JuruException(Debug.error("ProfileBadInput"));
			
		return lang.queryTokenize(query);		
	}

	/** See if query context then if not store only base class of it*/
	protected void setContext(Context cntx) {
		// A QueryContext goes only to qCntx and a plain Context only to the base field. getContext
		// returns qCntx alone, so a plain context stored here is not what getContext returns.
		if (!(cntx instanceof QueryContext))
			this.cntx = cntx;
		else
			qCntx = (QueryContext)cntx;
	}
	
	/**
	@return context
	*/
	public Context getContext() {
		return qCntx;
	}
	
	/**
	@return must terms
	*/
	public Vector getMustTerms() {
		// These getters return null when there is no query context, so callers must check before
		// using the result.
		return qCntx!=null ? qCntx.getMustTerms() : null;
	}

	/**
	@return must insufficient terms (not all tokens of term must have postings)
	*/
	public Vector getMustInsufficientTerms() {
		return qCntx!=null ? qCntx.getMustInsufficientTerms() : null;
	}
	/**
	@return must not terms
	*/
	public Vector getMustNotTerms() {
		return qCntx!=null ? qCntx.getMustNotTerms() : null;
	}
	
	/**
	@return phrases
	*/
	public Vector getPhrases() {
		return qCntx!=null ? qCntx.getPhrases() : null;
	}

	/** @return terms with wildcard */
	public Vector getWildcardTerms() {
		return qCntx!=null ? qCntx.getWildcardTerms() : null;
	}

	/**
	@return kw weight
	*/
	public float getKWWeight(Keyword kw) {
		Vector v;
		String s;
		int type = kw.getKWType();
		// Type 4 (wildcard) scores only if its base word is one of this query's wildcard terms. It
		// then gets the base weight plus 1, otherwise 0. Types other than 1 and 4 use the base
		// weight.
		if (type != 1)
			if (type == 4) 
			{
				v = getWildcardTerms();
				s = ((WildcardKeyword)kw).getBaseWord();
				if (v!=null && v.contains(s))
					return super.getKWWeight(kw)+1;
				else
					return 0;
			} else
				return super.getKWWeight(kw);

		// A phrase of this query weighs its word count, e.g. 3 for a three-word phrase. This path
		// needs a query context, since getPhrases() is used directly.
		if (getPhrases().contains(((Phrase)kw).getQueryPhrase()))
			return ((Phrase)kw).getWords().size();

		return 0;
	}

	/**
	@return kw freq (when one assume kw frequencies are 0/1)
	*/
	public float getKWFrequency(Keyword kw) {
		Vector v;
		String s;
		int type = kw.getKWType();
		if (type != 1)
			if (type == 4) {				
				v = getWildcardTerms();
				s = ((WildcardKeyword)kw).getBaseWord();
				if (v!=null && v.contains(s))
					return super.getKWFrequency(kw)+1;
				else
					return 0;
			}
			else
				return super.getKWFrequency(kw);

		// Phrases count 0 or 1, whatever their length.
		if (getPhrases().contains(((Phrase)kw).getQueryPhrase()))
			return 1;

		return 0;
	}
	
	/** @return value of average-term-frequency component in fweight */
	public final double calculateAverageTermFrequency()
	{
		// Example without phrases: kwCount 6, laCount 2, 1 wildcard, uniqueKwCount 4,
		// uniqueLaCount 1 gives (6+2+1)/(4+1+1) = 1.5. Each phrase adds its word count above and 1
		// below, so one 3-word phrase gives 12/7, about 1.71. All-zero counts yield NaN because
		// the division is in double.
		int wcSize=0, pSize=0;
		Vector v=null;
		
		wcSize = ((v=getWildcardTerms())!=null ? v.size() : 0);
		if ((v=getPhrases())==null || v.size()==0)
			return (double)(kwCount+laCount+wcSize)/(double)(uniqueKwCount+uniqueLaCount+wcSize);
		
		for (int i=0; i<v.size(); i++)
			pSize += ((QueryPhrase)v.elementAt(i)).getWords().size(); 
			
		return (double)(kwCount+laCount+wcSize+pSize)/(double)(uniqueKwCount+uniqueLaCount+wcSize+v.size());
	}
	
	/**
	 * print profile of a doc
	 */
	public void print()	{
		super.print();
		Vector v;
		AutoWord aw;
		int i,j;

		if(getPhrases()!=null) {			
			Debug.print(2,"Phrase:");
			String s = "";
			
			for(i=0;i<getPhrases().size();i++) {
				s += "  Phrase no "+i+" type = "+(((QueryPhrase)getPhrases().elementAt(i))).getTypeName()+"   "; 
				v = (((QueryPhrase)getPhrases().elementAt(i))).getWords();
				for(j=0;j<v.size();j++) {
					aw = (AutoWord) (v.elementAt(j));
					s += " ("+aw.getSentNum()+","+aw.getWordOffset()+") "+aw.getWord();
				}
				Debug.print(2,s);
			}	
		}
 
		if(getMustTerms()!=null) {
			Debug.print(2,"Must terms:");
			for(i=0;i<getMustTerms().size();i++)
				Debug.print(2,"  "+(String)getMustTerms().elementAt(i));
		}
		
		if(getMustNotTerms()!=null) {
			Debug.print(2,"Must_Not terms:");
			for(i=0;i<getMustNotTerms().size();i++)
				Debug.print(2,"  "+(String)getMustNotTerms().elementAt(i));
		}
		
		if(getMustInsufficientTerms()!=null) {
			Debug.print(2,"\n\nMust_But_Insufficient terms:");
			for(i=0;i<getMustInsufficientTerms().size();i++)
				Debug.print(2,"  "+(String)getMustInsufficientTerms().elementAt(i));
		}

		if(getWildcardTerms()!=null) {
			Debug.print(2,"Wildcard terms:");
			for(i=0;i<getWildcardTerms().size();i++)
				Debug.print(2,"  "+(String)getWildcardTerms().elementAt(i));
		}
	}
	
	/** 
	 * Checks if the given text is capable of filling the query request.
	 * If it is not - the document is failed.
	 * @param q text to check
	 * @param queryLanguage language used to parse the text into tokens
	 * @return true if meets filtering rules.
	 */
	public boolean filter(String q,Language queryLanguage) throws JuruException {
		Profile prof = null;
		// findPhrase reads sentence numbers and word offsets from the document's occurrences, so a
		// phrase query builds the profile from a parsed context.
		if (getPhrases()!=null) {
			Context cntx = queryLanguage.parse(q,false,true,true);
			prof = new Profile(cntx,false);
		}
		else 
			prof = new Profile(q,queryLanguage,false);		
	
		return filter(prof);
	}
	
	/** 
	 * Checks if the profile is capable of filling the query request.
	 * If it is not - the document is failed.
	 * @param prof document profile
	 * @return true if meets filtering rules.
	 */
	public boolean filter(Profile prof) {
		// Order matters. Any must-not hit rejects first. A missing must or must-insufficient term
		// rejects next. Then phrases are checked, and any found phrase accepts without looking at
		// plain keywords.
		Vector mustNot = getMustNotTerms();
		Vector must = getMustTerms();
		Vector mayOrMust = getPhrases();
		Vector mustMust = getMustInsufficientTerms();
		boolean foundOne = false;
		String waw;
		int i;
		QueryPhrase qp;
		
		// Deal with must nots
		if(mustNot!=null && mustNot.size()>0) {
			for(i=0;i<mustNot.size();i++) {
				waw = (String) mustNot.elementAt(i);
				if(prof.getKWWeight(new Keyword(waw))>0) 
					return false; 
			}
		}
		
		// Deal with musts
		if(must!=null && must.size()>0) {
			for(i=0;i<must.size();i++) {
				waw = (String) must.elementAt(i);
			
				if(prof.getKWWeight(new Keyword(waw))==0) 
					return false; 
			}
		}

		// Deal with almost-must
		if(mustMust!=null && mustMust.size()>0) {
			for(i=0;i<mustMust.size();i++) {
				waw = (String) mustMust.elementAt(i);
			
				if(prof.getKWWeight(new Keyword(waw))==0) 
					return false; 
			}
		}
		
		// Deal with phrases
		if (mayOrMust!=null && mayOrMust.size()>0) {
			for (i=0;i<mayOrMust.size();i++) {
				qp = (QueryPhrase)mayOrMust.elementAt(i);
				boolean isFound = findPhrase(prof,qp);
				// Phrase type 2 rejects when found. Types 1 and 4 reject when missing.
				if (qp.getType()==2 && isFound)
					return false;

				if (qp.getType()==1 && !isFound)
					return false;
				
				if (qp.getType()==4 && !isFound)
					return false;
				
				foundOne = foundOne || isFound;
			}
		}

		if (foundOne)
			return true;
			
		// Filter not got to here, so see if we have any may of the query.
		// It is enough to find at least one match among may terms

		Iterator itr = kwIterator();

		// Otherwise one query keyword with positive weight in the document is enough. A query with
		// no keywords rejects.
		while(itr.hasNext()) {
			Keyword kw = (Keyword) itr.next();
			if(prof.getKWWeight(kw)>0) 
				return true; 
		}
		return false;
	}
	
	// finds phrase in profile.
	// returns true/false
	private boolean findPhrase(Profile prof, QueryPhrase qp) {

		boolean found = false;
		Vector<AutoWord> pWords = qp.getWords();
		ArrayList[] pOccs = null;
		int[] tOccsId = null, pSenNum = null, pWordOff = null;
		AutoWord aw = null;
		Keyword k = null;
		int i;
		boolean stopWhile;
		
		// A null or empty phrase never matches, and found stays false.
		if(pWords == null || (pWords != null && pWords.size() == 0)) {
			stopWhile = true;
		}
		else if (pWords.size() == 1) { // we have one word
			aw = (AutoWord) pWords.elementAt(0);
			return (prof.getKWWeight(new Keyword(aw.getWord())) > 0);
		} else { // we have more than one word in the phrase
			 
			// Each word keeps a cursor into its occurrence list. Cursors only move forward, so
			// occurrences passed over are never revisited.
			int arrSize = pWords.size();
			pOccs = new ArrayList[arrSize];
			tOccsId = new int[arrSize];
			pSenNum = new int[arrSize];
			pWordOff = new int[arrSize];
			
			// try to match all words of the phrase
			for(i=0; i<arrSize; i++) {
				aw = (AutoWord) pWords.elementAt(i);
				k = new Keyword(aw.getWord());
				pOccs[i] = (ArrayList)(prof.getKWToOccurrences()).get(k);
				// A word with no occurrences in the document means the phrase cannot match.
				if(pOccs[i] == null) return false; //one word has not been found -> the whole phrase not found
				tOccsId[i] = 0;
				// Lists built by addKeyword always hold at least one occurrence.
				pSenNum[i] = ((Occurrence)pOccs[i].get(0)).getSentenceNum();
				pWordOff[i] = ((Occurrence)pOccs[i].get(0)).getWordOffset();
				
				if(i>0) {
					// Advances word i to its first occurrence not before word i-1. It stops on the
					// last occurrence rather than running past the list.
					stopWhile = ((tOccsId[i]<(pOccs[i].size()-1)) && (pSenNum[i]<pSenNum[i-1] || (pSenNum[i]==pSenNum[i-1] && pWordOff[i]<pWordOff[i-1]))); 
					while(stopWhile) {
						tOccsId[i]++;
						pSenNum[i] = ((Occurrence)pOccs[i].get(tOccsId[i])).getSentenceNum();
						pWordOff[i] = ((Occurrence)pOccs[i].get(tOccsId[i])).getWordOffset();
						stopWhile = ((tOccsId[i]<(pOccs[i].size()-1)) && (pSenNum[i]<pSenNum[i-1] || (pSenNum[i]==pSenNum[i-1] && pWordOff[i]<pWordOff[i-1])));
					}
					if (pSenNum[i]<pSenNum[i-1] || (pSenNum[i]==pSenNum[i-1] && pWordOff[i]<pWordOff[i-1])) return false;
				}
			}
			// Match test: first and last word are in the same sentence, and their offsets differ
			// by the phrase length minus 1. For example, 3 words at offsets 4, 5 and 6 give 6-4 =
			// 2.
			stopWhile = !(pSenNum[0] == pSenNum[arrSize-1] && pWordOff[arrSize-1] - pWordOff[0] == arrSize -1);  
			// check if we have a match
			while(stopWhile) { 	
				tOccsId[0]++;
				// The first word has no further occurrences, so no match is possible.
				if (tOccsId[0] > (pOccs[0].size() - 1)) { // first word exhausted - no match
					return false;
				}
				pSenNum[0] = ((Occurrence)pOccs[0].get(tOccsId[0])).getSentenceNum();
				pWordOff[0] = ((Occurrence)pOccs[0].get(tOccsId[0])).getWordOffset();
				for(i=1; i<arrSize; i++) {
					stopWhile = ((tOccsId[i]<pOccs[i].size()) && (pSenNum[i]<pSenNum[i-1] || (pSenNum[i]==pSenNum[i-1] && pWordOff[i]<pWordOff[i-1]))); 
					while(stopWhile) { // skip occurrences placed before the previous word
						tOccsId[i]++;
						if (tOccsId[i] < pOccs[i].size()) {
							pSenNum[i] = ((Occurrence)pOccs[i].get(tOccsId[i])).getSentenceNum();
							pWordOff[i] = ((Occurrence)pOccs[i].get(tOccsId[i])).getWordOffset();
						}
						stopWhile = ((tOccsId[i]<pOccs[i].size()) && (pSenNum[i]<pSenNum[i-1] || (pSenNum[i]==pSenNum[i-1] && pWordOff[i]<pWordOff[i-1])));
					}
					// This word's list is used up, and positions only move forward, so no match
					// is possible.
					if (tOccsId[i] > (pOccs[i].size() - 1)) return false;
					pSenNum[i] = ((Occurrence)pOccs[i].get(tOccsId[i])).getSentenceNum();
					pWordOff[i] = ((Occurrence)pOccs[i].get(tOccsId[i])).getWordOffset();
				}
				stopWhile = !(pSenNum[0] == pSenNum[arrSize-1] && pWordOff[arrSize-1] - pWordOff[0] == arrSize -1);
			}
			found = true;
		}
		return found;
	}


	/**
	 * Adds a keyword to the profile. Such addition does not take in account in any way
	 * the keyword location in the doc that is used to create this profile. So it is expected that
	 * this class is used on profiles that have no context (So all of the postings 
	 * have positions of 0)
	 * 
	 * @param kw Keyword to add
	 * @param kwType keyword type
	 */
	public void addKeyword(Keyword kw, int kwType) {

		int sentenceNum = 0;
		String wordAsString = kw.getWord();
		
		if (qCntx != null) {
			// The word is placed at sentence index equal to the number of sentences before this
			// add.
			sentenceNum = qCntx.getAllSentences().size();
			qCntx.addWord(wordAsString, 0, sentenceNum, 0, wordAsString.length(), 0, kwType);
		}
				
		// these keyword types get no occurrences
		if (kwType == 2 || kwType == 4 || kwType == 3) return;
		
		ArrayList list = (ArrayList) kwToOccurrences.get(kw);
		
		// A repeated keyword only appends an occurrence and raises kwCount. A new keyword also
		// raises uniqueKwCount.
		if (list != null) {
			Occurrence occurrence =
				OccurrenceFactory.createOccurrence(sentenceNum, 0, (byte) 0);

			list.add(occurrence);
			this.kwCount++;
		} else {
			Occurrence occurrence =
				OccurrenceFactory.createOccurrence(sentenceNum, 0, (byte) 0);

			list = new ArrayList();
			list.add(occurrence);
			kwToOccurrences.put(kw, list);
			this.uniqueKwCount++;
			this.kwCount++;
		}
	}
	
	
	protected static void printHashMap(HashMap hm) {
		// A null map prints "null". List values are printed element by element.
		if (hm == null) {
			Debug.print(2, "null");
			return;
		}
		
		Iterator iter = hm.keySet().iterator();
		while (iter.hasNext()) {
			Object key = iter.next();
			Object val = hm.get(key);
			
			String keyValStr = key + "\t--->\t";
			if (val instanceof ArrayList) {
				keyValStr += "[";
				ArrayList valList = (ArrayList) val;
				for (int i = 0; i < valList.size(); ++i) {
					keyValStr += valList.get(i) + ", ";
				}
				keyValStr += "]";
			}
			else {
				keyValStr += val;
			}
			
			Debug.print(2, keyValStr);
		}
	}
	
	/**
	 * See getUniqueKwCount() of base class
	 * @return Number of unique keywords
	 */
	public int getUniqueKwCount()
	{
		Vector v=getPhrases();
		// Each phrase counts as one extra unique keyword.
		return super.getUniqueKwCount() + (v==null ? 0 : v.size());
	}
	
	// ----------------------------------
	protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Vendor                       */\n/*  (c) Copyright Example Vendor 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Vendor.                                                        */\n/**************************************************************************/";
	}	

}
