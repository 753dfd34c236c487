package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;

// Inverts the entries in the InversionChunk into the PostingStorage.
interface AlgorithmInvert {
    /**
     * Records whose signature is zero are not appended.
     */
    void invert(InversionChunk c,
		PostingStorage p) throws JuruException;
}
