/*
 * Splits phrase queries into per-word queries, then rebuilds one result array per phrase from the
 * contexts that all of its words matched. breakPhrases registers each phrase similarity in
 * queryPhrases and emits one element per word. Callers record each word's matches with
 * addRelevantContexts and track emission with markAdded and wasAlreadyAdded. fixPhrases then
 * intersects the recorded contexts. Those lookups throw NoSuchPhraseException for any similarity
 * that breakPhrases did not register.
 */
package com.ibm.hrl.juru.xmlsearch;

import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.Phrase;
import com.ibm.hrl.juru.profiling.AutoWord;
import com.ibm.hrl.juru.xmlsearch.exceptions.NoSuchPhraseException;
import com.ibm.hrl.utils.Debug;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PhraseHandler {
	Hashtable queryPhrases;
	
	public PhraseHandler(){
		queryPhrases = new Hashtable();
	}
	
	/**
	 * Returns a new vector in input order. Non-phrase similarities pass through unchanged. A
	 * three-word phrase becomes three PhraseElementContextSimilarity entries that keep the
	 * phrase's span flag, query context and context id and point back to the phrase similarity.
	 * Seeing the same phrase key again replaces its PhraseData, dropping anything already recorded
	 * for it.
	 */
	protected Vector breakPhrases(Vector similarityVector) {
		Vector vec = new Vector(similarityVector.size());
		for(int x = 0; x < similarityVector.size(); x++){
			ContextSimilarity similarity = (ContextSimilarity)similarityVector.elementAt(x);
			Keyword qw = similarity.getQueryWord();
			
			if (!(qw instanceof Phrase)){
				vec.add(similarity);
				continue;
			}
			queryPhrases.put(similarity, new PhraseData());
			
			Vector vAW = ((Phrase)qw).getWords();
			for(int y = 0; y < vAW.size(); y++){
				AutoWord aw = (AutoWord)vAW.elementAt(y);
				vec.add(new PhraseElementContextSimilarity(similarity.isSpan(), new Keyword(aw.getWord()), similarity.getQueryContext(), similarity.getContextId(), similarity));
			}
		}
		return vec;
	}
	
	public void markAdded(ContextSimilarity query)
	throws NoSuchPhraseException {
		PhraseData pd = (PhraseData)queryPhrases.get(query);
		if( pd == null)
			throw new NoSuchPhraseException(query.getQueryWord() );
		pd.markAdded();
	}
	
	public boolean wasAlreadyAdded( ContextSimilarity query )
	throws NoSuchPhraseException {
		PhraseData pd = (PhraseData)queryPhrases.get(query);
		if( pd == null)
			throw new NoSuchPhraseException( query.getQueryWord() );
		return pd.wasAlreadyAdded();
	}
	
	/**
	 * A second call for the same word replaces that word's earlier array.
	 */
	void addRelevantContexts(ContextSimilarity q, ContextSimilarity[] rc, String word)
	throws NoSuchPhraseException {
		PhraseData pd = (PhraseData)queryPhrases.get(q);
		if( pd == null)
			throw new NoSuchPhraseException(q.getQueryWord());
		pd.addRelevantContexts(rc, word);
	}
	
	/**
	 * Appends one array per registered phrase, in the Hashtable's unspecified key order; every
	 * word of each phrase should have its matches recorded first.
	 */
	public void fixPhrases(Vector relCon){
		ContextSimilarity cand;
		Enumeration e = queryPhrases.keys();
		
		while(e.hasMoreElements()){
			cand = (ContextSimilarity)e.nextElement();
			relCon.addElement(buildPhraseRelevantContexts(cand, (PhraseData)queryPhrases.get(cand)));
		}
	}
	
	/**
	 * Intersects the words' context ids: the first word's ids are sorted, each later word keeps
	 * only its ids found in the current set, and the result is re-sorted for the next binary
	 * search. For example, {c3, c1} followed by {c1, c2} gives {c1}.
	 */
	private ContextSimilarity[] buildPhraseRelevantContexts(ContextSimilarity cand, PhraseData pd){
		Phrase p = (Phrase)cand.getQueryWord();
		Vector vAW = p.getWords();
		String[] phraseContexts = null;
		for(int x = 0; x < vAW.size(); x++){
			AutoWord aw = (AutoWord)vAW.elementAt(x);
			String w = aw.getWord();
			if(x == 0){
				phraseContexts = pd.getContexts(w);
				Arrays.sort(phraseContexts);
				continue;
			}
			Vector newPhraseContexts = new Vector();
			String[] contexts = pd.getContexts(w);
			for(int y = 0; y < contexts.length; y++){
				String cc = contexts[y];
				try{
					if(Arrays.binarySearch(phraseContexts, cc) >= 0)
						newPhraseContexts.addElement(cc);
				}
				catch(Exception e){
					// A failed search is logged and that id is left out.
					Debug.printError("In buildPhraseRelevantContexts(), cand = " + cc + " " + e);
				}
			}
			phraseContexts = new String[newPhraseContexts.size()];
			newPhraseContexts.toArray(phraseContexts);
			Arrays.sort(phraseContexts);
		}
		// getSimilaritiesFromContexts sorts phraseContexts in place, so the similarities it
		// returns line up with it index by index.
		return buildSimilarityFromContexts(phraseContexts, pd.getSimilaritiesFromContexts(phraseContexts), cand);
	}
	
	private ContextSimilarity[] buildSimilarityFromContexts(String[] phraseContexts, ContextSimilarity[] similarities,
			ContextSimilarity cand){
		ContextSimilarity[] ans = new ContextSimilarity[phraseContexts.length];
		for(int x = 0; x < phraseContexts.length; x++){
			String queryContext = cand.getQueryContext();
			// When the context starts with "/root", the first five characters are dropped; e.g. "/root/a/b"
			// becomes "/a/b", and "/root" alone becomes an empty string.
			if(queryContext.startsWith("/root")){
				queryContext = queryContext.substring("/root".length());
				if(queryContext.length() == 0)
					queryContext = "";
			}
			ans[x] = new ContextSimilarity(cand.isSpan(),
					cand.getQueryWord(), queryContext,
					phraseContexts[x], cand.shouldMergePosting(),
					similarities[x].getWeight(),
					similarities[x].getSimilarity());
		}
		return ans;
	}
	
	class PhraseData {
		boolean wasAdded = false;
		Hashtable allWordsRelevantContexts = new Hashtable();
		
		boolean wasAlreadyAdded(){
			return wasAdded;
		}
		
		void markAdded(){
			wasAdded = true;
		}
		
		void addRelevantContexts(ContextSimilarity[] relContext, String word){
			allWordsRelevantContexts.put(word, relContext);
		}
		
		/**
		 * Any failure, including a word with nothing recorded, prints the stack trace and returns
		 * null.
		 */
		String[] getContexts(String w){
			String[] retval = null;
			try{
				ContextSimilarity[] a = (ContextSimilarity[])allWordsRelevantContexts.get(w);
				retval = new String[a.length];
				for(int x = 0; x < a.length; x++){
					ContextSimilarity cs = (ContextSimilarity)a[x];
					retval[x] = cs.getContextId();
				}
			}
			catch(Exception e){
				Debug.flushStackTrace(e);
				return null;
			}
			return retval;
		}
		
		/**
		 * Uses the first array the Hashtable enumerates, sorts both arrays in place and walks them
		 * together, advancing j only when a trimmed context id equals contexts[j]; this assumes
		 * the comparator puts cs in the same order as contexts. Example: contexts {c1, c1, c4} and
		 * cs {c1, c2, c4} give {c1, c1, c4}, with the inner loop repeating a match for duplicate
		 * ids.
		 */
		ContextSimilarity[] getSimilaritiesFromContexts(String[] contexts){
			ContextSimilarity[] ans = new ContextSimilarity[contexts.length];
			Enumeration e = (allWordsRelevantContexts.elements());
			ContextSimilarity[] cs = (ContextSimilarity[])e.nextElement();
			Arrays.sort(contexts);
			Arrays.sort(cs, new ContextSimilarity.ContextSimilarityComparator());
			
			int j = 0;
			for(int x = 0; x < cs.length && j < contexts.length; x++){
				ContextSimilarity tmp = cs[x];
				if(tmp.getContextId().trim().equals(contexts[j])){
					ans[j++] = tmp;
					while(j < contexts.length && contexts[j].equals(contexts[j - 1]))
						ans[j++] = tmp;
				}
			}
				
			return ans; 
		}
	}
	
	protected static String copyright(){
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Acme                                 */\n/*  (c) Copyright Acme Corporation 2003,2004.                             */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Acme Corporation.                                                      */\n/**************************************************************************/";
	}
}
