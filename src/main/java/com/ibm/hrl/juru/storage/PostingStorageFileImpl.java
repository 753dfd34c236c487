/*
 * Stores posting fragments in one file behind a 4-byte length header. writeFragment() appends each
 * fragment through a buffered append-mode stream and reserves its bytes in the in-memory
 * fileLength. readFragment() and fragmentsIterator() parse fragments back through
 * readFragmentData(). The offset writeFragment() returns points at a fragment's skips data, which
 * is where readFragment() begins. flush(), chop() and close() save fileLength into the header
 * through the RandomAccessFile, and posting IDs are stored as deltas from lastPostingIDWritten,
 * which notifySegmentStart() sets to 0.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.utils.IOUtils;
import com.ibm.hrl.utils.Compress;
import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.ReusableIterator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.NoSuchElementException;

/** 
 * A file format for the posting fragments. The file starts with a header
 * holding the file length (int). For each fragment, in the file, one finds:
 * The posting ID delta from the previously written posting ID (encoded),
 * the last docID in the fragment (Int), the size of the skips data. 
 * Then, the skips data itself up to (the size above). Then, 
 * Fragment size and next fragment pointer (if applies). 
 * Then the fragment data itself.
 * 
 * This class is not thread safe, and also cannot be used cross processes
 * since it caches the file length.
 */
class PostingStorageFileImpl implements PostingStorageFile {

    /** Size of the file header, which holds the file length. If should anything 
     * change in the header, this must be updated. */
    static final int HEADER_SIZE = 4;

	private RandomAccessFile ra;
	/**
	 * Bytes from this stream land at the physical file end, so the header length must match the
	 * file's real size for the offsets writeFragment() returns to be right.
	 */
	private DataOutputStream stream;
	/**
	 * Logical length, including bytes still buffered in stream; in read mode it stays 0 until
	 * getFileLength() loads it.
	 */
	private int fileLength;
	private OpenMode mode;
	private File file;
	private int ioBufferSize;
	
	/** The last posting ID written into the posting data file. */
	private int lastPostingIDWritten;
	
	/**
	 * Reads one fragment ahead: hasNext() decodes into curFragment, and next() hands out a copy.
	 */
	private class PostingFragmentsIterator implements ReusableIterator {
		private DataInputStream in = null;
		private boolean hasNextCalled = false, hasNextRes;
		private PostingFragment curFragment = null;
		/**
		 * Running sum of stored posting ID deltas starting at 0, so IDs come out right only when
		 * the range begins where the writer's delta base was 0, such as after
		 * notifySegmentStart().
		 */
		private int lastIDRead = 0;
		
		PostingFragmentsIterator(InputStream in) {
			this.in = new DataInputStream(in);
			curFragment = new PostingFragment();
		}

		/**
		 * Fills what when it is a PostingFragment, and otherwise returns a new copy; curFragment
		 * stays with the iterator for the next read.
		 */
		public Object next(Object what) {
			if (hasNext()) {
				Object result = null;
				PostingFragment pf = null;
				try {
					pf = (PostingFragment)what; 
				}
				catch (ClassCastException e) {
					pf = new PostingFragment(curFragment);
				}
				if (pf == null)
					pf = new PostingFragment(curFragment);
				else
					pf.copyFrom(curFragment);
				curFragment.reset(); // clears everything but space for its skips.
				// Clearing the flag makes the next hasNext() read a new fragment instead of
				// returning the cached answer.
				hasNextCalled = false;
				return pf;
			}
			else 
				throw new NoSuchElementException();
		}

		public void close() {
			try {
				if (in != null) {
					in.close();
					in = null;
				}
			}
			catch (IOException e) {
				Debug.flushStackTrace(e);
			}
		}

