package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Recoverer;
import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.ReusableIterator;
import com.ibm.hrl.utils.WorkRegulator;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedList;

/**
 An implementation of AlgorithmBuild interface. For more information,
 see the documentation of the interface.
 */

class AlgorithmBuildImpl implements AlgorithmBuild {
    /**
     * maxByteNum is multiplied by this as an int, so values of 2048 or more overflow.
     */
    private static final int MB = 1024*1024;
    private static final int BYTES_IN_INT = 4;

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

    public void build(PreIndex preIndex,
                      SubStorage[] subStorageVec,
                      WordIndex wordIndex,
                      int maxByteNum,
                      int optimizationLevel,
                      Recoverer rec) 
	throws JuruException {
	// With no Recoverer, a null regulator stands in, so every checkpoint call below can stay
	// unconditional.
	WorkRegulator workRegulator = rec == null ? 
	    WorkRegulator.NULL_WORK_REGULATOR:rec;
	AlgorithmGroup groupAlgorithm = 
	    Algorithms.getAlgorithmGroup();
	AlgorithmInvert invertAlgorithm =
	    Algorithms.getAlgorithmInvert();
	AlgorithmCountUnique countUniqueAlgorithm =
	    Algorithms.getAlgorithmCountUnique();
	AlgorithmRetrievePostingIDs retrievePostingIDsAlgorithm =
	    Algorithms.getAlgorithmRetrievePostingIDs();
	AlgorithmExtractNewWords extractNewWordsAlgorithm = 
	    Algorithms.getAlgorithmExtractNewWords();

	// Prepare for the build.
	preIndex.prepareForBuild();
	try {
	// One chunk object is passed back into next() so the iterator can refill it. It is reused
	// across all storage parts.
	InversionChunk preIndexChunk = null;

	// Pool of heap buffers shared by every lexicon and posting storage woken in this call. It
	// lives only for this build.
	BufferService bufferService = new BufferService() {
	    // Free buffers, keyed by "bb_" + capacity
	    HashMap nonused =
		new HashMap();
	    // Returns a reclaimed buffer of exactly this capacity if one exists, otherwise a fresh
	    // one. Reused buffers come back as they were reclaimed, not reset.
	    public ByteBuffer getByteBuffer(int size) 
		throws JuruException {
		String className = "bb_" + size;
		ByteBuffer down = null;
		LinkedList list = (LinkedList) nonused.get(className);
		if(list != null && 
		   list.size() != 0) {
		    down = (ByteBuffer) list.getFirst();
		    list.removeFirst();
		} else {
		    down = ByteBuffer.allocate(size);
		}
		return down;
	    }
	    
	    // Files the buffer under its capacity so a later request of that size gets it back.
	    public void reclaim(ByteBuffer up) 
		throws JuruException {
		String className = "bb_" + up.capacity();
		LinkedList list = 
		    (LinkedList) nonused.get(className);
		if(list == null) {
		    list = new LinkedList();
		    list.add(up);
		    nonused.put(className, list);
		    return;
		} else {
		    list.addLast(up);
		}
	    }
	};

	// Wake up word index.
	wordIndex.wakeup();

	// For every storage part:
	for(int j = 0; j < StorageConstants.getStorageParts() ;j++) {
	    workRegulator.checkpoint();
	    Lexicon lexicon = subStorageVec[j].getLexicon();
	    PostingStorage posting = subStorageVec[j].getPostingStorage();
	    lexicon.wakeup(bufferService);
	    posting.wakeup(bufferService);
            // Go over prebuilt chunks.
	    ReusableIterator chunkIterator = 
		preIndex.getChunksIterator(maxByteNum*MB, j);
	    // Get an iterator going over new words
	    ReusableIterator wordIterator = null;
	    try {
	    wordIterator = 
		preIndex.getWordIterator(j);
	    // The word iterator must yield one word per chunk record, in record order, or extract
	    // falls out of step.
	    while(chunkIterator.hasNext()) {
		workRegulator.checkpoint();
		preIndexChunk = 
		    (InversionChunk) chunkIterator.next(preIndexChunk);
		workRegulator.checkpoint();
		// Initial segregation of the preindex
		groupAlgorithm.groupTerms(preIndexChunk,
					  lexicon.getSignatureBitWidth() + 
					  StorageConstants.getBitsToSplit(),
					  workRegulator);
		
		// Count unique words
		int countUnique = countUniqueAlgorithm.countUniqueWords(preIndexChunk); 
		// A chunk with no valid hashes has nothing to invert, so the remaining steps are skipped
		// for it. Its records still pass their words, so the word iterator stays in step.
		if(countUnique == 0) {
		    extractNewWordsAlgorithm.extract(wordIndex, wordIterator, preIndexChunk);
		    continue;
		}
		workRegulator.checkpoint();
		// Try and make room if needed
		long nTermsBeforeWrite = lexicon.getNumTerms();
		// When makeRoomFor returns true, the chunk is grouped again using the width the lexicon
		// reports now, before posting IDs are read.
		if(lexicon.makeRoomFor(countUnique)) {
		    // This chunk was fixed. Once again...
		    groupAlgorithm.groupTerms(preIndexChunk,
					      lexicon.getSignatureBitWidth() + 
					      StorageConstants.getBitsToSplit(),
					      workRegulator);
		}
		// Retrieve postings
		retrievePostingIDsAlgorithm.retrieve(lexicon, posting, preIndexChunk);
		workRegulator.checkpoint();
		// A lexicon that was empty before this chunk keeps the grouped order. Otherwise records
		// are re-sorted on the 4 bytes after the hash slot before inversion.
		if(nTermsBeforeWrite > 0) {
		    groupAlgorithm.sort(preIndexChunk, BYTES_IN_INT,
					workRegulator);
		}
		// Invert
		invertAlgorithm.invert(preIndexChunk, posting);
		workRegulator.checkpoint();
		// Optimize
		lexicon.optimize();
		workRegulator.checkpoint();

		// Update wordIndex
		extractNewWordsAlgorithm.extract(wordIndex, wordIterator, preIndexChunk);
	    }
	    } finally {
	    // All the chunks done
	    chunkIterator.close();
	    if(wordIterator != null) {
		wordIterator.close();
	    }
	    }
	    // Storages hand their buffers back to the pool before the posting file is optimized.
	    // Optimize time goes into a static total that is never reset.
	    lexicon.hibernate(bufferService);
	    posting.hibernate(bufferService);
	    long t1 = System.currentTimeMillis();
	    posting.optimize(optimizationLevel);
	    long t2 = System.currentTimeMillis();
	    DEBUG_OPT_TIME += (t2-t1);
	}
	
	// The word index is built only once, after every part has added its new words.
	workRegulator.checkpoint();
	// Write the word index file
	wordIndex.build(maxByteNum*MB);
	workRegulator.checkpoint();
	// Optimize word index file
	wordIndex.optimize(optimizationLevel);
	workRegulator.checkpoint();
	// Prepare word index file for hibernation
	wordIndex.hibernate();
	workRegulator.checkpoint();
	} finally {
	// Close the pre-index file
	preIndex.close();
	}

	Debug.print(2, "Optimize accumulated time: "+formatTime(DEBUG_OPT_TIME));
    }

    /**
     * Truncates. For example, 125000 ms gives "125 seconds = 2 minutes".
     */
    private static String formatTime(long interval) {
	int precIntervalSec = (int) (interval/1000); 
	int precIntervalMin = precIntervalSec / 60; 
	return precIntervalSec+" seconds = "+precIntervalMin+" minutes";
    }

    static long DEBUG_OPT_TIME = 0;
}
