/*
 * Replaces each record's hash with its posting ID while updating the lexicon, walking the chunk in
 * the grouped linked order. For each run of equal hashes it loads the lexicon entry once and
 * starts a new posting if the term is new. It stamps every record of the run, raises the document
 * frequency once per record and writes the entry back when the run ends. Records with the invalid
 * hash are set to zero and leave the lexicon alone.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;

import java.nio.ByteBuffer;

class AlgorithmRetrievePostingIDsImpl 
    implements AlgorithmRetrievePostingIDs {

    public void retrieve(Lexicon lexicon,
			 PostingStorage posting,
			 InversionChunk chunk) 
	throws JuruException {
	// The first record is handled before the loop so that lastReadHashValue and rec already
	// describe a run to compare against.
	int docPointer = chunk.getFirst();
	int[] origOrder = chunk.getOrder();
	ByteBuffer origDataBuff = chunk.getChunkData();
	LexiconRecord rec = new LexiconRecordImpl();
	long lastReadHashValue = origDataBuff.getLong(chunk.calcPosition(docPointer, -1));
	if(lastReadHashValue != StorageConstants.getInvalidHashValue()) {
	    rec.init(lexicon.get(lastReadHashValue));
	    if(rec.isNew()) {
		rec.setPostingID(posting.startNewPosting());
	    }
	    // Bit 32 flags a new term, the lower half holds the posting ID
	    origDataBuff.putLong(chunk.calcPosition(docPointer, -1),
			       ((rec.isNew())?0x100000000L:0)|
			       (((long)rec.getPostingID())&0x00000000ffffffffl));
	    rec.increaseDF();
	} else {
	    origDataBuff.putLong(chunk.calcPosition(docPointer, -1), 0);
	}
	docPointer = origOrder[docPointer];
	while(docPointer < chunk.getNumWords()) {
	    long curBuff = origDataBuff.getLong(chunk.calcPosition(docPointer, -1));
	    // Each slot is read before it is overwritten, and the run's original hash stays in
	    // lastReadHashValue, so stamped slots never disturb the comparison. Hashes A, A, invalid,
	    // B store A's entry when the invalid record is reached and B's after the loop.
	    if(curBuff != lastReadHashValue) {
		if(lastReadHashValue != 
		   StorageConstants.getInvalidHashValue()) {
		    lexicon.put(lastReadHashValue, rec.getVal());
		}
		lastReadHashValue = curBuff;
		if(lastReadHashValue != 
		   StorageConstants.getInvalidHashValue()) {
		    rec.init(lexicon.get(lastReadHashValue));
		    if(rec.isNew()) {
			rec.setPostingID(posting.startNewPosting());
		    }
		}
	    }
	    if(curBuff != StorageConstants.getInvalidHashValue()) {
		origDataBuff.putLong(chunk.calcPosition(docPointer, -1),
				   ((rec.isNew())?0x100000000L:0)|
				   (((long)rec.getPostingID())&0x00000000ffffffffl));
		rec.increaseDF();
	    } else {
		origDataBuff.putLong(chunk.calcPosition(docPointer, -1), 0);
	    }
	    docPointer = origOrder[docPointer];
	}
	if(lastReadHashValue != StorageConstants.getInvalidHashValue()) {
	    lexicon.put(lastReadHashValue, rec.getVal());
	}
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
