package com.ibm.hrl.utils;

/**
 * A priority heap / top-N selection data structure.
 * 
 * An alternative to simple sorting, where one is interested in the "best"
 * (smallest or largest) few (N) elements of some set. Many such selection
 * problems can be very efficiently solved via priority queue (heap)
 * containing the best N elements seen so far.
 * 
 *  
 */
public class Heap implements Cloneable {

    /**
     * Heap node.
     */
    public static class HeapNode implements Cloneable {
        public double score;
        public int index;

        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        /**
         * creates a heap node.
         *  
         */
        public HeapNode( HeapNode node) {
            this.score = node.score;
            this.index = node.index;
        }

        /**
         * creates a heap node.
         *  
         */
        public HeapNode( double score, int index) {
            this.score = score;
            this.index = index;
        }

        /**
         * copies a heap node.
         *  
         */
        public void copy( HeapNode node) {
            score = node.score;
            index = node.index;
        }

    } // end class HeapNode

    /**
     * Slot 0 is unused. Children of slot i sit at 2i and 2i+1 and its parent at i/2, e.g. slot 3
     * has children 6 and 7 and parent 1.
     */
    private static final int HEAP_ROOT = 1;

    /**
     * Nodes are created once and reused by copying values, so references returned by peek and
     * getMaxNode change with later inserts and extracts.
     */
    private HeapNode heap[];

    private int max;

    private int num;

    /**
     * Tracks the largest score inserted; it starts at 0.0, so it changes only once a score above
     * zero arrives.
     */
    private HeapNode maxNode;

    public Object clone() throws CloneNotSupportedException {
        Heap copy = (Heap) super.clone();
        // Every node, including unused slot 0, is cloned, so the copy shares no nodes with this
        // heap.
        copy.heap = new HeapNode[heap.length];

        for (int i = 0; i < heap.length; i++) {
            copy.heap[i] = (HeapNode) heap[i].clone();
        }
        copy.maxNode = (HeapNode) maxNode.clone();

        return copy;
    }

    private final int rson( int idx) {
        return (idx << 1) + 1;
    }

    private final int lson( int idx) {
        return (idx << 1);
    }

    private final int father( int idx) {
        return (idx >> 1);
    }

    /**
     * Restores the heap order by sifting the node at the given position down.
     * Remark: heap is organized as a min-heap, so that the largest N elements
     * are kept after "insert" calls.
     *  
     */
    private void fix( int position) {
        HeapNode tmp = new HeapNode( 0.0, 0);

        while (position > 0) {
            // Picks the smaller child; the right one is considered only when it lies within num.
            int pos = ((rson( position) <= num) && (heap[lson( position)].score > heap[rson( position)].score)) ? rson( position)
                    : lson( position);

            // pos can lie past num at a leaf; the bound check ends the sift there.
            if ((pos <= num) && (heap[position].score > heap[pos].score)) {
                tmp.copy( heap[pos]);
                heap[pos].copy( heap[position]);
                heap[position].copy( tmp);
                position = pos;
            } else
                position = 0;
        }
    }

    /**
     * constructs a heap to hold numNodes
     */
    public Heap( int numNodes) {
        heap = new HeapNode[numNodes + 1];
        max = numNodes;
        num = 0;

        // Pre-create the HeapNodes.
        HeapNode minNode = new HeapNode( 0.0, 0);
        heap[0] = minNode;
        while (numNodes > 0) {
            heap[numNodes--] = new HeapNode( minNode);
        }

        maxNode = new HeapNode( minNode);
    }

    /**
     * Inserts a new heap-node into the heap.
     *  
     */
    public final void insert( HeapNode heapNode) {
        insert( heapNode.score, heapNode.index);
    }

    /**
     * Inserts a new node into the heap.
     *  
     */
    public void insert( double score, int nodeIndex) {
        final HeapNode minNode = heap[HEAP_ROOT];

        int pos;

        // When full, the root holds the smallest kept score. A lower score is dropped, and an
        // equal or higher one replaces the root and sinks, so the max largest scores are kept.
        if (num == max) {
            if (score < minNode.score)
                return;

            minNode.score = score;
            minNode.index = nodeIndex;

            if (score > maxNode.score) {
                maxNode.copy( minNode);
            }

            fix( HEAP_ROOT);

        } else {
            int parent;
            pos = ++num;

            // sift the new score up towards the root
            while ((parent = father( pos)) > 0 && heap[parent].score > score) {
                heap[pos].copy( heap[parent]);
                pos = parent;
            }

            heap[pos].score = score;
            heap[pos].index = nodeIndex;

            if (score > maxNode.score) {
                maxNode.copy( heap[pos]);
            }

        }
    }

