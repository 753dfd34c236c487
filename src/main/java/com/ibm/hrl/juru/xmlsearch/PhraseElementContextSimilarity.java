package com.ibm.hrl.juru.xmlsearch;

import com.ibm.hrl.juru.Keyword;

/**
 * Context similarity of a phrase element that keeps a reference to the phrase's ContextSimilarity.
 */
public class PhraseElementContextSimilarity extends ContextSimilarity {
	
	/**
	 * Only the constructor taking phrase sets this. Every other constructor leaves it null, so
	 * getPhrase can return null.
	 */
	ContextSimilarity phrase;
	
	/**
	 * @param span
	 * @param queryWord
	 * @param queryContext
	 * @param contextId
	 * @param mergePostings
	 * @param weight
	 * @param similarity
	 */
	public PhraseElementContextSimilarity(boolean span, Keyword queryWord, String queryContext, String contextId, boolean mergePostings, double weight, double similarity) {
		// Weight and similarity pass through as given; the six-argument form below gets similarity
		// 1.0.
		super(span, queryWord, queryContext, contextId, mergePostings, weight, similarity);
	}

	/**
	 * @param span
	 * @param queryWord
	 * @param queryContext
	 * @param contextId
	 * @param mergePostings
	 * @param weight
	 */
	public PhraseElementContextSimilarity(boolean span, Keyword queryWord, String queryContext, String contextId, boolean mergePostings, double weight) {
		super(span, queryWord, queryContext, contextId, mergePostings, weight);
	}

	/**
	 * @param span
	 * @param queryWord
	 * @param queryContext
	 * @param contextId
	 */
	public PhraseElementContextSimilarity(boolean span, Keyword queryWord, String queryContext, String contextId) {
		// This sets pure to false and leaves weight and similarity at 0.01.
		super(span, queryWord, queryContext, contextId);
	}

	public PhraseElementContextSimilarity(boolean span, Keyword queryWord, String queryContext, String contextId, ContextSimilarity phrase) {
		super(span, queryWord, queryContext, contextId);
		this.phrase=phrase;
	}	
	
	
	public ContextSimilarity getPhrase() {
		return phrase;
	}



	protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Company                      */\n/*  (c) Copyright Example Company 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Company.                                                       */\n/**************************************************************************/"; }
}
