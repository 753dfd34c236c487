/*
 * Appends each occurrence of a chunk to the posting storage, using the low 32 bits of its
 * signature as the posting to append to.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.utils.ReusableIterator;

// A basic implementation of the invertion algorithm.
class AlgorithmInvertImpl 
    implements AlgorithmInvert {

    public void invert(InversionChunk c,
		       PostingStorage p) 
	throws JuruException {
	ReusableIterator it = c.getIterator();
	ChunkOccurence chunkOcc = null;
	while(it.hasNext()) {
	    chunkOcc = (ChunkOccurence) it.next(chunkOcc);
	    // A signature of zero is not appended; zero is what the retrieve step writes for records
	    // holding the invalid hash.
	    if(chunkOcc.getSignature() == 0) {
		continue;
	    }
	    // Masking drops the upper half, so a signature of 0x100000007 appends to posting 7.
	    p.append((int)(chunkOcc.getSignature() & 0xffffffffl),
		     chunkOcc);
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
