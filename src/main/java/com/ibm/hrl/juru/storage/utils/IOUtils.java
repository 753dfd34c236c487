/*
 * Reads and writes unsigned big-endian integers of 1 to 8 bytes through DataInput and DataOutput,
 * so stored values take only as many bytes as the caller chooses. Both methods stage the bytes in
 * one static 8-byte ByteBuffer, and because they are static synchronized, calls never interleave
 * on it. Any IOException is rethrown as a JuruException that wraps it.
 */
package com.ibm.hrl.juru.storage.utils;

import com.ibm.hrl.juru.JuruException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * General io utilities
 * 
 *
 */
public class IOUtils {

	protected static String copyright(){
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Co                           */\n/*  (c) Copyright Example Co 2003,2004.                                   */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Co.                                                            */\n/**************************************************************************/";
	}

	/**
	 * Shared by read and write; a new ByteBuffer is big-endian, so the first byte in the array is
	 * the most significant, and its 8-byte capacity bounds nbytes.
	 */
	private static ByteBuffer buf = ByteBuffer.allocate(8);

	/**
	 * Reads a number from the input specifying the number of bytes to be read.
	 * 
	 * @param is
	 * @param nbytes
	 * @return
	 * @throws JuruException
	 */
	public static synchronized long read(DataInput is,int nbytes) throws JuruException
	{
		try {
			long l=0;
			buf.clear();
			// clear() puts the position back at 0, so the relative gets below decode the nbytes
			// just read from the start of the array.
			is.readFully(buf.array(), 0, nbytes);
			switch (nbytes) {
			
			case 4: 
				// The mask keeps the result unsigned, so bytes FF FF FF FF give 4294967295 and not
				// -1.
				l=buf.getInt()&0xFFFFFFFFl;		
				break;
			case 5: 
				// For example, bytes 01 00 00 00 02 give (1<<32)|2 = 4294967298.
				l=((long)(buf.get()&0xFF)<<32) | (buf.getInt()&0xFFFFFFFFl);		
				break;
			case 6: 
				l=((long)(buf.getShort()&0xFFFF)<<32) | (buf.getInt()&0xFFFFFFFFl);		
				break;
			case 7: 
				l=((long)(buf.get()&0xFF)<<48) | ((long)(buf.getShort()&0xFFFF)<<32)|(buf.getInt()&0xFFFFFFFFl);		
				break;
			case 2: 
				l=buf.getShort()&0xFFFF;		
				break;
			case 3: 
				l=((buf.get()&0xFF)<<16) | (buf.getShort()&0xFFFF);		
				break;
			case 1: 
				l=buf.get()&0xFF;		
				break;
			case 8: 
				// Only the 8-byte case can return a negative value, because all 64 bits are used.
				l=buf.getLong();		
				break;
			default:
				throw new JuruException("length can be at most 8!");		

			}
			return l;
		} catch (IOException e) {
			// translate to juru exception
			throw new JuruException(e.getMessage(),e);
		}
	}
	
	
	/**
	 * 
	 * Write a number on the output specifying the number of bytes used to write it.
	 * 
	 * @param os
	 * @param l
	 * @param nbytes
	 * @throws JuruException
	 */
	public static synchronized void write(DataOutput os,long l,int nbytes) throws JuruException
	{			
		try {
			// The value is packed at the start of the array, and only its first nbytes are written
			// out.
			buf.clear();
			switch (nbytes) {
			
			case 7: 
				buf.put((byte)((l>>>48)&0xFF));
				buf.putShort((short) ((l>>>32)&0xFFFF));
				buf.putInt((int)(l&0xFFFFFFFFl));
				break;
			case 6: 
				buf.putShort((short) ((l>>>32)&0xFFFF));
				buf.putInt((int)(l&0xFFFFFFFFl));
				break;
			case 5: 
				buf.put((byte)((l>>>32)&0xFF));
				buf.putInt((int)(l&0xFFFFFFFFl));
				break;
			case 4: 
				// Bits above the chosen width are dropped, so l=0x100000002 with nbytes 4 writes
				// 00 00 00 02.
				buf.putInt((int)(l&0xFFFFFFFFl));
				break;
			case 3: 
				buf.put((byte)((l>>>16)&0xFF));
				buf.putShort((short) (l&0xFFFF));
				break;
			case 2: 
				buf.putShort((short) (l&0xFFFF));
				break;
			case 1: 
				buf.put((byte) (l&0xFF));
				break;
			case 8: 
			buf.putLong(l);
				break;
			default:
				throw new JuruException("length can be at most 8!");		

			}
			os.write(buf.array(), 0, nbytes);
		} catch (IOException e) {
			// translate to juru exception
			throw new JuruException(e.getMessage(),e);
		}
	}
	

}
