package com.ibm.hrl.juru.metadata;

import com.ibm.hrl.juru.JuruException;

public interface MetaData {
    /**
     * Returns the type of this metaData object.<p>
     * @return the type of the metaData.
     * @throws JuruException
     */
    public byte getType() throws JuruException;
    
    //meta data types
    public static final byte TYPE_ACL = 0x00;
    
    /**
     * These codes are separate from the AbstractDocumentSet type tags, and the two numberings
     * differ for categories.
     */
    public static final byte TYPE_CATEGORY  = 0x01;
    
    public static final byte TYPE_FIELD = 0x02;
    
    public static final byte TYPE_FOLDER = 0x03;
}
