/*
 * Assembles a full-text index store from three kinds of component: a document storage, a word
 * index used for prefix completion, and a fixed number of sub-storages, each holding a lexicon and
 * postings. Words are spread across the sub-storages by the low bits of their hash. A term lookup
 * hashes the term, masks the hash to choose a sub-storage, and asks that part's lexicon and
 * postings. Index building goes through invertIndex, which adds documents to the doc storage first
 * and hands the resulting ID mapping to the pre-index before the build algorithm writes postings.
 * Either createStorage or the public constructor sets every component before any other method
 * runs; after close the component references are null.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.IndexTerm;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.Recoverer;
import com.ibm.hrl.juru.storage.docstorage.DocIDMapper;
import com.ibm.hrl.juru.storage.docstorage.DocStorage;
import com.ibm.hrl.juru.storage.docstorage.DocStorageCreationParams;
import com.ibm.hrl.juru.storage.docstorage.DocStorageFactory;
import com.ibm.hrl.juru.storage.docstorage.DocStorageOpenParams;
import com.ibm.hrl.utils.HashFunction;
import com.ibm.hrl.utils.MaxHeap;
import com.ibm.hrl.utils.ReusableJumpingIterator;
import com.ibm.hrl.utils.WorkRegulator;

import java.io.File;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Implementation for the Storage class.
 * 
 * @see Storage
 */
class StorageImpl implements Storage
{
    /**
     * Root directory; the doc storage, the word index and each sub-storage live in fixed
     * subdirectories under it.
     */
    private File               workDir;
    /**
     * Compared with READ_MODE to reject writes in invertIndex and destroy, and to make flush do
     * nothing.
     */
    private OpenMode           mode;
    /**
     * Passed unchanged to the build algorithm on each invertIndex call.
     */
    private int                fragmentationLevelThreshold;

    private DocStorage         docStorage;
    private WordIndex          wordIndex;
    /**
     * One entry per storage part, indexed by the word hash masked with the split mask; entries
     * become null after close.
     */
    private SubStorage[]       subStorage;
    /**
     * Selects which doc storage add overload invertIndex uses; when true, the forward index passed
     * in must be a MetaDataForwardIndex.
     */
    private boolean            metaDataUpdateEnabled;   
    /**
     * May be null; getWorkRegulator then substitutes the null regulator, while the build algorithm
     * receives the value as is.
     */
    private Recoverer          recoverer;



    /**
     * Open the Storage instance using the input parameters.
     * 
     * @param params
     *            the storage open parameters
     * @throws JuruException
     *             in error
     * @see Storage#createStorage
     */
    public StorageImpl(StorageOpenParams params) throws JuruException
    {
        workDir = params.getWorkDir();
        mode = params.getMode();
        fragmentationLevelThreshold = params.getFragmentationLevelThreshold();
        metaDataUpdateEnabled = params.docMetaDataUpdateMode;
        recoverer = params.getRecoverer();
        
        // Each part is opened from the directory named by the sub-storage prefix plus its index, 0
        // to parts-1, which is the same layout createStorage writes.
        subStorage = new SubStorage[StorageConstants.getStorageParts()];
        for (int i = 0; i < StorageConstants.getStorageParts(); i++)
        {
            File subdir = new File(workDir, StorageConstants
                .getSubStorageDirPref()
                + i);
            subStorage[i] = StorageInternalFactory.openSubStorage(params.getInternalOpenParams(subdir));
        }
        // The doc storage receives mode, open-files mode, buffer size and work regulator directly,
        // while the sub-storages and the word index get them through getInternalOpenParams.
        DocStorageOpenParams docStrParams = new DocStorageOpenParams(new File(workDir, StorageConstants.getDocStorageDir()));
        docStrParams.setMode(mode);
        docStrParams.setOptimizationOpenFilesMode(params.
                getOptimizeOpenFilesMode());
        docStrParams.setIoBufferSize(params.getIoBufferSize());
        docStrParams.setWorkRegulator(params.getWorkRegulator());
        docStorage = DocStorageFactory.openDocStorage(docStrParams);
        wordIndex = StorageInternalFactory.openWordIndex(params.getInternalOpenParams(new File(workDir,
            StorageConstants.getWordIndexDir())));
    }



    // empty ctor for use by the factory
    private StorageImpl()
    {
        // empty
    }



