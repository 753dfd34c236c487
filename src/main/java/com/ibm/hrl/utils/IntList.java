/*
 * Collects ints in insertion order in a singly linked chain, appending at the tail in constant
 * time. get walks from the head, and toIntArray copies every element into a new array in the same
 * order.
 */
package com.ibm.hrl.utils;

import java.util.NoSuchElementException;

/**
 * A growable list of ints backed by a singly linked list.
 */
public class IntList {

	private class IntElement {
		int value;
		IntElement next;
		public IntElement(int value) {
			this.value = value;
			this.next = null;
		}
		public IntElement(int value, IntElement next) {
			this.value = value;
			this.next = next;
		}
	}
	
	/**
	 * size, head and tail change only in add; head and tail are null exactly while size is 0.
	 */
	int size = 0;
	IntElement head = null;
	IntElement tail = null;
	
	public void add(int value) {
		IntElement newElem = new IntElement(value);
		if (head==null) {
			head = newElem;
			tail = newElem;
		} else {
			tail.next = newElem;
			tail = newElem;
		}
		size++;
	}
	
	/**
	 * Walks i links from the head, so the cost grows with i; an index equal to or beyond size
	 * throws NoSuchElementException.
	 */
	public int get(int i) throws NoSuchElementException {
		if (i >= size) 
			throw new NoSuchElementException();
		IntElement e = head;
		for (int j=0; j<i; j++) {
			e = e.next;
		}
		return e.value;
	}
	
	/**
	 * An empty list gives an empty array, since the loop never reads the null head.
	 */
	public int[] toIntArray() {
		int[] intArray = new int[size];
		IntElement e = head;
		for (int i=0; i<intArray.length; i++) {
			intArray[i] = e.value;
			e = e.next;
		}
		return intArray;
	}

	protected static String copyright(){
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Northwind Works                      */\n/*  (c) Copyright Northwind Works 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Northwind Works.                                                       */\n/**************************************************************************/";
	}
}
