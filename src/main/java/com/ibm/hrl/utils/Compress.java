package com.ibm.hrl.utils;

import com.ibm.hrl.juru.JuruException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Variable length encoding of non-negative integers: 7 bits per byte, least significant
 * group first; the high bit of a byte is set when another byte follows.
 */
public class Compress {
    /**
     * Powers of 128 marking where the encoded length grows: 128, 16384, 2097152 and 268435456.
     * BYTE_1 doubles as the continuation bit 0x80.
     */
    private static final int BYTE_1 = 128;
    private static final int BYTE_2 = BYTE_1 * BYTE_1;
    private static final int BYTE_3 = BYTE_1 * BYTE_2;
    private static final int BYTE_4 = BYTE_1 * BYTE_3;
	
    /**
     * 32 bits at 7 bits per byte need 5 bytes.
     */
    public static final int MAX_ENCODED_SIZE_INT = 5;
	
    /**
     * This bound lies between BYTE_2 and BYTE_3, so cached encodings are 1 to 3 bytes long.
     */
    private static final int PRECALCULATED_TABLE_LENGTH = 172170;

    private Compress() {
    }

    /**
     * Indexed by the value itself. Each entry is the exact fullEncode output for that value.
     */
    private static byte preCalculatedTable[][] = new byte[PRECALCULATED_TABLE_LENGTH][];

    static {
        // create pre-calculated table
        ByteBuffer bb = ByteBuffer.allocate(MAX_ENCODED_SIZE_INT);
        for (int i = 0; i < PRECALCULATED_TABLE_LENGTH; i++) {
            // clear and flip bracket each value so the entry holds only that value's bytes.
            bb.clear();
            try {
                fullEncode(i, bb);
            } catch (JuruException e) {
                // fullEncode throws only for negative input, which i never is.
                throw new RuntimeException("could not generate table!!", e);
            }
            bb.flip();
            preCalculatedTable[i] = new byte[bb.remaining()];
            bb.get(preCalculatedTable[i]);
        }
    }
	
