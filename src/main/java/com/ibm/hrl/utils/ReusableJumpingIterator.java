/*
 * Extends ReusableIterator with hasNext and next variants taking an int minValue.
 */
package com.ibm.hrl.utils;

/**
 * A reusable jumping iterator 
 */
public interface ReusableJumpingIterator
    extends ReusableIterator {

    boolean hasNext(int minValue);

    Object next(int minValue);
    
    Object next(int minValue, Object reuse);
}
