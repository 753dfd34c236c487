/*
 * Adds a tag name to an occurrence and its opening/closing flag, which are held by
 * SimpleOccurrenceWrapper. mergeAndSort compares these names to tell duplicates from distinct tags
 * at equal positions. IntersectionStatusChecker keys its counts on the name after the prefix up to
 * the first dot.
 */
package com.ibm.hrl.juru.xmlsearch.filtering;

import com.ibm.hrl.juru.storage.Occurrence;

public class OccurrenceWrapper extends SimpleOccurrenceWrapper implements Cloneable {
	String matchWord;
	
	public OccurrenceWrapper(String matchWord, Occurrence o, boolean isopening) {
		super(o, isopening);
		this.matchWord = matchWord;
	}
	
	public String getName() {
		return matchWord;
	}
	
	/**
	 * Builds a new wrapper around a snapshot of the occurrence, so each copy made by
	 * IntersectionResultTree is a separate object.
	 */
	public Object clone() {
		return new OccurrenceWrapper(matchWord, newOccurrence(getOccurrence()), isOpeningTag());
	}
	
	/**
	 * The initializer reads sentence number, word offset and token type once, at clone time. Later
	 * changes to the source occurrence do not show in the copy, and no other Occurrence data is
	 * carried over.
	 */
	private Occurrence newOccurrence(final Occurrence in) {
		return new Occurrence() {
			int sentenceNum;
			int wordOffset;
			byte tokenType;
			{
				sentenceNum = in.getSentenceNum();
				wordOffset = in.getWordOffset();
				tokenType = in.getTokenType();
			}
			
			public int getSentenceNum() {
				return sentenceNum;
			}

			public int getWordOffset() {
				return wordOffset;
			}

			public byte getTokenType() {
				return tokenType;
			}
		};
	}
	
	protected static String copyright() {
		return
		"/**************************************************************************/\n" +
		"/*  Licensed Materials - Property of Example Ltd                          */\n" +
		"/*  (c) Copyright Example Ltd 2003,2004.                                  */\n" +
		"/*  All rights reserved.                                                  */\n" +
		"/*                                                                        */\n" +
		"/* US Government Users Restricted Rights - Use, duplication or            */\n" +
		"/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
		"/* Example Ltd.                                                           */\n" +
		"/**************************************************************************/";
	}
}
