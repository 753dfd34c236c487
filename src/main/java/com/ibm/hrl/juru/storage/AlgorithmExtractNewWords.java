package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.utils.ReusableIterator;

/**
 * The iterator must cover the chunk's records in the same order. It is advanced once per record,
 * whether or not that word is new.
 */
interface AlgorithmExtractNewWords {

    /**
       Extracts all words that are going to be new on the last build of
       <code>InversionChunk</code>.

       @param wi
       Word index to add new words to.
    
       @param iter
       Iterator provided by the <code>PreIndex</code> that goes over
       the words of the chunk, in the same order as the chunk's
       records.

       @param c
       <code>InversionChunk</code> after the
       <code>RetrievePostingIDsAlgorithm</code> is done assigning
       posting IDs to terms.

       @throws JuruException
       Was thrown when a severe error in the system occured.
    */
    void extract(WordIndex wi, ReusableIterator iter, InversionChunk c) throws JuruException;
}
