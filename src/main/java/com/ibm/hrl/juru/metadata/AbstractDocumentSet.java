package com.ibm.hrl.juru.metadata;

import com.ibm.hrl.juru.JuruException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Base class of the document sets, each instance represents a set of
 * documents.<p>
 * The documents in a set are not neccesarily exist in index or storage.
 */
abstract class AbstractDocumentSet implements DocumentSet {
    
    /**
     * Returns the serialization type of this document set.
     */
    public abstract byte getType() throws JuruException;
    
    /**
     * Writes the DocumentSet to the given output.
     * @param out - the datatoutput stream to write to.
     * @throws IOException
     * @throws JuruException
     */    
    public abstract void write(DataOutput out) throws IOException, JuruException;
    
    /**
     * Reads the DocumentSet from the given input.
     * @param in - the datainput stream to read from.
     * @throws IOException
     * @throws JuruException
     */    
    public abstract void read(DataInput in) throws JuruException, IOException;
    
     //types of document set
    public static final byte TYPE_CATEGORY = 0x00;
    
    /**
     * These tags are written before each set's body by MetaDataFactory.writeDocumentSet and read
     * back to choose the class. They are stored in streams, so they must stay fixed and distinct.
     * They are separate from MetaData.TYPE_*, where category is 0x01 rather than 0x00.
     */
    public static final byte TYPE_NAMED  = 0x01;
    
    public static final byte TYPE_SINGLE_NAMED  = 0x02;
    
    public static final byte TYPE_ALL = 0x03;
    
    protected static String copyright()
    {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of ACME                                 */\n/*  (c) Copyright ACME Corporation 2003,2004.                             */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* ACME Corporation.                                                      */\n/**************************************************************************/";
    }
}
