package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.utils.ByteBufferOutputStream;
import com.ibm.hrl.utils.Compress;
import com.ibm.hrl.utils.ReusableIterator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A factory class for creating occurrences
 * 
 */
public class OccurrenceFactory { 

	/**
	 * Only static factory methods are exposed, so no instance is ever created.
	 */
	private OccurrenceFactory() {
	}

	/** factory method for an Occurrence */
	public static Occurrence createOccurrence(int sentenceNumber, int wordOffset) {
		// Token type 0 means no token type, and the encoder then writes no token type byte.
		return createOccurrence(sentenceNumber,wordOffset,(byte) 0);
	}

	/** factory method for an Occurrence */
	public static Occurrence createOccurrence(int sentenceNumber, int wordOffset,
			byte tokenType) {
		return new OccurrenceImpl(sentenceNumber, wordOffset, tokenType);
	}

	/** implementation class definition for the simple Occurrence object */
	private static class OccurrenceImpl implements Serializable, Occurrence {

		/**
		 * Fixed so serialized occurrences stay readable while the fields are unchanged.
		 */
		static final long serialVersionUID = 1;

		int sentenceNumber;

		int wordOffset;

		byte tokenType;

		public OccurrenceImpl(int sentenceNumber, int wordOffset,
				byte tokenType) {
			this.sentenceNumber = sentenceNumber;
			this.wordOffset = wordOffset;
			this.tokenType = tokenType;
		}

		/**
		 * Used by the iterator as a mutable holder whose fields are overwritten on each decode.
		 */
		public OccurrenceImpl() {
			sentenceNumber = 0;
			wordOffset = 0;
			tokenType = 0;
		}

		public int getSentenceNum() {
			return sentenceNumber;
		}

		public int getWordOffset() {
			return wordOffset;
		}

		public byte getTokenType() {
			return tokenType;
		}

		public String toString() {
			return "(sn=" + sentenceNumber + " wo=" + wordOffset + " tt=" + tokenType
					+ ")";
		}

	}

	/**
	 * If firstOnly flag is set, only the first occurrence is encoded!
	 */
	private static void encodeOccList(ArrayList occList, OutputStream os,
			boolean firstOnly) throws JuruException {

		try {

			int encodedLength = 0;

			int maxSize = StorageConstants.getOccListMaxEncodedSize();
			// Worst case bytes for one occurrence: a compressed sentence delta, a directive byte
			// and a token type byte. With the default constants this is 5 + 2 = 7 against a limit
			// of 943718.
			int maxValueByteSize = 2 + StorageConstants.getCompressedIntMaxByteSize(); // 2 is for the directives bytes
			int numOfOcc = (firstOnly ? 1 : occList.size());
			// count the occurrences that fit, so the header matches what is written below
			int fitLength = Compress.encodedSize(numOfOcc<<1), fitSentNo = 0, fitCount = 0;
			while (fitCount < numOfOcc && fitLength + maxValueByteSize < maxSize) {
				Occurrence fitOcc = (Occurrence) occList.get(fitCount);
				if (fitCount==0 || fitOcc.getSentenceNum()>fitSentNo) {
					fitLength += Compress.encodedSize(fitOcc.getSentenceNum() - fitSentNo);
					fitSentNo = fitOcc.getSentenceNum();
				}
				fitLength += (fitOcc.getTokenType() != 0 ? 2 : 1);
				++fitCount;
			}
			numOfOcc = fitCount;

			// write the list length, shifted so that the low bit is 0 (no extension)
			encodedLength = Compress.encode(numOfOcc<<1, os);
			
			// loop on array
			int oldSentNo = 0, oldOffset = 0;
			Occurrence occ;
			int i;
			// The reserve check runs before each occurrence, so the output never grows past the
			// maximum encoded size.
			for(i = 0 ; i < numOfOcc && encodedLength + maxValueByteSize < maxSize ; ++i) {
				occ = (Occurrence) occList.get(i);
				int currentSentNo = occ.getSentenceNum();
				int currentOffset = occ.getWordOffset();
				byte currentTokineType = occ.getTokenType();

				// sentence number
				if (i==0 || currentSentNo>oldSentNo) {
					encodedLength += Compress.encode(currentSentNo - oldSentNo,os);
					oldSentNo = currentSentNo;
					// Offsets restart with each sentence, so the first offset of a sentence is
					// written as an absolute value.
					oldOffset = 0;
				}

				// low 6 bits hold the offset delta; bit 6 marks a new sentence next, bit 7 a token type
				byte occDirective = (byte) (0 | ((currentOffset - oldOffset) & 63));
				// Only the low 6 bits of the delta are kept, so it decodes correctly only in the
				// range 0..63. For example, offsets 3 and then 10 in one sentence write 3 and then
				// 7.
				oldOffset = currentOffset;
				// Looks ahead one element. Bit 6 tells the decoder that a sentence delta follows
				// this occurrence.
				if (i<occList.size()-1 && currentSentNo < ((Occurrence)occList.get(i+1)).getSentenceNum()){
					occDirective |= (byte) (1<<6);
				}
				if (currentTokineType != 0) {
					occDirective |= (byte) (1<<7);
				}
				// write the offset
				os.write(occDirective);
				++encodedLength;
				// write the token type only if the top bit is set
				if (currentTokineType != 0){
					os.write(currentTokineType);
					++encodedLength;
				}
			}
		} catch (IOException e) {
			throw new JuruException(e.getMessage(), e);
		}
	}

