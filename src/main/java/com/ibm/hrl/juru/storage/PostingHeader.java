package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.utils.VirtualAppendRandomAccessFile;
import com.ibm.hrl.utils.Debug;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Fixed-size posting header record. Format:
 * <ul>
 * <li>INTs:
 * <ul>
 * <li>postingSize
 * <li>lastDocID: doc id of last element in posting
 * <li>totOccs: total number of occurrences in posting
 * <li>firstDocID: docID of first element in posting
 * </ul>
 * <li>followed by the last FragmentPointer.
 * </ul>
 * In case of hasPostingListInHeader = true the record starts with 1bit=1 +
 * 7bit postingSize, then lastDocID, then the whole small posting list.
 */
class PostingHeader {
	private static final int INT_SIZE = 4;

	/**
	 * Four ints followed by one fragment pointer. With an 8-byte pointer this would be 16 + 8 = 24
	 * bytes.
	 */
	static final int RECORD_SIZE = PostingHeader.INT_SIZE * 4
			+ StorageConstants.getFragPtrSize();
	/**
	 * The inline form spends 1 flag/size byte and a 4-byte lastDocID. The rest of the record holds
	 * the posting list, e.g. 24 - 4 - 1 = 19 bytes.
	 */
	private static final int SMALL_POSTING_SIZE = PostingHeader.RECORD_SIZE
			- PostingHeader.INT_SIZE - 1;


	private ByteBuffer record; 

	private int postingID;

	private int lastDocID;

	private int firstDocID;
	
	private int totalOcc;

	private int postingSize;

	private ByteBuffer smallPostingList;

	private long lastFragment;

	private boolean hasPostingListInHeader;
	
	// keeping a posting element as an ivar to avoid new allocations
	private PostingElementImpl pe = null;

	
	/**
	 * Small tool to dump the internal state of a header file.
	 * @param headerFileName
	 * @param printOnlyInHeaders
	 * @param ps
	 * @throws JuruException
	 */
	static void debugDumpHeadersFile(File headerFileName, boolean printOnlyInHeaders, PrintStream ps) throws JuruException {
	
		VirtualAppendRandomAccessFile phFile = new VirtualAppendRandomAccessFile(
				headerFileName, 1, 0);
		
		try {
			long fileSize = phFile.getLength();
			// The file starts with an 8-byte prefix before the records. Record 0 is not dumped by
			// the loop below.
			int actualDocs = (int) ((fileSize - 8L) / PostingHeader.RECORD_SIZE);
			ps.println("File length = "+fileSize);
			ps.println("Num headers = "+actualDocs);
			PostingHeader h = new PostingHeader();
			for (int i = 1; i < actualDocs; ++i) {
				h.read(i, phFile);
				if (printOnlyInHeaders && h.hasPostingListInHeader) {
					ps.println(h.getPostingSize());
				} else if (!printOnlyInHeaders) {
					ps.println(h);
				}
			}
		} finally {		
			phFile.close();
		}
		
	}

	
	
	PostingHeader() {
		this.record = ByteBuffer.allocate(PostingHeader.RECORD_SIZE);
		this.smallPostingList = ByteBuffer.allocate(SMALL_POSTING_SIZE);
		init();
	}

	void init() {
		totalOcc = 0;
		postingSize = 0;
		lastDocID = 0;
		firstDocID = 0;
		lastFragment = -1;
		hasPostingListInHeader = false;
		postingID = 0;
	}

	boolean checkForRoomInHeader(int postingSizeLeft) {
		// Inlining is only possible while no fragment has been written, i.e. lastFragment is -1.
		return (this.lastFragment == -1 && postingSizeLeft <= SMALL_POSTING_SIZE);
	}

	boolean hasPostingListInHeader() {
		return hasPostingListInHeader;
	}

	ByteBuffer getSmallPostingList() throws JuruException {
		if (!hasPostingListInHeader) {
			throw new JuruException("Header does not contain small posting list!");
		}
		return smallPostingList;
	}

	/**
	 * Copies buf from its position to its limit, which must not exceed SMALL_POSTING_SIZE or put
	 * overflows. Flipped so the list is ready to read.
	 */
	void storeSmallPosting(ByteBuffer buf) {
		smallPostingList.clear();
		smallPostingList.put(buf);
		smallPostingList.flip();
		hasPostingListInHeader = true;
	}

	private void initFromSmallPosting() throws JuruException {
		// No workDir is needed because an inline list never reads fragments.
		PostingIterator i = new PostingIterator(this,null,0);
		// reset total occ and firstID
		totalOcc = 0;
		firstDocID = 0;
		while (i.hasNext()) {
			pe = (PostingElementImpl) i.next(pe);
			totalOcc += pe.getNumberOfOccurrences();
			// the last element iterated has the lowest docID; an empty list keeps 0
			firstDocID = pe.getDocID();
		}
		// Sets the limit to postingSize and the position to 0, so the list reads from the start
		// again.
		smallPostingList.position(postingSize).flip();
	}

	private int getFileOffset(int postingID) {
		// Adds the 8-byte file prefix. This is used only for the raw RandomAccessFile in
		// updateAfterOptimize.
		return postingID * RECORD_SIZE + 8;
	}

