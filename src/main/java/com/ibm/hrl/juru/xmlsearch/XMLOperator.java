package com.ibm.hrl.juru.xmlsearch;

import com.ibm.hrl.juru.xmlsearch.filtering.IntersectionXMLOperator;

/**
 * Holds a query operator string: "+", "-", or "" for none.
 */
public class XMLOperator {

	protected String op;
	public static final String PLUS_OPERATOR = "+", MINUS_OPERATOR = "-", 
	NO_OPERATOR = "";

	/**
	   The base operator is default.
	 */
	public XMLOperator(){
		this(NO_OPERATOR);
	}
	
	/**
	 * Copies the string form of the given operator.
	 */
	public XMLOperator( XMLOperator op  ){
		this.op = op.toString(); 
	}

	/**
	   Creates an operator from the given operator string.
	 */
	public XMLOperator(String o){
		op=o;
	}

	/**
	 * A "*" anywhere gives an IntersectionXMLOperator; any other string gives a no-operator
	 * instance. The text itself is not kept.
	 */
	static XMLOperator constructFromString(String op){
		if(op.indexOf("*") >= 0)
			return new IntersectionXMLOperator();
		return new XMLOperator();
	}

	/**
	 * Yields "+-"; "*" is not included.
	 */
	public static String getAllOperators() {
		return PLUS_OPERATOR +
		MINUS_OPERATOR;
	}

	public String getOp(){
		return op;
	}

	/**
	 * Exact string comparison against the stored operator.
	 */
	public boolean operatorType(String i){
		return op.equals(i);
	}

	/**
	  Accepts o as a string that may contain an operator.
	  If there is an operator in the beginning of the string,
	  this operator get removed and kept. And the remaining
	  string is returned.
	  @return the string without the operator.
	 */
	public String removeAndKeepOperator(String o){
		// Only one leading operator is removed, and the rest is trimmed: " + foo " sets "+" and
		// returns "foo"; "--x" sets "-" and returns "-x". Any other string resets the operator to
		// "".
		String op = o.trim();

		if(op.indexOf(PLUS_OPERATOR) == 0)
		{
			this.op = PLUS_OPERATOR;
			op = op.substring(1).trim();
		}
		else if(op.indexOf(MINUS_OPERATOR) == 0)
		{
			this.op = MINUS_OPERATOR;
			op = op.substring(1).trim();
		}
		else
			this.op = NO_OPERATOR;
		return op;
	}

	public String toString(){
		return op;
	}
	
	protected static String copyright(){
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Acme                                 */\n/*  (c) Copyright Acme Corporation 2003,2004.                             */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Acme Corporation.                                                      */\n/**************************************************************************/";
	}
}
