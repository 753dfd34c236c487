/*
 * Loads the per-document category file into memory so categories can be looked up by document id.
 * docs[d] is 0 for an empty set, minus the id for a single category, and otherwise an offset into
 * signatures. At that offset the ids are packed three bytes each, and the last one carries the end
 * mark. The constructor fills both from a DocCategoriesDiskHandler iterator, numbering documents
 * from 1 in file order. getCategoryIds then walks a document's packed ids with nextPosition.
 */
package com.ibm.hrl.juru.storage.docstorage.categories;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.utils.ExtensibleMemoryAllocation;

import java.io.File;
import java.io.IOException;

class DocCategoriesMemoryHandler {
    

    static final int NUM_CATS_IN_BATCH = 100000;
    private static final int MEMORY_BATCH_SIZE = NUM_CATS_IN_BATCH * CategoryIdEncoding.ENCODED_CAT_SIZE;
    
    /**
     * A value of 0 means the document has no categories.
     */
    int[] docs; //each element is either position to signature or a negative of categoryid for single category
    ExtensibleMemoryAllocation signatures;
    File dataFile;
    static final int EMPTY_SET_MARKER = 0;
    
    
    DocCategoriesMemoryHandler(File baseDir, final int numDocuments, DocCategoriesDiskHandler diskHandler) throws JuruException {
        this.dataFile = new File(baseDir, "catsByDoc");
        try {
            DocCategoriesDiskHandler.UpdateIterator updater = diskHandler.iterator();

            docs = new int[numDocuments+1];//don't care about zero position
            signatures = new ExtensibleMemoryAllocation(MEMORY_BATCH_SIZE);
            // Offset 0 is never used for packed data, so a 0 in docs can only mean an empty set.
            int signaturesPos = (int) EMPTY_SET_MARKER+1; //can't use zero for start position. need to differentiate between no category and and empty set 
            
            int currentDoc = 0;
            DocCategoriesSet category = null;
            while (updater.hasNext()) {
                // The set returned on the previous call is handed back and refilled, so each
                // record must be used before the next call. The file must hold at most
                // numDocuments records.
                category = updater.next(category);
                ++currentDoc;
            	if (category.getEncodedSize() == 0) {
            		docs[currentDoc] = 0; 
            	}
                else if (category.getNumCategories() == 1) {
                    //store category id directly as negative number
                    int singleCategory = category.getIdSet().getNext();
                	docs[currentDoc] = -singleCategory;
                }
            	else {
                	docs[currentDoc] = signaturesPos;
                    
                	// getEncodedCategories marks the high bit of the last id, which is how
                	// nextPosition later finds the end of this document's ids.
                	signatures.writeBuffer(category.getEncodedCategories(), signaturesPos, category.getEncodedSize());
                    signaturesPos += category.getEncodedSize();
                }
            }
            updater.close();

        } catch (IOException ie) {
            throw new JuruException(ie.getMessage(),ie);
        }
    }
    
    int getPositionForDoc(int docId) {
        return docs[docId];
    }
    
    boolean isValidPos(int pos) {
        return pos != EMPTY_SET_MARKER;
    }

    int readNextCategory(int pos) {
        if (pos < 0) {
            //handle single category
            return -pos;
        }
        else {

            return CategoryIdEncoding.decode(signatures, pos); 
        }
    }

    
    /**
     * Example: a document with ids 5 and 9 stored from offset 1 has id 5 at offsets 1 to 3 and id
     * 9, marked, at offsets 4 to 6. nextPosition(1) returns 4 and nextPosition(4) returns 0. A
     * result of 0 also comes back for a single-category (negative) position, or when the following
     * slot would start at or past signatures.size().
     */
    int nextPosition(int currPos) {
        if (currPos < 0) {
            //there is no next - this is the only category in doc
            return 0;
        }
        else if (currPos == 0 || currPos > signatures.size()) {
            return 0;
        }
        else if (CategoryIdEncoding.isMarkedEnd(signatures, currPos) || 
                    (currPos+CategoryIdEncoding.ENCODED_CAT_SIZE) >= signatures.size()) {
            return 0;
        }
        else {
            return (currPos + CategoryIdEncoding.ENCODED_CAT_SIZE);
        }
    }
    
    /**
     * Document id 0 yields an empty array. A document with an empty set has position 0, so
     * getNumCatsForPosition counts 0 and an empty array comes back as well.
     */
    public int[] getCategoryIds(int docId) {
    	if (!isValidPos(docId)) {
    		return new int[0];
    	}
    		
    	int pos = getPositionForDoc(docId);
        if (pos < 0) {
            return new int[] { -pos };
        }
        
        int[] ret = new int[getNumCatsForPosition(pos)];
        for (int i = 0; i < ret.length; ++i) {
            ret[i] = readNextCategory(pos);
            pos = nextPosition(pos);
        }
        
        return ret;
    }
    
    /**
     * Counts the packed ids by following nextPosition until it returns 0.
     */
    private int getNumCatsForPosition(int pos) {
        int count = 0;
        int currPos = pos;
        while (isValidPos(currPos)) {
            ++count;
            currPos = nextPosition(currPos);
        }
        return count;
    }
    
    
    protected static String copyright() {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Company                      */\n/*  (c) Copyright Example Company 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Company.                                                       */\n/**************************************************************************/";
    }
}
