/*
 * Extends a storage occurrence with getters for its character offset and its length.
 */
package com.ibm.hrl.juru.profiling;

import com.ibm.hrl.juru.storage.Occurrence;

public interface PositionalOccurrence extends Occurrence
{
    /**
     * gets the character offset
     *
     */
    public abstract int getCharOffset();
    
    public abstract int getLength();
}
