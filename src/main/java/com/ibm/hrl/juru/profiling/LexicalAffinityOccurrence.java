/*
 * Adds a second word's offset, character offset and length to a positional occurrence.
 */
package com.ibm.hrl.juru.profiling;

public interface LexicalAffinityOccurrence extends PositionalOccurrence
{
    public abstract int getSecondWordOffset();

    public abstract int getSecondWordCharOffset();

    public abstract int getSecondWordLength();

}
