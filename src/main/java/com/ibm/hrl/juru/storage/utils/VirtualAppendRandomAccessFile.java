package com.ibm.hrl.juru.storage.utils;

import com.ibm.hrl.juru.JuruException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Virtual random access files for models where the data is written to the file separated with random access.
 * 
 * The model of this file is that the first HEADER_SIZE bytes contain a value which is the length of the content.
 * Then each piece of data is written on a position determined by the user. 
 * The length of the file is changed to reflect the furthest position that a write wrote on the stream
 * 
 * random access is allowed as long as no read or write try to access content out of content range.
 * 
 * 
 */

public class VirtualAppendRandomAccessFile {

	public static final int OPEN_MODE_WRITABLE=1;
	public static final int OPEN_MODE_APPENDABLE=2;
	public static final int OPEN_MODE_READONLY=3;
	public static final int HEADER_SIZE=8;
	private RandomAccessFile ra;
	private ByteBuffer appendBuffer=null;
	/**
	 * Absolute end of the content on disk, header included; buffered bytes are not counted. It
	 * starts at 8 for a new file.
	 */
	private long fileLength; // contains the file length
	private int mode;
	
	/**
	 * 
	 * @param file
	 * @param mode
	 * @param append_buffer_size
	 * @throws JuruException
	 */
	public VirtualAppendRandomAccessFile(File file,int mode,int append_buffer_size) throws JuruException
	{
		// The file must exist and, unless read-only, hold the 8-byte header, otherwise readLong
		// fails. Read-only mode skips the header and keeps fileLength 0 with no buffer.
		this.mode=mode;
		String fileMode=(mode==OPEN_MODE_READONLY)?"r":"rw";
		try {
			ra=new RandomAccessFile(file,fileMode);
			// if not readonly read file length
			if (mode!=OPEN_MODE_READONLY)
			{
				ra.seek(0);
				fileLength=ra.readLong();
			}
			else
			{
				fileLength=0;
			}
			
		} catch (FileNotFoundException e) {
			throw new JuruException(e.getMessage(),e);
		} catch (IOException e) {
			try {
				if (ra!=null) ra.close();
			} catch (IOException e2) {
				// the original exception is reported below
			}
			throw new JuruException(e.getMessage(),e);
		}
		if (mode==OPEN_MODE_APPENDABLE) 
		{
			appendBuffer=ByteBuffer.allocate(append_buffer_size);
		}
		else
		{
			appendBuffer=null;
		}
	}

	
	
	
	protected VirtualAppendRandomAccessFile()
	{
		
	}
	/**
	 * Replaces any existing file with one holding only the header, which records a content length
	 * of 8.
	 */
	public static VirtualAppendRandomAccessFile createVirtualAppendRandomAcessFile(File file,int mode,int append_buffer_size) throws JuruException
	{
		VirtualAppendRandomAccessFile f=new VirtualAppendRandomAccessFile();
		f.mode=mode;
		try {
			// if exists delete before creating
			if (file.exists())
			{
				file.delete();
			}
			// create
			file.createNewFile();
			f.ra=new RandomAccessFile(file,"rw");
			// write the initial content length (the header size)
			f.ra.seek(0);
			f.ra.writeLong(HEADER_SIZE);
			f.fileLength=HEADER_SIZE;
		}
		catch (FileNotFoundException e) {
			throw new JuruException(e.getMessage(),e);
		} catch (IOException e) {
			throw new JuruException(e.getMessage(),e);
		}
		if (mode==OPEN_MODE_APPENDABLE) 
		{
			f.appendBuffer=ByteBuffer.allocate(append_buffer_size);
		}
		else
		{
			f.appendBuffer=null;
		}
		return f;
	}



