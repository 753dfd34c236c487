package com.ibm.hrl.juru.xmlsearch.filtering;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps the open/closed status of every tag of an intersection and tells
 * how many tags should be generated for each occurrence.
 * @see: IntersectionResultTree
 */
public class IntersectionStatusChecker {
	/**
	 * numOfNodesWeAreNotIn is initialized in the constructor and is updated during
	 * digestOccurrence()
	 */
	private int numOfNodesWeAreNotIn = 0; 
	/**
	 * Keyed by tag name with its prefix removed. Every name later digested must be a key, or the
	 * lookup returns null.
	 */
	private Hashtable statusTable = new Hashtable();
	
	/**
	 * Every desired tag raises numOfNodesWeAreNotIn, so at the start we count as outside all of
	 * them.
	 */
	public IntersectionStatusChecker(Enumeration desiredTags) {
		String curr;
		while(desiredTags.hasMoreElements()) {
			numOfNodesWeAreNotIn ++;
			curr = (String) desiredTags.nextElement();
			// "x.title" becomes "title"; a name without '.' is kept whole.
			curr = removePrefix(curr);
			statusTable.put(curr, new TagStatus());
		}
	}
	
	/**
	 * 1 for outside to inside, -1 for inside to outside, 0 when unchanged.
	 */
	private int checkNewStatus(boolean wasIn, boolean isIn) {
		if(wasIn ^ isIn) { //XOR
			if(!wasIn && isIn) {
				return 1;
			} else {
				return -1;
			}
		}
		return 0;
	}
	
	/**
	 * Updates the count of the occurrence's tag and returns how many copies
	 * of it should be generated.
	 */
	public int digestOccurrenceWithMultiplicity(OccurrenceWrapper ow) {
		// The tag's own count is updated first. The product below skips this tag, so the update
		// only affects later occurrences of other tags.
		String name = removePrefix(ow.getName());
		((TagStatus)statusTable.get(name)).updateCount(ow.isOpeningTag());
		return whoManyTagsToGenerate(name, ow.isOpeningTag());
	}

	/**
	 * Product of the opened counts of every other tag. Open counts of 2 and 3 on the others give
	 * 6, and any 0 gives 0. With a single tag the empty product is 1.
	 */
	public int whoManyTagsToGenerate(String name, boolean isOpening) {
		int total = 1;
		Enumeration en = statusTable.keys();
		String key;
		
		while(en.hasMoreElements()) {
			key = (String) en.nextElement();
			if(!key.equals(name)) {
				total *= ((TagStatus)statusTable.get(key)).getNumOfOpenedTags();
			}
		}
		return total;
	}
	
	/**
	 * digestOccurrence(the occurrence in the text) returns 1 iff we're now inside
	 * all the tags; -1 iff we've just left them and 0 otherwise. 
	 */
	public int digestOccurrence(OccurrenceWrapper ow) {
		String name = removePrefix(ow.getName());
		
		// True only when no desired tag is left unentered.
		boolean prevStatus = (numOfNodesWeAreNotIn == 0);
		int statusUpdate = ((TagStatus)statusTable.get(name)).
				howHasStatusChanged(ow.isOpeningTag());
		numOfNodesWeAreNotIn -= statusUpdate;
		boolean newStatus = (numOfNodesWeAreNotIn == 0);
		
		return checkNewStatus(prevStatus, newStatus);
	}

	private String removePrefix(String str) {
		// Removes everything up to and including the first '.'.
		return str.substring(str.indexOf('.') + 1);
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