    /**
     * Store a non-negative number in a variable length format. Each byte holds 7 bits of the
     * number, least significant bits first; the most significant bit of a byte is set when
     * another byte follows.
     * @param x - The number to encode.
     * @param buf - The buffer to write the number on.
     * @return -  The number of bytes required to encode x.
     * @throws JuruException - If x is negative.
     */
    public static final int encode(int x, ByteBuffer buf) throws JuruException {
        if (x < 0)
            throw new JuruException("doubleGolombEncode: only non-negative numbers can be encoded " + x);
		
        // Table hit. For example, 300 is stored as 0xAC 0x02: the low seven bits 0x2C with the
        // continuation bit, then 300 >> 7 = 2.
        if (x < PRECALCULATED_TABLE_LENGTH) {
            buf.put(preCalculatedTable[x]);
            return preCalculatedTable[x].length;
        }
		
        // Past the table x is at least 172170, above BYTE_2, so fewer than three bytes never occur
        // here.
        if (x < BYTE_3) {
            // three bytes, continuation bit set on all but the last
            buf.put((byte) (x & 0x7F | BYTE_1));
            buf.put((byte) ((x >> 7) & 0x7F | BYTE_1));
            buf.put((byte) ((x >> (14)) & 0x7F));
            return 3;
        } else if (x < BYTE_4) {
            // four bytes, continuation bit set on all but the last
            buf.put((byte) (x & 0x7F | BYTE_1));
            buf.put((byte) ((x >> 7) & 0x7F | BYTE_1));
            buf.put((byte) ((x >> (14)) & 0x7F | BYTE_1));
            buf.put((byte) ((x >> (21)) & 0x7F));
            return 4;
        } else {
            // five bytes, continuation bit set on all but the last
            buf.put((byte) (x & 0x7F | BYTE_1));
            buf.put((byte) ((x >> 7) & 0x7F | BYTE_1));
            buf.put((byte) ((x >> (14)) & 0x7F | BYTE_1));
            buf.put((byte) ((x >> (21)) & 0x7F | BYTE_1));
            // For a non-negative int, x >> 28 is at most 7, so the last byte holds 3 bits.
            buf.put((byte) ((x >> (28)) & 0x7F));
            return 5;
        }
    }

	
    /**
     * Store a non-negative number in a variable length format. Each byte holds 7 bits of the
     * number, least significant bits first; the most significant bit of a byte is set when
     * another byte follows.
     * @param x - The number to encode.
     * @param os - The output to write the number on.
     * @return -  The number of bytes required to encode x.
     * @throws JuruException - If x is negative or writing fails.
     */
    public static int encode(int x, DataOutput os) throws IOException, JuruException {
        if (x < 0)
            throw new JuruException("doubleGolombEncode: only non-negative numbers can be encoded " + x);
        try {
            if (x < PRECALCULATED_TABLE_LENGTH) {
                os.write(preCalculatedTable[x]);
                return preCalculatedTable[x].length;
            }
            if (x < BYTE_3) {
                // three bytes, continuation bit set on all but the last
                os.write((byte) (x & 0x7F | BYTE_1));
                os.write((byte) ((x >> 7) & 0x7F | BYTE_1));
                os.write((byte) ((x >> (14)) & 0x7F));
                return 3;
            } else if (x < BYTE_4) {
                // four bytes, continuation bit set on all but the last
                os.write((byte) (x & 0x7F | BYTE_1));
                os.write((byte) ((x >> 7) & 0x7F | BYTE_1));
                os.write((byte) ((x >> (14)) & 0x7F | BYTE_1));
                os.write((byte) ((x >> (21)) & 0x7F));
                return 4;
            } else {
                // five bytes, continuation bit set on all but the last
                os.write((byte) (x & 0x7F | BYTE_1));
                os.write((byte) ((x >> 7) & 0x7F | BYTE_1));
                os.write((byte) ((x >> (14)) & 0x7F | BYTE_1));
                os.write((byte) ((x >> (21)) & 0x7F | BYTE_1));
                os.write((byte) ((x >> (28)) & 0x7F));
                return 5;
            }
        } catch (IOException e) {
            // IOException is rewrapped, so callers receive JuruException even though IOException
            // is declared.
            throw new JuruException(e.getMessage(), e);
        }
    }

	
    /**
     * Store a non-negative number in a variable length format. Each byte holds 7 bits of the
     * number, least significant bits first; the most significant bit of a byte is set when
     * another byte follows.
     * @param x - The number to encode.
     * @param os - The output stream to write the number on.
     * @return -  The number of bytes required to encode x.
     * @throws JuruException - If x is negative or writing fails.
     */
    public static int encode(int x, OutputStream os) throws IOException, JuruException {
        if (x < 0)
            throw new JuruException("doubleGolombEncode: only non-negative numbers can be encoded " + x);
        try {
            if (x < PRECALCULATED_TABLE_LENGTH) {
                os.write(preCalculatedTable[x]);
                return preCalculatedTable[x].length;
            }
            if (x < BYTE_3) {
                // three bytes, continuation bit set on all but the last
                os.write((byte) (x & 0x7F | BYTE_1));
                os.write((byte) ((x >> 7) & 0x7F | BYTE_1));
                os.write((byte) ((x >> (14)) & 0x7F));
                return 3;
            } else if (x < BYTE_4) {
                // four bytes, continuation bit set on all but the last
                os.write((byte) (x & 0x7F | BYTE_1));
                os.write((byte) ((x >> 7) & 0x7F | BYTE_1));
                os.write((byte) ((x >> (14)) & 0x7F | BYTE_1));
                os.write((byte) ((x >> (21)) & 0x7F));
                return 4;
            } else {
                // five bytes, continuation bit set on all but the last
                os.write((byte) (x & 0x7F | BYTE_1));
                os.write((byte) ((x >> 7) & 0x7F | BYTE_1));
                os.write((byte) ((x >> (14)) & 0x7F | BYTE_1));
                os.write((byte) ((x >> (21)) & 0x7F | BYTE_1));
                os.write((byte) ((x >> (28)) & 0x7F));
                return 5;
            }
        } catch (IOException e) {
            throw new JuruException(e.getMessage(), e);
        }
    }

