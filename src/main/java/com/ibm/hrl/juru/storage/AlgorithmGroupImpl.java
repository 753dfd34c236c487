/*
 * Orders a chunk's records by radix sort, either on a run of bytes after the hash or on a
 * signature prefix of a given bit width. The result is stored in the chunk as a first index plus a
 * next-index array. Both methods wrap the record bytes in a RadixSort extractor with a 256-value
 * byte range. They reuse the chunk's order array when it is long enough.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.utils.RadixSort;
import com.ibm.hrl.utils.WorkRegulator;

import java.nio.ByteBuffer;

// A basic implementation of two AlgorithmGroup interface functions.
class AlgorithmGroupImpl implements AlgorithmGroup {

    public void sort(final InversionChunk c,
		     final int numLeastSegnificantBytes,
		     WorkRegulator wr) {
	// numBytes must lie in 0 to 8, the size of a long; an empty chunk is left unchanged.
	if(numLeastSegnificantBytes < 0 ||
	   numLeastSegnificantBytes > Long.SIZE/Byte.SIZE ||
	   c == null) {
	    throw new IllegalArgumentException();
	}
	if(c.getNumWords() == 0) {
	    return;
	}
	final ByteBuffer data = c.getChunkData();
	final int numOfWords = c.getNumWords();
	RadixSort.FixedLengthRecordExtractor fre = new RadixSort.FixedLengthRecordExtractor() {
		public int extractRange() {
		    return 256;
		}
		public int recordLength() {
		    return numLeastSegnificantBytes;
		}
		public int numOfRecord() {
		    return numOfWords;
		}
		public byte extract(int recordNum, int byteNum) {
		// add to bytenum to skip the hash value
		    return data.get(c.calcPosition(recordNum, 1+byteNum));
		}
	    };
	int [] order = c.getOrder();
	// A missing or too short order array is replaced by a new one sized to the word count, after
	// resetOrder is called on the chunk.
	if(order == null || order.length < numOfWords) {
	    c.resetOrder();
	    order = new int[numOfWords];
	}
        RadixSort radixSort = new RadixSort(wr);
	int first = radixSort.sort(fre, order);
	c.setOrder(first, order);
    }

    public void groupTerms(final InversionChunk c,
			   int bitWidth,
			   WorkRegulator wr) {
	if(bitWidth < 0 ||
	   bitWidth > 63 ||
	   c == null) {
	    throw new IllegalArgumentException();
	}

	if(c.getNumWords() == 0) {
	    return;
	}

	final int rem = bitWidth % 8;
	final int roundFirstByte = bitWidth / 8;
	// If the bit width is a whole number of bytes, there is no leftover byte.
	final int rounds = rem == 0? 
	    Long.SIZE / Byte.SIZE:Long.SIZE / Byte.SIZE +1;
	// We create a rem-bit mask
	final int mask = ~(0xffffffff<<rem);

	final ByteBuffer data = c.getChunkData();
	final int numOfWords = c.getNumWords();

	RadixSort.FixedLengthRecordExtractor fre = new RadixSort.FixedLengthRecordExtractor() {
		public int extractRange() {
		    return 256;
		}
		public int recordLength() {
		    return rounds;
		}
		public int numOfRecord() {
		    return numOfWords;
		}
		// Each record reads bytes starting at roundFirstByte and wrapping past the eighth, with
		// that first byte read twice: round 0 keeps its bits above the mask, round 8 its low rem
		// bits. For bitWidth 20 (rem 4, roundFirstByte 2, 9 rounds) the rounds read byte 2 masked
		// to 0xF0, bytes 3 to 7, bytes 0 and 1, then byte 2 masked to 0xF. When rem is 0 the mask
		// is 0, so round 0 keeps the whole byte and there is no round 8.
		public byte extract(int recordNum, int byteNum) {
		    int castMask = 0xffff;
		    if(byteNum == 0) {
			castMask = ~mask;
		    } else if(byteNum == 8) {
			castMask = mask;
		    }
		    int finalByteNum = byteNum+roundFirstByte;
		    if(finalByteNum >= 8) {
			finalByteNum -= 8;
		    }
		    return (byte) (data.get(c.calcPosition(recordNum, 
							   1+finalByteNum)) & castMask);
		}
	    };
	int [] order = c.getOrder();
	if(order == null || order.length < numOfWords) {
	    c.resetOrder();
	    order = new int[numOfWords];
	}
	RadixSort radixSort = new RadixSort(wr);
	int first = radixSort.sort(fre, order);
	c.setOrder(first, order);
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