	/**
	 * Returns the compressed occurrence list. Format: the number of occurrences shifted
	 * left by one (the low bit marks an extended list), the first sentence number, and
	 * then for each occurrence a directive byte (low 6 bits: offset delta, bit 6: the next
	 * occurrence starts a new sentence, bit 7: a token type byte follows), the optional
	 * token type byte, and after a directive with bit 6 set the delta to the next sentence
	 * number.
	 * 
	 * Encoding stops when there isn't enough room left for another occurrence within the
	 * maximum encoded size.
	 */
	public static byte[] encodeOccList(ArrayList occList) throws JuruException {
		// Variant that writes into a new byte array and returns it.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		encodeOccList(occList, baos, false);
		return baos.toByteArray();
	}

	public static void encodeOccList(ArrayList occList, ByteBuffer buf) throws JuruException {
		encodeOccList(occList, new ByteBufferOutputStream(buf), false);
	}

	/**
	 * Writes at most the first occurrence of the list.
	 */
	public static void encodeUnigramOccList(ArrayList occList, ByteBuffer buf) throws JuruException {
		encodeOccList(occList, new ByteBufferOutputStream(buf), true);
	}

	/**
	 * The shift drops the extension bit. offset is where the size field begins.
	 */
	public static int readNumOfOccurrnces(byte[] compOccList, int offset) throws JuruException {
		return (Compress.decode(compOccList, offset))>>1;
	}

	// this is *not* thread safe; a reused iterator is reinitialized in place
	public static ReusableIterator getOccurrencesIterator(byte[] compOccList,
			ReusableIterator re) throws JuruException {
		// With no iterator to reinitialize, a new one is built.
		if (re==null){ // can't reuse
			return new OccIteratorReusableImpl(compOccList);
		} 
		OccIteratorReusableImpl ret;
		try {
			// A ReusableIterator of any other class is not reused, and a new iterator is returned
			// instead.
			ret = (OccIteratorReusableImpl) re;
			// reusing: init iterator parameters
			ret.init(compOccList);
			return ret;
		} catch (ClassCastException e){
			return new OccIteratorReusableImpl(compOccList);
		}
	}

