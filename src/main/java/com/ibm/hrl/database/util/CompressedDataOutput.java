/*
 * Writes ints through a wrapped DataOutput in the compact variable-length form that
 * CompressedDataInput decodes; strings are written as ordinary modified UTF-8.
 */
package com.ibm.hrl.database.util;

import java.io.DataOutput;
import java.io.IOException;

public class CompressedDataOutput {
	DataOutput out;
	
	public CompressedDataOutput(DataOutput out) {
		this.out = out;
	}
	
	public void writeInt(int i) throws IOException {
		// 0 to 127 fit in one byte with the high bit clear.
		if (i >= 0 && i < 0200) {
			out.writeByte(i);
		} else if (i >= 0 && i < 040000) {
			// 128 to 16383 go out as a short with bit 15 set, so the first byte has 0200 set and
			// 0100 clear; 300 becomes 0x812C.
			out.writeShort(i | 0100000);
		} else {
			// Negatives and values from 16384 up take five bytes: the 0300 marker, whose two top
			// bits select the long form, then the raw int.
			out.writeByte(0300);
			out.writeInt(i);
		}
	}
	
	public void writeUTF(String s) throws IOException {
		out.writeUTF(s);
	}
	
	
	
	
	protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Acme Works                           */\n/*  (c) Copyright Acme Works 2003,2004.                                   */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Acme Works.                                                            */\n/**************************************************************************/"; }
	
}
