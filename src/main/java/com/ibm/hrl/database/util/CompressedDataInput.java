/*
 * Reads back the variable-length integers written by CompressedDataOutput from a wrapped
 * DataInput; the top two bits of the first byte select a one-, two- or five-byte form, and strings
 * pass through unchanged as modified UTF-8.
 */
package com.ibm.hrl.database.util;

import java.io.DataInput;
import java.io.IOException;

public class CompressedDataInput  {
	DataInput in;
	
	public CompressedDataInput(DataInput in) {
		this.in = in;
	}
	
	public int readInt() throws IOException {
		int i = in.readUnsignedByte();
		// A clear high bit means the byte itself is the value, 0 to 127. Otherwise a clear 0100
		// bit marks the two-byte form: bytes 0x81 0x2C give (1 << 8) | 44 = 300.
		if ((i & 0200) == 0) {
			return i;
		} else if ((i & 0100) == 0) {
			return ((i & 077) << 8) | in.readUnsignedByte();
		}
		// With both top bits set, the first byte is only a marker and the next four bytes hold the
		// full int, negatives included.
		return in.readInt();
	}
	
	public String readUTF() throws IOException {
		return in.readUTF();
	}
	
	
	
	protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Acme Works                           */\n/*  (c) Copyright Acme Works 2003,2004.                                   */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Acme Works.                                                            */\n/**************************************************************************/"; }
	
}
