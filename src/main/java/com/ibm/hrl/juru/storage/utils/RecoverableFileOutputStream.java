package com.ibm.hrl.juru.storage.utils;

import com.ibm.hrl.juru.storage.RecoverableQueue;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Utility class for writing files that can be recovered.
 * The specifications of this class are quite loose and thus if not used consistently enough,
 * it can be considered as prone to failures.
 * 
 * use this class if its important to be robust to failure of the system but not if total resilliance to failure is needed.
 * 
 */
public class RecoverableFileOutputStream extends NoHandleFileOutputStream implements RecoverableQueue {

	
	// here we assume that long is 8
	 private static final int LONG_SIZE=8;
	 // create a single buffer for this and use it in synch mode. 
	 // saves us time in memory allocation.
	private static final ByteBuffer longBuffer=ByteBuffer.allocate(LONG_SIZE);
	 /**
	  * File layout: offset 0 holds the flushed length, offset 8 the safe length, then the content.
	  * Both lengths count the header, so a new file records 16 and 16.
	  */
	 private static final int HEADER_SIZE=2*LONG_SIZE;
	 private static final int OLD_LENGTH_INDEX=1;
	 private static final int NEW_LENGTH_INDEX=0;

	private long contentLength; // stores the total length of the content including already flushed part (content flushed by base class) 
	// and not flushed part (content written by this particular instance through write methods))
	private long newflushedLength; // length according to flushed header data.
	private long oldFlushedLength; 

	public RecoverableFileOutputStream(File file, int buffer_size) throws IOException {
		super(file, buffer_size);
		// This runs before the length fields are set. For a missing or empty file it writes the
		// header through the normal buffered path, and flush then records 16 at offset 0.
		long[] header = readHeader();
		this.oldFlushedLength=header[OLD_LENGTH_INDEX];
		this.contentLength=header[NEW_LENGTH_INDEX];
		this.newflushedLength=header[NEW_LENGTH_INDEX];
		// we cant write data if we are not flushed.
		// to write data readhdear, recover, markSafe and close
		// then start writing.
		if (oldFlushedLength!=contentLength) 
		{
			super.close();
			throw new IOException("File requires recovery before it can be used.");
		}
		
		
	}

	/**
	 * @return a 2 length array where the first element is the header's file length
	 * and the second element is header safe length (the safe length might be different from the actual file's length)
	 * @throws IOException 
	 */
	private long[] readHeader() throws IOException {
		// check exists, if not write headers
		
		
		if (!file.exists() || file.length()<=0) 
		{
			writeLength(HEADER_SIZE);
			writeLength(HEADER_SIZE);
			this.flush();
			
			long[] headerData=new long[2];
			headerData[0]=HEADER_SIZE;
			headerData[1]=HEADER_SIZE;
			return headerData;
		}
		return readHeader(this.file);
		
	}
	
	private static long[] readHeader(File f) throws FileNotFoundException, IOException {
		// open file explicitly and close it.		
		
		FileInputStream fis=new FileInputStream(f);
		long[] headerData;
		try {
			headerData=RecoverableFileOutputStream.readHeader(fis);
		} finally {
			fis.close();
		}
		return headerData;
		
	}

	private void writeLength(long length) throws IOException {
		synchronized (longBuffer) 
		{
			longBuffer.position(0);
			longBuffer.putLong(length);
			this.write(longBuffer.array());
		}
	}

	static long[] readHeader(InputStream in)
	throws IOException {
			synchronized (longBuffer) 
			{
				// read one long to headers array
				long[] headerData=new long[2];
				
				// A short read counts as end of file. Values are big-endian, and the shared buffer
				// is guarded by its own lock.
				if (in.read(longBuffer.array())<LONG_SIZE)
				{
						throw new EOFException();
				}
				longBuffer.position(0);
				headerData[0]=longBuffer.getLong();
				
				// read 2nd long
				if (in.read(longBuffer.array())<LONG_SIZE)
				{
						throw new EOFException();
				}
				longBuffer.position(0);
				headerData[1]=longBuffer.getLong();
				return headerData;
			}
	}
	
