package com.ibm.hrl.juru.storage.docstorage;

/**
 * This interface is used to maintain the mapping between old document ids and new document ids when the
 * index is reorganized. After the reorganization, document ids may not be continuous because some documents
 * may have been removed from the index, and therefore the mapping maintained by this interface allows
 * to find the new id of any document in the reorganized index.
 */
public interface DocIDMapper {
    /**
     * Finds the new id of a document whose old id is known.
     *
     * @param docID   the old id of a document.
     *
     * @return the new id of the document with the known old id, or {@link DocStorage#REMOVED_DOC_ID} if the
     *         document was removed from the index during the index reorganization.
     */
    int getNewID(int docID);

    /**
     * Returns the start document id that is added to the old ids.
     */
    int getPreviousDocID();
}
