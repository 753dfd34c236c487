package com.ibm.hrl.juru.storage.utils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that maintains an internal buffer and coordinates with an output stream that writes over
 * some of the data in this input buffer
 */
public class CoordinatedInputStream extends InputStream {

    /**
     * This is also the first fragment size of the buffer and the chunk size for reads from in.
     */
    private static final int FRAGMENT_SIZE = 1000;
    /*
     * number of bytes in buffer
     */
    private int bufferSize = 0;
    /*
     * the position of the data in buffer within the stream (point 0 in buffer is position bufferStartPosition)
     */
    private long bufferStartPosition = 0;
    /*
     * current read position from buffer
     */
    private int positionInBuffer = 0;
    private ExtensibleMemoryAllocation buffer = new ExtensibleMemoryAllocation(FRAGMENT_SIZE);

    private InputStream in;
    /**
     * Once set, fillBuffer and enlargeBuffer read nothing more.
     */
    boolean reachedEOF = false;
    private byte readBytes[] = new byte[FRAGMENT_SIZE];

    public CoordinatedInputStream(InputStream in) throws IOException {
        this.in = in;
        // Filled eagerly so that the first bytes are buffered before any writer overwrites them.
        fillBuffer();
    }

    public int read() throws IOException {
        if (positionInBuffer == bufferSize) {
            if (!fillBuffer()) {
                // The end of data throws EOFException rather than returning -1.
                throw new EOFException();
            }
        }
        return 0xff & buffer.readByte(positionInBuffer++);
    }

    /**
     * Fill the buffer with new data from the underlying stream
     */
    private boolean fillBuffer() throws IOException {
        if (reachedEOF) {
            return false;
        }
        bufferStartPosition += bufferSize;
        positionInBuffer = 0;
        // Refills to at least the current capacity. Capacity never shrinks, so after one
        // enlargement later fills stay large too.
        int minSize = buffer.size();
        bufferSize = 0;
        return readFromInput(minSize);
    }

    /**
     * Enlarge the buffer and read more data from the underlying input stream
     *
     * @param minEnlargement minimal number of bytes to add to the buffer
     */
    private boolean enlargeBuffer(int minEnlargement) throws IOException {
        if (reachedEOF) {
            return false;
        }
        compactBuffer();
        bufferStartPosition += bufferSize;
        // Keeps the unread bytes and reads on until minEnlargement more bytes are held or input
        // ends.
        int minSize = Math.max(bufferSize + minEnlargement, buffer.size());
        return readFromInput(minSize);
    }

    /**
     * Read data from the input file and store in buffer
     *
     * @param minToRead minimal amount of data to read
     * @return true if something was read
     */
    private boolean readFromInput(int minToRead) throws IOException {
        int len = 1;
        // Appends at bufferSize and may overshoot minToRead by up to one chunk. Returns true when
        // the buffer holds any byte, old or new.
        while (bufferSize < minToRead && len >= 0) {
            len = in.read(readBytes);
            if (len < 0) {
                reachedEOF = true;
                continue;
            }
            buffer.writeBuffer(readBytes, bufferSize, len);
            bufferSize += len;
        }
        return (bufferSize > 0);
    }

    /**
     * Discard the bytes of the buffer that were already read, moving the unread bytes to the start of the buffer
     */
    private void compactBuffer() {
        int amountConsumed = bufferSize - positionInBuffer;
        bufferSize = 0;
        while (amountConsumed > 0) {
            int thisTime = Math.min(amountConsumed, readBytes.length);
            buffer.readBuffer(readBytes, positionInBuffer, thisTime);
            buffer.writeBuffer(readBytes, bufferSize, thisTime);
            bufferSize += thisTime;
            amountConsumed -= thisTime;
            positionInBuffer += thisTime;
        }
        positionInBuffer = 0;
    }

    /**
     * Called by the writer to report the position written so far, so that data not yet read is buffered first
     *
     * @param position position in the stream written so far
     */
    public void push(long position) throws IOException {
        // Stream bytes up to position are about to be overwritten. Any not yet buffered are read
        // in now, so the reader still sees the old content. The cast assumes the gap fits in an
        // int.
        int diff = (int) (position - (bufferStartPosition + bufferSize));
        if (diff > 0) {
            enlargeBuffer(diff);
        }
    }

    public void close() throws IOException {
        in.close();
    }

    public long getNumBytesRead() {
        // The stream offset of the next byte read() returns.
        return bufferStartPosition + positionInBuffer;
    }


}
