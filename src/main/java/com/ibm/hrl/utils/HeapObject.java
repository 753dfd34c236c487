package com.ibm.hrl.utils;

/**
 * Supplies the score that Heap.getBest uses when selecting objects.
 */
public interface HeapObject {
	/**
	 * every object has a weight.
	 * weight can be used in heaps.
	 * 
	 *
	 */
	public double getWeight();
}
