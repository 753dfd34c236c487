package com.ibm.hrl.juru.wand;

import com.ibm.hrl.juru.storage.Occurrence;
import com.ibm.hrl.juru.storage.PostingElement;
import com.ibm.hrl.utils.ReusableIterator;

/**
 * Implementation for PostingElement that holds the data necessary to describe
 * the appearance of a particular keyword of interest in a particular
 * document, namely:
 * The internal docID of the document
 * An array of occurrences of that keyword in the document
 * @see			com.ibm.hrl.juru.storage.PostingElement
 */

class LaPostingElementImpl implements PostingElement {

	public LaPostingElementImpl(int docID, Occurrence[] occurrences) 
	{
		this.docID = docID;
		// A null array becomes an empty one, so counts and iterators never see null. A non-null
		// array is stored as given, not copied.
		this.occurrences = (occurrences != null) ? occurrences : new Occurrence[0];
	}

	/**
	 * Gets the internal docID of the document to which this PostingElement is related
	 */
	public int getDocID() 
	{
		return docID;
	}

	/**
	 * Gets an iterator over the occurrences of the related document
	 */
	public ReusableIterator getOccurrencesIterator() 
	{
		return getOccurrencesIterator(null);
	}

	
	/**
	 * The reuse argument and the reused object are ignored; each call returns a new iterator
	 * starting at the first occurrence.
	 */
	public ReusableIterator getOccurrencesIterator(ReusableIterator reuse) 
	{
		return new ReusableIterator() {

			public Object next(Object reused) {
				return this.next();
			}

			public void close() {

			}

			public boolean hasNext() {
				return i < occurrences.length;
			}

			public Object next() {
				// Callers must check hasNext first; reading past the end raises
				// ArrayIndexOutOfBoundsException.
				return occurrences[i++];
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}

			int i = 0;
		};
	}

	/**
	 * Returns the number of occurrences in the document
	 */
	public int getNumberOfOccurrences() {
		return occurrences.length;
	}

	/**
	 * Gets a weight for this document, which is the number of occurrences.
	 */
	public double getWeight() {
		// The weight equals the occurrence count, e.g. 3 occurrences give 3.0.
		return getNumberOfOccurrences();
	}

	/* Brief textual description of this object, which lists the docID and 
	 * occurrences related to this PostingElement
	 */
	public String toString() 
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("Doc ID: " + docID + " -- ");
		
		sb.append("[");
		for (ReusableIterator iter = getOccurrencesIterator(); iter.hasNext(); ) {
			
			Occurrence oc = null;
			oc = (Occurrence) iter.next(oc);
			sb.append(" ");
			sb.append(oc);
		}
		sb.append(" ]");

		return sb.toString();
	}

	
	protected static String copyright() 
	{
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Corp                         */\n/*  (c) Copyright Example Corp 2003,2004.                                 */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Corp.                                                          */\n/**************************************************************************/";
	}

	int docID;
	
	Occurrence[] occurrences;
}
