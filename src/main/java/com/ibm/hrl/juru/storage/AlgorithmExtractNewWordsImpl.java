/*
 * Adds to the word index every word whose chunk record is marked as a new term, pairing the
 * chunk's records one for one with the words the iterator yields.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.utils.CharArrayWord;
import com.ibm.hrl.utils.ReusableIterator;

import java.nio.ByteBuffer;

class AlgorithmExtractNewWordsImpl implements AlgorithmExtractNewWords {

    public void extract(WordIndex wi,
			ReusableIterator wordIterator,
			InversionChunk c) 
	throws JuruException {
	ByteBuffer origDataBuff = 
	    c.getChunkData();
	CharArrayWord word = null;
	// Records are visited by index 0 to getNumWords()-1, not in grouped order, because the
	// iterator gives words in the chunk's record order; next is called for every record, added or
	// not, so the two stay aligned.
	for(int j = 0; j < c.getNumWords(); j++) {
	    long posBuff = origDataBuff.getLong(c.calcPosition(j, -1));
	    // The previous word object is handed back to next so the iterator can reuse it.
	    word = (CharArrayWord) wordIterator.next(word);
	    // The upper half holds the new-term flag
	    if((posBuff>>>32) != 0) {
 		wi.addWord(word);
	    }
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
