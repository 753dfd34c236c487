/*
 * Caches a region of a RandomAccessFile, from headerSize to endOfFile, in two windows of up to
 * maxBufferSize bytes. The region is split at middleOfFile: the lower window serves positions
 * below the split and the upper window serves positions at or above it. readLong serves longs from
 * a window and slides that window when the long falls past its end. writeTwoLongs updates a window
 * in place when both longs fit inside it, and otherwise writes to the file directly. Changed
 * windows reach the file only when they slide or when flush runs, so callers must call flush to
 * make buffered writes durable.
 */
package com.ibm.hrl.juru.storage.utils;

import com.ibm.hrl.juru.JuruException;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class DualBufferRAFWrapper {
    private static final int BYTES_IN_LONG = 8;
    private static final int BYTES_IN_TWO_LONGS = 16;
    RandomAccessFile ra;
    int headerSize;
    int maxBufferSize;
    int overlapSize;
    /**
     * Example: headerSize 16 and endOfFile 1016 put the split at 16 + 1000/2 = 516.
     */
    long middleOfFile;
    long endOfFile;
    long lowerBufStart;
    long upperBufStart;
    int lowerBufSize;
    int upperBufSize;
    /**
     * These flags mark a window whose bytes differ from the file; they are cleared whenever that
     * window is written back.
     */
    boolean lowerChanged;
    boolean upperChanged;
    ByteBuffer lowerBuf;
    ByteBuffer upperBuf;

    public DualBufferRAFWrapper(RandomAccessFile ra,
                                long endOfFile,
                                int headerSize,
                                int maxBufferSize,
                                int overlapSize)
            throws JuruException
    {
        try {
            this.ra = ra;
            this.headerSize = headerSize;
            this.maxBufferSize = maxBufferSize;
            this.overlapSize = overlapSize;
            middleOfFile = headerSize + (endOfFile - headerSize) / 2;
            this.endOfFile = endOfFile;
            lowerBuf = ByteBuffer.allocate(maxBufferSize);
            lowerBufStart = headerSize;
            // The lower window never reaches past the split. With maxBufferSize 256 and the split
            // at 516, it covers 16 to 272.
            lowerBufSize = Math.min(maxBufferSize, (int) (middleOfFile - lowerBufStart));
            ra.seek(lowerBufStart);
            ra.read(lowerBuf.array(), lowerBuf.arrayOffset(), lowerBufSize);
            lowerChanged = false;
            upperBuf = ByteBuffer.allocate(maxBufferSize);
            upperBufStart = middleOfFile;
            upperBufSize = Math.min(maxBufferSize, (int) (this.endOfFile- upperBufStart));
            ra.seek(upperBufStart);
            ra.read(upperBuf.array(), upperBuf.arrayOffset(), upperBufSize);
            upperChanged = false;
        } catch (IOException e) {
            throw new JuruException(e.getMessage(), e);
        }
    }

    public long readLong(long position) throws JuruException {
        try {
            // A read starting less than 16 bytes below the split flushes both windows and goes to
            // the file. Example: with the split at 516, position 504 is read directly.
            if (position < middleOfFile && position + BYTES_IN_TWO_LONGS > middleOfFile) {
                flush();
                ra.seek(position);
                return ra.readLong();
            } else if (position < middleOfFile) {
                if (position < lowerBufStart) {
                    // The window's pending changes are flushed only if the long overlaps the
                    // window, so that the file read sees the current bytes.
                    if (position + BYTES_IN_LONG > lowerBufStart) {
                        flush();
                    }
                    ra.seek(position);
                    return ra.readLong();
                }
                if (position + BYTES_IN_LONG <= lowerBufStart + lowerBufSize) {
                    return lowerBuf.getLong((int) (position - lowerBufStart));
                } else {
                    // A dirty window is written back before it is reloaded, or its changes would
                    // be lost.
                    if (lowerChanged) {
                        ra.seek(lowerBufStart);
                        ra.write(lowerBuf.array(), lowerBuf.arrayOffset(), lowerBufSize);
                        lowerChanged = false;
                    }
                    // The new window starts overlapSize bytes before the requested position, so
                    // nearby lower positions stay cached. Example: position 300 with overlap 32
                    // starts it at 268, sized min(256, 516 - 268) = 248.
                    lowerBufStart = position - overlapSize;
                    lowerBufSize = Math.min(maxBufferSize,(int)(middleOfFile - lowerBufStart));
                    ra.seek(lowerBufStart);
                    ra.read(lowerBuf.array(), lowerBuf.arrayOffset(), lowerBufSize);
                    return lowerBuf.getLong((int) (position - lowerBufStart));
                }
            } else {
                if (position < upperBufStart) {
                    ra.seek(position);
                    return ra.readLong();
                }
                if (position + BYTES_IN_LONG <= upperBufStart + upperBufSize) {
                    return upperBuf.getLong((int) (position - upperBufStart));
                } else {
                    if (upperChanged) {
                        ra.seek(upperBufStart);
                        ra.write(upperBuf.array(), upperBuf.arrayOffset(), upperBufSize);
                        upperChanged = false;
                    }
                    upperBufStart = position - overlapSize;
                    upperBufSize = Math.min(maxBufferSize, (int) (endOfFile - upperBufStart));
                    ra.seek(upperBufStart);
                    ra.read(upperBuf.array(), upperBuf.arrayOffset(), upperBufSize);
                    return upperBuf.getLong((int) (position - upperBufStart));
                }
            }
        } catch (IOException e) {
            throw new JuruException(e.getMessage(), e);
        }
    }

    /**
     * Writes l1 at position and l2 at position + 8.
     */
    public void writeTwoLongs(long position, long l1, long l2) throws JuruException {
        try {
            if (position < middleOfFile && position + BYTES_IN_TWO_LONGS > middleOfFile) {
                // Flushes first so the direct write is not later overwritten by a stale window,
                // then reloads both windows so their cached bytes include the new longs.
                flush();
                ra.seek(position);
                ra.writeLong(l1);
                ra.writeLong(l2);
                ra.seek(lowerBufStart);
                ra.read(lowerBuf.array(), lowerBuf.arrayOffset(), lowerBufSize);
                ra.seek(upperBufStart);
                ra.read(upperBuf.array(), upperBuf.arrayOffset(), upperBufSize);
            } else if (position < middleOfFile) {
                // A pair that is not wholly inside the window goes straight to the file; the
                // window does not slide for writes.
                if (position < lowerBufStart || position + BYTES_IN_TWO_LONGS > lowerBufStart + lowerBufSize) {
                    // Example: with a window covering 268 to 516, position 260 spans 260 to 276
                    // and overlaps it. It is flushed before the write and reloaded after, so the
                    // window matches the file.
                    boolean overlaps = position < lowerBufStart + lowerBufSize
                            && position + BYTES_IN_TWO_LONGS > lowerBufStart;
                    if (overlaps) {
                        flush();
                    }
                    ra.seek(position);
                    ra.writeLong(l1);
                    ra.writeLong(l2);
                    if (overlaps) {
                        ra.seek(lowerBufStart);
                        ra.read(lowerBuf.array(), lowerBuf.arrayOffset(), lowerBufSize);
                    }
                }
                else {
                    lowerBuf.putLong((int) (position - lowerBufStart), l1);
                    lowerBuf.putLong((int) (position - lowerBufStart) + BYTES_IN_LONG, l2);
                    // The new longs reach the file only when this window slides or flush runs.
                    lowerChanged = true;
                }
            } else {
                if (position < upperBufStart || position + BYTES_IN_TWO_LONGS > upperBufStart + upperBufSize) {
                    boolean overlaps = position < upperBufStart + upperBufSize
                            && position + BYTES_IN_TWO_LONGS > upperBufStart;
                    if (overlaps) {
                        flush();
                    }
                    ra.seek(position);
                    ra.writeLong(l1);
                    ra.writeLong(l2);
                    if (overlaps) {
                        ra.seek(upperBufStart);
                        ra.read(upperBuf.array(), upperBuf.arrayOffset(), upperBufSize);
                    }
                }
                else {
                    upperBuf.putLong((int) (position - upperBufStart), l1);
                    upperBuf.putLong((int) (position - upperBufStart)+BYTES_IN_LONG, l2);
                    upperChanged = true;
                }
            }
        } catch (IOException e) {
            throw new JuruException(e.getMessage(), e);
        }
    }

    /**
     * Writes each dirty window back whole, at its start offset and size.
     */
    public void flush() throws JuruException {
        try {
            if (lowerChanged) {
                ra.seek(lowerBufStart);
                ra.write(lowerBuf.array(), lowerBuf.arrayOffset(), lowerBufSize);
                lowerChanged = false;
            }
            if (upperChanged) {
                ra.seek(upperBufStart);
                ra.write(upperBuf.array(), upperBuf.arrayOffset(), upperBufSize);
                upperChanged = false;
            }
        } catch (IOException e) {
            throw new JuruException(e.getMessage(),e);
        }
    }

    protected static String copyright() {
        return 	"/**************************************************************************/\n" +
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