		/**
		 * The answer is cached until next(), so repeated calls consume nothing. End of stream ends
		 * iteration normally; any other I/O or decoding error is logged and also ends it, closing
		 * the stream either way.
		 */
		public boolean hasNext() {
			if (hasNextCalled)
				return hasNextRes;
			try {
				if (in != null) {
					lastIDRead += Compress.decode((DataInput) in);
					curFragment.postingID = lastIDRead;
					curFragment.fragmentLastDocID = in.readInt();
					curFragment = readFragmentData(in, curFragment);
					hasNextRes = true;	
				}
				else {
					close();
					hasNextRes = false;
				}
			}
			catch (EOFException e) {
				close(); hasNextRes = false;
			}
			catch (IOException e) {
				Debug.flushStackTrace(e); close(); hasNextRes = false;
			}
			catch (JuruException e) {
				Debug.flushStackTrace(e); close(); hasNextRes = false;
			}
			hasNextCalled = true;
			return hasNextRes;
		}

		public Object next() {
			return next(null);
		}
		
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

	/** Called to set the necessary data when reading the fragment header. 
	 * It assumes that the file is already positioned at the beginning of 
	 * the fragment skips data. All ID information must be set up in the given 
	 * fragment. */
	private PostingFragment readFragmentData(DataInput is, PostingFragment frag) throws JuruException {
		try {
		    if (frag.postingSkips == null)
		        frag.postingSkips = new PostingSkips(PostingSkips.START_TO_END);
		    // read the fragment skips data.
		    frag.postingSkips.readFromStream(is);
		    // The size field packs the fragment size with a flag for a following next-fragment
		    // pointer, and the pointer counts in the size. Example with a 4-byte pointer: a stored
		    // 104 with the flag leaves 100 bytes of occurrence data.
		    int sizeField = (int)IOUtils.read(is, StorageConstants.getFragSizeInBytes());
			frag.size = sizeField & PostingFragment.ACTUAL_SIZE_MASK;
			int occLen = frag.size;
			if (PostingFragment.hasNextFragmentPointer(sizeField)) {
			    frag.nextFragmentPointer = IOUtils.read(is, StorageConstants.getFragPtrSize());
			    frag.hasNextFragmentPointer = true;
			    occLen = frag.size - StorageConstants.getFragPtrSize();
			}
			// Reuses the old occurrence buffer when it is large enough.
			if (frag.occData == null  || frag.occData.capacity() < occLen) 
				frag.occData = ByteBuffer.allocate(occLen);
			else
				frag.occData.clear();
			// read occurrence info.
			is.readFully(frag.occData.array(), frag.occData.arrayOffset(), occLen);
			frag.occData.position(occLen);
			// Leaves position 0 and the limit at the occurrence length, ready for reading.
			frag.occData.flip();
			return frag;
		
		} catch(IOException ioe) {

            throw new JuruException(ioe.getMessage(), ioe);
		}
	}

	
    /**
     * Append mode puts writes after the existing content, header included.
     */
    private DataOutputStream openStream(File file, int writeBufferSize) throws FileNotFoundException {
    	return new DataOutputStream(
    			new BufferedOutputStream(
    				new FileOutputStream(file, true), writeBufferSize));
    }

    /**
     * Writable opens read the saved length from the header before opening the append stream;
     * read-only opens leave fileLength at 0 for getFileLength() to load later.
     */
    PostingStorageFileImpl(File file, OpenMode mode, int ioBufferSize) throws JuruException {
    	this.file = file;
    	this.mode = mode;
    	this.ioBufferSize = ioBufferSize;
    	String accessMode = mode == PersistentStore.READ_MODE ? "r" : "rw";
    	try {
    		ra = new RandomAccessFile(file, accessMode);
    		// when writable, the stored file length is read from the header.
    		if (mode != PersistentStore.READ_MODE) {
    		    ra.seek(0);
    		    fileLength = ra.readInt();
    			stream = openStream(file, ioBufferSize); // not used in read mode, by PostingStorageFile.
    		}
    		else {
    		    fileLength = 0;
    		    stream = null;
    		}
    	}
    	catch (FileNotFoundException e) {
            throw new JuruException(e.getMessage(), e);
    	}
    	catch (IOException ioe) {
            throw new JuruException(ioe.getMessage(), ioe);
    	}
    }
    
    /** Private, used by factory. */
    private PostingStorageFileImpl() { }
    
