/*
 * Opens a file, moves it to a start offset, and then counts its own reads so that callers never
 * get more than end minus start bytes. Reaching that limit closes the underlying file.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream over a byte range of a file. A negative end offset means the stream
 * is not limited in size.
 */
class PartialInputStream extends InputStream {
	private InputStream in;

	private int size;

	private int bytesRead = 0;

	public PartialInputStream(File f, long startOffset, long endOffset)
			throws IOException, JuruException {

		// For example, start 100 and end 150 allow 50 bytes; the range must fit in an int.
		size = (int) (endOffset - startOffset);

		// A negative end replaces the computed size with the largest int, which means no practical
		// limit.
		if (endOffset < 0)
			size = Integer.MAX_VALUE;

		FileInputStream tempStream = new FileInputStream(f);
		tempStream.getChannel().position(startOffset);
		in = tempStream;
	}

	public int read() throws IOException {
		// A single-byte read past the limit closes the file and throws EOFException instead of
		// returning -1.
		if (bytesRead >= size) {
			close();
			throw new EOFException();
		}

		++bytesRead;
		return in.read();
	}

	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	public int read(byte[] b, int off, int len) throws IOException {
		if (bytesRead >= size) {
			close();
			return -1;
		}

		// The request is cut down to the bytes still allowed, so a block read never crosses the
		// end offset.
		int bytesRead = in.read(b, off, Math.min(len, size - this.bytesRead));
		this.bytesRead += bytesRead;
		return bytesRead;
	}

	public int available() throws IOException {
		return size - bytesRead;
	}

	public void close() throws IOException {
		in.close();
	}

}
