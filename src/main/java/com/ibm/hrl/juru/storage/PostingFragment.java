package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.utils.Compress;

import java.nio.ByteBuffer;

/**
 * Internal posting fragment representation: a header (fragment size with a
 * bit telling whether a next fragment pointer exists, posting ID, fragment
 * last doc ID), an optional next fragment pointer and the compressed
 * occurrence data.
 */
class PostingFragment {
	static final int BITS_IN_BYTE = 8;
	/**
	 * The top bit of the stored fragment size flags a next-fragment pointer and the lower bits
	 * hold the size. For example, a 2-byte size field gives (1 << 15) - 1 = 0x7FFF here and 0x8000
	 * for the flag below.
	 */
	static final int ACTUAL_SIZE_MASK = (1 << (BITS_IN_BYTE
			* StorageConstants.getFragSizeInBytes() - 1)) - 1;
	static final int NEXT_POINTER_MASK = PostingFragment.ACTUAL_SIZE_MASK + 1;
	static final int FRAGMENT_LAST_DOC_ID_SIZE = 4;

	int fragmentLastDocID;
	int postingID;
	long nextFragmentPointer;
	ByteBuffer occData = null;
	int size;
	ByteBuffer tempBuffer = null;
	boolean hasNextFragmentPointer = false;
	PostingSkips postingSkips = null;

	PostingFragment() {
		reset();
	}

	PostingFragment(PostingFragment other) {
		copyFrom(other);
	}

	/**
	 * True only when the flag bit above the size bits is set in the stored size value.
	 */
	static boolean hasNextFragmentPointer(int postingSize) {
		return (postingSize & NEXT_POINTER_MASK) > 0;
	}

	/**
	 * Calculate size of posting fragment header.
	 */
	static int calcHeaderPrefSize(int prevID, int docID) throws JuruException {
		// The header holds the compressed difference between the two doc IDs, so its length
		// depends on the gap, plus a fixed 4-byte last doc ID.
		int docIDCodeBytes = Compress.encodedSize(docID - prevID);

		return docIDCodeBytes + PostingFragment.FRAGMENT_LAST_DOC_ID_SIZE;
	}

	/**
	 * Calc fragment size based on header size + next fragment pointer existence
	 * + data size.
	 */
	static int calcFragSize(int prevID, int docID, long nextFragPtr,
			int occDataSize) throws JuruException {
		// Size is header prefix + size field + optional pointer + data. For example, a 1-byte gap
		// code with a pointer gives 1 + 4 + size-field bytes + pointer bytes + occDataSize.
		int fragSize = PostingFragment.calcHeaderPrefSize(prevID, docID)
				+ StorageConstants.getFragSizeInBytes();
		// -1 means there is no next fragment, so no pointer bytes are counted.
		if (nextFragPtr != -1) {
			fragSize += StorageConstants.getFragPtrSize();
		}
		fragSize += occDataSize;
		return fragSize;
	}

	/**
	 * Resets first so skips and buffers hold nothing from earlier use. Buffers are reused when
	 * they are large enough, and grown otherwise.
	 */
	void copyFrom(PostingFragment other) {
		reset();
		fragmentLastDocID = other.fragmentLastDocID;
		postingID = other.postingID;
		size = other.size;
		nextFragmentPointer = other.nextFragmentPointer;
		hasNextFragmentPointer = other.hasNextFragmentPointer;
		// manage data by allocating a new buffer only when necessary.
		// we aim to reduce garbage collection here
		if (other.occData == null) {
			if (occData != null) occData.clear();
		} else if (occData != null && occData.capacity() >= other.getOccDataSize()) {
			occData.clear();
			// put copies from the source's position to its limit. A duplicate is read so the
			// source's position is left where it was. getOccDataSize reads the limit.
			occData.put(other.occData.duplicate());
			occData.flip();
		} else {
			occData = ByteBuffer.allocate(other.getOccDataSize());
			occData.put(other.occData.duplicate());
			occData.flip();
		}
		if (postingSkips == null) {
			postingSkips = new PostingSkips(other.getPostingSkips());
		} else {
			postingSkips.copyFrom(other.getPostingSkips());
		}
	}

