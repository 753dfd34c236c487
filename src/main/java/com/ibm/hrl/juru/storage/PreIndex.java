package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Profile;
import com.ibm.hrl.juru.storage.docstorage.DocIDMapper;
import com.ibm.hrl.utils.ReusableIterator;

/**
 * Chunks can be read back by a range of document ids or by a single word. Documents go in one at a
 * time through addDocument, or all at once from another PreIndex through add.
 */
interface PreIndex extends PersistentStore{
    /**
     * @return iterator for all chunks with docid between start and end.
     */
    ReusableIterator getChunksIterator(int startID, int endID) throws JuruException;

    /**
     * This returns an iterator over the chunks of the given word <code>word</code>.
     * 
     * @return iterator on chunks for a word
     */
    ReusableIterator getWordIterator(int word) throws JuruException;

    /**====================== ADDING DOCUMENTS =============================*/

    /**
     * adds the document <code>docID</code> with the given profile
     */
    void addDocument(int docID, Profile profile) throws JuruException;

    /**
     * sets the mapping used for the document ids of this index
     */
    void setDocIdMapping(DocIDMapper mapper);

    /**
     * clears the document id mapping
     */
    void clearDocIdMapping();

    /**
     * sets up for bulk building
     */
    void prepareForBuild() throws JuruException;

	/**
	 * adds the contents of <code>preI</code> to this index, using <code>mapper</code>
	 * for the document ids.
	 */
	void add(PreIndex preI, DocIDMapper mapper) throws JuruException;
}
