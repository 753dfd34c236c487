/*
 * Serializable holder for one search hit: document id, name, score and a fragment of matched data;
 * only the score can change after construction, through setScore.
 */
package com.ibm.hrl.juru.xmlsearch;

import java.io.Serializable;

public class QueryResult implements Serializable {
	
	private static final long serialVersionUID = -5731321306499364874L;
	int docId;
	String docName;
	double score;
	String fragmentData;
	
	/**
	 * Leaves every field at its default: id 0, score 0.0, and name and fragment null.
	 */
	public QueryResult(){
		
	}
	public QueryResult(int docId, String docName, double score, String fragmentData){
		this.docId = docId;
		this.docName = docName;
		this.score = score;
		this.fragmentData = fragmentData;
	}
	
	public String getDocName(){
		return docName;
	}
	
	public String getFragmentData(){
		return fragmentData;
	}
	
	public double getScore(){
		return score;
	}
	
	/**
	 * Returns the same docName as getDocName.
	 */
	public String getFullDocName(){
		return docName;
	}
	
	public int getDocId(){
		return docId;
	}
	
	public String toString(){
		// Formats the name, a space and the score, then a newline and the fragment, so "a.xml 0.5"
		// is followed by the fragment on the next line.
		return getFullDocName() + " " + getScore() + "\n" + getFragmentData();
	}
	
	public void setScore(double d){
		score = d;
	}

	protected static String copyright(){
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Acme                                 */\n/*  (c) Copyright Acme Corporation 2003,2004.                             */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Acme Corporation.                                                      */\n/**************************************************************************/";
	}
}
