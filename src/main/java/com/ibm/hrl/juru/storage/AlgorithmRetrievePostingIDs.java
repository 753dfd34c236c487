package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;

// Gets real-word (grouped) terms and assignes flag - new/old and
// the signature in the final place. Updates the lexicon appropriately.
interface AlgorithmRetrievePostingIDs {
    /**
     * Needs a grouped, non-empty chunk. It overwrites each record's hash slot.
     */
    void retrieve(Lexicon dictionary,
		  PostingStorage posting,
		  InversionChunk c) throws JuruException;
}
