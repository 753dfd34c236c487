package com.ibm.hrl.juru.profiling;

import org.tartarus.snowball.SnowballStemmer;

import com.ibm.hrl.utils.Debug;

/**
 * Hands StemmerWrapperInterface on to the Snowball stemmer of the named language.
 */
public class SnowballWrapper implements StemmerWrapperInterface
{
    private SnowballStemmer stemmer = null;

    public void initStemmer(String languageName)
    {
        String name = languageName.substring(0, 1).toUpperCase() + languageName.substring(1).toLowerCase();
        try {
            stemmer = (SnowballStemmer) Class.forName("org.tartarus.snowball.ext." + name + "Stemmer")
                .getDeclaredConstructor().newInstance();
        }
        catch (Exception e) {
            Debug.printError("SnowballStemmerAccessError");
            stemmer = null;
        }
    }

    /**
     * @return the stem, or null when no stemmer is set or the word is empty.
     */
    public synchronized String stem(String word)
    {
        if (stemmer == null || word.length() == 0)
            return null;
        stemmer.setCurrent(word);
        stemmer.stem();
        return stemmer.getCurrent();
    }
}
