package com.ibm.hrl.juru.xmlsearch;

import com.ibm.hrl.juru.LexicalAffinity;
import com.ibm.hrl.utils.HeapObject;

/**
 * Simply a wrapper for the HeapObject, which
 * is a LexicalAffinity and a weight.
 *
 */
class CandidateObject implements HeapObject {
    LexicalAffinity la; //The lexical affinity.
    double gain; //The information gain (this is actually the weight).
                 //Since we use max-heap, the weight is the negative 
                 //information gain.
    int plusCounter; //The +counter

    /**
     * Constructor.
     */
    CandidateObject(LexicalAffinity l, double v, int cnt){
        // v is the negated information gain, and cnt the number of top documents containing the
        // LA.
        la = l;
        gain = v;
        plusCounter = cnt;
    }
    
    /**
     * getWeight implementation for Heap objects
     */   
    public double getWeight (){
        // The heap ranks by this value, so the highest weight is the lowest information gain.
        return gain;
    }
    
    /**
     * return +counter
     */
    public int getPlusCounter() {
        return plusCounter;
    }
    
    /**
     * Get the la stored.
     */  
    LexicalAffinity getLA() {
        return la;
    }
}//CandidateObject
