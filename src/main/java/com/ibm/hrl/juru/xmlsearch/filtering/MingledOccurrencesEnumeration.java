/*
 * Keeps the tag occurrences of an intersection node in one ordered array. That array is built by
 * repeated calls to addOpening and addClosing, which both merge through mergeAndSort. It is then
 * read with the cursor inherited from MyEnumeration, so a caller can step to the next opening tag
 * or to the closing tag that matches the current depth. The scanning methods move and restore that
 * shared cursor.
 */
package com.ibm.hrl.juru.xmlsearch.filtering;

import com.ibm.hrl.juru.storage.Occurrence;
import com.ibm.hrl.juru.xmlsearch.XMLOperator;

import java.util.NoSuchElementException;
import java.util.Vector;

public class MingledOccurrencesEnumeration extends MyEnumeration {
	public MingledOccurrencesEnumeration(MyEnumeration me) {
		super(me);
	}
	
	public MingledOccurrencesEnumeration(Object[] array, XMLOperator op) {
		super(array, op);
	}
	
	public MingledOccurrencesEnumeration(XMLOperator op) {
		super(op);
	}
	
	public void addClosing(SimpleOccurrenceWrapper[] array) {
		mergeAndSort(array);
	}
	
	public void addOpening(SimpleOccurrenceWrapper[] array) {
		mergeAndSort(array);
	}
	
	/**
	 * Pre Condition: One must notify the MinglesOccurrence class
	 * of all opening AND closing tags before call this function.
	 * Otherwise you might not get all the opening tags you need.
	 * @return - the next opening tag from the array, or null if there is none. 
	 */
	public Occurrence getNextOpening() {
		// Skips closing tags. When the array runs out it returns null and leaves the cursor at the
		// end.
		SimpleOccurrenceWrapper crt = null;
		while(true) {
			try {
				crt = (SimpleOccurrenceWrapper) nextElement();
				if(crt.isOpeningTag()){
					break;
				}
			} catch (NoSuchElementException e) {
				return null;
			}
		}
		
		return (crt == null) ? null : crt.getOccurrence();
	}
	
	/**
	 * Saves the cursor and rewinds to 0 so every opening tag is collected, then puts the cursor
	 * back. The result holds Occurrence objects, not wrappers.
	 */
	public MyEnumeration getAllOpening() {
		int temp = ind;
		setLocation(0);
		Vector v = new Vector();
		Occurrence o = null;
		while((o = getNextOpening()) != null)
			v.add(o);
		setLocation(temp);
		return new MyEnumeration((Object[])v.toArray(), op); 
	}
	
	//@see: getNextOpening()
	public Occurrence getNextClosing(){
		// Starting at depth 0, each opening tag raises the depth and each closing tag lowers it.
		// The scan stops at the first closing tag that takes the depth below 0. For example, open,
		// close, close gives depths 1, 0, -1, so the third element is returned.
		int level = 0;
		int temp = getLocation();
		SimpleOccurrenceWrapper crt = null;
		while(level >= 0) {
			try {
				crt = (SimpleOccurrenceWrapper) nextElement();
			} catch (NoSuchElementException e) {
				setLocation(temp);
				return null;
			}
			if(crt.isOpeningTag()) {
				level++;
			} else {
				level--;
			}
		}
		// The cursor stays past the result only if the result was the very next element. Otherwise
		// it goes back to where the scan began, so the opening tags that were skipped can still be
		// read.
		if(!(getLocation() == temp+1)) {
			setLocation(temp);
		}
		
		return (crt == null) ? null : crt.getOccurrence();
	}
	
	public void mergeAndSort(SimpleOccurrenceWrapper[] addToMe) {
		// On the first call the given array is stored as the element array itself, with no merge.
		if(elements == null) { //just copy the array in case this is our first use.
			elements = addToMe;
			size = elements.length;
			return;
		}
		OccurrencesComparator oc = new OccurrencesComparator();
		int secArrayLen = addToMe.length;
		Vector v = new Vector();
		int res = 1;
		int x, y;
		x = y = 0;
		
		// A two-pointer merge by OccurrencesComparator of the stored elements (x) with the
		// incoming array (y). It runs until both arrays are used up.
		while(x < size || y < secArrayLen) {
			if(y == secArrayLen) {
				while(x < size){
					v.add(elements[x++]);
				}
				continue;
			}
			
			while(x < size && (res = oc.compare(elements[x], addToMe[y])) < 0){
				v.add(elements[x++]);
			}
			
			// The two entries compare equal. The stored one is kept, and the incoming one is
			// dropped only when both are OccurrenceWrappers with the same name, or when either is
			// a plain SimpleOccurrenceWrapper. Resetting res to 1 stops this stale result from
			// matching again.
			if(res == 0) {
				v.add(elements[x ++]);
				if((elements[x - 1] instanceof OccurrenceWrapper) && 
				   (addToMe[y] instanceof OccurrenceWrapper)) {
					if(((OccurrenceWrapper)elements[x - 1]).getName().equals(((OccurrenceWrapper)addToMe[y]).getName())) {
						y ++;
					}
				} else {//take a particular care of SimpleOccurrenceWrapper objects...
					y++;
				}
				res = 1;
			}
			
			if(x == size) {
				while(y < secArrayLen){
					v.add(addToMe[y ++]);
				}
				continue;
			}
			
			while(y < secArrayLen && (res = oc.compare(elements[x], addToMe[y])) > 0){
				v.add(addToMe[y ++]);
			}
			
			// This is the mirror case: the incoming entry is kept, and the stored one is skipped
			// under the same name rule.
			if(res == 0) {
				v.add(addToMe[y ++]);
				if((elements[x] instanceof OccurrenceWrapper) && 
				   (addToMe[y - 1] instanceof OccurrenceWrapper)) {
					if(((OccurrenceWrapper) elements[x]).getName().equals(((OccurrenceWrapper)addToMe[y - 1]).getName())) {
						x ++;
					}
				} else {//take a particular care of SimpleOccurrenceWrapper objects...
					x++;
				}
				res = 1;
			}
		}
		
		elements = (Object[])v.toArray();
		size = v.size();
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
