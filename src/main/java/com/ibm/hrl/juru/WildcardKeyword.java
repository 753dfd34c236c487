package com.ibm.hrl.juru;

/**
 * Keyword which is created from a wildcard.
 */
public class WildcardKeyword extends Keyword {
	private static final long serialVersionUID = -5388480302950506250L;
	protected String baseWord;

	/**
	 * Constructs a new keyword.
	 * 
	 * @param baseWord
	 *            word the keyword was created from
	 * @param originalWord
	 *            word name
	 */
	public WildcardKeyword(String baseWord, String originalWord) {
		// The Keyword is named by originalWord. The wildcard source is kept separately in
		// baseWord.
		super(originalWord);
		this.baseWord = baseWord;
	}

	/**
	 * Returns the baseWord that this keyword was created from.
	 */
	public String getBaseWord() {
		return baseWord;
	}

	/**
	 * @see com.ibm.hrl.juru.Keyword#getKWType()
	 */
	public int getKWType() {
		// wildcard word type
		return 4;
	}

	protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ Enterprises 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ Enterprises.                                                       */\n/**************************************************************************/";
	}

}
