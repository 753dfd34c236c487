package com.ibm.hrl.utils;

/**
 * Implements a bounded binary heap to find maxima.
 * Each HeapNode holds a score and an integer index.
 */
public class MaxHeap {

	public static class HeapNode implements Cloneable {
		public int score;
		public int index;

		public HeapNode(HeapNode hn) {
			score = hn.score;
			index = hn.index;
		}

		public HeapNode(int s, int i) {
			score = s;
			index = i;
		}

		public void copy(HeapNode src) {
			score = src.score;
			index = src.index;
		}
	}

	/**
	 * Index 1 is the root and heap[0] is a dummy, which keeps the index arithmetic simple: node 5
	 * has children 10 and 11 and parent 2.
	 */
	private static final int HEAP_ROOT = 1;

	/**
	 * heap[1..num] holds the live nodes. Every score is at least as large as its children's.
	 */
	private HeapNode[] heap;
	private int max;
	private int num;
	private HeapNode minNode;

	/* @ spec_public */
	private final int rson(int p) {
		return (p << 1) + 1;
	}

	/* @ spec_public */
	private final int lson(int p) {
		return (p << 1);
	}

	/* @ spec_public */
	private final int father(int p) {
		return (p >> 1);
	}

	/**
	 * Shared scratch node for swaps in fix, so one heap must not be used by several threads at
	 * once.
	 */
	HeapNode tmp = new HeapNode(0, 0);

	/* @ requires heap[1..num] is a MaxHeap except at p;
	@ ensures heap[1..num] is a MaxHeap;
	@*/
	private void fix(int p) {
		int q;
		
		while (p > 0) { // inv one slot pt by p can be not max-heap(p)
			// Picks the larger child. When only a left child exists, q is lson, and the q <= num
			// check below also rejects a missing one.
			if ((rson(p) <= num) && (heap[lson(p)].score < heap[rson(p)].score)) {
				q = rson(p);
			} else {
				q = lson(p);
			}
			if (q <= num && heap[p].score < heap[q].score) {
				tmp.copy(heap[q]);	// swap
				heap[q].copy(heap[p]);
				heap[p].copy(tmp);
				p = q;
			} else { //max-heap(p)
				p = 0;
			}
		}
	}

	/* @ requires max > 0;
	 @*/
	public MaxHeap(int maxSize) {
		// All maxSize nodes are allocated up front; insert and extract only copy values into them.
		heap = new HeapNode[maxSize + 1];
		max = maxSize;

		num = 0;
		HeapNode dummy = new HeapNode(0, 0);
		heap[0] = dummy;

		int i = maxSize;
		while (i > 0) {
			heap[i--] = new HeapNode(dummy);
		}

		// Starts at Integer.MAX_VALUE with index 0, which getMinNode returns until the first
		// insert.
		minNode = new HeapNode(dummy);
		minNode.score = Integer.MAX_VALUE;
	}

	/**
	 * Inserts a node. When the heap is full, the root is replaced
	 * unless the new score is larger than the root's.
	 */
	public void insert(int s, int i) {
		int p;
		int parent;

		// When full, a score above the root is dropped; an equal or lower one replaces the root.
		// The heap thus keeps the maxSize lowest scores, with the largest of them at the root.
		if (num == max) {
			if (s > heap[1].score) {
				return;
			}
			heap[1].score = s;
			heap[1].index = i;
			if (s < minNode.score) {
				minNode.copy(heap[1]);
			}
			fix(HEAP_ROOT);
		} else {
			// Sifts up by moving each smaller parent down into the hole, then filling the hole.
			for (p = ++num; (parent = father(p)) > 0 && heap[parent].score < s; p = parent) {
				heap[p].copy(heap[parent]);
			}
			heap[p].score = s;
			heap[p].index = i;

			// minNode keeps the lowest score ever inserted, even after that node is replaced or
			// extracted.
			if (s < minNode.score) {
				minNode.copy(heap[p]);
			}
		}
	}

	/**
	 * Removes and returns the root node, or null if the heap is empty.
	 */
	public HeapNode extract() {
		if (0 == num) {
			return null;
		}

		// A fresh copy is returned because the heap[1] node is reused.
		HeapNode res = new HeapNode(heap[HEAP_ROOT]);
		// After --num, 1 + num is the old last node: with num 3, heap[3] moves to the root.
		heap[HEAP_ROOT].copy(heap[HEAP_ROOT + --num]);
		fix(HEAP_ROOT);
		return(res);
	}

	/**
	 * Returns the root node without removing it, or null if the heap is empty.
	 */
	public HeapNode peek() {
		// Returns the live root node, not a copy, so its contents change on the next insert or
		// extract.
		if (0 == num) {
			return null;
		}
		return (heap[1]);
	}

	public int size() {
		return (num);
	}
	/**
	 * @return the node with the lowest score inserted so far.
	 */
	public HeapNode getMinNode() {
		return minNode;
	}

	protected static String copyright(){
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Northwind Works                      */\n/*  (c) Copyright Northwind Works 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Northwind Works.                                                       */\n/**************************************************************************/";
	}
}
