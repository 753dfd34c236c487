/*
 * Represents the documents tagged with one category. The category comes either from the
 * constructor or from read(), which fills an instance made by the reading constructor in
 * MetaDataFactory.readDocumentSet. Until then getCategory, write and the name-based contains throw
 * ObjectNotInitializedException. Name-based membership loads the document from storage and
 * compares its category names with the set's category id. translateToIds reduces this to an
 * integer check of that category's id against a document's precomputed category ids.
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
 * Represents a document-set that contains all the documents in
 * a single category.
 */
class CategoryDocumentSetImpl extends AbstractDocumentSet 
    implements CategoryDocumentSet {
    
    /**
     * Null until the constructor or read() sets it; read() replaces any earlier value.
     */
    private Category category;
    
    /**
     * An inner class, so each instance also keeps a reference to the enclosing set. The document
     * id is not used; only the impact set decides membership.
     */
    public class CategoryDocumentSetByIds implements DocumentSetByIds
    {
      private int categoryId;
      
      public CategoryDocumentSetByIds(int categoryId)
      {
        this.categoryId = categoryId;
      }
      
      public boolean contains(int docId, IntSet impact)
      {
        // For example, with categoryId 7 and impact {3, 7} this gives true, and with impact {3} it
        // gives false.
        return impact.contains(categoryId);
      }      
    }
    
    /**
     * Constructs a <code>CategoryDocumentSet</code>.
     * @param category
     */
    CategoryDocumentSetImpl(Category category) {
        this.category = category;
    }
    
    /**
     * Reading constructor.
     */
    CategoryDocumentSetImpl() {
    }
    
    /**
     * @see CategoryDocumentSet#getCategory()
     */
    public Category getCategory() throws JuruException {
        checkInitialized();
        return category;
    }
    
    /**
     * Checks if the field was initialized.
     * @throws JuruException
     */
    private void checkInitialized() throws JuruException {
        if (category == null) {
            throw new ObjectNotInitializedException();
        }
    }
    
    /**
     * @see AbstractDocumentSet#read(DataInput)
     */
    public void read(DataInput in) throws IOException, JuruException {
        try {
            // MetaDataFactory.readMetaData reads one UTF name and builds a CategoryImpl, so the
            // cast to Category holds.
            category = (Category)MetaDataFactory.readMetaData(in);
        } catch (IOException e) {
            // Only stream failures are wrapped here; a JuruException from the factory passes
            // through unchanged.
            throw new JuruException(e);
        }   
    }
    
    /**
     * @see AbstractDocumentSet#write(DataOutput)
     */
    public void write(DataOutput out) throws IOException, JuruException {
        try {
            // Inside the try, but its JuruException is not an IOException, so it propagates
            // without being wrapped.
            checkInitialized();
            MetaDataFactory.writeMetaData(category, out);
        } catch (IOException e) {
            throw new JuruException(e);
        }
    }
    
    /**
     * @see AbstractDocumentSet#getType()
     */
    public byte getType() {
        // This is the document-set code from AbstractDocumentSet, which differs from the MetaData
        // category code that CategoryImpl.getType returns.
        return TYPE_CATEGORY;
    }
    
    /**
     * @see DocumentSet#contains(String, MetaDataStorage)
     */
    public boolean contains(String docName, MetaDataStorage storage)
    throws JuruException {
        checkInitialized();
        // The existence check comes first, so a missing name gives false before getDocument is
        // reached.
        if (!storage.containsDocument(docName)) {
            return false;
        }
        Document document = storage.getDocument(docName);
        String[] docCategories = document.getDocCategories();
        // A document with no category list is outside every category set.
        if (docCategories == null) {
            return false;
        }
        String catName = category.getId();
        // A linear, case-sensitive scan: category "news" matches ["sport", "news"] on the second
        // element.
        for (int i = 0; i < docCategories.length; i++) {
            if (catName.equals(docCategories[i])) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * A category set always exists in a storage.
     */
    public boolean isExistIn(MetaDataStorage storage) {
        // True for any storage, with no lookup.
        return true;
    }
    
    /**
     * @see DocumentSet#isAffectedBy(MetaData)
     */
    public boolean isAffectedBy(MetaData metaData) {
        if (metaData instanceof Category) {
            // Dispatches to the argument's own equals, which for CategoryImpl compares names, so a
            // different instance with the same name still counts as affecting this set.
            return ((Category)metaData).equals(category);
        }
        return false;
    }

    /**
     * @see DocumentSet#contains(Document)
     */
    public boolean contains(Document document) throws JuruException {
        // Reads the given document's own categories and does not consult any storage.
        String[] catName = document.getDocCategories();
        if (catName == null)
        {
          return false;
        }
        for (int i=0; i<catName.length; i++)
        {
            if (category.getId().equals(catName[i]))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * @see DocumentSet#isContainedIn(MetaDataStorage)
     */
    public boolean isContainedIn(MetaDataStorage storage) {
        // True for any storage, with no lookup.
        return true; //always contained in its dataStorage.
    }
    
    public DocumentSetByIds translateToIds(
        MetaDataUpdateFactory.NameToIdMapper docCache,
        MetaDataUpdateFactory.NameToIdMapper catCache) throws JuruException
    {
      // The name-to-id lookup runs once here, so per-document checks compare only integers.
      return new CategoryDocumentSetByIds(catCache.get(category.getId()));
    }

    protected static String copyright()
    {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of ACME                                 */\n/*  (c) Copyright ACME Corporation 2003,2004.                             */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* ACME Corporation.                                                      */\n/**************************************************************************/";
    }
}
