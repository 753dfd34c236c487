/*
 * Holds one word as a reusable, fixed-capacity char array plus a scratch byte array, so the same
 * instance can be refilled again and again. Words move to and from data streams as a 2-byte
 * unsigned length followed by modified UTF-8 bytes, in the layout DataOutputStream.writeUTF
 * produces. readFromStream decodes into wordArr, writeToStream encodes from it, and
 * moveWordFromStreamToStream copies an encoded word without decoding it. equals, hashCode and
 * compareTo look only at the first wordLen chars.
 */
package com.ibm.hrl.juru.storage.utils;

import com.ibm.hrl.juru.JuruException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * <p/> <code>CharArrayWord</code> implements simple Word storage. Instances of this class can be reused as read/write
 * buffers for varying length strings. Has set(char[],off,len) and toString methods taking/returning Java string objects.
 * Can read and write a single word in modified utf-8 format (the format used inside .class files) when used with
 * data streams.
 */
public class CharArrayWord {

    /**
     * Only the first wordLen entries are meaningful; chars past that point are left over from
     * earlier words.
     */
    char wordArr[];
    byte utfArr[];
    int wordLen;

    public CharArrayWord(int maxLength) {
        wordArr = new char[maxLength];
        // Each char takes at most three bytes in modified UTF-8, so three times the char capacity
        // holds any word that fits.
        utfArr = new byte[maxLength * 3];
        wordLen = 0;
    }

    public void set(String word) {
        // A string longer than the capacity is cut short without any error.
        wordLen = Math.min(word.length(), wordArr.length);
        for (int i = 0; i < wordLen; ++i) {
            wordArr[i] = word.charAt(i);
        }
    }

    public void setNullWord() {
        wordLen = 0;
    }

    public boolean isNullWord() {
        return wordLen == 0;
    }

    public void set(char chars[], int off, int len) {
        // len is not checked against the capacity, so a len larger than wordArr makes arraycopy
        // throw IndexOutOfBoundsException.
        System.arraycopy(chars, off, wordArr, 0, len);
        wordLen = len;
    }

    public int getLength() {
        return wordLen;
    }

    public char[] getArray() {
        // Returns the internal array itself, so callers see later changes and must use getLength()
        // to know how many chars are valid.
        return wordArr;
    }

    public void init(CharArrayWord toCopy) {
        wordLen = toCopy.wordLen;
        if (wordLen > 0) {
            // The target needs a capacity of at least toCopy's length, or arraycopy throws.
            System.arraycopy(toCopy.wordArr, 0, wordArr, 0, wordLen);
        }
    }

    public void readFromStream(DataInputStream dataInput) throws IOException, JuruException {
        int len = dataInput.readUnsignedShort();
        // Rejects the length before readFully, so an oversized word never overruns utfArr.
        if (len > utfArr.length) {
            throw new JuruException("word too long!");
        }

        if (len == 0) {
            wordLen = 0;
            return;
        }
        dataInput.readFully(utfArr, 0, len);
        int pos = 0, count = 0;
        while (pos < len) {
            // Checked before each store, so a byte run that decodes to too many chars throws a
            // JuruException rather than an array index error.
            if (count == wordArr.length) {
                throw new JuruException("word too long!");
            }
            int c = utfArr[pos] & 0xff;
            // The top three bits choose the form: 0 to 3 mean a one-byte char (0xxxxxxx), 6 means
            // a two-byte lead (110xxxxx), and 7 means a three-byte lead (111xxxxx); 4 and 5 are
            // continuation bytes that cannot start a char.
            switch (c >> 5) {
                case 0:
                case 1:
                case 2:
                case 3:
                    wordArr[count++] = (char) (utfArr[pos++] & 0xff);
                    break;
                case 6:
                    // Example: bytes 0xC3 0xA9 give (0x03 << 6) | 0x29, which is 0xE9.
                    wordArr[count++] = (char) (((utfArr[pos++] & 0x1F) << 6) | ((utfArr[pos++] & 0x3F) << 0));
                    break;
                case 7:
                    wordArr[count++] = (char) (((utfArr[pos++] & 0x0f) << 12) |
                            ((utfArr[pos++] & 0x3f) << 6) |
                            ((utfArr[pos++] & 0x3f) << 0));
                    break;
                default:
                    throw new JuruException("bad UTF format!");
            }
        }
        wordLen = count;
    }

