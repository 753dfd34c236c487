/*
 * Represents the set of all documents. Membership by name asks the storage, while membership by
 * document or by id is always true. It serializes as an empty body, so
 * MetaDataFactory.writeDocumentSet emits only the type byte and readDocumentSet rebuilds it from
 * that byte alone. Translation to ids needs no name lookups and returns one shared stateless
 * matcher.
 */
package com.ibm.hrl.juru.metadata;

import com.ibm.hrl.juru.Document;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.MetaDataUpdateFactory;
import com.ibm.hrl.juru.storage.utils.IntSet;

import java.io.DataInput;
import java.io.DataOutput;

/**
 * All documents in index or storage.
 */
final class AllDocsDocumentSetImpl extends AbstractDocumentSet 
    implements DocumentSet {
    
    /**
     * Every instance shares this one matcher, because answering "is it in all documents" needs no
     * state.
     */
    private static final DocumentSetByIds ALL_DOCS_BY_ID = new
        DocumentSetByIds() {
        // Neither the id nor the impact set is read, so any values, including a null impact, give
        // true.
        public boolean contains(int docId, IntSet impact) {
            return true;
        }
    };

    /**
     * @see DocumentSet#contains(String, MetaDataStorage)
     */
    public boolean contains(String docName, MetaDataStorage storage)
        throws JuruException {
        // Unlike contains(Document), this defers to the storage, so a name the storage does not
        // hold is reported as outside the set.
        return storage.containsDocument(docName);
    }
    
    /**
     * @see DocumentSet#isAffectedBy(MetaData)
     */
    public boolean isAffectedBy(MetaData metaData) {
        // No metadata change alters which documents count as all documents, so this is false for
        // every argument, null included.
        return false;
    }
    
    /**
     * @see AbstractDocumentSet#getType()
     */
    public byte getType() throws JuruException {
        // MetaDataFactory.readDocumentSet maps this byte back to a new AllDocsDocumentSetImpl.
        return TYPE_ALL;
    }
    
    /**
     * @see AbstractDocumentSet#write(DataOutput)
     */
    public void write(DataOutput out) {
        //nothing to do (empty record).
    }
    
    /**
     * @see AbstractDocumentSet#read(DataInput)
     */
    public void read(DataInput in) {
        //nothing to do (empty record).
    }
    
    /**
     * @see DocumentSet#contains(Document)
     */
    public boolean contains(Document document) {
        // True even for a document the storage does not hold.
        return true;
    }
    
    /**
     * @see DocumentSet#isContainedIn(MetaDataStorage)
     */
    public boolean isContainedIn(MetaDataStorage storage) {
        return true; //always contained in its dataStorage.
    }
    
    public DocumentSetByIds translateToIds(
            MetaDataUpdateFactory.NameToIdMapper docCache,
            MetaDataUpdateFactory.NameToIdMapper catCache) throws JuruException
    {
      // Both mappers are ignored, since no names have to be turned into ids.
      return ALL_DOCS_BY_ID;
    }

    protected static String copyright()
    {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of ACME                                 */\n/*  (c) Copyright ACME Corporation 2003,2004.                             */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* ACME Corporation.                                                      */\n/**************************************************************************/";
    }
}
