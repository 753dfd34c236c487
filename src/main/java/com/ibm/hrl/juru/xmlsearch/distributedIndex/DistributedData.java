/*
 * Keeps a document's route as an ordered list of location strings, parsed from "@"-separated text
 * or appended one index id at a time. A cursor lets getNextSender walk the list from newest to
 * oldest. Equality and hashing use the list alone, so instances can serve as hash keys whatever
 * their cursor position.
 */
package com.ibm.hrl.juru.xmlsearch.distributedIndex;

import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The purpose of this class is to keep the mapping between docments to it's location 
 * in a distributed platform. 
 */
public class DistributedData implements Serializable{

	private static final long serialVersionUID = 8880513734902731350L;
	private static final String LOCATION_SEPARATOR = "@";

	Vector docLocation = new Vector();
	/**
	 * Cursor: the count of entries not yet handed out by getNextSender.
	 */
	int ind;
	
	public DistributedData() {
		this.ind = 0;
	}
	
	public DistributedData(String locations) {
		StringTokenizer tokenizer = new StringTokenizer(locations,LOCATION_SEPARATOR);
		while (tokenizer.hasMoreElements()) {
			docLocation.add(tokenizer.nextElement());
		}
		this.ind = docLocation.size();
	}

	/**
	 * Steps back before reading. For "a@b" it returns "b", then "a", then null, and the cursor
	 * stays below zero afterwards.
	 */
	public String getNextSender() {
		ind--;
		if (ind < 0) 
			return null;
		
		return(String)docLocation.elementAt(ind);
	}
	
	/**
	 * Raising the cursor makes the new id the next one getNextSender returns.
	 */
	public void addIndexId(int id) {
		docLocation.add(Integer.toString(id));
		ind++;
	}

	/**
	 * The cursor is left out, so hashCode agrees with equals.
	 */
	public int hashCode() {
		return docLocation.hashCode();
	}
	
	public boolean equals(Object obj) {
		if (!(obj instanceof DistributedData)) return false;
		DistributedData dd = (DistributedData)obj;
		return docLocation.equals(dd.docLocation);
	}
	
	/**
	 * Each entry gets a trailing "@", so ["a","b"] gives "a@b@". The tokenizer skips empty tokens,
	 * so this text parses back to the same list.
	 */
	public String toString() {
		String returnedValue = new String();
		
		for (int i = 0; i < docLocation.size() ; i++) {
			returnedValue += docLocation.elementAt(i);
			returnedValue += LOCATION_SEPARATOR;
		}
		return returnedValue;
	}
	
	protected static String copyright()
	{
			return
		  "/**************************************************************************/\n" +
		  "/*  Licensed Materials - Property of Example Vendor                       */\n" +
		  "/*  (c) Copyright Example Vendor Ltd. 2003,2004.                          */\n" +
		  "/*  All rights reserved.                                                  */\n" +
		  "/*                                                                        */\n" +
		  "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
		  "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
		  "/* Example Vendor Ltd.                                                    */\n" +
		  "/**************************************************************************/";
		}
	
}
