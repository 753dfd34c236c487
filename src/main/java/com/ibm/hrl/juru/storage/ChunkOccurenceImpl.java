/*
 * A mutable holder for one occurrence produced by inversion: a signature, a document ID, an offset
 * and an occurrence byte list with its valid length. Setters store values as given, with no
 * checks.
 */
package com.ibm.hrl.juru.storage;

class ChunkOccurenceImpl implements ChunkOccurence {

    private long sig;
    private int docid;
    private int occPointer;
    /**
     * The list length is kept apart from the array, so the array may be longer than its used
     * bytes; read both together.
     */
    private int occListLength;
    private byte[] occListArray;

    /**
     * Fields stay at 0 and null until set, so a fresh object reports signature 0.
     */
    public ChunkOccurenceImpl() {
    }

    public long getSignature() {
	return sig;
    }

    public void setSignature(long sig) {
	this.sig = sig;
    }

    public int getDocid() {
	return docid;
    }
    
    public void setDocid(int docid) {
	this.docid = docid;
    }

    public int getOccPointer() {
	return occPointer;
    }

    public void setOccPointer(int occPointer) {
	this.occPointer = occPointer;
    }

    public int getOccListLength() {
	return occListLength;
    }

    public byte[] getOccListArray() {
	return occListArray;
    }

    /**
     * The array itself is kept, not a copy, so later changes to it by the caller show through.
     */
    public void setOccListArray(byte[] occuList) {
	this.occListArray = occuList;
    }

    public void setOccListLength(int occuListLen) {
	this.occListLength = occuListLen;
    }

    protected static String copyright() {
	return
	    "/**************************************************************************/\n" +
	    "/*  Licensed Materials - Property of IBM                                  */\n" +
	    "/*  (c) Copyright IBM Corporation 2003,2004.                              */\n" +
	    "/*  All rights reserved.                                                  */\n" + 
	    "/*                                                                        */\n" + 
	    "/* US Government Users Restricted Rights - Use, duplication or            */\n" + 
	    "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" + 
	    "/* IBM Corporation.                                                       */\n" + 
	    "/**************************************************************************/";
    }
}