    /**
     * Factory method for the Storage object
     * 
     * @param params
     *            the creation parameters
     * @return The created Storage instance
     * @throws JuruException
     *             in error
     */
    public static Storage createStorage(StorageCreationParams params)
            throws JuruException
    {
        // Wipes any existing files under the directory first, so creating over an old store
        // discards its contents.
        destroy(params.getWorkDir());
        StorageImpl res = new StorageImpl();
        res.workDir = params.getWorkDir();
        res.mode = params.getMode();
        res.fragmentationLevelThreshold = params.getFragmentationLevelThreshold();
        res.metaDataUpdateEnabled = params.isDocMetaDataUpdateMode();
        res.recoverer = params.getRecoverer();
        
        // File.mkdir creates only the last path element, so the parent of the work directory must
        // already exist.
        params.getWorkDir().mkdir();
        res.subStorage = new SubStorage[StorageConstants.getStorageParts()];
        for (int i = 0; i < StorageConstants.getStorageParts(); i++)
        {
            File subdir = new File(params.getWorkDir(), StorageConstants
                .getSubStorageDirPref()
                + i);
            subdir.mkdir();
            // Each part is created in its own prefix-plus-index directory, matching the names the
            // public constructor opens.
            res.subStorage[i] = StorageInternalFactory.createSubStorage(params.getInternalCreationParams(subdir));
        }
        
        File docStrWorkDir = new File(params.getWorkDir(),
            StorageConstants.getDocStorageDir());
        docStrWorkDir.mkdir();

        // Static score count, many-categories mode and metadata update mode are set here at
        // creation; the constructor's open params do not set them again.
        DocStorageCreationParams docStrParams = new DocStorageCreationParams(docStrWorkDir);
        docStrParams.setNumStaticScores(params.getNumOfStaticScores());
        docStrParams.setManyCategoriesMode(params.isManyCategoriesMode());
        docStrParams.setDocMetaDataUpdateMode(params.isDocMetaDataUpdateMode());
        docStrParams.setIoBufferSize(params.getIoBufferSize());
        
        res.docStorage = DocStorageFactory.createDocStorage(docStrParams);
        
        File wordIndexWorkDir = new File(params.getWorkDir(),
            StorageConstants.getWordIndexDir());
        wordIndexWorkDir.mkdir();
        res.wordIndex = StorageInternalFactory.createWordIndex(params
            .getInternalCreationParams(wordIndexWorkDir));

        return res;
    }



    /**
     * {@inheritDoc Storage#getPosting(Keyword)}
     */
    public synchronized Posting getPosting(final Keyword keyword)
            throws JuruException
    {
        long word;
        String term = keyword.getName();
        // Terms longer than the maximum word length go through the char-array overload with that
        // length as its bound; all other terms are hashed as a string.
        if (term.length() > StorageConstants.getMaxWordLength())
        {
            word = HashFunction.calculate(term.toCharArray(), StorageConstants
                .getMaxWordLength());
        } else
        {
            word = HashFunction.calculate(term);
        }

        // The hash bits kept by the split mask pick the part; for example, a mask of 7 sends a
        // hash of 29 (binary 11101) to part 5. The masked value has to stay below the part count
        // to index the array.
        final Posting post = subStorage[((int) (word & StorageConstants
            .getSplitMask()))].getPosting(word);
        if (post != null)
        {
            // Wraps the part's posting so that getKeyword returns the caller's keyword, while the
            // counts and the iterator come from the delegate.
            return new Posting()
            {
                Posting delegate = post;
                Keyword kw = keyword;



                public int getTotalDocs()
                {
                    return delegate.getTotalDocs();
                }



                public int getTotalOcc()
                {
                    return delegate.getTotalOcc();
                }



                public ReusableJumpingIterator iterator() throws JuruException
                {
                    return delegate.iterator();
                }



                public Keyword getKeyword()
                {
                    return kw;
                }
            };
        } else
        {
            // A term that the part does not hold yields null, not an empty posting.
            return null;
        }
    }



    /**
     * Builds a posting over document IDs up to the doc storage's current maximum; unlike the other
     * readers, this method is not synchronized.
     */
    public Posting getAllDocsPosting() throws JuruException
    {
        int maxDocId = getDocStorage().getMaxDocId();

        return new AllDocsPosting(maxDocId);
    }



    // invert the index into this storage.
    public synchronized void invertIndex(ForwardIndex index, int chunkSize)
            throws JuruException
    {
        if (mode == PersistentStore.READ_MODE)
        {
            throw new JuruException("Storage is in read only mode!");
        }
        // Limits chunk size to 256, which the message states in megabytes; zero and negative
        // values pass this check.
        if (chunkSize > 256)
        {
            throw new JuruException("Chunk size cannot exceed 256 MB!");
        }
        // Gives the work regulator a checkpoint before anything is written.
        getWorkRegulator().checkpoint();

        DocIDMapper mapper;

        if (metaDataUpdateEnabled)
        {
            // Casts the forward index, so a plain index here throws ClassCastException; metadata
            // mode requires a MetaDataForwardIndex.
            MetaDataUpdate[] updateOperations = ((MetaDataForwardIndex) index)
            .getMetaDataUpdateOperations();
            mapper = docStorage.add(index.getDocStorage(), chunkSize, index.isCheckDuplication(),
            updateOperations); 
        }
        else
        {
            mapper = docStorage.add(index.getDocStorage(), chunkSize, index.isCheckDuplication());
        }
        
        // Documents must be added first: the mapper returned by the doc storage is installed in
        // the pre-index so the build writes postings under the doc storage's IDs, and the doc
        // storage is flushed before postings refer to it.
        index.getPreIndex().setDocIdMapping(mapper);
        docStorage.flush();

        Algorithms.getAlgorithmBuild().build(index.getPreIndex(),
            subStorage, wordIndex, chunkSize, fragmentationLevelThreshold, recoverer);

    }
    
