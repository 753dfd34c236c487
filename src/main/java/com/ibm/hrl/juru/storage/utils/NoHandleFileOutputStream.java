package com.ibm.hrl.juru.storage.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * file outputstream that buffers the written data and opens, appends to and closes the file
 * on every flush, so no file handle is kept open between flushes.
 * 
 * 
 */
public class NoHandleFileOutputStream extends OutputStream {

	protected File file;
	private ByteBuffer buffer;

	public NoHandleFileOutputStream(File file, int buffer_size) {
		super();
		this.file=file;
		this.buffer=ByteBuffer.allocate(buffer_size);
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(int)
	 */
	public void write(int i) throws IOException {
		buffer.put((byte)i);
		// A full buffer is written out at once, so put never overflows.
		if (!buffer.hasRemaining()) flush();
	}
	
	public void close() throws IOException {
			flush();
			super.close();
			
		}

	public void flush() throws IOException {
		// Nothing is opened for an empty buffer, so the file is not created until a byte is
		// flushed.
		if (buffer.position()>0)
		{
	
			// write not flushed output to file
			FileOutputStream fos=new FileOutputStream(this.file,true);
			try
			{
				fos.write(buffer.array(),0,buffer.position());
			}
			finally
			{
				fos.close();
			}
			
			buffer.clear();
			super.flush();
		}
		
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(byte[], int, int)
	 */
	public void write(byte[] b, int off, int len) throws IOException {
			// fill the buffer, flushing it whenever it becomes full
			int curoff=off;
			int curLen=len;
			int lenToWrite;
			while (curLen>0)
			{
				// Copies at most what fits and flushes between chunks, so len may exceed the
				// buffer size; len 0 writes nothing.
				lenToWrite=Math.min(curLen,buffer.remaining());
				buffer.put(b,curoff,lenToWrite);
				curoff+=lenToWrite;
				curLen-=lenToWrite;
				if (!buffer.hasRemaining()) this.flush();
			}
		
	}
	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(byte[])
	 */
	public void write(byte[] b) throws IOException {
			write(b,0,b.length);
	
	}

	protected static String copyright(){
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Co                           */\n/*  (c) Copyright Example Co 2003,2004.                                   */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Co.                                                            */\n/**************************************************************************/";
	}
}
