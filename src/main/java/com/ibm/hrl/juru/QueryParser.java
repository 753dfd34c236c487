package com.ibm.hrl.juru;

import com.ibm.hrl.juru.profiling.CharacterNormalizer;
import com.ibm.hrl.juru.profiling.QueryFragment;

import java.util.ArrayList;

/**
 * QueryParser parses and analyze query text and decomposes the input text to query fragments. Query fragment is a
 * substring of the input text that is treated as a unit.
 */
public class QueryParser {

	private boolean isCharSeparator(char ch) {
		return (ch == '.' || ch == ',' || ch == '!' || ch == '?');
	}

	private boolean isCharMust(char ch) {
		return ch == AbstractQuery.getPlusOperator();
	}

	private boolean isCharMustInsufficient(char ch) {
		return ch == AbstractQuery.getMustInsufficientOperator();
	}

	private boolean isCharMustNot(char ch) {
		return ch == AbstractQuery.getMinusOperator();
	}

	private boolean isCharWildCard(char ch) {
		return ch == AbstractQuery.getWildcardOperator();
	}
	
	private boolean isCharPhrase(char ch) {
		return ch == '\"';
	}
	
	private boolean isCharField(char ch) {
		return ch == ':';
	}
	
	private boolean isOp1(char[] chars, int index) {
		return (isMust(chars, index) || isMustInsufficient(chars, index) || isMustNot(chars, index));
	}

	private boolean isOp2(char[] chars, int index) {
		return isWildCard(chars, index);
	}
	
	/**
	 * A prefix operator must follow a separator and be followed by a non-separator. "+a" matches,
	 * while "a+b" and "+ a" do not.
	 */
	private boolean isMust(char[] chars, int index) {
		return (index < chars.length &&
		        isCharMust(chars[index]) &&
		        isSeparator(chars, index-1) &&
		        !isSeparator(chars, index+1));
	}
	
	private boolean isMustInsufficient(char[] chars, int index) {
		return (index < chars.length &&
				isCharMustInsufficient(chars[index]) &&
		        isSeparator(chars, index-1) &&
		        !isSeparator(chars, index+1));
	}

	private boolean isMustNot(char[] chars, int index) {
		return (index < chars.length &&
				isCharMustNot(chars[index]) &&
		        isSeparator(chars, index-1) &&
		        !isSeparator(chars, index+1));
	}
	
	/**
	 * The mirror of the prefix rule: "ab*" followed by a separator is a wildcard, "* ab" is not.
	 */
	private boolean isWildCard(char[] chars, int index) {
		return (index < chars.length &&
				isCharWildCard(chars[index]) &&
		        isSeparator(chars, index+1) &&
		        !isSeparator(chars, index-1));
	}
	
	private boolean isPhraseStart(char[] chars, int index) {
		return (index < chars.length &&
				isCharPhrase(chars[index]) &&
				isSeparator(chars, index-1));
	}

	private boolean isPhraseEnd(char[] chars, int index) {
		return (index >= chars.length ||
				isCharPhrase(chars[index]) && (isSeparator(chars, index+1) || isWildCard(chars, index+1)));
	}

	/**
	 * A colon counts only when it is neither the first nor the last character and is followed by
	 * non-whitespace.
	 */
	private boolean isField(char[] chars, int index) {
		return (index > 0 && index < chars.length-1 &&
		        isCharField(chars[index]) && ! Character.isWhitespace(chars[index+1]));
	}

	/**
	 * A position outside the array, whitespace, or one of . , ! ? that is followed by whitespace
	 * or the end of the text. The dot in "a. b" is a separator, the dot in "a.b" is not.
	 */
	private boolean isSeparator(char[] chars, int index) {
		return index < 0 || index >= chars.length
		       || Character.isWhitespace(chars[index])
		       || isCharSeparator(chars[index]) &&
		          (index == chars.length-1 || Character.isWhitespace(chars[index+1]));
	}
	
	/**
	 * Searches only the current token, stopping at whitespace or a quote. Returns -1 when no field
	 * colon is found.
	 */
	private int findFieldColon(char[] chars, int index) {
		while (index < chars.length &&
		       ! Character.isWhitespace(chars[index]) &&
			   ! isCharPhrase(chars[index])) {
			if (isField(chars, index))
				return index;
			index++;
		}
		return -1;
	}
	
