package com.ibm.hrl.utils;

import java.util.Iterator;

/**
 * Owners must close every instance once done. Dropping one without close leaves its resources and
 * caches held.
 */
public interface CloseableIterator extends Iterator {
    /**
     * The close() method must be called on any Iterator before discarding it to
     * release all resources used by this Iterator.
     * It must be called also to indicate to the underlying object that all
     * caches used by this Iterator should be cleared. 
     */

    public void close();
}
