/*
 * Rewrites element names written with "+" into the single-name form that UnionResultTree splits
 * apart.
 */
package com.ibm.hrl.juru.xmlsearch.filtering;

import com.ibm.hrl.juru.xmlsearch.XMLOperator;
import com.ibm.hrl.utils.Debug;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class UnionXMLOperator extends XMLOperator {

	public final static String UNION_OPERATOR = "+";
	public final static String UNION_REPLACER = "_.UNION._";

	public UnionXMLOperator() {
		super();
	}

	public String modifyUnion(String unionName) {
		
		if (unionName.length() == 0) { return unionName; }

        String splt[] = OperatorContainer.separateAttributes(unionName);

		// Tokens are trimmed and joined by UNION_REPLACER, then splt[1] is appended, so "a + b"
		// with nothing split off becomes "a_.UNION._b".
		StringTokenizer tok = new StringTokenizer(splt[0], UNION_OPERATOR);
		String answer = new String();

		try {
			while (tok.countTokens() > 1) {
				answer += tok.nextToken().trim() + UNION_REPLACER;
			}

			answer += tok.nextToken().trim() + splt[1];
		}
		catch (NoSuchElementException e) {
			Debug.flushStackTrace(e);
			answer = unionName;
		}

		return answer;
	}

	public String removeAndKeepOperator (String elementName) {
		elementName = super.removeAndKeepOperator(elementName);

		// The parent's processing runs first, then the union rewrite.
		return modifyUnion(elementName);
	}
}