	/**
	 * With fragType 0 a word may span whitespace up to the next operator, field or phrase start.
	 * Any other type stops at the first whitespace.
	 */
	private int findWordEnd(char[] chars, int wordStart, int fragType) {
		int spacePos = -1;
		boolean usePhrases = (fragType != 0);

		int index = wordStart;
		while (index < chars.length &&
		       ! (usePhrases && Character.isWhitespace(chars[index])) &&
		       ! isField(chars, index) &&
		       ! isPhraseStart(chars, index) &&
		       ! isOp1(chars, index) &&
		       ! isOp2(chars, index)) {
			if (spacePos < 0 && Character.isWhitespace(chars[index]))
				spacePos = index;
			index++;
		}
		
		// The stop is at an operator or field token, or at a wildcard after a space. Step back to
		// the whitespace before it so that token starts its own fragment.
		if (! usePhrases && index < chars.length &&
		    (! isOp2(chars, index) || (spacePos >= 0 && spacePos != index))) {
		    // a white space character must come before, backtrack to it
		    while (! Character.isWhitespace(chars[index]))
		        index--;
		}
		
		return index;
	}
	
	/**
	 * An unclosed phrase runs to the end of the text, since isPhraseEnd is true at chars.length.
	 */
	private int findPhraseEndQuotes(char[] chars, int index) {
		while (index < chars.length) {
			if (isPhraseEnd(chars, index))
				return index;
			index++;
		}
		return index;
	}

  /**
   * parseQuerySyntax parses and analyze query text and decomposes the input text to query fragments. Query fragment is
   * a substring of the input text that is treated as a unit.
   *
   * @param queryText the text of the query
   * @return an array of query fragments. Every query fragment holds the text and a list of flags.
   */
  public QueryFragment[] parseQuerySyntax(String queryText) {
		int wordStart;
		int wordEnd;
		
		ArrayList fragments = new ArrayList();
		char[] chars = queryText.toCharArray();

		// First normalize special characters
		CharacterNormalizer.normalize(chars, 0, chars.length);
		
		for (int index = 0; index < chars.length; index++) {
			int fragType = 0;
			String field = null;
			
			// Skip leading spaces
			while (index < chars.length && Character.isWhitespace(chars[index]))
			    index++;
			
			// check for operators
			if (isMust(chars, index)) {
                fragType |= 0x2; // must
				// Consumed operator, colon and quote characters are overwritten with spaces, so
				// the fragments, which share chars, never contain them.
				chars[index] = ' ';
				index++;
			} else if (isMustNot(chars, index)) {
                fragType |= 0x4; // must not
				chars[index] = ' ';
				index++;
			} else if (isMustInsufficient(chars, index)) {
                fragType |= 0x20; // must insufficient
				chars[index] = ' ';
				index++;
			}
			
			// check for field name
			int colonPos = findFieldColon(chars, index);
			// A colon at position 0 is never a field, because isField requires an index above 0.
			if (colonPos > 0) {
                fragType |= 0x10; // field
                field = new String(chars, index, colonPos-index);
				chars[colonPos] = ' ';
				index = colonPos+1;
			}
			
			if (! isPhraseStart(chars, index)) {
				// One word
				wordStart = index;
				wordEnd = findWordEnd(chars, index, fragType);
				index = wordEnd;
				
				if (isWildCard(chars, index)) {
                    fragType |= 0x8; // wildcard
					chars[index] = ' ';
					index++;
				}
			} else {
				// Quoted phrase
                fragType |= 0x1; // phrase
				
				chars[index] = ' ';
				index++;
				wordStart = index;
				wordEnd = findPhraseEndQuotes(chars, index);
				index = wordEnd+1;
				
				if (isWildCard(chars, index)) {
                    fragType |= 0x8; // wildcard
					chars[index] = ' ';
					index++;
				}
			}
			
			fragments.add(new QueryFragment(fragType, field, chars, wordStart, wordEnd-wordStart));
		}
		
		return (QueryFragment[]) fragments.toArray(new QueryFragment[0]);
	}
	
    protected static String copyright() { return com.ibm.hrl.copyright.Copyright.COPYRIGHT; }
}
