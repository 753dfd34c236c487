/*
 * Rewrites an intersection query so that each product operator "*" becomes the PROD_REPLACER
 * marker. removeAndKeepOperator runs the inherited rewrite first and then this replacement.
 * IntersectionResultTree later splits its field on the same marker to get one tag name per factor,
 * so the marker text and that splitting must stay in step.
 */
package com.ibm.hrl.juru.xmlsearch.filtering;

import com.ibm.hrl.juru.xmlsearch.XMLOperator;
import com.ibm.hrl.utils.Debug;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * This class takes an intersection query string in which PROD was used and replaces
 * every PROD operator by PROD_REPLACER.
 * For example, "a*b" is translated into "a_.PROD._b".
 */
public class IntersectionXMLOperator extends XMLOperator {

	public static final String PROD_OPERATOR = "*";
	public static final String PROD_REPLACER = "_.PROD._";
	
	/**
	 * Empty input is returned unchanged. Otherwise the tokens between "*" signs are joined with
	 * PROD_REPLACER. For "a*b*c" the loop runs while 3 and then 2 tokens remain, building
	 * "a_.PROD._b_.PROD._", and the last token "c" is appended. StringTokenizer skips empty
	 * tokens, so "a**b" and "*a*b" both give "a_.PROD._b". A string made only of "*" has no
	 * tokens; nextElement then throws, the exception is caught and the input is returned as given.
	 */
	public String modifyProd(String s) {
		if(s.length() == 0) {
			return s;
		}		
		StringTokenizer st = new StringTokenizer(s, PROD_OPERATOR);
		
		String ans = new String();
		try {
			while(st.countTokens() > 1) {
				ans = ans + st.nextElement() + PROD_REPLACER;	
			}
			s = ans + st.nextElement();
		} catch(NoSuchElementException NSEE) {
			Debug.flushStackTrace(NSEE);
		}
		
		return s;
	}
	
	public String removeAndKeepOperator(String s){
		return modifyProd(super.removeAndKeepOperator(s));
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