    /**
     * The recoverer doubles as the work regulator; a null recoverer is replaced by the null
     * regulator, so checkpoint calls need no null check.
     */
    private WorkRegulator getWorkRegulator() {
        if (recoverer == null) {
            return WorkRegulator.NULL_WORK_REGULATOR;
        }
        else {
            return recoverer;
        }
    }



    // optimize the index levels
    public synchronized void optimize(int sizeThreshold) throws JuruException
    {
        // Applies the same size threshold to every part and then to the word index; a part in read
        // mode rejects the call, so a read-only store fails at the first part.
        for (int i = 0; i < subStorage.length; i++)
        {
            subStorage[i].optimize(sizeThreshold);
        }
        wordIndex.optimize(sizeThreshold);
    }



    /**
     * Order matters: the doc storage reorg produces the document ID mapping that each part needs
     * to rewrite its postings, and the word index reorganizes last, after it is handed the already
     * updated parts.
     */
    public synchronized void reorg(int minFragm) throws JuruException
    {        
        DocIDMapper map = docStorage.reorg(minFragm);

        for (int i = 0; i < subStorage.length; i++)
        {
            subStorage[i].reorg(map);
        }
        wordIndex.reorg(subStorage, minFragm);
    }



    /**
     * @return the doc storage
     */
    public DocStorage getDocStorage()
    {
        return docStorage;
    }



    /**
     * {@inheritDoc Storage#completion(String)}
     */
    public synchronized Iterator completion(String token) throws JuruException
    {
        // Returns the word index's raw completion iterator, without the colon filter, frequency
        // ranking or limit that complete applies.
        return wordIndex.complete(token);
    }



    /**
     * {@inheritDoc Storage#complete(String, int)}
     */
    public synchronized String[] complete(String prefix, int maxResults)
            throws JuruException
    {
        // Examines at least 100 candidates even for small limits: maxResults 10 examines up to 100
        // words, and maxResults 500 examines up to 500.
        int maxIterations = Math.max(maxResults, 100);
        int totalResults = 0;
        String[] resultWordArray = new String[maxResults];
        LexiconRecord lexRec = new LexiconRecordImpl();
        MaxHeap resHeap = new MaxHeap(maxResults);
        int prefLen = prefix.length();
        Iterator it = wordIndex.complete(prefix);
        int i = 0;
        long wordID;
        int rightBound; 
        while (it.hasNext() && i < maxIterations)
        {
            String word = (String) it.next();
            // Words with a colon at or after the prefix length are skipped before i is
            // incremented, so they do not count toward maxIterations.
            rightBound = word.indexOf(':', prefLen);
            if (rightBound != -1)
            {
                continue;
            }
            // Hashes the whole word with the string overload to find its part and its lexicon
            // record.
            wordID = HashFunction.calculate(word);
            int subid = (int) (wordID & StorageConstants.getSplitMask());
            lexRec.init(subStorage[subid].getLexicon().get(wordID));
            // Until the array is full, each word takes the next slot; after that, a word takes
            // over the root's slot only if its DF is higher.
            if (totalResults < maxResults)
            {
                resultWordArray[totalResults] = word;
                // Heap entries pair a negated document frequency with a slot index into
                // resultWordArray, so the root holds the least frequent word kept.
                resHeap.insert(-lexRec.getDF(), totalResults);
                totalResults++;
            } else if (-resHeap.peek().score < lexRec.getDF())
            {
                int index = resHeap.peek().index;
                resultWordArray[index] = word;
                resHeap.insert(-lexRec.getDF(), index);
            }
            i++;
        }
        // When there are fewer matches than requested, a trimmed copy is returned; a full array
        // comes back in slot order, not sorted by DF.
        if (totalResults < maxResults)
        {
            String[] copyArray = new String[totalResults];
            System.arraycopy(resultWordArray, 0, copyArray, 0, totalResults);
            return copyArray;
        } else
        {
            return resultWordArray;
        }
    }



