package com.ibm.hrl.juru.xmlsearch.filtering;

import com.ibm.hrl.juru.xmlsearch.exceptions.NoSuchDelimiterException;

/**
 * A simple tokenizer over a query string which keeps a pointer to the
 * current position and moves it forward to the requested delimiters.
 */
public class BasicQueryStringTokenizer {	
	protected String str;
	protected int currPos;
	protected int max;
	/**
	 * Whitespace set used by skipSpaces; any char outside it stops the skip.
	 */
	protected static final String spaces = " \t\n\r\f";

	public BasicQueryStringTokenizer(String str) {
		this.str = str;
		currPos = 0;
		// The length is fixed here. The pointer ranges from 0 to max, and max means the whole
		// string has been consumed.
		max = this.str.length();
	}
	
	/**
	 * @return - the next char of the string and advance the pointer by 1.
	 */
	protected char getNextChar() {
		currPos++;
		if(currPos > max) {
			// The pointer is left where it was, so further calls at the end keep returning '\0'
			// without moving.
			currPos --; //in case we got to the end we need to back up.
			return '\0';
		}
		return str.charAt(currPos - 1);
	}
	
	/**
	 * Returns the substring from the current position of the pointer to the
	 * closest delimiter which appears after it. The pointer is moved to the
	 * first delimiter after its current location. No delimiter is returned.
	 * If no delimiter exists after the current position of the pointer then
	 * Exception is thrown and the pointer is left at the end of the string.
	 */
	public String goTo(String delimiters) throws NoSuchDelimiterException {
		int temp = currPos;
		// An empty delimiters string matches nothing, so the scan runs to the end and throws.
		while(currPos < max && delimiters.indexOf(str.charAt(currPos)) < 0) { 
			currPos++;
		}
		if(currPos == max) {
			throw new NoSuchDelimiterException(" no delimiter of the following:" + delimiters);
		}
		// The pointer stays on the delimiter, not past it. For "ab,cd" and "," this returns "ab"
		// and leaves the pointer at 2, so a second goTo(",") returns "" at once.
		return str.substring(temp, currPos);
	}
	
	/**
	 * Performs exactly as goTo but in the case where no delimiter
	 * exists the returned substring is the substring from the current position
	 * untill the end.
	 * @param delimiters
	 * @return - the substring from the current position to the first delimiter
	 * 			 after it (a delimiter won't be returned). If no delimiter
	 * 			 exists then the substring from the current position untill the
	 * 			 end of string is returned.
	 */
	public String goToOrEnd(String delimiters) {
		// Saved here because goTo has already moved the pointer to max when it throws.
		int temp = currPos;
		try {
			return goTo(delimiters);
		} catch (NoSuchDelimiterException e) {
			return str.substring(temp, max);
		}
	}
	
	/**
	 * @return - true iff token is in the string past the current location.
	 */
	public boolean hasAnotherToken(String token) {
		// The search includes the char under the pointer. An empty token is always found.
		return (str.indexOf(token, currPos) >= 0);
	}
	
	/**
	 * Inclusive GoTo is exactly like GoTo but the delimiter which is found is
	 * added to the returned substring and the pointer is moved past it.
	 * If no delimiter is found then Exception is thrown and the pointer
	 * is left at the end of the string.
	 */
	public String inclusiveGoTo(String delimiters) throws NoSuchDelimiterException {
		String temp = goTo(delimiters);
		// goTo leaves the pointer on the delimiter, so step over it and append it. For "ab,cd"
		// this returns "ab," with the pointer at 3.
		currPos++;
		return new StringBuffer(temp).append(str.charAt(currPos - 1)).toString();
	}
	
	/**
	 * Performs exactly as inclusiveGoTo but in the case where no delimiter
	 * exists the returned substring is the substring from the current position
	 * untill the end.
	 * @param delimiters
	 * @return - the substring from the current position to the first delimiter
	 * 			 after it (including the delimiter). If no delimiter
	 * 			 exists then the substring from the current position untill the
	 * 			 end of string is returned.
	 */
	public String inclusiveGoToOrEnd(String delimiters) {
		// Saved because a failed inclusiveGoTo leaves the pointer at max.
		int temp = currPos;
		try {
			return inclusiveGoTo(delimiters);
		} catch (NoSuchDelimiterException e) {
			return str.substring(temp, max);
		}
	}
	
	/**
	 * skipSpaces moves the pointer to the next non space char.
	 * the set of space chars is defined by the final static String spaces;
	 */
	protected void skipSpaces() {
		// Stops at the end of the string as well as at the first non-space char.
		while(currPos < max && spaces.indexOf(str.charAt(currPos)) >= 0) {
			currPos++;
		}
	}
	
	//moves the pointer i chars back.
	protected void moveBack(int i) throws NoSuchDelimiterException {
		// Keeps the pointer from going below 0. The failure is reported as
		// NoSuchDelimiterException.
		if(currPos < i) {
			throw new NoSuchDelimiterException("can't move back that much");
		}
		currPos -= i;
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
