package com.ibm.hrl.juru.metadata;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.utils.Debug;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Factory for the meta-data objects and document sets, and their
 * serialization.
 */
public class MetaDataFactory {
    
    /**
     * Creates a category with the <code>name</code>. 
     * @param name
     * @return
     */
    public static Category createCategory(String name) throws JuruException {
        return new CategoryImpl(name);
    }
    
    /**
     * Creates a <code>Category</code> document-set, the set that contains the
     * documents in category <code>category</code>.
     * @param category
     * @return
     */
    public static CategoryDocumentSet createDocumentSetByCategory(
        Category category) throws JuruException {
        return new CategoryDocumentSetImpl(category);
    }
    
    /**
     * Creates a <code>NamedDocumentSet</code>.
     * @return
     */
    public static NamedDocumentSet createDocumentSetByNames(String[] docNames)
        throws JuruException {
        // The name array is copied by the set, so later changes to the caller's array do not
        // affect it.
        return new NamedDocumentSetImpl(docNames);
    }
    
    /**
     * Creates a <code>SingleNamedDocumentSet</code>.
     * @return
     */
    public static SingleNamedDocumentSet createDocumentSetByName(
        String docName) throws JuruException {
        return new SingleNamedDocumentSetImpl(docName);
    }
    
    /**
     * Creates a <code>DocumentSet</code> for all the documents in 
     * <code>DataStorage</code>.
     * @return
     */
    public static DocumentSet createDocumentSetByAllDocs() throws JuruException
    {
        return new AllDocsDocumentSetImpl();
    }
    
    /**
     * Writes the category to the given output.<p>
     * @param category - the category to write.
     * @param out - the DataOutput stream to write to.
     * @throws IOException
     * @throws JuruException
     */
    public static void writeMetaData(Category category, DataOutput out)
        throws IOException, JuruException {
        ((CategoryImpl)category).write(out);
    }
        
    /**
     * Reads a meta-data object from the src stream.<p>
     * @param src - the DataInput stream to read from.
     * @return the object that was read.  
     * @throws IOException
     * @throws JuruException
     */
    public static MetaData readMetaData(DataInput src) 
        throws IOException, JuruException {
        // Only categories are stored here, so no type tag is read. This matches writeMetaData,
        // which writes only the category's own record.
        return CategoryImpl.read(src);
    }
    
    /**
     * Returns the <code>DocumentSet</code> read.
     * @param src - the stream to read from.
     * @return the <code>DocumentSet</code> read.
     * @throws IOException
     * @throws JuruException
     */
    public static DocumentSet readDocumentSet(DataInput src)
        throws IOException, JuruException {
        AbstractDocumentSet documentSet;
        // The first byte is the tag written by writeDocumentSet. It selects the class, and the
        // chosen instance then reads its own body.
        byte type = src.readByte();
        switch (type) {
        case AbstractDocumentSet.TYPE_ALL:
            documentSet = new AllDocsDocumentSetImpl();
            break;
        case AbstractDocumentSet.TYPE_CATEGORY:
            documentSet = new CategoryDocumentSetImpl();
            break;
        case AbstractDocumentSet.TYPE_NAMED:
            documentSet = new NamedDocumentSetImpl();
            break;
        case AbstractDocumentSet.TYPE_SINGLE_NAMED:
            documentSet = new SingleNamedDocumentSetImpl();
            break;
        default:
            // An unknown tag aborts the read, and the byte value is included in the error.
            throw new JuruException(
                Debug.error("IllegalDocSet", type + "")); 
        }
        // Each instance comes from a reading constructor and stays empty until read() fills it.
        documentSet.read(src);
        return documentSet;
    }
    
    /**
     * Reads the <code>DocumentSet</code> written to the stream.
     * @param src - the stream to read from.
     * @param documentSet - return value.
     * @throws IOException
     * @throws JuruException
     */
    public static DocumentSet readDocumentSet(DataInput src, 
        DocumentSet documentSet) throws IOException, JuruException {
        byte type = src.readByte();
        // In this reuse form, the tag must match the given instance's type, otherwise
        // JuruException is thrown. On a match, the instance's existing contents are replaced by
        // what is read.
        if (type != ((AbstractDocumentSet)documentSet).getType()) {
            throw new JuruException(Debug.error("ReuseError"));
        }
        ((AbstractDocumentSet)documentSet).read(src);
        return documentSet;
    }
    
    /**
     * Writes a <code>DocumentSet</code>. <p>
     * It is the objects responsibility to write it.
     * @param documentSet - the given object to write.
     * @param out - the stream to write to.
     * @throws IOException
     * @throws JuruException
     */
    public static void writeDocumentSet(DocumentSet documentSet, 
        DataOutput out) throws IOException, JuruException {
        // The tag must come before the body, matching the order readDocumentSet expects. Only
        // AbstractDocumentSet subclasses can be written, because any other DocumentSet fails the
        // cast.
        out.writeByte(((AbstractDocumentSet)documentSet).getType());
        ((AbstractDocumentSet)documentSet).write(out);
    }
    
    protected static String copyright()
    {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of ACME                                 */\n/*  (c) Copyright ACME Corporation 2003,2004.                             */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* ACME Corporation.                                                      */\n/**************************************************************************/";
    }
}
