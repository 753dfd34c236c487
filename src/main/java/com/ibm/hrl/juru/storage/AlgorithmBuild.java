package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Recoverer;

/**
 * Runs the whole build, one storage part after another. maxByteNum is in megabytes. The pre-index
 * is closed at the end, so a PreIndex serves one build only.
 */
interface AlgorithmBuild {

    /**
     Extracts the term/occurrence pairs from <code>PreIndex</code> into the
     <code>Lexicon</code>.

     @param pi
     The <code>PreIndex</code> to extract terms/occurrences from.

     @param ss
     The <code>SubStorage</code> objects to store the terms in.

     @param wi
     The <code>WordIndex</code> to which all newly seen terms are
     added.

     @param maxByteNum
     Max megabytes used by the in-memory inverted index.

     @param optimizationLevel
     Storage optimization level.

     @param rec
     Recovery object used as the work regulator of the build; may be
     <code>null</code>.

     @throws JuruException
     Thrown when an error occured
     */
    void build(PreIndex pi,
               SubStorage[] ss,
               WordIndex wi,
               int maxByteNum,
               int optimizationLevel,
               Recoverer rec) throws JuruException;
}