    /**
     * Returns the total number of bytes written, including the 2-byte length prefix.
     */
    public int writeToStream(DataOutputStream dataOutput) throws JuruException {
        try {
            if (wordLen == 0) {
                dataOutput.writeShort(0);
                return 2;
            }
            int pos = 0;
            for (int i = 0; i < wordLen; ++i) {
                // Char 0 fails this test and falls through to the two-byte branch, where it
                // becomes 0xC0 0x80, so the output never holds a zero byte.
                if (wordArr[i] >= 0x0001 && wordArr[i] <= 0x007F) {
                    utfArr[pos++] = (byte) wordArr[i];
                } else if (wordArr[i] > 0x07FF) {
                    // Example: 0x20AC is written as 0xE2, 0x82, 0xAC.
                    utfArr[pos++] = (byte) (0xe0 | ((wordArr[i] >> 12) & 0x0f));
                    utfArr[pos++] = (byte) (0x80 | ((wordArr[i] >> 6) & 0x3f));
                    utfArr[pos++] = (byte) (0x80 | ((wordArr[i] >> 0) & 0x3f));
                } else {
                    // Example: 0xE9 is written as 0xC0 | 3 = 0xC3, followed by 0x80 | 0x29 = 0xA9.
                    utfArr[pos++] = (byte) (0xc0 | ((wordArr[i] >> 6) & 0x1f));
                    utfArr[pos++] = (byte) (0x80 | ((wordArr[i] >> 0) & 0x3f));
                }
            }
            dataOutput.writeShort(pos);
            dataOutput.write(utfArr, 0, pos);
            return pos + 2;
        }
        catch (IOException ex) {
            throw new JuruException(ex.getMessage(), ex);
        }
    }

    /**
     * Copies one length-prefixed word from is to os using utfArr as scratch, and leaves wordArr
     * and wordLen unchanged. Unlike writeToStream, the return value excludes the 2-byte prefix.
     */
    public int moveWordFromStreamToStream(DataInputStream is, DataOutputStream os) throws JuruException {
        try {
            int len = is.readUnsignedShort();
            if (len > utfArr.length) {
                throw new JuruException("word too long!");
            }
            os.writeShort(len);
            if (len > 0) {
                is.readFully(utfArr, 0, len);
                os.write(utfArr, 0, len);
            }
            return len;
        }
        catch (IOException ex) {
            throw new JuruException(ex.getMessage(), ex);
        }
    }

    public String toString() {
        return new String(wordArr, 0, wordLen);
    }

    /**
     * Compares chars one by one by code unit and, when one word is a prefix of the other, by
     * length: "ab" against "abc" gives 2 - 3 = -1.
     */
    public int compareTo(CharArrayWord awd) {
        int len = Math.min(wordLen, awd.wordLen);
        for (int i = 0; i < len; ++i) {
            if (wordArr[i] != awd.wordArr[i]) {
                return wordArr[i] - awd.wordArr[i];
            }
        }
        return wordLen - awd.wordLen;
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


    public boolean equals(Object obj) {
        if (obj instanceof CharArrayWord) {
            // The cast sends the call to the typed overload, so a CharArrayWord argument is
            // compared by its content.
            return equals((CharArrayWord)obj);
        } else {
            return false;
        }
    }

    public boolean equals(CharArrayWord aword) {
        if (wordLen != aword.wordLen) {
            return false;
        }
        for (int i = 0; i < wordLen; i++) {
            if (wordArr[i] != aword.wordArr[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Weights each char by its index plus 157; "ab" hashes to 157*97 + 158*98 = 30713. Only the
     * valid prefix is used, which keeps the hash consistent with equals.
     */
    public int hashCode() {
        int ret = 0;
        for (int i=0; i<wordLen; i++) {
            ret += (i + 157) * wordArr[i];
        }
        return ret;
    }
}
