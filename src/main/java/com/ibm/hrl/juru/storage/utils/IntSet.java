/*
 * Keeps a set of distinct ints as a sorted array prefix of numValues entries. Every slot after the
 * prefix holds Integer.MAX_VALUE, which keeps the whole array sorted so binarySearch can scan all
 * of it. put and remove shift entries to keep that order, and a cursor walks the prefix in
 * ascending order.
 */
package com.ibm.hrl.juru.storage.utils;

import java.util.Arrays;

public  class IntSet {
	private int values[]=new int[10];
	private int numValues=0;
	private int iterationPos;
	public IntSet() {
		clear();
	}
	
	public boolean contains(int i)
	{
		int pos=findPos(i);
		// pos<numValues is checked first because a padding slot can also hold Integer.MAX_VALUE.
		return (pos<numValues)&&(values[pos]==i);
	}
	
	/*return the index at which i is or at which it is expected.*/
	private int findPos(int i)
	{
		int pos;
		pos=Arrays.binarySearch(values,i);
		// This turns a miss into its insertion point: searching 5 in [3,7,MAX...] returns -2,
		// which gives 1.
		if (pos<0) pos=(-pos)-1;
		return pos;
	}
	
	/**
	 * Returns true if i was already present and false if it was added, the reverse of remove's
	 * meaning.
	 */
	public boolean put(int i)
	{
		int pos=findPos(i);
		// check whether found
		if ((pos<numValues)&&(values[pos]==i)) return true;
		if (numValues==values.length)
		{
			expand(pos);
		}
		else
		{
			shiftRight(pos);
		}
		values[pos]=i;
		numValues++;
		return false;
	}
	
	private void shiftRight(int pos)
	{
		for (int i=numValues-1;i>=pos;i--)
		{
			values[i+1]=values[i];
		}	
	}
	
	/*expand values and add space at pos */
	private void expand(int pos)
	{
		int[] newvals=new int[values.length*2];
		System.arraycopy(values, 0, newvals, 0, pos);
		System.arraycopy(values, pos, newvals, pos+1, numValues-pos);
		// Refill the new tail from numValues+1, since slot pos is about to be filled.
		Arrays.fill(newvals, numValues+1, newvals.length, Integer.MAX_VALUE);
		values=newvals;
		
	}

	
	
	
	/**
	 * remove i from the set
	 * @param i
	 */
	public boolean remove(int i) {
		int pos=findPos(i);
		// if found
		if ((pos<numValues)&&(values[pos]==i))
		{
			shiftLeft(pos);
			numValues--;
			return true;
		}
		return false;
	}

	private void shiftLeft(int pos) {
		for (int i=pos;i<numValues-1;i++)
		{
			values[i]=values[i+1];
		}
		// The freed last slot is reset to MAX_VALUE to keep the padding rule.
		values[numValues-1]=Integer.MAX_VALUE;
	}

	/**
	 * 
	 * clear the set
	 */
	public void clear() {
		numValues=0;
		Arrays.fill(values, Integer.MAX_VALUE);
		resetIteration();
	}
	
	public int size() {
		return numValues;
	}

	public void resetIteration() {
		iterationPos=0;
	}
	
	public boolean hasNext() {
		return iterationPos<numValues;
	}
	
	/**
	 * No bounds check; call hasNext first.
	 */
	public int getNext() {
		return values[iterationPos++];	
	}

}
