package com.ibm.hrl.juru.profiling;

/**
 * A stemmer: maps a word to its stem.
 */
public interface StemmerInterface
{
    /**
     * @return the stem of the word, or null when the word can't be stemmed.
     */
    public String stem(String word);
}
