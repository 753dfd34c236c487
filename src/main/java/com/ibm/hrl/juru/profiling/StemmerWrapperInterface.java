package com.ibm.hrl.juru.profiling;

/**
 * A stemmer that serves several languages and is told which one before use.
 */
public interface StemmerWrapperInterface extends StemmerInterface
{
    /**
     * Selects the stemmer of the named language, such as "English" or "German".
     */
    public void initStemmer(String languageName);
}
