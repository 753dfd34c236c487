/*
 * Contract for one hash partition of the storage: a lexicon keyed by long word ID plus posting
 * storage, with lookups, counts, optimization and reorganization by a document ID mapping.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.docstorage.DocIDMapper;

interface SubStorage extends PersistentStore {
    
    Posting getPosting(long keyword) throws JuruException;

    int getTotalUniqueKwCount() throws JuruException;;

    int getTotalDocs(long wordID) throws JuruException;
    
    Lexicon getLexicon();
    
    PostingStorage getPostingStorage();
    
    
    void optimize(int blitzSize) throws JuruException;
    
    void reorg(DocIDMapper mapper) throws JuruException;

}
