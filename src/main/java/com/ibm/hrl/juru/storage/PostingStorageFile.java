package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.utils.ReusableIterator;

import java.nio.ByteBuffer;

interface PostingStorageFile extends PersistentStore {
	/**
	 * In PostingStorageFileImpl the length includes the header bytes. It is held in memory and
	 * reaches the file header only on flush, chop or close.
	 */
	public int getFileLength() throws JuruException;
	/** Chop/Truncate the PSFile to be of this size. 
	 * This should be equal or shorter than the file length. */
	public void chop(int newLen) throws JuruException;
	
	/** Writes the given info into the given posting fragment. 
	 * @return The offset at which the fragment was written, NOT including it's header.
	 * This offset can be used to update skip data. */
	public int writeFragment(int postingID, int fragmentLastDocID, long nextFragOffset,
		ByteBuffer occData, int occDataOffset, int occDataLen, PostingSkips postingSkips) throws JuruException;

	/**
	 * Same as the longer form, with every field taken from the fragment. The returned offset is
	 * the one readFragment expects.
	 */
	public int writeFragment(PostingFragment fragment) throws JuruException;
	public PostingFragment readFragment(long offset, PostingFragment reuse) throws JuruException;
	/**
	 * Posting IDs are rebuilt by summing stored deltas from 0, so start should be the first
	 * fragment of a segment.
	 */
	public ReusableIterator fragmentsIterator(long start, long end) throws JuruException;
	
	/** Checks whether a fragment with the given posting occurrence info fits into the
	 * remaining space of this file. */
	public boolean canAddFragment(int postingIDToAdd, long nextFragmentOffset, int occDataLength) throws JuruException;

    /** 
     * Makes this file aware that a new segment is started. 
     * In practice, this means that the posting ID to write start with 0. 
     */    
    public void notifySegmentStart();
    /** 
     * Return the last posting ID written into this PostingStorageFile. 
     * @return the last posting ID written into this PostingStorageFile, 
     * or 0  if no postings were written in this segment yet, or if {@link #notifySegmentStart()} was last called 
     * rather than a posting being written.
     */
    public int getLastPostingIDWritten();
}
