package com.ibm.hrl.juru.xmlsearch.filtering;

import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.filters.Filter;
import com.ibm.hrl.juru.xmlsearch.XMLogicalDocument;

import java.util.HashMap;

/**
 * Filter which accepts only documents whose master document name
 * is one of the terms that were given to this filter when it
 * was created.
 */
public class JoinFilter extends Filter {

	private static final long serialVersionUID = 49849299869664916L;

	HashMap fileNames;
	/**
	 * Not serialized. After deserialization the filter has no index until activate is called.
	 */
	transient Index index;
	long indexTimeStamp;
	
	/**
	 * Leaves fileNames null until buildTables runs; until then accept rejects every document.
	 */
	public JoinFilter() { }
	
	public JoinFilter(String[] terms)
		throws JuruException
	{
		super(terms);
	}
	
	/** JoinFilter filters out docNames not in list
	 * @param terms
	 * @throws JuruException
	 */
	public JoinFilter(String[] terms, Index index)
		throws JuruException
	{
		super(terms,index);
		this.index = index;
	}

	public synchronized void activate(Index index)
		throws JuruException
	{
		// rebuild the file names table when the index or its time stamp changed
		if( index == null )
			return;
		// Reuse needs the very same Index object, not an equal one, and an unchanged doc-storage
		// time stamp.
		if( this.index!=null && this.index==index && indexTimeStamp==index.getDocStorage().getTimeStamp()) 
			return;
		// The index and time stamp are stored before the rebuild, so a rebuild that throws still
		// counts this index as current.
		this.index = index;
		indexTimeStamp = index.getDocStorage().getTimeStamp();
		buildTables( super.getTerms(),index);
	}
	
	/**
	 * @return docId+1 if the document is accepted, 0 otherwise.
	 */
	public int accept(int docId) {
		// Answers as the filter contract reads it: acceptance in the sign, the next lower
		// document to test in the absolute value.
		boolean accepted = false;
		// Any failure in the lookup, including a missing index or table, rejects the document.
		try {
			// Documents are matched by their master document name, not their own name.
			String docName = XMLogicalDocument.getMasterDocName(index.getDocStorage().getDocument(docId).getName());
			accepted = fileNames.get(docName) != null;
		} catch (Exception e) {
		}
		return createResult(accepted, docId - 1);
	}
	// ====================================================
	/**
	 * initialize the internal structures of the JoinFilter
	 * @param terms - list of document names that will be accepted
	 * @throws JuruException
	 */
	protected void buildTables(Keyword[] terms,Index index)
		throws JuruException
	{
		// With null terms or a null index, the previous table, if any, is kept.
		if( terms==null || index==null )
			return;
		fileNames = new HashMap(terms.length);
		for (int i=0;i<terms.length;i++) {
			// Duplicate terms keep one key, so getDocsNumber counts distinct names. The stored
			// position is not read by accept.
			fileNames.put(terms[i].getWord(), new Integer(i));
		}
	}
	
	protected void buildTables(Keyword[] terms,HashMap keywords,Index index)
		throws JuruException
	{
		buildTables(terms, index);
	}

	public int getDocsNumber() {
		// Needs buildTables to have run, since fileNames is null before that.
		return fileNames.size();
	}

	public static void main(String[] args) {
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
