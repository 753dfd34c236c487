/*
 * Packs a posting file number and a byte offset into one long, and converts that long to and from
 * a five-byte stored form: one file-number byte, then a four-byte offset int. A value written by
 * either write overload is read back by the matching read overload.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Fragment pointer is represented as a long (8 bytes), where bits
 * 32-39 represent the file number and the lower 4 bytes represent
 * the offset in that file
 */
class FragmentPointer {

	// invalid pointer value
	static final long INVALID_POINTER = -1;

	/**
	 * Number of bits holding the offset in file: max offset is 2^32-1
	 */
	static final int OFFSET_IN_FILE_BITS = 32;

	/**
	 * 8-bits (IMPORTANT!) -- read() and write() store the file number
	 * in a single byte
	 */
	static final int FILE_NUMBER_BITS = 8;

	static final int OFFSET_IN_FILE_SHIFT = 0;

	static final int FILE_NUMBER_SHIFT = 32;

	/**
	 * Keeps the low 32 bits, so a negative int offset keeps its bit pattern and comes back from
	 * getOffsetInFile as the same int.
	 */
	static final long OFFSET_IN_FILE_MASK = (1L << OFFSET_IN_FILE_BITS) - 1L;

	static final long FILE_NUMBER_MASK = (1L << FILE_NUMBER_BITS) - 1L;


	static int getPostingFile(long pointer) throws JuruException {
		// -1 has every bit set, which generatePointer never produces because bits 40-63 stay zero,
		// so it is rejected rather than decoded as file 255.
		if (pointer == INVALID_POINTER)
			throw new JuruException("Cannot handle invalid pointers");

		return (int) ((pointer >>> FILE_NUMBER_SHIFT) & FILE_NUMBER_MASK);
	}

	static int getOffsetInFile(long pointer) throws JuruException {
		if (pointer == INVALID_POINTER)
			throw new JuruException("Cannot handle invalid pointers");

		return (int) ((pointer >>> OFFSET_IN_FILE_SHIFT) & OFFSET_IN_FILE_MASK);
	}


	/**
	 * Example: file 3 and offset 100 give (3 << 32) | 100 = 0x300000064; a file number above 255
	 * is cut to its low 8 bits, so 300 becomes 44.
	 */
	static final long generatePointer(int postingFile, int offsetInFile) {
		return
			((offsetInFile & OFFSET_IN_FILE_MASK) << OFFSET_IN_FILE_SHIFT) |
			((postingFile & FILE_NUMBER_MASK) << FILE_NUMBER_SHIFT);
	}

	static long read(DataInput input)
		throws EOFException, JuruException {

		try {
			// Masking with 0xff keeps file numbers 128-255 from sign-extending to negative values.
			return generatePointer(input.readByte() & 0xff, input.readInt());
		}
		catch (EOFException e) {
			// End of input is passed on unwrapped, so callers can tell it apart from other I/O
			// failures, which become JuruException.
			throw e;
		}
		catch (IOException e) {
			throw new JuruException(e.getMessage(), e);
		}
	}
	
	static long read(ByteBuffer buffer) {
		return generatePointer(buffer.get() & 0xff, buffer.getInt());
	}

	static void write(DataOutput output, long pointer)
		throws JuruException {

		try {
			// write(int) stores only the low 8 bits; an INVALID_POINTER throws here before any
			// byte is written.
			output.write(getPostingFile(pointer));
			output.writeInt(getOffsetInFile(pointer));
		}
		catch (IOException e) {
			throw new JuruException(e.getMessage(), e);
		}
	}

	static void write(long pointer, ByteBuffer buffer)
		throws JuruException {

		buffer.put((byte) getPostingFile(pointer));
		buffer.putInt(getOffsetInFile(pointer));
	}

	/**
 	 * For debugging purpose
 	 */
	static String dbgToString(long pointer) {
		if (pointer == INVALID_POINTER) {
			return "none";
		}

		try {
			return new StringBuffer().
				append(getPostingFile(pointer)).
				append(":").
				append(getOffsetInFile(pointer)).
				toString();
		}
		catch (JuruException e) {
			return "Invalid Pointer";
		}
	}

	private FragmentPointer() {
	}

	protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ Corporation 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ Corporation.                                                       */\n/**************************************************************************/";
	}

}
