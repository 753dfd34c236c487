package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;

/**
 * Callers group the chunk first so equal hashes are adjacent.
 */
interface AlgorithmCountUnique {
    // Return the number of unique words in the given chunk.
    int countUniqueWords(InversionChunk chunk) throws JuruException;
}
