package com.ibm.hrl.juru.distributed;

import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.xml.Tags;
import com.ibm.hrl.utils.Debug;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/** StatisticsPackage is the data that is transfered from one index
 *  to another (obviously in a distributed index) containing some
 *  statistical data needed for the query process.
 */
public class StatisticsPackage extends DistributedPackage implements Serializable{

	private static final long serialVersionUID = 1449469499664785051L;
	
	/*
	 * Global number of documents
	 */
	private int NTotal;
	
	/** The avarge document length. */
	private double AVGdocLength;
	
	/** The average term Q (query) frequency for the query. */
	private double avgTFq;
	
	private String text;
	
	/** The unique word count in the query (#distinct words). */
	private int uniqueKwdCount;
	
	/** Num of results to return within this specific one. */
	private int nResults;
	
	/** Hashtablt containing a mapping from a keyword to the appropriate KWData
	 *  which contain nt & tfq..
	 */
	private Hashtable NTtable;
	
	//a array of tags containing the elements in which the search should be applied
	private Tags targetElements;

	public StatisticsPackage(int NTotal, double AVGdocLength, Hashtable NTtable, String text) {
		this(NTotal, AVGdocLength, NTtable, text, 0);
	}
	
	
	public StatisticsPackage(int NTotal, final double AVGdocLength, Hashtable NTtable,
			final String text, int nResults) {
		// Passes a Tags built from null rather than a null reference, so targetElements is never
		// null on this path.
		this(NTotal, AVGdocLength, NTtable, text, nResults, new Tags(null));
	}
	
	public StatisticsPackage(int NTotal, double AVGdocLength, Hashtable NTtable, final String text, 
			int nResults, final Tags targetElements) {
		this.NTotal = NTotal;
		this.AVGdocLength = AVGdocLength;
		// The table is kept as given, not copied, so later changes the caller makes to it show up
		// here.
		this.NTtable = NTtable;
		this.text = text;
		this.nResults = nResults;
		this.targetElements = targetElements;
	}

	public double getAVGdocLength() {
		return AVGdocLength;
	}
	public int getNTotal() {
		return NTotal;
	}

	public Hashtable getNTtable(){
		return NTtable;
	}
	
	public double getWq(Keyword kwd){
		KWData kwData;
		double wq = 0.0;
		
		// A keyword missing from NTtable leaves kwData null. The resulting exception is caught and
		// logged, and 0.0 is returned. Lookup goes through Keyword's equals and hashCode.
		try {
			kwData = (KWData) NTtable.get(kwd);
			wq = kwData.getWq();
		} catch (Exception e) {
			Debug.printError("In getWq " + kwd + " " + e);
		}
		
		return wq;
	}
	
	/**
	 * Mean tfq over all entries of NTtable: tfq values 1, 2 and 3 give 2.0, and an empty table
	 * gives 0.0. The result is not stored here; setAvgTFq does that.
	 */
	public double calculateAvgTFq(){
		
		double sumTFq = 0.0;
		Enumeration kwDataEnum = NTtable.elements();
		while(kwDataEnum.hasMoreElements()){
			sumTFq += ((KWData) kwDataEnum.nextElement()).getTfq();
		}
		int noOfUniqueTerms = NTtable.size();
		
		double avgTFq = (noOfUniqueTerms > 0) ? (sumTFq / noOfUniqueTerms) : 0.0;
		
		return avgTFq;
	}
	
	public double getNt(Keyword kwd){
		KWData kwData;
		double nt = 0.0;
		
		try {
			// Same miss handling as getWq: a missing keyword yields 0.0 after logging.
			kwData = (KWData) NTtable.get(kwd);
			nt = kwData.getNt();
		} catch (Exception e) {
			Debug.printError("In getNt " + kwd + " " + e);
		}
		
		return nt;
	}
	
	public int getNResults() {
		return nResults;
	}
	
	public Tags getTargetElements() {
		return targetElements;
	}
	
	public String getText() {
		return text;
	}

	/** getOpCodeToQueryExecuter
	 * @return operation code according to the above ones
	 */
	public short getOpCodeToQueryExecuter() {
		return HANDLE_GLOBAL_DATA_AS_EXECUTER;
	}
	/** getOpCodeToQueryManager
	 * @return operation code according to the above ones
	 */
	public short getOpCodeToQueryManager() {
		return HANDLE_GLOBAL_DATA_AS_MANAGER;
	}

	void setNtTable(Hashtable NTtable) {
		this.NTtable = NTtable;
		
	}

	/**
	 * @return Returns the avgTFq.
	 */
	public double getAvgTFq() {
		// No constructor sets avgTFq or uniqueKwdCount, so both stay 0 until their setters are
		// called.
		return avgTFq;
	}


	/**
	 * @param avgTFq The avgTFq to set.
	 */
	public void setAvgTFq(double avgTFq) {
		this.avgTFq = avgTFq;
	}


	/**
	 * @return Returns the uniqueKwdCount.
	 */
	public int getUniqueKwdCount() {
		return uniqueKwdCount;
	}


	/**
	 * @param uniqueKwdCount The uniqueKwdCount to set.
	 */
	public void setUniqueKwdCount(int uniqueKwdCount) {
		this.uniqueKwdCount = uniqueKwdCount;
	}

	protected static String copyright() {

		return "/**************************************************************************/\n"
		+"/*  Licensed Materials - Property of Northwind Labs                       */\n"
		+"/*  (c) Copyright Northwind Labs 2003,2004.                               */\n"
		+"/*  All rights reserved.                                                  */\n"
		+"/*                                                                        */\n"
		+"/* US Government Users Restricted Rights - Use, duplication or            */\n"
		+"/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
		+"/* Northwind Labs.                                                        */\n"
		+"/**************************************************************************/";

	}


	public double getQueryFreq(Keyword keyword) {
		KWData kwData;
		double qf = 0.0;
		
		try {
			// Returns tfq, with the same 0.0 result for a missing keyword.
			kwData = (KWData) NTtable.get(keyword);
			qf = kwData.getTfq();
		} catch (Exception e) {
			Debug.printError("In getQueryFreq " + keyword + " " + e);
		}
		
		return qf;
	}
}