	/***
	 * Cause this queue to for all content until now not to be lost. All new content will not be recoverable until
	 * another markContentSafe has been called.
	 * 
	 * Use this call to make sure that files content is safe e.g. before this instance is closed (This is not done automaticaly!). 
	 * 
	 */
	public void markContentSafe() throws IOException {
		if (oldFlushedLength==newflushedLength) return;
		this.oldFlushedLength=newflushedLength;
		// Only offset 8 is written; the content and offset 0 are left as they are.
		flushLength(OLD_LENGTH_INDEX,this.oldFlushedLength);
	}

	private void flushLength(int param, long l) throws IOException {
		RandomAccessFile raf=new RandomAccessFile(this.file,"rw");
		raf.seek(LONG_SIZE*param);
		raf.writeLong(l);
		raf.close();
	}
	
	/***
	 * Recover the content until now that is already flushed i.e. the content that was actually written into this file 
	 * (recent content might be lost). 
	 * 
	 * @param file
	 */
	public static void recoverFlushedContent(File file) throws IOException
	{
		recover(file,true);
	}
	
	/***
	 * Recover the content that is safe i.e. content after last call to markContentSafe
	 * 
	 * @param file
	 */
	public static void recoverSafeContent(File file) throws IOException
	{
		recover(file,false);
	}
	
	/**
	 * perform the actual recovery.
	 * 
	 * @param file
	 * @param trustFlushedContent
	 * @throws IOException
	 */
	private static void recover(File file, boolean trustFlushedContent) throws IOException {
		long[] header = readHeader(file);
		// do nothing if not needed
		if (header[0]==header[1]) return;
		// trustFlushedContent keeps the offset 0 length, otherwise the offset 8 length is kept.
		// For example, with a header of 116 and 50, recoverSafeContent sets both to 50 and
		// truncates the file to 50 bytes.
		int goodParam=trustFlushedContent?NEW_LENGTH_INDEX:OLD_LENGTH_INDEX;
		int badParam=trustFlushedContent?OLD_LENGTH_INDEX:NEW_LENGTH_INDEX;
		
		RandomAccessFile raf=new RandomAccessFile(file,"rws");
		raf.seek(LONG_SIZE*badParam);
		raf.writeLong(header[goodParam]);// copy the trusted length over the other one
		// Truncating also drops bytes appended after the header was last updated.
		raf.setLength(header[goodParam]);
		raf.close();

	}
	
	/***
	 * Flush this stream and record the flushed stream until now.
	 */
	public  void flush() throws IOException {
		// Data is appended before offset 0 is rewritten, so the recorded length never counts bytes
		// that are not yet in the file.
		super.flush();
		if (this.newflushedLength==this.contentLength) return;
		this.newflushedLength=this.contentLength;
		
		// record length after every flush
		flushLength(NEW_LENGTH_INDEX,this.newflushedLength);
		
	}

	/**
	 * see {@link NoHandleFileOutputStream#write(byte[], int, int)}
	 * but in addition adds the written length to the content length
	 */
	public void write(byte[] buf, int offset, int length) throws IOException {
		// contentLength grows only after super.write returns. A flush triggered inside it records
		// a length without this call's bytes, and the next flush adds them.
		super.write(buf,offset,length);
		contentLength+=length;
	}
	/* (non-Javadoc)
 * @see java.io.OutputStream#write(byte[])
 */
public void write(byte[] b) throws IOException {
	// Counted by the three-argument write, so the length grows once.
	write(b,0,b.length);
}
	 
	/**
	 * see {@link NoHandleFileOutputStream#write(int)}
	 * but in addition adds the written byte to the content length
	 */
	public void write(int b) throws IOException {
		super.write(b);
		contentLength++;
	}

	protected static String copyright(){
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Co                           */\n/*  (c) Copyright Example Co 2003,2004.                                   */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Co.                                                            */\n/**************************************************************************/";
	}
}
