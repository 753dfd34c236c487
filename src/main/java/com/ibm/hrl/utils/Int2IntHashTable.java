/*
 * Maps int keys to int values using chaining, where each table slot is null or a flat array of
 * alternating keys and values. A slot is picked by reading the key as unsigned and taking it
 * modulo the table length. put overwrites a matching key or appends the pair to that slot's array,
 * then may call stretch, which doubles the table and redistributes every chain. get scans the same
 * slot and returns the value widened as unsigned, or -1 when the key is absent.
 */
package com.ibm.hrl.utils;

import java.io.Serializable;

public class Int2IntHashTable implements Serializable {
	
	private static final long serialVersionUID = 438965290380972621L;

	private static final int DEFAULT_SIZE_FACTOR = 10;

	private static final int LOAD_FACTOR_TO_STRETCH = 75; //  percent
	
	private int[][] table;
	private int slotsUsed;
	private int size;  				// number of items in the table	

	public Int2IntHashTable() {
		this(DEFAULT_SIZE_FACTOR);
	}
	public Int2IntHashTable(int initialSizeFactor) {
		table = new int[1<<initialSizeFactor][];
		size = 0;
		slotsUsed = 0;
	}
	

	public void put(int key, int val) {
		
		int hi = (int)(calcHash(key) % table.length);
		if (table[hi] == null) {
			table[hi] = new int[2];
			table[hi][0] = key;
			table[hi][1] = val;
			slotsUsed++;
			size++;
	    } else {
	        int[] pair = table[hi];
	        // Only even indexes hold keys; a matching key gets its value replaced without changing
	        // size or slotsUsed.
	        for (int i=0; i<pair.length; i+=2) {
	            if (pair[i]==key) {
	                pair[i+1]=val;
	                return;
	            }
	        }
	        int[] newPair = new int[pair.length+2];
	        System.arraycopy(pair, 0, newPair, 0, pair.length);
	        newPair[pair.length  ] = key;
	        newPair[pair.length+1] = val;
	        table[hi] = newPair;
	        size++;
		}
		// Integer division makes the first test coarse: with 1024 slots, 1024/100 is 10, so a
		// stretch happens once slotsUsed reaches 825 (825/75 = 11). The second test fires when the
		// pair count exceeds twice the length, e.g. size 2050 gives 1025 > 1024.
		if (slotsUsed/LOAD_FACTOR_TO_STRETCH > table.length/100 || size/2 > table.length) {
			stretch();
		}
		return;
	}
	

	/**
	 * The value comes back as an unsigned 32-bit number, so a stored -1 returns 4294967295 and
	 * stays distinct from the -1 that marks a missing key.
	 */
	public long get(int key) {
		int hi = (int)(calcHash(key) % table.length);
		if (table[hi] == null) {
			return -1;
		} else {
			int[] pair = table[hi];
			for (int i=0; i<pair.length; i+=2) {
			    if (pair[i]==key) {
			    	return (((long)pair[i+1]) & 0x00000000FFFFFFFFL);
			        }
			}
			return -1;
		}
	}
	
	public int size() {
		return size;
	}

	/**
	 * Widening without sign extension gives 0 to 4294967295, so the modulo is never negative; key
	 * -1 with 1024 slots maps to 4294967295 % 1024 = 1023.
	 */
	private long calcHash(int key) {
		return (key & 0x00000000FFFFFFFFL);
	}

	/**
	 * Because the length doubles, a key from old slot i can only land in new slot i or in i plus
	 * the old length. Chains from different old slots therefore never meet, which lets the two-,
	 * four- and six-int cases write or reuse arrays directly. size is unchanged and slotsUsed is
	 * recounted.
	 */
	private void stretch() {
		
		int[][] newTable = new int[table.length*2][];
		slotsUsed = 0;
		
		for (int i=0; i<table.length; i++) {
			if (table[i] != null) {
				int[] prevPair = table[i];
				if (prevPair.length==2) {
					int hi = (int)(calcHash(prevPair[0]) % newTable.length);
					newTable[hi] = prevPair;
					slotsUsed++;
				} else if (prevPair.length==4) {
					int hi1 = (int)(calcHash(prevPair[0]) % newTable.length);
					int hi2 = (int)(calcHash(prevPair[2]) % newTable.length);
					if (hi1 == hi2) {
						newTable[hi1] = prevPair;
						slotsUsed++;
					} else {
						newTable[hi1] = new int[]{ prevPair[0], prevPair[1] };
						newTable[hi2] = new int[]{ prevPair[2], prevPair[3] };
						slotsUsed+=2;
					}
				} else if (prevPair.length==6) {
					int hi1 = (int)(calcHash(prevPair[0]) % newTable.length);
					int hi2 = (int)(calcHash(prevPair[2]) % newTable.length);
					int hi3 = (int)(calcHash(prevPair[4]) % newTable.length);
					if (hi1 == hi2 && hi1 == hi3) {
						newTable[hi1] = prevPair;
						slotsUsed++;
					} else {
						// Each key can only go to one of two slots, so when not all three match,
						// exactly two new slots are filled.
						if (hi1 == hi2) {
							newTable[hi1] = new int[]{ prevPair[0], prevPair[1], prevPair[2], prevPair[3] };
							newTable[hi3] = new int[]{ prevPair[4], prevPair[5] };
						} else if (hi1 == hi3) {
							newTable[hi1] = new int[]{ prevPair[0], prevPair[1], prevPair[4], prevPair[5] };
							newTable[hi2] = new int[]{ prevPair[2], prevPair[3] };
						} else {
							newTable[hi1] = new int[]{ prevPair[0], prevPair[1] };
							newTable[hi2] = new int[]{ prevPair[2], prevPair[3], prevPair[4], prevPair[5] };
						}
						slotsUsed+=2;
					}
				}
				else {
					// Longer chains are split pair by pair; a target slot may already hold pairs
					// from this same chain, so it is extended rather than overwritten.
					for (int j=0; j<prevPair.length; j+=2) {
						int key = prevPair[j];
						int val = prevPair[j+1];
						int hi = (int)(calcHash(key) % newTable.length);
						if (newTable[hi] == null) {
							newTable[hi] = new int[2];
							newTable[hi][0] = key;
							newTable[hi][1] = val;
					        slotsUsed++;
						} else {
							int[] pair = newTable[hi];
					        int[] newPair = new int[pair.length+2];
					        System.arraycopy(pair, 0, newPair, 0, pair.length);
					        newPair[pair.length  ] = key;
					        newPair[pair.length+1] = val;
					        newTable[hi] = newPair;
						}
					}
				}
			}
		}
		table = newTable;
	}
	
	protected static String copyright(){
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Northwind Works                      */\n/*  (c) Copyright Northwind Works 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Northwind Works.                                                       */\n/**************************************************************************/";
	}
}