	// an iterator of a compressed occurrence list
	private static class OccIteratorReusableImpl
		implements ReusableIterator {

		private byte [] compOccList; // unparsed occurrence list
		private int position;        // position in the compressed occ list
		private int occCount, occIdx; // total and current elements
		private int lastOffset;
		private int sentNo, lastSentNo; // current and last sentence number
		private OccurrenceImpl nextOcc;
		private boolean hasNextCalled, hasNextRes;

		OccIteratorReusableImpl(byte [] compOccList) throws JuruException {
			// Holder for the decoded occurrence. next() copies it out, so callers never hold a
			// reference to it.
			nextOcc = new OccurrenceImpl();
			hasNextCalled = false;
			hasNextRes = false;
			init(compOccList);
		}

		// initialize the iterator for a new occurrence list
		// perform the minimal work that is needed for prepare the iterator
		void init (byte [] compOccList) throws JuruException {
			this.compOccList = compOccList;
			hasNextCalled = false;
			hasNextRes = false;
			occIdx = 0;
			position = 0;
			occCount = Compress.decode(compOccList, position);
			position = Compress.nextElement(compOccList, position);
			
			// the low bit of the size field marks an extended occurrence list
			if ((occCount & 1) != 0)
				throw new UnsupportedOperationException("we don't support extended occurrence lists yet!");
			occCount >>= 1;

			lastOffset = 0;
			// The first sentence number always follows the size field, so init reads it here.
			sentNo = Compress.decode(compOccList, position);
			position = Compress.nextElement(compOccList, position);
			lastSentNo= sentNo;
		}

		public Object next(Object reuse) {
			OccurrenceImpl ret;

			if (! hasNext())
				throw new NoSuchElementException();

			if (reuse==null) // can't be reused
				ret = new OccurrenceImpl();
			else {// reuse
				try {
					ret = (OccurrenceImpl) reuse;
				} catch (ClassCastException e) {
					ret = new OccurrenceImpl();
				}
			}

			// Copying lets the next hasNext() overwrite nextOcc without changing objects already
			// returned.
			ret.sentenceNumber = nextOcc.sentenceNumber;
			ret.tokenType = nextOcc.tokenType;
			ret.wordOffset = nextOcc.wordOffset;

			// Cleared so that the following hasNext() decodes the next occurrence.
			hasNextCalled = false;

			return ret;
		}

		public void close(){
			// nothing to do
		}

		public boolean hasNext() {

			// repeated calls return the cached result without decoding again
			if (hasNextCalled)
				return hasNextRes;
			// Set before decoding, so a failed decode is cached as false too.
			hasNextCalled = true;

			if (occIdx >= occCount){
				hasNextRes = false;
				return hasNextRes;
			}

			try {
				// get the offset
				lastOffset += (compOccList[position]&63);
				boolean newSentNo = ((compOccList[position]&64)==64); 
				boolean tokenType = ((compOccList[position++]&128)==128); 

				nextOcc.sentenceNumber = sentNo;
				nextOcc.wordOffset = lastOffset;

				// the token type byte follows only if the top bit is set
				nextOcc.tokenType = 0;
				if (tokenType) {
					nextOcc.tokenType = compOccList[position++];
				}

				// check for new sent num.
				// (occIdx<occCount-1 ensures looking ahead less than the end)
				if (newSentNo && occIdx<occCount-1) {
					// The sentence number is a delta from the previous one. Resetting the offset
					// mirrors the encoder.
					sentNo = lastSentNo + Compress.decode(compOccList,position);
					lastSentNo = sentNo;
					lastOffset = 0; // new sent num. starts a new word counting
					position = Compress.nextElement(compOccList,position);
				}

				++occIdx;
				hasNextRes = true;
				return hasNextRes;
			} catch  (JuruException e) {
				// A decode failure or a read past the array end ends the iteration instead of
				// throwing.
				hasNextRes = false;
				return hasNextRes;
			} catch (ArrayIndexOutOfBoundsException e){
				hasNextRes = false;
				return hasNextRes;
			}
		}

		public Object next() {
			return next(null);
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

	// skip and count the occurrences of a compressed occurrence list
	public static int skipAndCountOccurrence(InputStream is, int size)
			throws JuruException {

		try {
			// size is the total encoded length including this size field. Everything after the
			// field is skipped.
			int encSize = Compress.decode(is);

			// the rest of the list is skipped byte by byte
			int remainSkip = size - Compress.encodedSize(encSize);
			// Drops the extension bit, leaving the occurrence count.
			encSize >>=1;

			// now skip
			while (remainSkip-- > 0)
				is.read();

			return encSize;
		} catch (IOException e) {
			throw new JuruException(e.getMessage(), e );
		}

	}
	
	public static int skipAndCountOccurrence(ByteBuffer buf, int size)  throws JuruException {
		int encSize = Compress.decode(buf);
		int remainSkip = size - Compress.encodedSize(encSize);
		encSize >>=1;

		// now skip
		buf.position( buf.position() + remainSkip);
		return encSize;
	}

	public static Occurrence[] getOccurrences(PostingElement postingElem){
		// The array is sized from the occurrence count, so the iterator must yield exactly that
		// many.
		Occurrence[] ret = new Occurrence[postingElem.getNumberOfOccurrences()];
		Iterator it = postingElem.getOccurrencesIterator();
		int i=0;
		while (it.hasNext())
			ret[i++] = (Occurrence)it.next();
		return ret;
	}

	/**
	 * Copyright header
	 */
	protected static String copyright()
	{
		return "/**************************************************************************/\n"
			+"/*  Licensed Materials - Property of Example Corp                         */\n"
			+"/*  (c) Copyright Example Corp 2003,2004.                                 */\n"
			+"/*  All rights reserved.                                                  */\n"
			+"/*                                                                        */\n"
			+"/* US Government Users Restricted Rights - Use, duplication or            */\n"
			+"/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
			+"/* Example Corp.                                                          */\n"
			+"/**************************************************************************/";
	}
}
