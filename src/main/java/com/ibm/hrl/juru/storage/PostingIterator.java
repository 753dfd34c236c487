package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.utils.Compress;
import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.ReusableJumpingIterator;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.NoSuchElementException;

/**
 *  Iterate over posting elements.
 *  Fragments are read one at a time into a byte buffer. 
 *  Posting elements will be decoded on the fly inside actual iterations 
 */
class PostingIterator implements ReusableJumpingIterator {	
	
	/* nextFragment 
	 *  -1 means no more fragments
	 *  otherwise a fragment pointer */
	
	
	private long nextFragment;
	private int docIDOfLastPostingElement;
	private int docIDOfNextPostingElement;
	/**
	 * Doc IDs are stored in descending order, each as its gap to the next lower one. For example,
	 * last doc 10 with elements 10, 7, 3 uses codes 3, 4, 3, giving next IDs 7, 3, 0.
	 */
	private ByteBuffer buf; // data buffer
	private PostingFragment pf = null;
	private File workDir;
	private int ioBufferSize;
	private int firstDocID;
	
	/**
	 * The storage file is opened and closed for each fragment. pf is reused as the read target.
	 */
	private void readNextFragment() throws JuruException {
		PostingStorageFile psf = null;
		try {
			int postingFileNum = FragmentPointer.getPostingFile(nextFragment);		
			psf = new PostingStorageFileImpl(new File(workDir,StorageConstants.getDataFileNamePref()+postingFileNum), PersistentStore.READ_MODE, ioBufferSize);
			this.pf = psf.readFragment(FragmentPointer.getOffsetInFile(nextFragment), this.pf);
			nextFragment = pf.getNextFragmentPointer();
			buf = pf.getOccData();
		} finally {
			if (psf != null) {
				psf.close();
			}
		}
	}
	
	/**
	 * Get the compressed posting element of the first element whose docID is
	 * not greater than docID.
	 */
	private byte[] read(int docID, byte[] compPostingElem) throws JuruException {
		
		// do we need jump in posting skips?
		if (pf != null && pf.getPostingSkips() != null ) {
			// look up a skip entry for docID
			PostingSkips.SkipEntry se = pf.getPostingSkips().getOffset(docID);
			// if we did not find and there is a fragment to skip to read it
			// until we find one or until there are no more fragments
			while (se.offset == -1 && nextFragment != -1) {
				// An offset of -1 means the doc is not covered by this fragment's skips, so later
				// fragments are read until one covers it or none remain.
				readNextFragment();
				se = pf.getPostingSkips().getOffset(docID);
			}
			// if we found a skip point, and it is beyond our pointer, skip to position
			if (se.offset >= buf.position()) {
				buf.position(se.offset);
				// note that we need to set docIDOfNext...
				docIDOfNextPostingElement = se.docID;
			}
		}			
		
		int len, docIDCode;
		
		do {
			docIDOfLastPostingElement = docIDOfNextPostingElement;
			
			if (buf.remaining() == 0) { // finished this buffer, read next buf
				readNextFragment();

			}
				
			docIDCode = Compress.decode(buf);
			// Subtracting follows the descending order; a result of 0 or below ends iteration.
			docIDOfNextPostingElement = docIDOfLastPostingElement - docIDCode;
			
			
			len = Compress.decode(buf); // also decode len
			
			if (docIDOfLastPostingElement > docID) { // not yet found it
				buf.position(buf.position() + len); // skip sequence
			}
		} while (docIDOfLastPostingElement > docID);
				
		// found it
		if (compPostingElem == null || compPostingElem.length < len) { // create a new array
			compPostingElem = new byte[len];
		}
		buf.get(compPostingElem,0,len); 
		return compPostingElem;
	}
	
	
 	public PostingIterator(PostingHeader ph, File workDir, int ioBufferSize) throws JuruException {
		this.docIDOfLastPostingElement = ph.getLastDocID();
		this.docIDOfNextPostingElement = ph.getLastDocID();
		this.workDir = workDir;
		this.ioBufferSize = ioBufferSize;
		this.nextFragment = ph.getLastFragment();
		this.firstDocID = ph.getFirstDocID();
		if (!ph.hasPostingListInHeader()) {
			readNextFragment();
		} else {
			// Copies the inline bytes so iterating does not move the header's own buffer.
			buf = ByteBuffer.allocate(ph.getPostingSize());
			System.arraycopy(ph.getSmallPostingList().array(),0,buf.array(),0,ph.getPostingSize());
			buf.position(0);
		}
	}

	
	
	public boolean hasNext(int docID) {
		// shortcut using firstDocID; gives only rough filtering
		return hasNext() && docID >= this.firstDocID;
	}
	
	public boolean hasNext() {
		return docIDOfNextPostingElement > 0;
	}

	public Object next(int docID) {
		return next(docID, null);
	}
	
	public Object next() {
		return next(null);
	}

	public Object next(int docID, Object reuse) {
		if (!hasNext(docID)) {
			throw new NoSuchElementException();
		}
		PostingElementImpl pe;
		if (reuse == null) {
			pe = new PostingElementImpl();
		} else {
			try { // dynamic cast
				pe = (PostingElementImpl) reuse;
			} catch (ClassCastException e) {
				// get a new one
				pe = new PostingElementImpl();
			}
		}
		try {
 			pe.compPostingElem = this.read(docID,pe.compPostingElem);
			pe.docID = this.docIDOfLastPostingElement;
			pe.numOfOccurrences = -1; // not decoded here
			return pe;
		} catch (JuruException e) {
			// The iterator interface allows no checked exception, so it is wrapped.
			Debug.flushStackTrace(e);
			// Failures are logged and passed to the caller unchecked.
			throw new RuntimeException(e);
		} 
	}
	
	public Object next(Object reuse) {
		// Integer.MAX_VALUE makes read return the very next element.
		return next(Integer.MAX_VALUE,reuse);
	}

	public void remove() {
		throw new UnsupportedOperationException();

	}
		
	public void close() {
		// do nothing
	}
	
	/**
	 * @return copyright String
	 */
	protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Examplesoft                          */\n/*  (c) Copyright Examplesoft 2003,2004.                                  */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Examplesoft.                                                           */\n/**************************************************************************/";
	}
}
