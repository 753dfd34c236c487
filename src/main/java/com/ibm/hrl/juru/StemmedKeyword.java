/*
 * Pairs a stemmed keyword with the word it came from: the stemmed form goes to the Keyword
 * superclass, and the original is kept here. Equality, printing and naming then take the original
 * into account.
 */
package com.ibm.hrl.juru;

/**
 * Stemmed keyword is a keyword that has been treated by the stemmer.
 */
public class StemmedKeyword extends Keyword{
	private static final long serialVersionUID = -2456051581066504543L;
	

	protected String beforeStemm;
	
	public StemmedKeyword(String wordAfterStemm,String wordBeforeStemm){
		super(wordAfterStemm);		
		this.beforeStemm = wordBeforeStemm; 				
	}
	
	public StemmedKeyword(Keyword kw,String wordBeforeStemm){
		this(kw.getWord(),wordBeforeStemm);
	}
	
	
	/**
	 * @return the word before stemming, or the word itself if unknown
	 */
	public String getBeforeStemm() {
		// With no stored original, the stemmed word stands in for it, so equals still has a string
		// to compare.
		if (beforeStemm==null) 
			return getWord();
		
		return beforeStemm;
	}
	
	public String getAfterStemm() {
		return word;
	}
	
	public boolean equals(Object obj) {
		// Two keywords with the same stem but different original words are unequal, because the
		// superclass test and the original-word test must both pass.
		return super.equals(obj) && 
				(obj instanceof StemmedKeyword && (getBeforeStemm().equals(((StemmedKeyword) obj).getBeforeStemm())));
	}	
	
	public String toString(){
		// Uses the raw field, so a missing original prints as "(null)" rather than the fallback.
		return super.toString() + "(" + beforeStemm + ")";
	}

	public String getName() {
		// Unlike getBeforeStemm, this returns the raw field, which may be null.
		return beforeStemm;
	}
	
	
	/* (non-Javadoc)
	 * @see com.ibm.hrl.juru.Keyword#getKWType()
	 */
	public int getKWType() {
		return 3;
	}
	
	protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Company                      */\n/*  (c) Copyright Example Company 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Company.                                                       */\n/**************************************************************************/";
	}

}