    /**
     * Replaces any existing file with one holding just the header, whose stored length 4 is where
     * the first fragment begins; the stream opens after that write, so it appends from offset 4.
     */
    static PostingStorageFileImpl createPostingStorageFile(File file, int ioBufferSize) throws JuruException {
    	PostingStorageFileImpl psf = new PostingStorageFileImpl();
    	psf.file = file;
    	psf.mode = PersistentStore.READ_WRITE_MODE;
    	try {
        	if (file.exists())
        		file.delete();
        	file.createNewFile();
        	psf.ra = new RandomAccessFile(file, "rw");
        	psf.ra.seek(0);
        	psf.ra.writeInt(PostingStorageFileImpl.HEADER_SIZE);
        	psf.fileLength = PostingStorageFileImpl.HEADER_SIZE;
        	psf.stream = psf.openStream(file, ioBufferSize); // not used in read mode, by PostingStorageFile.
        	psf.ioBufferSize = ioBufferSize;
        	return psf;
    	}
    	catch (FileNotFoundException e) {
            throw new JuruException(e.getMessage(), e);
    	}
    	catch (IOException ioe) {
            throw new JuruException(ioe.getMessage(), ioe);
    	}
    }
    
    private int available() { 
    	return StorageConstants.getPSFileSizeLimit() - fileLength; 
    }
    
    /**
     * Returns the old length as the start of the reserved bytes and writes nothing, so the caller
     * must then write exactly size bytes.
     */
    private int allocate(int size) throws JuruException { 
    	int currentPos = fileLength;
    	fileLength += size;
    	return currentPos;
    }

    /**
     * In writable modes this is the in-memory value, which can be ahead of the header until
     * flush().
     */
    public int getFileLength() throws JuruException {
    	if (fileLength == 0 && mode == PersistentStore.READ_MODE) {
    		try {
    			ra.seek(0);
    			fileLength = ra.readInt();
    		}
    		catch (IOException ioe) {
    			throw new JuruException(ioe.getMessage(), ioe);
    		}
    	}
    	return fileLength;
    }

    public OpenMode getMode() { return mode; }

    public File getWorkDir() { return file.getParentFile(); }
    
    /**
     * Flushing first gets buffered fragments and the final length into the file; the handles are
     * closed in finally even if flushing fails.
     */
    public void close() throws JuruException {
        try {
            flush();
        } finally {
    	try {
           ra.close();
           if (stream != null)
               stream.close();
    	}
        catch (IOException ioe) {
            throw new JuruException(ioe.getMessage(), ioe);
        }
        }
    }
    
	public void destroy() throws JuruException { 
		if (mode != PersistentStore.READ_MODE) {
			close(); file.delete(); 
		}
	}

	/**
	 * Buffered fragment bytes reach the file before the header is overwritten with fileLength.
	 */
	public void flush() throws JuruException {
		if (mode != PersistentStore.READ_MODE) {
            try {
                if (stream != null)
                    stream.flush();
                // rewrites the file length.
                ra.seek(0);
                ra.writeInt(fileLength);	    
            } catch(IOException ioe) {
    		    throw new JuruException(ioe.getMessage(), ioe);
    	    }
		}
	}

	public void chop(int newLen) throws JuruException {
		if (mode != PersistentStore.READ_MODE) {
			if (newLen > fileLength)
				throw new JuruException("Chop() cannot increase file length: currLen=" + fileLength + " newLen=" + newLen);
			else if (newLen == fileLength)
				return;
			try {
				boolean streamWasOpen = false;
				if (stream != null) {
					streamWasOpen = true;
					// Closing writes out buffered bytes before the truncation cuts them; the
					// stream is reopened in append mode afterwards, so new writes start at newLen.
					stream.close();
				}
				// rewrite file length first, then truncate.
				ra.seek(0);
				ra.writeInt(newLen);
				ra.setLength(newLen);
				fileLength = newLen;
				if (streamWasOpen)
					stream = openStream(file, ioBufferSize);
			}
			catch (IOException e) {
				throw new JuruException(e.getMessage(), e);
			}
		}
	}