    public synchronized boolean isTermExists(String word) throws JuruException
    {
        // A lexicon value of 0 means the word is absent from its part.
        long wordID = HashFunction.calculate(word);
        int subID = (int) (wordID & StorageConstants.getSplitMask());
        long val = subStorage[subID].getLexicon().get(wordID);

        return (val != 0);
    }



    /**
     * @return An iterator on IndexTerm of stored in the index
     * @throws JuruException
     *             in error
     */
    public synchronized Iterator getWords() throws JuruException
    {
        // Walks the word index and, on each next call, looks up that word's DF and posting ID in
        // its part's lexicon.
        return new Iterator()
        {
            Iterator wordIt = wordIndex.wordIterator();
            // One record is reused for the whole iterator; each IndexTerm copies DF and posting ID
            // out of it when built, so later calls do not change earlier terms.
            LexiconRecord lexRec = new LexiconRecordImpl();



            public boolean hasNext()
            {
                return wordIt.hasNext();
            }



            public Object next()
            {
                if (!hasNext())
                {
                    throw new NoSuchElementException();
                }
                final String nextWord = (String) wordIt.next();
                long wordID = HashFunction.calculate(nextWord);
                int subID = (int) (wordID & StorageConstants.getSplitMask());
                try
                {
                    lexRec.init(subStorage[subID].getLexicon().get(wordID));
                } catch (JuruException e)
                {
                    // A lexicon read failure returns null as the element instead of throwing, so
                    // callers can receive null items.
                    return null;
                }
                return new IndexTerm()
                {
                    Keyword kw = new Keyword(nextWord);
                    int df = lexRec.getDF();
                    int postingID = lexRec.getPostingID();



                    public Keyword getKeyword()
                    {
                        return kw;
                    }



                    public int getDF()
                    {
                        return df;
                    }



                    public int getPostingID()
                    {
                        return postingID;
                    }
                };
            }



            public void remove()
            {
                throw new UnsupportedOperationException();
            }
        };
    }



    /**
     * @return Number of terms contained in the index
     * @throws JuruException
     *             on error
     */
    public synchronized int getNumTerms() throws JuruException
    {
        int numTerms = 0;
        for (int i = 0; i < subStorage.length; i++)
        {
            // Sums the lexicon term counts of every part.
            numTerms += subStorage[i].getLexicon().getNumTerms();
        }
        return numTerms;
    }



    /**
     * @return the working mode of this object.
     */
    public OpenMode getMode()
    {
        return mode;
    }



    /**
     * @return the work directory of this object.
     */
    public File getWorkDir()
    {
        return workDir;
    }



    /**
     * {@inheritDoc PersistentStore#close()}
     */
    public synchronized void close() throws JuruException
    {
        // Closes the doc storage, the word index and then each part, and nulls the references, so
        // calls that reach a component afterwards throw NullPointerException.
        docStorage.close();
        wordIndex.close();
        for (int i = 0; i < subStorage.length; i++)
        {
            subStorage[i].close();
            subStorage[i] = null;
        }
        docStorage = null;
        wordIndex = null;
    }



    /**
     * {@inheritDoc PersistentStore#destroy()}
     */
    public synchronized void destroy() throws JuruException
    {
        // Deletion needs write mode; the store is closed before its files are removed.
        if (mode != PersistentStore.READ_MODE)
        {
            close();
            destroy(workDir);
        } else
        {
            throw new JuruException("Storage is in read only mode!");
        }
    }



    /**
     * {@inheritDoc PersistentStore#flush()}
     */
    public synchronized void flush() throws JuruException
    {
        // In read mode, flush does nothing rather than failing.
        if (mode != PersistentStore.READ_MODE)
        {
            docStorage.flush();
            wordIndex.flush();
            for (int i = 0; i < subStorage.length; i++)
            {
                subStorage[i].flush();
            }
        }
    }



    /**
     * Delete the persistent files associated with this object.
     * 
     * @param workDir
     *            the working directory of the object.
     * @throws JuruException
     *             in error
     */
    public static void destroy(File workDir) throws JuruException
    {
        // Removes the doc storage, word index and part files, then the work directory. File.delete
        // removes a directory only when it is empty, so leftover files leave the directory in
        // place without an error.
        DocStorageFactory.destroyDocStorageFiles(new File(workDir,
            StorageConstants.getDocStorageDir()));
                
        StorageInternalFactory.destroyWordIndexFiles(
                new File(workDir, StorageConstants.getWordIndexDir())
                );
        
        for (int i = 0; i < StorageConstants.getStorageParts(); i++)
        {
            StorageInternalFactory.destroySubStorage(
                    new File(workDir, StorageConstants.getSubStorageDirPref() + i));
        }
        
        
        workDir.delete();
    }



    protected static String copyright()
    {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Acme                                 */\n/*  (c) Copyright Acme Corporation 2003,2004.                             */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Acme Corporation.                                                      */\n/**************************************************************************/";
    }
}