    /**
     * Extracting the minimal element (the root) from the heap.
     *  
     */
    public HeapNode extract() {

        if (0 == num) {
            return null;
        }

        // Returned as a copy because the root node itself is reused.
        HeapNode temp = new HeapNode( heap[HEAP_ROOT]);

        // --num runs first, so HEAP_ROOT + num is the old last slot, e.g. with num 4, slot 4 moves
        // to the root and num becomes 3.
        heap[HEAP_ROOT].copy( heap[HEAP_ROOT + --num]);

        fix( HEAP_ROOT);

        return temp;
    }

    /**
     * get N objects with max score
     * 
     * @param scores
     *            the scores to select from
     * @param n
     *            number of indexes to return
     */
    public static final int[] getBest( double[] scores, int n) {
        Heap prcQ = new Heap( n);

        for (int i = 0; i < scores.length; i++) {
            prcQ.insert( scores[i], i);
        }

        // With fewer scores than n, only scores.length entries are in the heap.
        if (scores.length < n) {
            n = scores.length;
        }

        int[] rc = new int[n];

        // extract yields ascending scores, so filling from the end puts the highest score first in
        // rc.
        while (n > 0) {
            rc[--n] = prcQ.extract().index;
        }

        return rc;
    }

    /**
     * get N objects with max score
     * 
     * @param objects
     *            the objects to select from
     * @param n
     *            number of indexes to return
     */
    public static final int[] getBest( HeapObject[] objects, int n) {
        Heap prcQ = new Heap( n);

        for (int i = 0; i < objects.length; i++) {
            prcQ.insert( objects[i].getWeight(), i);
        }

        if (objects.length < n) {
            n = objects.length;
        }

        int[] rc = new int[n];

        while (n > 0) {
            rc[--n] = prcQ.extract().index;
        }

        return rc;
    }

    /**
     * given an array of scores, extracts them from the heap starting with the
     * lowest score and returns the indexes of those whose score is at least
     * "ratio" times that first extracted score, in extraction order.
     * <p>
     * NOTE: return value is an array of indexes of specific weight and not the
     * weight itself.
     *  
     */
    public static final int[] getHighest( double[] weightArr, double ratio, int maxReturn) {
        Heap prcQ = new Heap( weightArr.length);

        int[] tmp = new int[weightArr.length];

        int i;

        for (i = 0; i < weightArr.length; i++) {
            prcQ.insert( weightArr[i], i);
        }

        HeapNode prevRoot = prcQ.extract();

        if (null != prevRoot) {
            // The first extracted score is the lowest; e.g. scores {2, 3, 5} with ratio 2 give
            // threshold 4 and stop at 3, returning only index 0. Empty input returns an empty
            // array.
            double threshold = prevRoot.score * ratio;
            int j = 0;
            tmp[j++] = prevRoot.index;

            while ((null != (prevRoot = prcQ.extract())) && (prevRoot.score >= threshold)) {
                tmp[j++] = prevRoot.index;
            }

            i = j;
        }

        int[] rc = new int[i];

        System.arraycopy( tmp, 0, rc, 0, i);

        return rc;
    }

    /**
     * get the minimal node, without deleting it from the heap.
     * 
     * @return the minimal node, or null if the heap is empty
     */
    public HeapNode peek() {
        if (0 == num)
            return null;
        return heap[HEAP_ROOT];
    }

    public int size() {
        return num;
    }

    public int max() {
        return max;
    }

    /**
     * @return Returns the maxNode.
     */
    public HeapNode getMaxNode() {
        return maxNode;
    }
	
	protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Corp                         */\n/*  (c) Copyright Example Corp 2003,2004.                                 */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Corp.                                                          */\n/**************************************************************************/"; }
}
