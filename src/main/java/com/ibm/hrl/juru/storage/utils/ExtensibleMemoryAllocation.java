/*
 * Provides a growable byte store made of equal-size byte arrays, addressed by one flat offset.
 * writeBuffer appends fragments until the target range fits, and both bulk methods split copies at
 * fragment boundaries, so a range may span several fragments. readByte fetches a single byte by
 * offset.
 */
package com.ibm.hrl.juru.storage.utils;

import java.util.ArrayList;

/**
 * A large buffer that is implemented as a list of byte arrays
 */
public class ExtensibleMemoryAllocation {
    /**
     * Each entry is a byte[] of fragmentSize bytes, so allocatedSize always equals the fragment
     * count times fragmentSize.
     */
    private ArrayList fragments;
    private int allocatedSize;
    private int fragmentSize;

    public ExtensibleMemoryAllocation(int fragmentSize) {
        this.fragmentSize = fragmentSize;
        fragments = new ArrayList();
        fragments.add(new byte[fragmentSize]);
        allocatedSize = fragmentSize;
    }

    public int size() {
        return allocatedSize;
    }

    /**
     * Write into the buffer
     * @param inBuffer buffer to take bytes from to write in
     * @param off offset
     * @param len number of bytes to write
     */
    public void writeBuffer(byte inBuffer[], int off, int len) {
        // Example: with fragmentSize 100, allocatedSize 100, off 150 and len 80, the range ends at
        // 230, so two fragments are added and allocatedSize becomes 300.
        while (off + len > allocatedSize) {
            fragments.add(new byte[fragmentSize]);
            allocatedSize += fragmentSize;
        }
        // off is the position within this store, while the bytes are taken from inBuffer starting
        // at index 0.
        int inOffset = 0;
        int remain = len;
        while (remain > 0) {
            // Continuing the example, off 150 picks fragment 1 at offset 50 and copies 50 bytes;
            // then off 200 picks fragment 2 at offset 0 and copies the last 30.
            byte buf[] = (byte[]) fragments.get(off/ fragmentSize);
            int bufOff = off % fragmentSize;
            int toCopy = Math.min(fragmentSize - bufOff, remain);
            System.arraycopy(inBuffer, inOffset, buf, bufOff, toCopy);
            inOffset += toCopy;
            remain -= toCopy;
            off += toCopy;
        }
    }

    /**
     * Read out of the buffer
     */
    public void readBuffer(byte inBuffer[], int off, int len) {
        // Copies into inBuffer from index 0 and never grows the store; an offset past the last
        // fragment makes the list lookup throw IndexOutOfBoundsException.
        int inOffset = 0;
        int remain = len;
        while (remain > 0) {
            byte buf[] = (byte[]) fragments.get(off/ fragmentSize);
            int bufOff = off % fragmentSize;
            int toCopy = Math.min(fragmentSize - bufOff, remain);
            System.arraycopy(buf, bufOff, inBuffer, inOffset, toCopy);
            inOffset += toCopy;
            remain -= toCopy;
            off += toCopy;
        }
    }

    /**
     * Read one byte
     */
    public byte readByte(int off) {
        if (off > allocatedSize) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // The fragment is chosen by off / fragmentSize and the byte inside it by off %
        // fragmentSize.
        byte buf[] = (byte[]) fragments.get(off/ fragmentSize);
        return buf[off % fragmentSize];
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