	private void initFromBuffer() throws JuruException {
		// mask the flag bit to avoid sign problems
		if ((record.get(record.position()) & 0x80) != 0) {
			// header contains whole posting
			hasPostingListInHeader = true;
			// The 7 bits limit an inline size to 0..127.
			postingSize = record.get() & 0x7F;
			lastDocID = record.getInt();
			smallPostingList.clear();
			// Reads directly into smallPostingList's backing array.
			record.get(smallPostingList.array(),0,postingSize);
			smallPostingList.position(postingSize).flip();
			// totalOcc and firstDocID are not stored inline, so they are recomputed by iterating
			// the list.
			initFromSmallPosting();
			lastFragment = -1;
		} else {
			hasPostingListInHeader = false;
			postingSize = record.getInt();
			lastDocID = record.getInt();
			totalOcc = record.getInt();
			firstDocID = record.getInt();
			lastFragment = FragmentPointer.read(record);
		}
	}

	private void moveToBuffer() throws JuruException {
		record.clear();
		// The choice depends on size alone. The inline list must already be in smallPostingList,
		// and lastFragment is not written in that form.
		hasPostingListInHeader = (postingSize <= SMALL_POSTING_SIZE);
		if (hasPostingListInHeader) {
			// header contains whole posting
			record.put((byte) (postingSize | 0x80));
			record.putInt(lastDocID);
			smallPostingList.position(0);
			record.put(smallPostingList);
		} else {
			record.putInt(postingSize);
			record.putInt(lastDocID);
			record.putInt(totalOcc);
			record.putInt(firstDocID);
			FragmentPointer.write(lastFragment, record);
		}
	}

	void read(int postingID, VirtualAppendRandomAccessFile phFile) throws JuruException {
		this.postingID = postingID;
		record.clear();
		phFile.read(postingID * RECORD_SIZE, record.array(), 0, RECORD_SIZE);
		initFromBuffer();
	}

	void write(int postingID, VirtualAppendRandomAccessFile phFile) throws JuruException {
		this.postingID = postingID;
		moveToBuffer();
		phFile.write(postingID * RECORD_SIZE, record.array(), 0, RECORD_SIZE);
	}

	public void write(ByteBuffer buffer) throws JuruException {
		moveToBuffer();
		// Only the filled bytes are copied: 5 + postingSize for an inline header, otherwise the
		// full record.
		record.flip();
		buffer.put(record);
	}

	// following is used by optimize, to write directly to an external file
	// as this is done one by one
	public void updateAfterOptimize(int actualPostingID, RandomAccessFile postingHeaderFile) throws JuruException {
		try {
			postingHeaderFile.seek(getFileOffset(actualPostingID));
			postingHeaderFile.writeInt(postingSize);
			// lastDocID, totalOcc and firstDocID are left as they are in the file. Only
			// postingSize and the last fragment pointer are rewritten.
			postingHeaderFile.skipBytes(INT_SIZE + INT_SIZE + INT_SIZE);
			FragmentPointer.write(postingHeaderFile, lastFragment);
			postingID = actualPostingID;
		} catch (IOException e) {
			throw new JuruException(e.getMessage(), e);
		}
	}

	/**
	 * @return Returns the lastFragment.
	 */
	public long getLastFragment() {
		return lastFragment;
	}

	/**
	 * @param lastFragment
	 *            The lastFragment to set.
	 */
	public void setLastFragment(long lastFragment) {
		this.lastFragment = lastFragment;
	}

	/**
	 * @return Returns the lastDocID.
	 */
	public int getLastDocID() {
		return lastDocID;
	}

	/**
	 * @param lastDocID
	 *            The lastDocID to set.
	 */
	public void setLastDocID(int lastDocID) {
		this.lastDocID = lastDocID;
	}

	/**
	 * @return Returns the firstDocID.
	 */
	public int getFirstDocID() {
		return firstDocID;
	}

	/**
	 * @param firstDocID
	 *            The firstDocID to set.
	 */
	public void setFirstDocID(int firstDocID) {
		this.firstDocID = firstDocID;
	}

	/**
	 * @return Returns the postingSize.
	 */
	public int getPostingSize() {
		return postingSize;
	}

	/**
	 * @param postingSize
	 *            The postingSize to set.
	 */
	public void setPostingSize(int postingSize) {
		this.postingSize = postingSize;
	}

	/**
	 * @return Returns the totalOcc.
	 */
	public int getTotalOcc() {
		return totalOcc;
	}

	/**
	 * @param totalOcc
	 *            The total occurrences to set.
	 */
	public void setTotalOcc(int totalOcc) {
		this.totalOcc = totalOcc;
	}

	public void addToTotalOcc(int delta) {
		totalOcc += delta;
	}

	public void increasePostingSize(int delta) {
		postingSize += delta;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("pid="+postingID);
		buf.append(" docN="+lastDocID);
		buf.append(" doc1="+firstDocID);
		buf.append(" occs="+totalOcc);
		buf.append(" size="+postingSize);
		buf.append(" pInHdr="+hasPostingListInHeader+" ");
		if (!hasPostingListInHeader) {
			buf.append("lastFrg="+FragmentPointer.dbgToString(lastFragment));
		} else {
			try {
				PostingIterator i = new PostingIterator(this,null,0);
				while (i.hasNext()) {
					pe = (PostingElementImpl) i.next(pe);
					buf.append(pe.toString());
				}				
			} catch (JuruException e) {
				Debug.flushStackTrace(e);
			}
		}
		return buf.toString();
	}

	/**
	 * @return copyright String
	 */
	protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Examplesoft                          */\n/*  (c) Copyright Examplesoft 2003,2004.                                  */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Examplesoft.                                                           */\n/**************************************************************************/";
	}
}
