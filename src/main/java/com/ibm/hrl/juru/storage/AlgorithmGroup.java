package com.ibm.hrl.juru.storage;

import com.ibm.hrl.utils.WorkRegulator;

// Two algorithms that "group" the records of a chunk together.
interface AlgorithmGroup {

    // Sorts the records of the given inversion chunk on the N
    // bytes that follow the hash value, and stores the resulting
    // order in the chunk.
    void sort(InversionChunk c,
	      int numBytes,
	      WorkRegulator wr);

    // Groups records whose signatures agree on the given bit width
    // together, and stores the resulting order in the chunk.
    // Complies with the RetrievePostingIDs implicit interface.
    void groupTerms(InversionChunk c,
		    int bitWidth,
		    WorkRegulator wr);
}
