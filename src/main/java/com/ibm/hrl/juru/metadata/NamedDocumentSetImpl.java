/*
 * Represents an explicit list of document names. The constructor and getDocumentNames copy the
 * array, so callers never share it. The serialized body is an int count followed by each name as
 * modified UTF-8, and MetaDataFactory writes the type byte ahead of it. Membership is exact name
 * comparison and never depends on storage contents. translateToIds maps each name through the
 * document mapper so that later checks compare integer ids.
 */
package com.ibm.hrl.juru.metadata;

import com.ibm.hrl.juru.Document;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.MetaDataUpdateFactory;
import com.ibm.hrl.juru.storage.utils.IntSet;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Represents a document-set that contains a set of specific documents.
 */
class NamedDocumentSetImpl extends AbstractDocumentSet 
    implements NamedDocumentSet {
    
    /**
     * Null until the constructor or read() fills it. Element order is kept as given and is the
     * order write() emits.
     */
    private String[] docNames;
    
    /**
     * Checks a document by scanning the stored ids linearly and ignores the impact set. For ids
     * {4, 9, 12}, docId 9 matches on the second comparison.
     */
    public class NamedDocumentSetByIds implements DocumentSetByIds
    {
      /**
       * Holds the array passed in by reference; translateToIds builds a fresh one for each call.
       */
      private final int[] ids;
      
      public NamedDocumentSetByIds(int[] ids)
      {
        this.ids = ids;
      }
      
      public boolean contains(int docId, IntSet impact)
      {
        for (int i=0; i<ids.length; ++i)
        {
          if (docId==ids[i])
            return true;
        }
        
        return false;
      }
    }    
    
    /**
     * Reading constructor.
     */
    NamedDocumentSetImpl() {
    }
    
    /**
     * Creates a <code>NamedDocumentSet</code>.
     * @param docNames - this set's document names.
     */
    NamedDocumentSetImpl(String[] docNames) {
        // A null array throws NullPointerException here; otherwise the copy keeps later edits to
        // the caller's array out of the set.
        this.docNames = new String[docNames.length];
        System.arraycopy(docNames, 0, this.docNames, 0, docNames.length);
    }
    
    /**
     * @see NamedDocumentSet#contains(String)
     */
    public boolean contains(String docName) throws JuruException {
        checkInitialized();
        // A null name is never a member, and it returns before the scan.
        if (docName == null) {
            return false;
        }
        for (int i = 0; i < docNames.length; i++) {
            // Exact, case-sensitive match; the cost grows with the number of names.
            if (docNames[i].equals(docName)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * @see NamedDocumentSet#getDocumentNames()
     */
    public String[] getDocumentNames() throws JuruException {
        checkInitialized();
        // Returns a copy, so changing the result leaves the set unchanged.
        String[] copyMe = new String[docNames.length];
        System.arraycopy(docNames, 0, copyMe, 0, docNames.length);
        return copyMe;
    }
    
    /**
     * @see AbstractDocumentSet#read(DataInput)
     */
    public void read(DataInput in) throws JuruException {
        try {
            // The count comes first and sizes the array. The field is replaced before the names
            // are read, so a failure partway leaves it partly filled with nulls.
            docNames = new String[in.readInt()];
            for (int i = 0; i < docNames.length; i++) {
                docNames[i] = in.readUTF();
            }   
        } catch (IOException e) {
            // Stream failures, including end of input in the middle of the list, are rethrown as
            // JuruException.
            throw new JuruException(e);
        }
    }
    
    /**
     * @see AbstractDocumentSet#write(DataOutput)
     */
    public void write(DataOutput out) throws JuruException {
        try {
            checkInitialized();
            // The length is written first so read() can size its array. writeUTF rejects a name
            // longer than 65535 encoded bytes with an IOException, which the catch wraps.
            out.writeInt(docNames.length);
            for (int i = 0; i < docNames.length; i++) {
                out.writeUTF(docNames[i]);
            }
        } catch (IOException e) {
            throw new JuruException(e);
        }
    }
    
    /**
     * Checks if the field was initialized.
     * @throws JuruException
     */
    private void checkInitialized() throws JuruException {
        if (docNames == null) {
            throw new ObjectNotInitializedException();
        }
    }
    
    /**
     * @see AbstractDocumentSet#getType()
     */
    public byte getType() {
        return TYPE_NAMED;
    }
    
    /**
     * @see DocumentSet#contains(String, MetaDataStorage)
     */
    public boolean contains(String docName, MetaDataStorage storage)
        throws JuruException {
        // The storage is ignored, unlike in the category and all-documents sets, which consult it.
        return contains(docName);
    }
    
    /**
     * Returns true if all the documents of this set exist in the storage.
     */
    public boolean isExistIn(MetaDataStorage storage)
    throws JuruException {
        // Same test as isContainedIn, but it first rejects an uninitialized set.
        checkInitialized();
        for (int i = 0; i < docNames.length; i++) {
            if (!storage.containsDocument(docNames[i])) {
                return false;
            }   
        }
        return true;
    }
    
    /**
     * @see DocumentSet#isAffectedBy(MetaData)
     */
    public boolean isAffectedBy(MetaData metaData) {
        // Metadata changes never add or remove listed names, so this is false for every argument.
        return false;
    }
    
    /**
     * @see DocumentSet#contains(Document)
     */
    public boolean contains(Document document)
        throws JuruException {
        // Only the document's name is compared; its other fields play no part.
        return contains(document.getName());
    }

    /**
     * @see DocumentSet#isContainedIn(MetaDataStorage)
     */
    public boolean isContainedIn(MetaDataStorage storage)
        throws JuruException {
        // All-or-nothing: the first missing name gives false, and an empty list gives true.
        for (int i = 0; i < docNames.length; i++) {
            if (!storage.containsDocument(docNames[i])) {
                return false;
            }   
        }
        return true;
    }
    
    public DocumentSetByIds translateToIds(
      MetaDataUpdateFactory.NameToIdMapper docCache,
      MetaDataUpdateFactory.NameToIdMapper catCache) throws JuruException
    {
      // One mapper lookup per name, in list order. If the mapper gives 4 for "a" and 9 for "b",
      // then ["a", "b"] becomes [4, 9].
      int[] docIds = new int[docNames.length];
      for (int i=0; i<docIds.length; ++i)
        docIds[i] = docCache.get(docNames[i]);
      
      return new NamedDocumentSetByIds(docIds);
    }
    
    protected static String copyright()
    {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of ACME                                 */\n/*  (c) Copyright ACME Corporation 2003,2004.                             */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* ACME Corporation.                                                      */\n/**************************************************************************/";
    }
}
