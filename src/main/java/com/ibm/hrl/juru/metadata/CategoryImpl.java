package com.ibm.hrl.juru.metadata;

import com.ibm.hrl.juru.ContentEncoder;
import com.ibm.hrl.juru.JuruException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Implementation of <code>Category</code>. 
 */
class CategoryImpl implements Category {
    
    /**
     * The name of the Category.
     */
    private String name;
    /**
     * This is computed once from the name in the naming constructor. After the reading constructor
     * alone it remains null.
     */
    private String encodedString;
    
    /**
     * Reading constructor.
     */
    CategoryImpl() {
    }
    
    /**
     * Constructs a <code>Category</code>.
     * @param name - The name of the category.
     */
    CategoryImpl(String name) {
        this.name = name;
        // The encoder works on arrays, so the single name is wrapped and the first result is
        // taken.
        encodedString = ContentEncoder.getEncodedCategories(
            new String[]{name})[0];
    }
    
    /**
     * @see Category#getId()
     */
    public String getId() throws JuruException {
        checkInitialized();
        return name;
    }
    
    /**
     * Returns the encoded token used to index this category.
     */
    public String getIndexingToken() throws JuruException {
        checkInitialized();
        return encodedString;
    }
    
    /**
     * @see MetaData#getType()
     */
    public byte getType() {
        return TYPE_CATEGORY;
    }
    
    /**
     * Checks if the field was initialized.
     * @throws JuruException
     */
    private void checkInitialized() throws JuruException {
        if (name == null) {
            throw new ObjectNotInitializedException();
        }
    }
    
    /**
     * A category carries no text.
     */
    public boolean hasText() {
        return false;
    } 
    
    /**
     * Reads the category from the given input.
     * @param in - the DataIntput to read from.
     * @throws IOException
     * @throws JuruException
     */
    public static CategoryImpl read(DataInput in) throws IOException, JuruException {
        // The stored form is just the name written by writeUTF, with no type tag. The instance is
        // rebuilt through the naming constructor so that the indexing token is recomputed.
        String catName = in.readUTF();
        return new CategoryImpl(catName);
    }
    
    /**
     * Writes the Category to the given output.
     * @param out - the DataOutput to write to.
     * @throws IOException
     * @throws JuruException
     */    
    public void write(DataOutput out) throws IOException, JuruException {
        // getId() throws for an uninitialized category, so nothing is written. writeUTF throws
        // UTFDataFormatException for a name longer than 65535 encoded bytes.
        out.writeUTF(getId());
    }
    
    /**
     * Returns true if <code>obj</code>'s and this category's name are equal.
     * @param obj
     * @return
     */
    public boolean equals(Object obj) {
        if (obj instanceof CategoryImpl) {
            // Only another CategoryImpl can be equal. Equality is decided by name alone, and the
            // encoded token is ignored.
            return equals((CategoryImpl)obj);
        }
        return false;
    }
    
    /**
     * Returns true if <code>obj</code>'s and this category's name are equal.
     * @param obj
     * @return
     */
    public boolean equals(CategoryImpl obj) {
        // Two uninitialized categories compare as equal.
        if (name == null) {
            return obj.name == null;
        }
        return name.equals(obj.name);
    }
    
    /**
     * @see Object#hashCode()
     */
    public int hashCode() {
        // The hash is derived from the name, consistent with equals.
        return name.hashCode();
    }

    protected static String copyright()
    {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of ACME                                 */\n/*  (c) Copyright ACME Corporation 2003,2004.                             */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* ACME Corporation.                                                      */\n/**************************************************************************/";
    }
}