    /**
     * Encoder without the table. It fills the table at class load and gives the same bytes as
     * encode for every non-negative x.
     */
    private static final int fullEncode(int x, ByteBuffer buf) throws JuruException {
        if (x < 0)
            throw new JuruException("doubleGolombEncode: only non-negative numbers can be encoded " + x);
		
        if (x < BYTE_1) {
            // a single byte without continuation bit
            buf.put((byte) x);
            return 1;
        } else if (x < BYTE_2) {
            // two bytes, continuation bit set on the first
            buf.put((byte) (x & 0x7F | BYTE_1));
            buf.put((byte) ((x >> 7) & 0x7F));
            return 2;
        } else if (x < BYTE_3) {
            // three bytes, continuation bit set on all but the last
            buf.put((byte) (x & 0x7F | BYTE_1));
            buf.put((byte) ((x >> 7) & 0x7F | BYTE_1));
            buf.put((byte) ((x >> (14)) & 0x7F));
            return 3;
        } else if (x < BYTE_4) {
            // four bytes, continuation bit set on all but the last
            buf.put((byte) (x & 0x7F | BYTE_1));
            buf.put((byte) ((x >> 7) & 0x7F | BYTE_1));
            buf.put((byte) ((x >> (14)) & 0x7F | BYTE_1));
            buf.put((byte) ((x >> (21)) & 0x7F));
            return 4;
        } else {
            // five bytes, continuation bit set on all but the last
            buf.put((byte) (x & 0x7F | BYTE_1));
            buf.put((byte) ((x >> 7) & 0x7F | BYTE_1));
            buf.put((byte) ((x >> (14)) & 0x7F | BYTE_1));
            buf.put((byte) ((x >> (21)) & 0x7F | BYTE_1));
            buf.put((byte) ((x >> (28)) & 0x7F));
            return 5;
        }
    }


    /** Returns the size of a given number that is encoded in a variable length format.
     * @see #encode
     * @param x - The number whose encoded size is required.
     * @return - The number of bytes required to encode x.
     * @throws JuruException - If x is negative.
     */
    public static final int encodedSize(int x)
        throws JuruException {

        // Same thresholds as the encoders, so the result always equals the count they return.
        if (x < 0)
            throw new JuruException("doubleGolombEncode: only non-negative numbers can be encoded " + x);
        if (x < BYTE_1)
            return 1;
        else if (x < BYTE_2)
            return 2;
        else if (x < BYTE_3)
            return 3;
        else if (x < BYTE_4)
            return 4;
        else
            return 5;

    }


    /** Decode a number that is stored in a variable length format starting at a given location in the given array.
     * @see #encode
     * @param b - The array of bytes that holds the encoded numbers.
     * @param startAt - The byte number where the decoding should start from.
     * @return - The decoded number.
     * @throws JuruException - If an underlying exception occurs.
     */
    public static final int decode(byte b[], int startAt)
        throws JuruException {
        // Masking with 0x7F drops the sign extension of Java's signed byte. At most 5 bytes are
        // read, and a continuation bit on the fifth is ignored. An encoding cut short by the array
        // end throws ArrayIndexOutOfBoundsException.
        int value = b[startAt] & 0x7F;
        if ((b[startAt] & 0x80) != 0) {
            value |= (b[startAt + 1] & 0x7F) << 7;
			
            if ((b[startAt + 1] & 0x80) != 0) {
                value |= (b[startAt + 2] & 0x7F) << 14;
				
                if ((b[startAt + 2] & 0x80) != 0) {
                    value |= (b[startAt + 3] & 0x7f) << 21;
					
                    // Only bits 0 to 2 of the fifth byte fit in an int. Higher bits are shifted
                    // out or land in the sign bit.
                    if ((b[startAt + 3] & 0x80) != 0)
                        value |= (b[startAt + 4] & 0x7f) << 28;
                }
            }
        }
        return value;
    }

	
    /** Decode a number that is stored in a variable length format at ByteBuffer's current position.
     * @see #encode
     * @param bb - The ByteBuffer that holds the encoded numbers.
     * @return - The decoded number.
     * @throws JuruException - If an underlying exception occurs.
     */
    public static final int decode(ByteBuffer bb)
        throws JuruException {
        int value = 0;
        int b1, b2, b3, b4;
        // Advances the position by the encoded length. A truncated number throws
        // BufferUnderflowException.
        value |= (b1 = bb.get()) & 0x7F;
        if ((b1 & 0x80) != 0) {
            value |= ((b2 = bb.get()) & 0x7F) << 7;
			
            if ((b2 & 0x80) != 0) {
                value |= ((b3 = bb.get()) & 0x7F) << 14;
				
                if ((b3 & 0x80) != 0) {
                    value |= ((b4 = bb.get()) & 0x7f) << 21;
					
                    if ((b4 & 0x80) != 0)
                        value |= (bb.get() & 0x7f) << 28;
                }
            }
        }
        return value;
    }
	
