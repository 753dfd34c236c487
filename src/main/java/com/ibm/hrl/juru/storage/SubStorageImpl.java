/*
 * Holds one partition of the index as two parts: a lexicon that maps a long word ID to a value
 * LexiconRecordImpl decodes into posting ID and DF, and a posting storage addressed by posting ID.
 * Lookups read the lexicon value, where 0 means the word is absent, decode it, and fetch the
 * posting. Reorganization rewrites the postings first and then replays the resulting posting ID
 * changes into the lexicon in batches. Instances come from the opening constructor or from
 * createSubStorage, and both components share one work directory.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.storage.docstorage.DocIDMapper;
import com.ibm.hrl.utils.ReusableIterator;
import com.ibm.hrl.utils.ReusableJumpingIterator;

import java.io.File;

/**
 * Sub storage handling.
 */
class SubStorageImpl implements SubStorage  {

    /**
     * Three int rows of this length take 3 × 4 bytes × 1,048,576 ≈ 12 MB, which bounds memory
     * during the lexicon reorg.
     */
    private static final int LEXICON_REORG_BATCH_SIZE = 1024*1024; //1 Meg posting  ~ 12M memory
    
    private Lexicon lexicon;
    private PostingStorage postings;
    private File workDir;
    private OpenMode mode;
    
    
    /**
     * Open an existing Sub storage.
     * @param params Open parameters.
     * @throws JuruException in error.
     */
    public SubStorageImpl(InternalOpenParams params) throws JuruException {
        
        mode = params.getMode();
        workDir = params.getWorkDir();
        
        lexicon = StorageInternalFactory.openLexicon(params);
        postings = StorageInternalFactory.openPostingStorage(params);
    }
    
    
    
    // use by the factory
    private SubStorageImpl() {
        // empty
    }
    
    
    
    /**
     * Create new SubStorage and open it.
     * @param params Parameters
     * @return a new Sub Index
     * @throws JuruException in error.
     */
    public static SubStorage createSubStorage(InternalCreationParams params) throws JuruException {
        
        // Deletes old files and creates any missing parent directories before building the
        // components.
        destroy(params.getWorkDir()); // cleaning up first
        params.getWorkDir().mkdirs();
        
        SubStorageImpl res = new SubStorageImpl(); 
        // A newly created part is always writable, whatever mode the caller's params hold.
        res.mode = PersistentStore.READ_WRITE_MODE;
        res.workDir = params.getWorkDir();
        
        res.lexicon = StorageInternalFactory.createLexicon(params);
        res.postings = StorageInternalFactory.createPostingStorage(params);

        
       
        
        return res;
    }
    
    
    
    
    /**
     * Only the posting storage is optimized; the lexicon is left as is.
     */
    public void optimize(int blitzSize) throws JuruException {
        if (mode == PersistentStore.READ_MODE) {
            throw new JuruException("sub storage is in read only mode");
        }
        
        postings.optimize(blitzSize);
    }



    public void reorg(DocIDMapper map) throws JuruException {
        // Each change from the posting reorg carries an old posting ID, a new posting ID and a
        // diff value, which the lexicon applies to its records.
        PostingStorageReorgChanges reorgChanges = postings.reorg(map);
        try {
            ReusableIterator iter = reorgChanges.iterator();
            // A null iterator means no lexicon update, but the change list is still destroyed in
            // the finally block.
            if (iter != null) {
                PostingStorageReorgChanges.Change c = null;
                int[][] records = new int[3][LEXICON_REORG_BATCH_SIZE];
                int recNum = 0;

                while (iter.hasNext()) {
                    // next(c) may hand back the reused Change object, so its fields are copied
                    // into the arrays at once.
                    c = (PostingStorageReorgChanges.Change) iter.next(c);
                    records[0][recNum] = c.oldPostingID;
                    records[1][recNum] = c.newPostingID;
                    records[2][recNum] = c.diff;

                    recNum++;
                    // A full batch goes to the lexicon and the arrays are refilled from the start;
                    // for example, 2,500,000 changes give calls of 1,048,576, 1,048,576 and
                    // 402,848 records.
                    if (recNum >= LEXICON_REORG_BATCH_SIZE) {
                        lexicon.reorg(records, recNum);
                        recNum = 0;
                    }
                }
                if (recNum > 0) {
                    lexicon.reorg(records, recNum);
                }
                iter.close();
            }
        }
        finally {
            // Runs even when the lexicon reorg throws, so the change list is destroyed either way.
            reorgChanges.destroy();
        }
    }


    public Posting getPosting(long keyword) throws JuruException {
        // A value of 0 means the word is not in this part.
        long val = lexicon.get(keyword);
        if (val == 0) {
            return null;
        }
        final LexiconRecord rec = new LexiconRecordImpl(val);
        final Posting post = postings.getPosting(rec.getPostingID());
        if (post != null) {
            // The wrapper reports the document count from the lexicon record's DF rather than from
            // the posting, while the occurrence count, iterator and keyword come from the posting.
            return new Posting() {
                int totalDocs = rec.getDF();

                public int getTotalDocs() {
                   return totalDocs;
                }

                public int getTotalOcc() {
                    return post.getTotalOcc();
                };

                public ReusableJumpingIterator iterator() throws JuruException {
                    return post.iterator();
                }

                public Keyword getKeyword() {
                    return post.getKeyword();
                }
            };
        } 
        else {
            return null;
        }
    }

    
    
    public int getTotalUniqueKwCount() throws JuruException {
        return lexicon.getNumTerms();
    }
    
    
    public int getTotalDocs(long wordID) throws JuruException {
        // Decodes whatever the lexicon returns, including 0 for an absent word.
        return new LexiconRecordImpl(lexicon.get(wordID)).getDF();
    }

    public Lexicon getLexicon() {
        return lexicon;
    }

    public PostingStorage getPostingStorage() {
        return postings;
    }
    
    public OpenMode getMode() {
        return mode;
    }

    public File getWorkDir() {
        return workDir;
    }

    /**
     * {@inheritDoc PersistentStore#close()}
     */
    public void close() throws JuruException {
        // Flushes first, which does nothing in read mode, then closes the lexicon and the
        // postings.
        flush();
        
        lexicon.close();
        postings.close();
        
    }

    /**
     * {@inheritDoc PersistentStore#destroy()}
     */
    public void destroy() throws JuruException {
        // Read-only parts refuse deletion; writable ones close before their files are removed.
        if (mode != PersistentStore.READ_MODE) {
            close();
            destroy(workDir);
        }
        else {
            throw new JuruException("Can't destroy sub storage on read only mode!");
        }
    }

    /**
     * {@inheritDoc PersistentStore#flush()}
     */
    public void flush() throws JuruException {
    
        if (mode != PersistentStore.READ_MODE) {
            lexicon.flush();
            postings.flush();
            
        }
    }

    /**
     * Delete the files used by this object.
     * @param workDir The work directory
     * @throws JuruException in error.
     */
    public static void destroy(File workDir) throws JuruException {
        
        // Removes lexicon and posting files from the shared directory, then the directory itself,
        // which File.delete removes only when it is empty.
        StorageInternalFactory.destroyLexiconFiles(workDir);
    
        StorageInternalFactory.destroyPostingStorageFiles(workDir);    
    
        workDir.delete();
        
    }

    protected static String copyright() {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Acme                                 */\n/*  (c) Copyright Acme Corporation 2003,2004.                             */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Acme Corporation.                                                      */\n/**************************************************************************/";
    }
    
    
    
}
