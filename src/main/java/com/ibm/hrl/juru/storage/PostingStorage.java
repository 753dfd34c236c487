package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.docstorage.DocIDMapper;

/** Provides the interface for posting storage.
 * The interface provides a way to append to a posting storage 
 * when this is known to be a new and empty posting.
 *
 */
interface PostingStorage extends PersistentStore {
    /** Creates a new posting. 
     * @return The new postingID is returned.
     * @throws JuruException 
     */
	int startNewPosting() throws JuruException;
	/**
	 * postingID is one returned by startNewPosting. Per the interface comment, append is meant for
	 * a posting known to be new and empty.
	 */
	void append(int postingID, ChunkOccurence occ) throws JuruException;
    Posting getPosting(int postingID) throws JuruException;
    void hibernate(BufferService bs) throws JuruException;
    void wakeup(BufferService bs) throws JuruException;
    /**
     * 
     * @param maxFragsPerPosting
     *            - Number of fragments per posting above which postings will be
     *            consolidated.
     * @throws JuruException
     */
    void optimize(int maxFragsPerPosting) throws JuruException;
    PostingStorageReorgChanges reorg(DocIDMapper map) throws JuruException;
}
