/*
 * Search result built from a DocScore, holding its name, id, raw and normalized scores, matches
 * and document properties, plus a DistributedData for per-index bookkeeping. Instances sort by
 * descending normalized score, while equality uses id, name and raw score.
 */
package com.ibm.hrl.juru.xmlsearch;

import com.ibm.hrl.juru.DocScore;
import com.ibm.hrl.juru.DocumentProperty;
import com.ibm.hrl.juru.xmlsearch.distributedIndex.DistributedData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

public class ResultDoc implements Serializable, Comparable{
	
	private static final long serialVersionUID = -5813813547779357724L;

	private DistributedData distributedData;

	private String docName;
	private int docId;
	private Vector matches;
	private double score, normalizedScore;

	HashMap properties;
	
	public ResultDoc(DocScore d){
		distributedData = new DistributedData();
		
		docName = d.getName();
		docId = d.getDocID();
		score = d.getJuruScore();
		this.normalizedScore = d.getNormalizedScore();
		// Keeps the vector returned by the DocScore; no copy is made here.
		matches = d.getMatches();
		
		properties = d.getDocument().getAllProperties();
	}
	
	public String getName(){
		return docName;
	}
	
	public final double getJuruScore(){
		return score;
	}
	
	public final void setNormalizedScore(double score){
		this.normalizedScore = score;
	}
	
	public final double getNormalizedScore(){
		return normalizedScore;
	}
	
	public Vector getMatches(){
		return matches;
	}
	
	public final int getDocID(){
		return docId;
	}
	
	// for distributed comp.
	public void addIndexId(int id){
		distributedData.addIndexId(id);
	}
	
	// for distributed comp.
	public DistributedData getDistributedData(){
		return distributedData;
	}
	
	/**
	 * Returns the value of the first DocumentProperty listed under s, or null when there are no
	 * properties, no entry for s, or a null first element.
	 */
	public Object getDocumentProperty(String s){
		if(properties != null){
			Vector vec = (Vector)properties.get(s);
			if(vec != null){
				DocumentProperty dp = (DocumentProperty)vec.elementAt(0);
				if(dp != null)
					return dp.getValue();
			}
		}
		return null;
	}
	
	public Vector getProperties(String s){
		return (properties!=null ? (Vector) properties.get(s) : null);
	}
	
	/**
	 * Compares the document id, name and raw Juru score, while compareTo uses the normalized score,
	 * so compareTo returning 0 does not imply equals.
	 */
	public final boolean equals(Object obj){
		if(obj == this)
			return true;
		if(!(obj instanceof ResultDoc))
			return false;
		ResultDoc other = (ResultDoc)obj;
		return docId == other.docId && score == other.score
			&& (docName == null ? other.docName == null : docName.equals(other.docName));
	}
	
	public final int hashCode(){
		// equals compares docId, so equal documents share a hash code.
		return docId;
	}
	
	/**
	 * Orders by descending normalized score: 0.9 against 0.5 returns -1, so 0.9 sorts first. Equal
	 * or NaN values fall through to a bit comparison, which puts 0.0 before -0.0 and NaN before
	 * every number, and returns 0 only for identical bits.
	 */
	public final int compareTo(Object obj){
		double anotherScore = ((ResultDoc)obj).normalizedScore;
		
		if(normalizedScore < anotherScore)
			return 1;
		if(normalizedScore > anotherScore)
			return -1;
		long thisBits = Double.doubleToLongBits(normalizedScore);
		long anotherBits = Double.doubleToLongBits(anotherScore);
		return (thisBits == anotherBits ? 0 :	(thisBits < anotherBits ? 1 : -1));
	}

	protected static String copyright(){
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Acme                                 */\n/*  (c) Copyright Acme Corporation 2003,2004.                             */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Acme Corporation.                                                      */\n/**************************************************************************/";
	}
}
