package com.ibm.hrl.juru.xmlsearch;

import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.storage.Posting;

import java.util.Comparator;
import java.util.Vector;

/** represents similarity between a given query term and a context. 
 * Note that the weights shouldn't be multiplied, because the score is eventually multiplied some times. 
 * Weight is used as a bias for the term while the similarity is used as similarity */
public class ContextSimilarity implements Constants {
	boolean span = true; // if false then join; true is default

	boolean pure=false;
	
	boolean terminator =false;

	private String contextId; // id is only relevant if context is eligible for
	// merging (grouping or pair).
	private Keyword queryWord;

	private String queryContext;

	private Vector/*<String>*/ otherQueryContexts = new Vector(); // to support multiple contexts 

	/**
	 * Weight and similarity keep 0.01 unless assigned. Only the six- and seven-argument
	 * constructors, the copy constructor and the setters assign them.
	 */
	private double weight = 0.01;

	private double similarity = 0.01;

	private int expandedFactor; // used for boosting;

	boolean mergePosting = false;
	
	Posting posting=null;

	/**
	 * This is a marker instance: keyword ".", empty context and id, span false and terminator
	 * true.
	 */
	public ContextSimilarity () {
		this(false, new Keyword("."), "", "");	
		terminator=true;
	}
	
	public ContextSimilarity(Keyword queryWord) {
		this(false, queryWord, "", "");
	}

	/**
	 * Copies span, context, id, merge flag, weight, similarity and posting under a new keyword.
	 * Pure, terminator, expandedFactor and the extra contexts keep their defaults.
	 */
	public ContextSimilarity(ContextSimilarity other, Keyword keyword) {
		this.span = other.isSpan();
		this.queryWord = keyword;
		this.queryContext = other.getQueryContext();
		this.contextId = other.getContextId();

		this.mergePosting = other.getMergePosting();
		this.weight=other.getWeight();
		this.similarity=other.getSimilarity();
		this.posting = other.getPosting();
	}

	public ContextSimilarity(boolean span, Keyword queryWord, String context, String contextId) {
		this(span, false, queryWord, context, contextId);
	}

	/**
	 * constructor containing the id of the context so it might be merged with
	 * its pair
	 * 
	 * @param span
	 *            true stand for multiplication of probability, false for
	 *            probability summation
	 * @param queryWord
	 * @param context
	 * @param contextId
	 *            id tag for the context.
	 * @param mergePostings
	 * @param weight
	 */
	public ContextSimilarity(boolean span, Keyword queryWord, String context, String contextId, boolean mergePostings, double weight) {
		// Similarity becomes 1.0 here, not the 0.01 field default.
		this(span, queryWord, context, contextId, mergePostings, weight, 1.0D);
	}

		
		public ContextSimilarity(boolean span, Keyword queryWord, String context, String contextId, boolean mergePostings, double weight, double similarity) {
			this.span = span;
			this.queryWord = queryWord;
			this.queryContext = context;
			this.contextId = contextId;
			this.mergePosting = mergePostings;
			this.weight=weight;
			this.similarity=similarity;
		}
		
	/**
	 * constructor not containing any context id
	 * @param span
	 * @param pure
	 * @param queryWord
	 * @param context
	 */
		public ContextSimilarity(boolean span,boolean pure, Keyword queryWord, String context) {
			// contextId is null here, so ContextSimilarityComparator cannot order this instance.
			this(span, pure, queryWord,context,null);
		}
			
	/**
	 * constructor containing the id of the context so it might be merged with
	 * its pair
	 * 
	 * @param span
	 *            true stand for multiplication of probability, false for
	 *            probability summation
	 * @param pure
	 * @param queryWord
	 * @param context
	 * @param contextId
	 *            id tag for the context.
	 */
	public ContextSimilarity(boolean span, boolean pure, Keyword queryWord, String context, String contextId) {
		this.span = span;
		this.pure = pure;
		this.queryWord = queryWord;
		this.queryContext = context;
		this.contextId = contextId;
	}

	public void addQueryContext(String context) {
		if (!otherQueryContexts.contains(context)) {
			otherQueryContexts.addElement(context);
		}
	}

	/**
	 * Adds the primary context once, checked by equals, and returns the live Vector, so a caller's
	 * changes affect this object.
	 */
	public Vector getAllQueryContexts() {
		addQueryContext(getQueryContext());
		return otherQueryContexts;
	}

	public String getContextId() {
		return contextId;
	}

	public double getExpandedFactor() {
		return new Integer(expandedFactor).doubleValue();
	}

	public boolean getMergePosting() {
		return mergePosting;
	}

	public String getQueryContext() {
		return queryContext;
	}

	public Keyword getQueryWord() {
		return queryWord;
	}

	public double getSimilarity() {
		return similarity;
	}

	public double getWeight() {
		return weight == 1.D ?1.D:  weight*1.D;
	}

	public boolean isPure() {
		return pure; 
	}

	public boolean isSpan() {
		return span;
	}

	public boolean isTerminator() {
		return terminator;
	}
	public void setAllQueryContexts(Vector contexts) {
		// Keeps the given Vector itself, so changes by either side are shared.
		otherQueryContexts = contexts;
	}

	public void setExpandedFactor(int ef) {
		expandedFactor = ef;
	}

	public void setQueryWord(Keyword qw) {
		queryWord = qw;
	}

	public void setSimilarity(double s) {
		similarity = s;
	}

	public void setSpan(boolean s) {
		span = s;
	}

	public void setWeight(double w) {
		weight = w;
	}

	public boolean shouldMergePosting() {
		return mergePosting;
	}


	public void setPosting(Posting posting) {
		this.posting=posting;	
	}

	public Posting getPosting() {
		return posting;
	}
	static class ContextSimilarityComparator implements Comparator {

		/**
		 * Compare two context similarities by their context ids.
		 * 
		 * @param arg0 -
		 *            left context similarity.
		 * @param arg1 -
		 *            right context similarity.
		 * @return positive, 0 or negative integer depending on the trimmed
		 *         context ids compare.
		 */
		public int compare(Object arg0, Object arg1) throws ClassCastException {

			// Ids that differ only in surrounding whitespace compare equal. A null id throws
			// NullPointerException.
			if (arg0 instanceof ContextSimilarity && arg1 instanceof ContextSimilarity) {
				ContextSimilarity cs0 = (ContextSimilarity) arg0;
				ContextSimilarity cs1 = (ContextSimilarity) arg1;

				return cs0.getContextId().trim().compareTo(cs1.getContextId().trim());
			}

			throw new ClassCastException("Compares between ContextSimilarities only ");
		}

	}

	/**
	 * compares this to another context similarity, by comparing the query
	 * words.
	 */
	public boolean equals(Object obj) {
		// Only the query word counts. Two instances for one word in different contexts are equal,
		// so Vector.contains treats them as one entry.
		if (!(obj instanceof ContextSimilarity))
			return false;

		return queryWord.equals(((ContextSimilarity) obj).queryWord);
	}

	protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Company                      */\n/*  (c) Copyright Example Company 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Company.                                                       */\n/**************************************************************************/"; }
}
