/*
 * Packs a category id into three big-endian bytes and unpacks it again, with the high bit of the
 * first byte reserved as an end-of-set flag. Because decode masks that bit off, only ids below
 * 2^23 come back unchanged. The byte-array and ExtensibleMemoryAllocation overloads read the same
 * layout.
 */
package com.ibm.hrl.juru.storage.docstorage.categories;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.utils.ExtensibleMemoryAllocation;

public class CategoryIdEncoding {
    /**
     * Bytes per encoded id; callers step through packed sets in strides of this size.
     */
    static final int ENCODED_CAT_SIZE = 3;
    
    public static int decode(byte[] data) {
        return decode(data, 0);
    }

    public static int decode(byte[] data, int offset) {
        int id = (data[offset++] & 0xffff) & 0x7f;
        for (int i = 1; i < ENCODED_CAT_SIZE; ++i) {
            id <<= 8;
            id |= data[offset++] & 0xff;
        }
        return id;
    }

    public static int decode(ExtensibleMemoryAllocation data, int offset) {
        int id = (data.readByte(offset++) & 0xffff) & 0x7f;
        for (int i = 1; i < ENCODED_CAT_SIZE; ++i) {
            id <<= 8;
            id |= data.readByte(offset++) & 0xff;
        }
        return id;
    }

    public static void encode(int id, byte[] data) throws JuruException {
        encode(id, data, 0);
    }

    public static void encode(int id, byte[] data, int offset) throws JuruException {
        // Fills the bytes from last to first with the low byte of id, shifting after each.
        // Example: 0x012345 becomes 01 23 45, and after markEnd it becomes 81 23 45, which decode
        // turns back into 0x012345.
        for (int i = ENCODED_CAT_SIZE-1; i >= 0; --i) {
            data[offset+i] = (byte)(id & 0xff);
            id >>>= 8;
        }
    }

    // the high bit of the first byte marks the last category of a set
    public static void markEnd(byte[] signature, int offset) {
        signature[offset] |= 0x80;
    }

    public static void markEnd(byte[] signature) {
        markEnd(signature, 0);
    }

    public static boolean isMarkedEnd(byte[] signature, int offset) {
        return (signature[offset] & 0x80) != 0;
    }

    public static boolean isMarkedEnd(ExtensibleMemoryAllocation signature, int offset) {
        return (signature.readByte(offset) & 0x80) != 0;
    }

    public static boolean isMarkedEnd(byte[] signature) {
        return isMarkedEnd(signature, 0);
    }
}
