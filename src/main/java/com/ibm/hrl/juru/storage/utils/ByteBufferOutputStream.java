/*
 * Adapts a ByteBuffer to the OutputStream API, so that stream writers fill the buffer through
 * relative puts that advance its position. setByteBuffer redirects later writes to another buffer
 * without creating a new stream.
 */
package com.ibm.hrl.juru.storage.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class ByteBufferOutputStream extends OutputStream {
  private ByteBuffer buffer = null;

  public ByteBufferOutputStream(ByteBuffer buffer) {
    this.buffer = buffer;
  }

  public void write(int b) throws IOException {
    // The cast keeps only the low 8 bits of b; a full buffer makes put throw
    // BufferOverflowException.
    buffer.put((byte)b);
  }

  public void write(byte[] b, int off, int len) throws IOException {
    // If len exceeds the buffer's remaining space, the bulk put throws BufferOverflowException and
    // writes nothing.
    buffer.put(b, off, len);
  }

  public void write(byte[] b) throws IOException {
    write(b,0, b.length);
  }

  /**
   * The new buffer's own position and limit govern the writes that follow.
   */
  public void setByteBuffer(ByteBuffer buffer) {
    this.buffer = buffer;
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
