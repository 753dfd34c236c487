/*
 * Supplies ByteBuffers of a requested size and takes used ones back for reuse.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;

import java.nio.ByteBuffer;

interface BufferService {
    ByteBuffer getByteBuffer(int size) throws JuruException;
    void reclaim(ByteBuffer buffer) throws JuruException;
}
