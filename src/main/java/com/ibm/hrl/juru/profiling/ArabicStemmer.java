package com.ibm.hrl.juru.profiling;

import org.apache.lucene.analysis.ar.ArabicNormalizer;

/**
 * Light Arabic stemmer: normalizes the word and strips its prefixes and suffixes.
 */
public class ArabicStemmer
{
    private static final ArabicNormalizer normalizer = new ArabicNormalizer();
    private static final org.apache.lucene.analysis.ar.ArabicStemmer stemmer =
        new org.apache.lucene.analysis.ar.ArabicStemmer();

    /**
     * @return the stem, or null for an empty word.
     */
    public static String stem(String word)
    {
        char[] s = word.toCharArray();
        int len = stemmer.stem(s, normalizer.normalize(s, s.length));
        return len == 0 ? null : new String(s, 0, len);
    }
}