	/**
	 * 
	 * @param position
	 * @param data
	 * @param offset
	 * @param length
	 * @throws JuruException
	 */
	public void write(long position, byte[] data, int offset, int length) throws JuruException {
		try {
			// Caller positions are content offsets; adding HEADER_SIZE turns them into file
			// offsets.
			position+=HEADER_SIZE;
			// case we are in append mode
			if (appendBuffer!=null&&(position+length>=fileLength))
			{
				// Buffered only if the write starts inside the window from fileLength to
				// fileLength+capacity and is shorter than the buffer. For example, with fileLength
				// 108 and capacity 64, caller position 100 with length 20 goes to buffer bytes
				// 0..19.
				if ((position>=fileLength)&&(position<fileLength+appendBuffer.capacity())&&(length<appendBuffer.capacity()))
				{
					int bufPos=(int)(position-fileLength);
					// write data to append buffer 
					int lengthToWrite=length;
					while(lengthToWrite>0)
					{
					int position0 = appendBuffer.position();				
					int toWrite=Math.min(lengthToWrite,appendBuffer.capacity()-bufPos);
					appendBuffer.position(bufPos);
					appendBuffer.put(data,offset,toWrite);
					// The position marks the furthest buffered byte, so a write below it does not
					// shrink the buffered length.
					appendBuffer.position(Math.max(appendBuffer.position(),position0));
					lengthToWrite-=toWrite;
					offset+=toWrite;
					// After a flush the buffer starts at the new fileLength, so the remaining
					// bytes go to its start.
					bufPos=0;
					// if necessary flush buffer.
					if (appendBuffer.remaining()==0)
						{
							flushAppendBuffer();
						}
					}
					
					
				}
				else
				{
					// Buffered bytes go to disk first, so fileLength is current and those bytes
					// cannot later land over this direct write.
					flushAppendBuffer();
					// write data to file
					ra.seek(position);
					ra.write(data,offset,length);
					fileLength=Math.max(fileLength,position+length);
				}
			}
			else
			{
				// write data to file
				ra.seek(position);
				ra.write(data,offset,length);
				fileLength=Math.max(fileLength,position+length);
			}
		} catch (IOException e) {
			throw new JuruException(e.getMessage(),e);
		}
	}
	

	/**
	 * read from the file and also from the append buffer.
	 * @param position
	 * @param data
	 * @param offset
	 * @param length
	 * @throws JuruException
	 */
	public void read(long position, byte[] data, int offset, int length) throws JuruException {
		try {
			position+=HEADER_SIZE;
			// case there is an append buffer and we read at or above that buffer
			if ((position+length>fileLength)&&(appendBuffer!=null))
			{
				// read goes beyond the content of the buffer
				if ((position+length>fileLength+appendBuffer.position()))
				{
					// read all from file
					flush();// this is required because we might want to read data that was not flushed to the file.
					ra.seek(position);
					ra.read(data,offset,length);

				}
				else // check if some of data is found on file.
				{
					// Bytes below fileLength are on disk and the rest are at the start of the
					// buffer. For example, with fileLength 108, file position 100 and length 20, 8
					// bytes come from the file and 12 from the buffer.
					int fileCount=(int)(fileLength-position);
					if (fileCount>0) 
					{
						// read some of data from file
						ra.seek(position);
						ra.read(data,offset,fileCount);
						// read from buffer
						System.arraycopy(appendBuffer.array(), 0, data,offset+fileCount,length-fileCount);
					}
					else
					{
						// read all from buffer
						System.arraycopy(appendBuffer.array(), (int)(position-fileLength), data, offset, length);

					}
					
				}
			}
			else
			{
				// read all from file
				ra.seek(position);
				ra.read(data,offset,length);

			}
		} catch (IOException e) {
			throw new JuruException(e.getMessage(),e);
		}
	}
	
	/**
	 * flush the append buffer to the file,
	 * updates the state of fileLength and resets the append buffer
	 * if the append buffer exists.
	 * 
	 * @throws JuruException
	 */
	protected void flushAppendBuffer() throws JuruException {
		try {
			if (appendBuffer!=null&&appendBuffer.position()>0) 
			{
				// move to the last part that can be used to write file.
				appendBuffer.flip();
				int len=appendBuffer.limit();
				
				// Buffer offset 0 always corresponds to fileLength.
				ra.seek(fileLength);
				
				ra.write(appendBuffer.array(),0,len);
				
				// reset append buffer for re-usage.
				appendBuffer.clear();
				fileLength+=len;
			}
		} catch (IOException e) {
			throw new JuruException(e.getMessage(),e);
		}
	}
	
	
	public long getLength() {
		// Includes the header, unlike the positions that write and read take; returns 0 in
		// read-only mode.
		return fileLength+((appendBuffer==null)?0:appendBuffer.position());
	}

	
	
	public int getMode() {
		return mode;
	}

	public void close() throws JuruException {
		flush();
		// close the file
		try {
			ra.close();
		} catch (IOException e) {
			throw new JuruException(e.getMessage(),e);
		}
		
	}

	

	/**
	 * 
	 * @throws JuruException
	 */
	public void flush() throws JuruException {
		if (mode==OPEN_MODE_READONLY) return; // no need to flush
		try {
			// The header at offset 0 is rewritten only here, so content written since the last
			// flush is not counted on disk until then.
			flushAppendBuffer();
			// update the total length of the file in the header
			ra.seek(0);
			ra.writeLong(fileLength);
		} catch (IOException e) {
			throw new JuruException(e.getMessage(),e);
		}
	}

	protected static String copyright(){
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Co                           */\n/*  (c) Copyright Example Co 2003,2004.                                   */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Co.                                                            */\n/**************************************************************************/";
	}
}
