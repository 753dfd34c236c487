/*
 * Counts the distinct valid hashes in a chunk by walking its records in the linked order left by
 * grouping and counting each change of hash value, so it relies on equal hashes sitting next to
 * each other.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;

import java.nio.ByteBuffer;

class AlgorithmCountUniqueImpl implements AlgorithmCountUnique {

    public int countUniqueWords(InversionChunk chunks) throws JuruException {
	long lastHash = 0;
	int  uniqueCount = 0;
	// The walk starts at getFirst() and follows order[ptr] to the next record, ending once that
	// index reaches getNumWords().
	for(int ptr = chunks.getFirst();
	    ptr < chunks.getNumWords();
	    ptr = chunks.getOrder()[ptr]) {
	    long curHash = chunks.getChunkData().getLong(chunks.calcPosition(ptr, -1));
	    // Hashes A, A, invalid, B, B in walk order give 2: the invalid run changes lastHash but is
	    // not counted.
	    if(curHash != lastHash) {
		if(curHash != StorageConstants.getInvalidHashValue()) {
		    uniqueCount++;
		}
		lastHash = curHash;
	    }
	}
	return uniqueCount;
    }

    protected static String copyright() {
	return
	    "/**************************************************************************/\n" +
	    "/*  Licensed Materials - Property of IBM                                  */\n" +
	    "/*  (c) Copyright IBM Corporation 2003,2004.                              */\n" +
	    "/*  All rights reserved.                                                  */\n" + 
	    "/*                                                                        */\n" + 
	    "/* US Government Users Restricted Rights - Use, duplication or            */\n" + 
	    "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" + 
	    "/* IBM Corporation.                                                       */\n" + 
	    "/**************************************************************************/";
    }
}
