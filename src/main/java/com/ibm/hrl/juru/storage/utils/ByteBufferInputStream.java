/*
 * Adapts a ByteBuffer to the InputStream API by reading from the buffer's position up to its limit
 * with relative gets, so each read advances the buffer itself. bytesRead tracks how many bytes
 * this stream has handed out, and setByteBuffer lets one instance be pointed at a new buffer.
 */
package com.ibm.hrl.juru.storage.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 *
 * This class provides a streaming input of data from ByteBuffer.
 *
 */
public class ByteBufferInputStream extends InputStream {
  private ByteBuffer buffer = null;
  /**
   * Counts bytes returned by both read forms since construction or the last setByteBuffer call.
   */
  private int bytesRead = 0;

  public ByteBufferInputStream(ByteBuffer buffer) {
    this.buffer = buffer;
  }

  public int read() throws IOException  {
    // End of stream is judged by remaining(), as in the array form of read.
    if(!buffer.hasRemaining()) {
      return -1;
    }
    bytesRead++;
    // Masking with 0xff turns a negative byte such as (byte)0x80, which is -128, into 128, so that
    // -1 only ever means end of stream.
    return ((int)buffer.get()) & 0xff;
  }

  public int read(byte[] b, int off, int len) throws IOException {
    if (off < 0 || len < 0 || off+len > b.length) {
      throw new ArrayIndexOutOfBoundsException("offset = " + off + ", length = " + len + ", b.length = " + b.length);
    }
    // Example: len 100 with 30 bytes remaining gives realLen 30, and the call returns 30.
    int realLen = Math.min(len, buffer.remaining());
    // Returns -1 at the end of data, and 0 when len is 0.
    if (realLen == 0) {
      return len == 0 ? 0 : -1;
    }
    // The relative bulk get advances the buffer's position by realLen.
    buffer.get(b, off, realLen);
    bytesRead += realLen;
    return(realLen);
  }

  public int read(byte[] b) throws IOException {
    return read(b, 0, b.length);
  }

  /**
   * Resets the byte count so it refers to the new buffer; the new buffer is read from its own
   * current position.
   */
  public void setByteBuffer(ByteBuffer buffer) {
    this.buffer = buffer;
    bytesRead = 0;
  }

  protected static String copyright() {
    return "/**************************************************************************/\n" +
           "/*  Licensed Materials - Property of Acme                                 */\n" +
           "/*  (c) Copyright Acme 2003,2004.                                         */\n" +
           "/*  All rights reserved.                                                  */\n" +
           "/*                                                                        */\n" +
           "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
           "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
           "/* Acme.                                                                  */\n" +
           "/**************************************************************************/";
  }
}
