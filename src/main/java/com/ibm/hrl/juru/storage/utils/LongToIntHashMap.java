package com.ibm.hrl.juru.storage.utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A trivial map which maps longs to integers
 * 
 *
 */
public class LongToIntHashMap {
	
	/**
	 * Each bucket is a byte array of 11-byte entries: the key as 8 little-endian bytes, then the
	 * value as 3 little-endian bytes. Only the low 24 bits of a value are kept, so get returns
	 * 0..16777215 for a stored key and Integer.MAX_VALUE for a missing one.
	 */
	private final static int LONG_WIDTH=8;
	private final static int ID_WIDTH=3;
	private byte[][] map;
	private long sizeConst;
	
	
	
	/**
	 * Reads the layout that save writes: the table size, then for each slot a byte length, where 0
	 * means an empty slot.
	 */
	public LongToIntHashMap(DataInputStream defaultInput) throws IOException {
		// construct by reading table size and the content of each map.
		int size=defaultInput.readInt();
		map=new byte[size][];
		sizeConst=computeSizeConstant(size);
		for (int i=0;i<size;i++)
		{
			int len=defaultInput.readInt();
			if (len>0)
			{
				map[i]=new byte[len];
				defaultInput.readFully(map[i]);
			}
		}
		
		
	}
	
	private LongToIntHashMap()
	{
		
	}
	/**
	 * The empty table is written at once; later puts stay in memory until save is called again.
	 */
	public static LongToIntHashMap createLongToIntHashMap(DataOutputStream defaultOutput,int size) throws IOException
	{
		LongToIntHashMap m=new LongToIntHashMap();
		m.map=new byte[size][];
		m.sizeConst=computeSizeConstant(size);
		m.save(defaultOutput);
		return m;
	}

	/**
	 * compute a constant r that is added to the hash of negated negative keys so that
	 * the result is always non negative.
	 * @param size
	 * @return r
	 */
	private static long computeSizeConstant(int size) {
		// This is 2^64 mod size, computed as 2^62 mod size doubled twice so that no step overflows
		// a long. For size 10 the steps give 4, 8, 6.
		return ((4611686018427387904L%size)*2)%size*2%size;
	}

	/**
	 * saves the map on the supplied output stream
	 * @param defaultOutput
	 * @throws IOException 
	 */
	public void save(DataOutputStream defaultOutput) throws IOException {
		// write the size of the table 
		defaultOutput.writeInt(map.length);
		
		// write each map.
		for (int i=0;i<map.length;i++)
		{
			if (map[i]==null) defaultOutput.writeInt(0);
			else
			{
				defaultOutput.writeInt(map[i].length);
				defaultOutput.write(map[i]);
			}
		}
		
	}

	

	/**
	 * put l,i into map 
	 * @param l
	 * @param i
	 * @return true if l was stored in a previously empty slot
	 */
	public boolean put(long l, int i) {
		// An existing key keeps its old value. False is returned both for that case and for an
		// append to a non-empty bucket.
		int index=(int) getHash(l);
	
		// entry does not exist
		if (map[index]==null)
		{
			map[index]=new byte[LONG_WIDTH+ID_WIDTH];
			saveLong(map[index], 0, l);
			saveID(map[index], LONG_WIDTH, i);
			return true;
		}
		//  entry might exist
		for (int j=0;j<map[index].length;j+=(LONG_WIDTH+ID_WIDTH))
		{
			if (readLong(map[index],j)==(l)) return false;
		}
		
		// entry does not exist	
		int curlen = map[index].length;
		byte[] newbuf=new byte[curlen+LONG_WIDTH+ID_WIDTH];
		System.arraycopy(map[index], 0, newbuf, 0, curlen);
		saveLong(newbuf, curlen, l);
		saveID(newbuf,curlen+LONG_WIDTH,i);
		map[index]=newbuf;
		return false;
		
	}
	

	private long readLong(byte[] buf,int offset) {
		long l=0;
		// Byte 7 is taken first and shifted up, so byte 0 ends lowest, matching saveLong.
		for (int i=LONG_WIDTH-1;i>0;i--)
		{
			l=(l|((long)(buf[offset+i]&0xFF)))<<8;
		}
		l=l|((long)(buf[offset]&0xFF));
		
		return l;
		
	}
	
	private int readID( byte[] buf, int offset ) {
		int l=0;
		for (int i=ID_WIDTH-1;i>0;i--)
		{
			l=(l|((buf[offset+i]&0xFF)))<<8;
		}
		l=l|(buf[offset]&0xFF);
		
		return l;

	}

	

	private  void saveID( byte[] buf, int offset, int l ) {
		for (int i=0;i<ID_WIDTH;i++)
		{
			buf[offset+i]=(byte)(l&0xFF);
			 l>>>=8;
		}
	}

	private  void saveLong( byte[] buf, int offset, long l ) {
		for (int i=0;i<LONG_WIDTH;i++)
		{
			buf[offset+i]=(byte)(l&0xFF);
			 l>>>=8;
		}
		
	}
	
	private int getHash(long l) {
		// take the modulo of the absolute value of the key

		
		
		if (l<0) 
		{
			// For example, -3 with size 10 hashes to (3+6)%10 = 9.
			return (int) (((-l%map.length)+sizeConst)%map.length);
		}
		
		return (int) (l%map.length);
	}
	

	public int get(long l) {
		int index=getHash(l); 
		
		// no entries in slot
		if (map[index]==null) return Integer.MAX_VALUE;
		// check map[index]
				
		for (int j=0;j<map[index].length;j+=(LONG_WIDTH+ID_WIDTH))
		{
			if (readLong(map[index],j)==l) return readID(map[index], j+LONG_WIDTH);
		}
		
		// not found.
		return Integer.MAX_VALUE;
	}

	protected static String copyright(){
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Co                           */\n/*  (c) Copyright Example Co 2003,2004.                                   */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Co.                                                            */\n/**************************************************************************/";
	}


}
