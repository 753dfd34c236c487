package com.ibm.hrl.juru.storage;

import com.ibm.hrl.utils.ReusableIterator;

import java.nio.ByteBuffer;

/*
 Inversion chunk maintains the buffer to work on, the order of occurences within the buffer and the number of occurences in it.
 
 Records of <word_signature><word_occurence_offset> are stored from the end of the buffer backwards,
 one per word. Each occurence offset points to <docid><occurence list size><occurence list>.
 
 When an order is set, iteration starts at the first record and the value at each cell of the order array
 is the index of the next record to visit.
*/
interface InversionChunk {
	// size of a record: key (8 bytes) + occurence offset (4 bytes)
	static final int RECORD_LENGTH = 12;
	/**
	 * Counted back from the record's end: the 8-byte signature fills the last 8 bytes and the
	 * 4-byte occurrence offset the first 4.
	 */
	static final int SIGNATURE_OFFSET = RECORD_LENGTH - 4;

	public ByteBuffer getChunkData();

	public int getNumWords();

	public void setNumWords(int numWords);
	
	public void setOrder(int first, int[] order);
	
	public int[] getOrder();
	
	public int getFirst();
	
	public ReusableIterator getIterator();
	
	public void resetOrder();
	
	/**
	 * The offset is counted back from the end of record wordIndex; -1 selects the signature.
	 */
	public int calcPosition(int wordIndex, int offset);

}
