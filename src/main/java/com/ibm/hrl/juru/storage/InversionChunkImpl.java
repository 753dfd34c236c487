package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.utils.Compress;
import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.ReusableIterator;

import java.nio.ByteBuffer;
import java.util.NoSuchElementException;

/*
 Inversion chunk maintains the buffer to work on, the order of occurences within the buffer and the number of occurences in it.
 
 Records of <word_signature><word_occurence_offset> are stored from the end of the buffer backwards,
 one per word. Each occurence offset points to <docid><occurence list size><occurence list>.
 
 When an order is set, iteration starts at the first record and the value at each cell of the order array
 is the index of the next record to visit.
*/
class InversionChunkImpl implements InversionChunk{

	private static final int BYTES_IN_INT = Integer.SIZE / Byte.SIZE;
	
	// data structure to represent the chunk
	
	// holds chunk data
	private ByteBuffer chunkData;
	
	private int numWords;
	
	private int chunkSize;
	 
	// order is maintain ONLY if used, otherwise incoming order is used
	private int[] order;

	// first location in order array, maintained only once an order is set by method setOrder()
	private int first;
	
	public InversionChunkImpl(int chunkSize){
		super();
		this.chunkSize = chunkSize;
		allocate();
	}
	
	/**
	 * Retries until allocation succeeds, keeping 75% of the size after each OutOfMemoryError.
	 * Example: 100 MB, then 75 MB, then 56.25 MB. Sizes under 100 drop to 0, which always
	 * allocates.
	 */
	private void allocate() {
		int originalSize = chunkSize;
		boolean allocated = false;
		int reductions = 0;
		while (!allocated) {
			try {
				this.chunkData = ByteBuffer.allocate(chunkSize); 
				allocated = true; 
			}
			catch (OutOfMemoryError e) {
				reductions++;
				// Dividing before multiplying avoids int overflow; chunkSize * 75 would overflow
				// above about 28.6 MB. Example: 1,000,050 becomes 750,000.
				chunkSize=(chunkSize/ 100) * 75;
			}
		}
		
		if (reductions > 0) {
			int megabyte = 1024 * 1024;
			Debug.print(1, "Due to out-of-mem errors, chunk size had to be reduced by 75% " +
					reductions + " times from " + ((double)originalSize/(double)megabyte) 
					+ " MB to " + ((double)chunkSize/(double)megabyte) + " MB!");
		}

	}
	
	/* (non-Javadoc)
	 * @see com.ibm.hrl.juru.storage.InversionChunk#getChunkData()
	 */
	public ByteBuffer getChunkData() {
		return this.chunkData;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.hrl.juru.storage.InversionChunk#getNumWords()
	 */
	public int getNumWords() {
		return this.numWords;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.hrl.juru.storage.InversionChunk#setNumWords(int)
	 */
	public void setNumWords(int numWords) {
		this.numWords = numWords;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.hrl.juru.storage.InversionChunk#getIterator()
	 */
	public ReusableIterator getIterator() {
		return new ReusableIterator(){
			// The start position is fixed when the iterator is created: first if an order is set,
			// otherwise record 0.
			int pos = 0;
			{
				// init position
				// order maintained?
				if(order == null){
					// order not maintained: consider full chunk
					pos=0;
				}
				else {
					// order is maintained: restrict the chunk to the segment 
					pos=first;
				}
			}
			
			// Reuses occ when it is a ChunkOccurence; null or another type gets a fresh
			// ChunkOccurenceImpl. Iteration stops once pos reaches numWords.
			public Object next(Object occ) {
				// check iterator limitaiton
				if (pos >= numWords) {
					throw new NoSuchElementException();
				}
				// read word key
				try {
					ChunkOccurence occurence = (ChunkOccurence)occ;
					if (occurence == null) {
						occurence = new ChunkOccurenceImpl(); 
					}
					// occurence uses the same buffer, no need to update the pointer.
					occurence.setSignature(chunkData.getLong(calcPosition(pos, -1)));
					// read occurence offset
					int position = chunkData.getInt(calcPosition(pos, RECORD_LENGTH));
					// read occurence word docid
				
					occurence.setDocid(chunkData.getInt(position));
					position += BYTES_IN_INT;
					// Positions are used directly as array indices. This relies on
					// ByteBuffer.allocate giving a backing array at offset 0. The list starts
					// right after the encoded length.
					int listLength = Compress.decode(chunkData.array(), position); 
					int listPointer = position + Compress.encodedSize(listLength);
					occurence.setOccListLength(listLength);
					occurence.setOccPointer(listPointer);
					occurence.setOccListArray(chunkData.array());
					
					// update next doci index
					if (order == null) {
						pos++;
					}
					else {
						// An order chain must end with a value of numWords or more, or iteration
						// never stops.
						pos = order[pos];
					}
					return occurence;
				}
				catch (ClassCastException e) {
					return this.next(new ChunkOccurenceImpl());
				}
				catch (JuruException e) {
					Debug.flushStackTrace(e);
					// A decode failure is only printed; the caller gets null rather than an
					// exception.
					pos = (order == null) ? pos + 1 : order[pos];
					return null;
				}
			}
			
			public boolean hasNext() {
				return (pos < numWords);
			}
			
			public Object next() {
				return this.next(null);
			}
			
			public void remove() {
				throw new UnsupportedOperationException();
			}
			
			public void close() {
				throw new UnsupportedOperationException();
			}
			
		};
	}

	/* (non-Javadoc)
	 * @see com.ibm.hrl.juru.storage.InversionChunk#setOrder(int, int[])
	 */
	public void setOrder(int first, int[] order) {
		// The array is kept by reference, so later changes to it affect iteration.
		this.first = first;
		this.order = order;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.hrl.juru.storage.InversionChunk#getOrder()
	 */
	public int[] getOrder() {
		return this.order;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.hrl.juru.storage.InversionChunk#getFirst()
	 */
	public int getFirst() {
		return this.first;
	}

	/* (non-Javadoc)
	 * @see com.ibm.hrl.juru.storage.InversionChunk#resetOrder()
	 */
	public void resetOrder() {
		// Leaves first unchanged; new iterators fall back to storage order from record 0.
		this.order = null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.hrl.juru.storage.InversionChunk#calcPosition(int, int)
	 */
	public int calcPosition(int wordIndex, int offset) {
		// -1 selects the signature within the record
		int currentOffset;
		if (offset == -1) {
			currentOffset = SIGNATURE_OFFSET;
		}
		else {
			currentOffset = offset;
		}
	
		// Records grow backwards from the end. Example: capacity 1200, word 2, signature at 1200 -
		// 24 - 8 = 1168.
		int wordPointer = chunkData.capacity() - wordIndex * RECORD_LENGTH  - currentOffset;
		return wordPointer;
	}

	protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ Corporation 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ Corporation.                                                       */\n/**************************************************************************/";
	}

}
