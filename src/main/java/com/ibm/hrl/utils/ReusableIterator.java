package com.ibm.hrl.utils;

/**
 * A subtype of <code>Iterator</code>, the next method alleges to fill the 
 * <code>reuse</code> object with the next element, if possible.
 * The <code>next(Object reuse)</code> has the following semantics:
 * <pre>
 * Object reuse = iter.next( new MyObject() );
 * if( reuse != null )
 *    next object is in <code>reuse</code>
 * else
 *    next object is newly created object returned 
 * </pre>
 */
public interface ReusableIterator extends CloseableIterator {
    /**
     * Returns the next object in the iteration.
     * If the reuse object is compatible with the next object in the 
     * iteration, the next element will be returned in the reuse object; 
     * otherwise a newly created object will be returned.
     * Specific iterator implementations should specify what exactly is
     * meant by 'compatible' in this context. (e.g. have the same type)
     * @param reuse an object to be reused 
     * @exception NoSuchElementException the iteration has no more elements.
     */
    Object next(Object reuse);
    
}