	/**
	 * offset must be one returned by writeFragment(), which points past the posting ID delta and
	 * last docID to the skips data where readFragmentData() starts; those two fields are not read
	 * here.
	 */
	public PostingFragment readFragment(long offset, PostingFragment oldIFrag) throws JuruException {
		if (!mode.isOpenForRead()) throw new JuruException(Debug.error("ReadError"));
		try {
			if (oldIFrag == null)
				oldIFrag = new PostingFragment();
			oldIFrag.reset(); // clears everything but space for its skips.
			ra.seek(offset);
			return readFragmentData(ra, oldIFrag);
		} catch (IOException ioe) {
			throw new JuruException(ioe.getMessage(), ioe);
		}
	}
	
	public int writeFragment(int postingID, int fragmentLastDocID, long nextFragOffset, 
			ByteBuffer occData, int occDataOffset, int occDataSize, PostingSkips pskips) throws JuruException {
		try {
            // The reservation covers the whole fragment, skips and their length prefix included,
            // and must equal the bytes written below or later offsets drift; the returned position
            // skips the posting ID delta and last docID.
            int pos = allocate(PostingFragment.calcFragSize(lastPostingIDWritten, postingID, nextFragOffset, occDataSize) + pskips.getSize()); 
            // pos is before the header.
            pos += PostingFragment.calcHeaderPrefSize(lastPostingIDWritten, postingID);
            Compress.encode(postingID - lastPostingIDWritten, (DataOutput) stream);
            stream.writeInt(fragmentLastDocID);
            pskips.writeToStream(stream);
            int occ = occDataSize;
            // -1 means no next fragment; otherwise the pointer's bytes join the size count and the
            // flag bit is set, e.g. 100 occurrence bytes with a 4-byte pointer store 104 plus the
            // flag.
            if (nextFragOffset != -1L) {
                occ += StorageConstants.getFragPtrSize();
                occ |= PostingFragment.NEXT_POINTER_MASK;
                IOUtils.write(stream, occ, StorageConstants.getFragSizeInBytes());
                IOUtils.write(stream, nextFragOffset, StorageConstants.getFragPtrSize());
            }
            else {
                IOUtils.write(stream, occ, StorageConstants.getFragSizeInBytes());
            }
    		stream.write(occData.array(), occDataOffset, occDataSize);
    		lastPostingIDWritten = postingID; // should happen after successful write.
    		return pos;
		} catch (IOException ioe) {
			throw new JuruException(ioe.getMessage(), ioe);
		}
	}
	
	public int writeFragment(PostingFragment pfrag) throws JuruException {
		return writeFragment(pfrag.getPostingID(), pfrag.getFragmentLastDocID(), pfrag.getNextFragmentPointer(),
				pfrag.getOccData(), 0, pfrag.getOccDataSize(), pfrag.getPostingSkips());
	}

	/**
	 * Each iterator reads its own stream opened on the file, not on ra, and start must be the
	 * beginning of a fragment since decoding begins with a posting ID delta.
	 */
	public ReusableIterator fragmentsIterator(long start, long end) throws JuruException {
		if (!mode.isOpenForRead()) {
			throw new JuruException(Debug.error("ReadError"));
		}
		InputStream is = null;
		try {
			is = new BufferedInputStream(
					new PartialInputStream(
					file, start, end), ioBufferSize);
		} catch (IOException ioe) {
			throw new JuruException(ioe.getMessage(), ioe);
		}
		return new PostingFragmentsIterator(is);
	}

	/**
	 * Uses the same posting ID delta base that writeFragment() would use, measured against room
	 * left under the file size limit.
	 */
	public boolean canAddFragment(int postingIDToAdd, long nextFragOffset, int occDataSize) throws JuruException {
		int fragSize = PostingFragment.calcFragSize(lastPostingIDWritten, postingIDToAdd, nextFragOffset, occDataSize);
		return fragSize <= available();
	}
	
	/**
	 * With the base at 0 the next fragment stores its full posting ID, matching the 0 a new
	 * fragmentsIterator() sum starts from.
	 */
	public void notifySegmentStart() {
        lastPostingIDWritten = 0;
    }

    public int getLastPostingIDWritten() { return lastPostingIDWritten; }

    protected static String copyright() {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Corp                         */\n/*  (c) Copyright Example Corporation 2003,2004.                          */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Corporation.                                                   */\n/**************************************************************************/";
    }
}
