/*
 * Walks an Object array with a cursor (ind) and a logical size, and carries an XMLOperator for the
 * code that reads it. Unlike java.util.Enumeration, the cursor can be read, set and moved back.
 * MingledOccurrencesEnumeration relies on this to rewind after each scan.
 */
package com.ibm.hrl.juru.xmlsearch.filtering;

import com.ibm.hrl.juru.xmlsearch.XMLOperator;

import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * An enumeration over an Object[] whose position can be read, moved back
 * and set.
 */
public class MyEnumeration {
	protected Object[] elements;
	protected int ind;
	protected int size;
	protected XMLOperator op;
	
	public MyEnumeration(Object[] arr, XMLOperator op){
		this.op = op;
		elements = arr;
		size = arr.length;
		ind = 0;
	}
	
	/**
	 * Shares the original's array reference and size. Only the cursor starts fresh at 0.
	 */
	public MyEnumeration(MyEnumeration orig) {
		op = orig.getOp();
		elements = orig.getAllElements();
		size = orig.getSize();
		ind = 0;
	}
	
	/**
	 * Starts with no array and size 0. The first mergeAndSort in the subclass supplies the
	 * elements.
	 */
	public MyEnumeration(XMLOperator op) {
		this.op = op;
		elements = null;
		size = 0;
		ind = 0;
	}
	
	/**
	 * Copies only the first size entries. addAllElements copies the whole array instead.
	 */
	public void addAll(Vector v) {
		for(int i = 0; i < size; i++) {
			v.add(elements[i]);
		}
	}
	
	public void addAllElements(Vector v) {
		v.addAll(Arrays.asList(elements));
	}
	
	public XMLOperator getOp(){
		return op;
	}
	
	/**
	 * There is no bounds check here or in setLocation. A cursor below 0 makes the next nextElement
	 * index out of the array.
	 */
	public void goBackwards(){
		ind --;
	}
	
	public void goBackwards(int i){
		ind -= i;
	}
	
	public boolean hasMoreElements() {
		return !(ind >= size);
	}
	
	public boolean isEmpty() {
		return (size == 0);
	}
	
	/**
	 * This throws only when ind equals size exactly. hasMoreElements tests ind >= size, so a
	 * cursor set past size fails here with an array index error instead.
	 */
	public Object nextElement() throws NoSuchElementException {
		if(ind == size){
			throw new NoSuchElementException();
		}
		ind++;
				
		return elements[ind - 1];
	}
	
	public void setElements(Object[] arr) {
		elements = arr;
		size = arr.length;
		ind = 0;
	}
	
	public Object[] getAllElements() {
		return elements;
	}
	
	/**
	 * Requires at least one element, since size 0 indexes -1.
	 */
	public Object lastElement() {
		return elements[size - 1];
	}
	
	public int getLocation(){
		return ind;
	}
	
	public void setLocation(int i) {
		ind = i;
	}
	
	public int getSize() {
		return size;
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