	/**
	 * Buffers are cleared but kept for reuse. -1 marks "no next fragment".
	 */
	void reset() {
		postingID = 0;
		fragmentLastDocID = 0;
		size = 0;
		nextFragmentPointer = -1;
		hasNextFragmentPointer = false;
		if (occData != null) {
			occData.clear();
		}
		if (tempBuffer != null) {
			tempBuffer.clear();
		}
		if (postingSkips != null)
			postingSkips.clear();
	}

	int getFragmentLastDocID() {
		return fragmentLastDocID;
	}

	long getNextFragmentPointer() {
		return nextFragmentPointer;
	}

	ByteBuffer getOccData() {
		return occData;
	}

	int getPostingID() {
		return postingID;
	}

	int getSize() {
		return size;
	}

	boolean hasNextFragmentPointer() {
		return hasNextFragmentPointer;
	}

	int getOccDataSize() {
		return (occData != null) ? occData.limit() : 0;
	}

	/**
	 * Merge this fragment with other fragment. Need free buffers for that, so
	 * tempBuff allocated here!!
	 */
	void mergeFragments(PostingFragment other) throws JuruException {
		// The merged fragment takes the other fragment's last doc ID. size grows by the other's
		// data length only.
		fragmentLastDocID = other.getFragmentLastDocID();
		size += other.getOccDataSize();

		// Computed before occData may be replaced below.
		int possibleMergedBufferSize = getOccDataSize() + other.getOccDataSize();
		if (tempBuffer == null || tempBuffer.capacity() < getOccDataSize()) {
			tempBuffer = ByteBuffer.allocate(getOccDataSize());
		}
		// save this occ buffer in temp
		tempBuffer.clear();
		tempBuffer.put(occData);
		tempBuffer.flip();

		// this buffer in occBuffer size not enough for new merged occ
		// allocate new one
		if (occData.capacity() < possibleMergedBufferSize) {
			occData = ByteBuffer.allocate(possibleMergedBufferSize);
		}
		// The other fragment's data goes first and this fragment's old data follows it. This
		// fragment's old bytes therefore shift forward by other.getOccDataSize(), which is the
		// value passed to the skips merge.
		occData.clear();
		// now we can fill occBuffer
		occData.put(other.occData);
		occData.put(tempBuffer); // if something was allocated here before its
		// fine, it was just reset
		occData.flip(); // ready to read

		postingSkips.merge(other.getPostingSkips(), other.getOccDataSize());
	}

	boolean canMergeFragments(int frgSize, PostingFragment other) {
		// Only data sizes are compared, and the sum must be strictly below frgSize.
		return (getOccDataSize() + other.getOccDataSize() < frgSize);
	}

	/**
	 * Updates this fragment's next fragment pointer.
	 */
	void setNextFragPtr(long nextFragPtr) {
		this.nextFragmentPointer = nextFragPtr;
		// Keeps the flag consistent with the pointer, and -1 clears it.
		this.hasNextFragmentPointer = (nextFragPtr != -1);
	}

	PostingSkips getPostingSkips() {
		return this.postingSkips;
	}

	public String toString() {
		StringBuffer b = new StringBuffer();
		b.append("Posting ID: " + postingID + " ");
		b.append("FragLastDocID: " + fragmentLastDocID + " ");
		b.append("Posting Skips Size: ");
		try {
			b.append("" + this.postingSkips.getSize() + " ");
		} catch (JuruException e) {
			b.append("error! ");
		}
		b.append("Size: " + size + " ");
		b.append("nextFragPtr: " + FragmentPointer.dbgToString(nextFragmentPointer) + " ");
		return b.toString();
	}

	/**
	 * @return copyright String
	 */
	protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Examplesoft                          */\n/*  (c) Copyright Examplesoft 2003,2004.                                  */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Examplesoft.                                                           */\n/**************************************************************************/";
	}

}