    public static int decode(DataInput di) throws IOException, JuruException {
        int value = 0;
        int b1, b2, b3, b4;
        // readByte throws EOFException if input ends inside a number.
        value |= (b1 = di.readByte()) & 0x7F;
        if ((b1 & 0x80) != 0) {
            value |= ((b2 = di.readByte()) & 0x7F) << 7;
			
            if ((b2 & 0x80) != 0) {
                value |= ((b3 = di.readByte()) & 0x7F) << 14;
				
                if ((b3 & 0x80) != 0) {
                    value |= ((b4 = di.readByte()) & 0x7f) << 21;
					
                    if ((b4 & 0x80) != 0)
                        value |= (di.readByte() & 0x7f) << 28;
                }
            }
        }
        return value;
    }
		
    public static int decode(InputStream is) throws IOException, JuruException {
        int value = 0;
        int b1, b2, b3, b4, b5;
        // read() returns -1 at end of stream. The bits mixed in before the check are discarded
        // along with the exception.
        value |= (b1 = is.read()) & 0x7F;
        if (b1 == -1)
            throw new EOFException();
        if ((b1 & 0x80) != 0) {
            value |= ((b2 = is.read()) & 0x7F) << 7;
            if (b2 == -1)
                throw new EOFException();
			
            if ((b2 & 0x80) != 0) {
                value |= ((b3 = is.read()) & 0x7F) << 14;
                if (b3 == -1)
                    throw new EOFException();

				
                if ((b3 & 0x80) != 0) {
                    value |= ((b4 = is.read()) & 0x7f) << 21;
                    if (b4 == -1)
                        throw new EOFException();
					
                    if ((b4 & 0x80) != 0) {
                        value |= ((b5 = is.read()) & 0x7f) << 28;
                        if (b5 == -1)
                            throw new EOFException();
                    }
                }
            }
        }
        return value;
    }

	
    /** Given a byte array and a starting point, returns the position just after the encoded number that starts there.
     * @see #encode
     * @param b - The array of bytes that holds the encoded numbers.
     * @param startAt - The byte number to start from.
     * @return byte number just after the end of the encoded number.
     * @throws JuruException - If an underlying exception occurs.
     */    
    public static final int nextElement(byte b[], int startAt)
        throws JuruException {
        int i = startAt;
		
        // Scans to the first byte with the high bit clear. Unlike decode, no five-byte limit
        // applies.
        while ((b[i] & 0x80) != 0)
            i++;
        return i + 1;
    }

	
    /** Given a ByteBuffer and its position (usually pointing to a start of an encoded number),
     * positions that buffer just past the end of that encoded number.
     * @see #encode
     * @param bb - The ByteBuffer to traverse.
     * @throws JuruException - If an underlying exception occurs.
     */    
    public static final void nextElement(ByteBuffer bb)
        throws JuruException {
        // Leaves the position just after the terminating byte.
        while ((bb.get() & 0x80) != 0)
        	;
    }

    protected static String copyright() {
        return "/**************************************************************************/\n"+
            "/*  Licensed Materials - Property of Example Labs                         */\n"+
            "/*  (c) Copyright Example Labs 2003,2004.                                 */\n"+
            "/*  All rights reserved.                                                  */\n"+
            "/*                                                                        */\n"+
            "/* US Government Users Restricted Rights - Use, duplication or            */\n"+
            "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"+
            "/* Example Labs.                                                          */\n"+
            "/**************************************************************************/";
    }
}
