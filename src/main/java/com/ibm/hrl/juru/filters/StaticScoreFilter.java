package com.ibm.hrl.juru.filters;

import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.storage.docstorage.DocStorage;

import java.util.HashMap;

/**
 * Filters out documents according
 * to their static score field, not including query term(s) dependent score-space.
 *
 */
public class StaticScoreFilter extends Filter {
	
	private static final long serialVersionUID = 7208506280810465253L;

	int staticValue;	
	private String operator = NumericFilter.EMPTY;

	/**
	 * transient, so after deserialization it is null and accept rejects everything until activate
	 * runs.
	 */
	transient DocStorage ds=null;
    private int staticScoreIndex;
    
    protected StaticScoreFilter(){};
	
	/**
	 * Constructor filtering on the first static score
	 * @param staticValue
	 * @param operator
	 */
	public StaticScoreFilter(int staticValue,String operator){
		this(staticValue,operator,0);
	}

	/**
	 *  Constructor filtering on the static score at the given index
	 * @param staticValue
	 * @param operator
	 * @param staticScoreIndex 0 based index of the static score
	 */
	public StaticScoreFilter(int staticValue,String operator,int staticScoreIndex){
		this.staticValue=staticValue;
		this.operator=operator;
        this.staticScoreIndex=staticScoreIndex;
	}
	
	public synchronized void activate(Index index) throws JuruException
	{
		if(index==null)
			return;
		
		// Picks up the storage again when none is held, when it was closed, or when the index
		// changed.
		if ((ds==null)||(ds.isClosed())||(indexTimeStamp!=index.getDocStorage().getTimeStamp()))
		{
			indexTimeStamp=index.getDocStorage().getTimeStamp();
			this.ds=index.getDocStorage();
		}
	}
	
	/**
	 * No tables to build, since accept reads the scores from storage per document.
	 */
	protected void buildTables(Keyword[] keywords,Index index) throws JuruException {}
		
	protected void buildTables(Keyword[] keywords,HashMap prefetchedPostings,Index index) throws JuruException {}

	/**
	 * Knows nothing about other documents, so it offers docID-1 as the next candidate. docID 7
	 * passing gives 6 and failing gives -6. docID 1 failing gives Integer.MIN_VALUE.
	 */
	public synchronized int accept(int docID) {
		//TODO cache the value locally
		int[] staticFields;
		// docID<=0, no storage, or no score at staticScoreIndex rejects with Integer.MIN_VALUE.
		if ((ds==null) || (docID<=0) || (staticFields=ds.getStaticScores(docID))==null || (staticFields.length==0) || (staticScoreIndex>=staticFields.length)) {
			//no static score available for this document
			return Integer.MIN_VALUE;
		}
		
		//compare the static score against the filter value
		if (validValue(operator,staticFields[staticScoreIndex],staticValue))
			return docID-1;
		
		return (docID>1?-1*(docID-1):Integer.MIN_VALUE);
		
	}
	
	/**
	 * Reads only the length and first character: '=', '>' or '<'. Longer operators starting with
	 * '>' or '<' mean >= and <=. Anything else is false, and an empty operator accepts all.
	 */
	private final boolean validValue(String operator,int docScoreValue,int filterScoreValue) {
		boolean res=false;
		if (operator.length()==0)
			return true;
		char c=operator.charAt(0);
		if (operator.length()==1) {
			if (c=='=') 
				res= docScoreValue==filterScoreValue;
			else if (c=='>')
				res= docScoreValue>filterScoreValue;
			else if (c=='<')
				res= docScoreValue<filterScoreValue;
		}
		else { //length >1 must be GE or LE
			if (c=='>') 
				res= docScoreValue>=filterScoreValue;
			else if (c=='<')
				res= docScoreValue<=filterScoreValue;
			
		}
		return res;
	}
	
	public int getDocsNumber() { 
		//unknown in advance
		return 0;
	}

	protected static String copyright() {
		return
		"/**************************************************************************/\n" +
		"/*  Licensed Materials - Property of Example Vendor                       */\n" +
		"/*  (c) Copyright Example Vendor 2003,2004.                               */\n" +
		"/*  All rights reserved.                                                  */\n" +
		"/*                                                                        */\n" +
		"/* US Government Users Restricted Rights - Use, duplication or            */\n" +
		"/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
		"/* Example Vendor.                                                        */\n" +
		"/**************************************************************************/";
			}	
}
