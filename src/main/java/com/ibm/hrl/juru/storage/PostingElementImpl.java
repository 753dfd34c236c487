/*
 * Holds one document's ID together with its compressed occurrence bytes and decodes them only when
 * asked, through OccurrenceFactory. The occurrence count is read once and cached. Occurrences come
 * from a new or reused iterator. Decoding failures are rethrown as RuntimeException, so callers
 * see no checked exception.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.utils.ReusableIterator;

class PostingElementImpl implements PostingElement {
	
	int docID;
	
	/**
	 * The shifted occurrence count is read from index 0 of this array.
	 */
	byte[] compPostingElem;
	
	// -1 until read from the compressed element
	int numOfOccurrences = -1;
	
	public int getDocID(){
		return docID;
	}
	
	public ReusableIterator getOccurrencesIterator(){
		return getOccurrencesIterator(null);
	}
	
	public ReusableIterator getOccurrencesIterator(ReusableIterator it){
		try {
			return OccurrenceFactory.getOccurrencesIterator(compPostingElem,it);
		} catch (JuruException e){
			// Callers receive an unchecked exception when the iterator can't be built.
			throw new RuntimeException("Cannot decode occurrences of doc " + docID, e);
		}
	}
	
	public int getNumberOfOccurrences() {
		try {
			// -1 marks the count as unread, so the bytes are decoded only on the first call.
			if (numOfOccurrences == -1)
				numOfOccurrences = OccurrenceFactory.readNumOfOccurrnces(compPostingElem, 0);
			return numOfOccurrences;
		} catch (JuruException e){
			throw new RuntimeException("Cannot decode number of occurrences of doc " + docID, e);
		}
	}

	public double getWeight(){
		// The weight equals the occurrence count; for example, 3 occurrences give 3.0.
		return (double) getNumberOfOccurrences();
	}
	
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		
		buf.append("Doc ID: "+ docID + " -- ");
		
		buf.append("[");
		
		ReusableIterator occIt = (ReusableIterator) getOccurrencesIterator();
		Occurrence reuseOcc = null;
		while (occIt.hasNext()){
			// The same Occurrence object is handed back each time, so the iterator refills it
			// instead of allocating a new one. It is appended before the next call overwrites it.
			reuseOcc = (Occurrence)occIt.next(reuseOcc);
			buf.append(" ");
			buf.append(reuseOcc);
		}
		
		buf.append(" ]");
		
		return buf.toString();
	}
	
	/**
	 * Copyright header
	 */
	protected static String copyright()
	{
		return "/**************************************************************************/\n"
			+"/*  Licensed Materials - Property of Example Corp                         */\n"
			+"/*  (c) Copyright Example Corp 2003,2004.                                 */\n"
			+"/*  All rights reserved.                                                  */\n"
			+"/*                                                                        */\n"
			+"/* US Government Users Restricted Rights - Use, duplication or            */\n"
			+"/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
			+"/* Example Corp.                                                          */\n"
			+"/**************************************************************************/";
	}
}
