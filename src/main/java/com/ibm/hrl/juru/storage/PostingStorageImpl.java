/*
 * Stores posting lists as delta-encoded docIDs, each followed by its occurrence bytes, spread
 * across a headers file, numbered data files, a globals file and a chunk-marks file of fragment
 * pointers. Appends for one posting at a time collect in a cache buffer that fills from its end
 * toward its start. When the posting changes or the buffer fills, the data goes into the posting's
 * header if it is small enough. Otherwise it becomes a data-file fragment that points back to the
 * previous fragment through the header's last-fragment pointer. An instance starts out hibernating
 * and must be woken up before it accepts appends, while optimize and reorg need it hibernating,
 * rewrite the data files through an optimize service, and then rebuild the chunk marks and
 * globals.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.storage.docstorage.DocIDMapper;
import com.ibm.hrl.juru.storage.utils.VirtualAppendRandomAccessFile;
import com.ibm.hrl.utils.Compress;
import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.ReusableJumpingIterator;
import com.ibm.hrl.utils.WorkRegulator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Holds the open files, persisted counters and a single-posting write cache, so any append that
 * switches posting ID first writes out the previously cached posting.
 */
class PostingStorageImpl implements PostingStorage {

    ////////////////
    // file managment
    ////////////////
    private OpenMode mode;
    private File workDir;
    private int ioBufferSize;
    /**
     * True while the header and data files are closed and cacheBuffer is null; flush and close do
     * nothing in this state, and wakeup only acts when it is set.
     */
    private boolean hibernating;
    /**
     * Opened by wakeup and closed by hibernate or close; getPostingHeader opens its own handle
     * instead, so reads do not depend on this one.
     */
    private VirtualAppendRandomAccessFile headersFile;
    /**
     * The data file numbered numPostingFiles - 1, which receives new fragments; it stays null for
     * an instance built from InternalOpenParams that has never been woken up.
     */
    private PostingStorageFile postingFile;
    /**
     * Highest posting ID whose header already exists in the headers file; prepareForAppend starts
     * a fresh header for any larger ID and reads the stored header for the rest.
     */
    private int lastAllocatedHeader;

    //
    // global variables rawfile containing some usuful data for the
    // PostingStorage component
    //
    private static final int POSTING_STORAGE_GLOBALS_SIZE = 8;
    /**
     * Written to the globals file as the first of two ints, 8 bytes in all; startNewPosting
     * increments it, so the first ID handed out is 1.
     */
    private int lastPostingID;
    /**
     * Data files are named with the data-file prefix followed by 0 to numPostingFiles - 1, and
     * only the last of them is appended to.
     */
    private int numPostingFiles;

    ////////////////////////////////
    // DataMember for caching
    ///////////////////////////////
    /**
     *  this specifies when a cacheinstance is valid and for what posting
     */
    private static final int CACHE_INVALID_KEY = -1;
    /**
     * Posting whose entries are currently held in cacheBuffer; flushCache writes nothing while
     * this is CACHE_INVALID_KEY.
     */
    private int cachePostingID = CACHE_INVALID_KEY;
    /**
     * One header object reused for each posting that passes through the cache; it is written back
     * to the headers file only when the cache is flushed.
     */
    private PostingHeader cachePostingHeader = new PostingHeader();
    /**
     * Bytes from position() to capacity() are the pending entries, newest first, so position() ==
     * capacity() means the cache is empty.
     */
    private ByteBuffer cacheBuffer = null;
    /**
     * Collects one (docID, buffer offset) pair per appended entry, and is cleared after every
     * buffer write because the offsets refer to the buffer.
     */
    private PostingSkips cachePostingSkips = new PostingSkips(1);
    
    
    /** work regulator used to regulate internal work */
    private WorkRegulator workRegulator;
    /*
     * The lastDocID read from the PostingHeader in Memory when appending
     * a new posting to the cache buffer. this is used when appending a new posting
     * and the lastDocID of the posting is currently stored in the cachePostingHeader
     * hence we want to change the delta encoded docID inside the cacheBuffer.
     */
    private int lastHeaderDocID;

    ///////////////////////////////////////////
    //  ctors
    ///////////////////////////////////////////
    PostingStorageImpl(InternalOpenParams params) throws JuruException {
        // Opens an existing storage by reading its globals; the instance stays hibernating until
        // wakeup opens its files.
        this.workRegulator = params.getWorkRegulator();
        initHibernation(params.getWorkDir(), params.getMode(), params.getIoBufferSize());
    }
    /**
     * Used only by the factory, which fills in the fields itself.
     */
    private PostingStorageImpl() {}

    /*
     * a factory method
     */
    public static PostingStorage createPostingStorage(InternalCreationParams params) throws JuruException {
        // Builds a new, empty storage, leaving it hibernating with globals of zero postings and
        // one data file. It also creates an empty headers file and data file 0, closing both so
        // that wakeup can reopen them.
        PostingStorageImpl psImpl = new PostingStorageImpl();
        psImpl.mode = params.getMode();
        psImpl.workDir = params.getWorkDir();
        psImpl.ioBufferSize = params.getIoBufferSize();
        psImpl.hibernating = true;
        psImpl.workRegulator = params.getWorkRegulator();

        // destroy the previous index and reinit all dataMembers
        destroy(params.getWorkDir());
        // destroy also removes the directory when it is left empty, so it has to be created again
        // before any file is written into it.
        params.getWorkDir().mkdirs();

        psImpl.lastPostingID = 0;
        psImpl.lastAllocatedHeader = 0;
        psImpl.numPostingFiles = 1;

        // Globals are written before any other file so that an instance opened later reads
        // lastPostingID 0 and numPostingFiles 1.
        psImpl.writeGlobalVariables();

        psImpl.headersFile = VirtualAppendRandomAccessFile.createVirtualAppendRandomAcessFile(
                new File(params.getWorkDir(), StorageConstants.getHeaderFileName()),
                1, 
                params.getIoBufferSize()); 
        psImpl.headersFile.close();

        psImpl.postingFile = psImpl.createPostingStorageFile(
                new File(params.getWorkDir(),
                        StorageConstants.getDataFileNamePref() + "0"), 
                1);
        psImpl.postingFile.close();

        psImpl.cacheBuffer = null;
        return psImpl;
    }

    /**
     * allows override of PostingStorageFile creation.
     * @param file File to open
     * @param ioBufferSize size of io buffer to allocate
     * @return new PostingStorageFile instance.
     * @throws JuruException
     */
    PostingStorageFile createPostingStorageFile(File file, int ioBufferSize) throws JuruException {
        // Only the factory and writeFragmentToDisk create data files through this hook; wakeup and
        // the read paths construct PostingStorageFileImpl directly.
        PostingStorageFile psfi = PostingStorageFileImpl.createPostingStorageFile(file, ioBufferSize);
        return psfi;
    }
    //////////////////////////////////////
    /////////////// hiberate / wakeup
    ////////////////////////////////////////

    void initHibernation(File workDir, OpenMode mode, int ioBufferSize) throws JuruException {
        this.mode        = mode;
        this.workDir     = workDir;
        this.ioBufferSize= ioBufferSize;
        this.cacheBuffer = null;
        this.hibernating = true;
        this.readGlobalVariables();
        // Every ID up to the persisted lastPostingID already has a header, so appends to those IDs
        // read and extend the stored header.
        lastAllocatedHeader = lastPostingID;
    }

    public void hibernate(BufferService bufferService) throws JuruException {
        if (this.hibernating) {
            return;
        }
        // flush must run before the buffer is reclaimed, since it writes the cached entries and
        // header out of cacheBuffer.
        this.flush();
        bufferService.reclaim(cacheBuffer);
        this.cacheBuffer = null;
        cachePostingSkips.clear();
        this.headersFile.close();
        this.postingFile.close();
        this.hibernating = true;
    }

    public void wakeup(BufferService bufferService) throws JuruException {

        if (!this.hibernating) {
            return;
        }
        // A read-only storage never opens its write handles, so the only way to read it is
        // getPosting, which opens its own header handle.
        if (this.mode == PersistentStore.READ_MODE) {
            throw new JuruException("Can't wake up a read only Posting Storage!!");
        }
        // The buffer holds at most one maximum-size fragment, which bounds the number of bytes
        // written by any single writeFragmentToDisk call.
        this.cacheBuffer =
                bufferService.getByteBuffer(StorageConstants.getMaxFragSize());
        this.cacheBuffer.clear();
        // Placing position at capacity marks the buffer empty, because append writes each entry
        // just below the current position.
        this.cacheBuffer.position(this.cacheBuffer.capacity());
        // No posting is cached yet, so the first append goes through the full prepareForAppend
        // path.
        this.cachePostingID = CACHE_INVALID_KEY;
        cachePostingSkips.clear();

        File file = new File(workDir, StorageConstants.getHeaderFileName());
        this.headersFile = new VirtualAppendRandomAccessFile(file, 2, this.ioBufferSize); 

        // Reopens the last data file so that new fragments are added after everything already in
        // it.
        postingFile = new PostingStorageFileImpl(
                new File(workDir, StorageConstants.getDataFileNamePref() + (numPostingFiles - 1)), 
                mode, this.ioBufferSize);

        lastAllocatedHeader = lastPostingID;
        postingFile.notifySegmentStart();

        this.hibernating = false;
    }
    ///////////
    /*
     * called at the begining of a set off appends. Stores the context file
     * that should be used throughout that append.
     *
     */
    private void markStartOfUpdate() throws JuruException {
        // Adds a pointer made of the current data file index and its current length to the
        // chunk-marks file, in append mode so earlier marks are kept. getStartAddresses later
        // reads these marks as the boundaries of the intervals that optimize measures.
        try {
            File markedPointersFile =
                    new File(workDir, StorageConstants.getChunkMarksFileName());
            DataOutputStream markedFragmentsOutStream =
                    new DataOutputStream(
                    new FileOutputStream(markedPointersFile, true));
            try {
                FragmentPointer.write(markedFragmentsOutStream,
                                      FragmentPointer.generatePointer(numPostingFiles - 1,
                                                                   postingFile.getFileLength()));
            } finally {
                markedFragmentsOutStream.close();
            }
            // The data file is told that a new segment begins here, matching the mark just
            // written.
            postingFile.notifySegmentStart();
            return;

        } catch (IOException e) {
            throw new JuruException(e.getMessage(), e);
        }
    }

    public int startNewPosting() throws JuruException {
        // The new ID reaches the globals file only when flush or writeGlobalVariables runs.
        return ++lastPostingID;
    }

    public void append(int postingID, ChunkOccurence occurence) throws JuruException {

        if (mode == PersistentStore.READ_MODE)
            throw new JuruException("PostingStorage is in read only mode!");


        // Switching to another posting first flushes the previous one, so entries of different
        // postings are never mixed in cacheBuffer.
        cachePostingHeader = prepareForAppend(postingID);

        int appendedDocID = occurence.getDocid();
        int occlen     = occurence.getOccListLength();

        // A first docID of 0 marks a header that has no entries yet.
        if (cachePostingHeader.getFirstDocID() == 0) {
            cachePostingHeader.setFirstDocID(appendedDocID);
        }

        // Each entry is the encoded docID delta from the posting's last docID, the encoded
        // occurrence-list length and the occurrence bytes; for example lastDocID 100 and docID 105
        // with 12 occurrence bytes costs encodedSize(5) + encodedSize(12) + 12.
        int appendedSize = Compress.encodedSize(appendedDocID - cachePostingHeader.getLastDocID()) +
                Compress.encodedSize(occlen) + occlen;

        // if there is not even enough room to write the new occurence, the
        // cache buffer is flushed to disk
        if (cacheBuffer.position() < appendedSize) {
            writeCacheBuffer(postingID);
        }

        // The entry goes directly below the existing entries, so the buffer grows toward its start
        // and the newest entry has the lowest offset.
        int insertPoint = cacheBuffer.position() - appendedSize;
        cacheBuffer.position(insertPoint);
        Compress.encode(appendedDocID - cachePostingHeader.getLastDocID(), cacheBuffer);  // write docid difference
        Compress.encode(occlen, cacheBuffer); // write occurence list length
        cacheBuffer.put(occurence.getOccListArray(),
                occurence.getOccPointer(),
                occlen); // write occurence list
        // Moving the position back to the entry's start puts the entry inside the pending region
        // [position, capacity) and makes it the place where the next entry ends.
        cacheBuffer.position(insertPoint);  //return position so that we can change the docid base next time

        cachePostingHeader.setLastDocID(appendedDocID);
        cachePostingHeader.increasePostingSize(appendedSize);

        // The occurrence count is read from the start of the occurrence bytes, not derived from
        // occlen.
        cachePostingHeader.addToTotalOcc(OccurrenceFactory.readNumOfOccurrnces(occurence.getOccListArray(),
                occurence.getOccPointer()));


        // The offset recorded is the entry's absolute position inside cacheBuffer.
        cachePostingSkips.append(appendedDocID, insertPoint);
    }

    /*
     * called when we want to make it persitent on the disk postingStorageFile
     */
    private void writeFragmentToDisk(int postingID, PostingHeader header, ByteBuffer buffer) throws JuruException {
        // Writes the pending bytes of buffer, from position to capacity, as one fragment that
        // points back to the posting's previous fragment. It then stores the new fragment's
        // pointer in the header, so a posting's fragments form a chain running from newest to
        // oldest.
        long prevFragmentPointer;
        prevFragmentPointer = header.getLastFragment();
        
        // if the fragment cannot be added to the current file, continue in a new posting file
        if (!postingFile.canAddFragment(postingID, prevFragmentPointer, (buffer.capacity() - buffer.position()))) {
            this.postingFile.close();
            this.postingFile = createPostingStorageFile( 
                    new File(workDir,
                            StorageConstants.getDataFileNamePref() + (numPostingFiles)), 
                    ioBufferSize);
            
            numPostingFiles++;

            markStartOfUpdate();
        }

        // The skip table is finished before its size is added, because the header's posting size
        // has to include the skip bytes written with the fragment.
        this.cachePostingSkips.finish() ;
        header.increasePostingSize(cachePostingSkips.getSize());

        int fragPointer = postingFile.writeFragment(postingID,
                header.getLastDocID(),
                prevFragmentPointer,
                buffer,
                buffer.position(),
                (buffer.capacity() - buffer.position()),
                this.cachePostingSkips
                );

        // The pointer pairs the file index with the offset returned by writeFragment; the next
        // fragment of this posting receives it as its previous pointer.
        header.setLastFragment(FragmentPointer.generatePointer(numPostingFiles - 1, fragPointer));

    }

    // makes the cache hold the header of the given posting, flushing the
    // previously cached posting first
    private PostingHeader prepareForAppend(int postingID) throws JuruException {

        // Repeated appends to the same posting reuse the cached header and buffer without any disk
        // access.
        if (postingID == cachePostingID) {
            return this.cachePostingHeader;
        }
        flushCache();
        // The key stays invalid until the new header is ready, so if reading it fails no posting
        // is treated as cached.
        cachePostingID = CACHE_INVALID_KEY;

        // if this is a new posting then init the cachePostingHeader
        if (postingID > this.lastAllocatedHeader) {
            lastAllocatedHeader = postingID;
            this.cachePostingHeader.init();
        }
        // otherwise read the header from the prev posting and init
        // the cachePostingheader from the cahce. It is assosiated with
        // the same postingID and  can be further modified
        else {
            // lastHeaderDocID keeps the stored last docID, because writeCacheBuffer needs it to
            // rebuild skip entries for a small posting list reloaded from the header.
            cachePostingHeader.read(postingID, headersFile);
            lastHeaderDocID = cachePostingHeader.getLastDocID();
            // A posting small enough to live inside its header is copied back into the cache,
            // below any pending bytes, so new entries extend it and it can later move to a data
            // file as one piece.
            if (cachePostingHeader.hasPostingListInHeader()) {
                ByteBuffer smallPostingList = cachePostingHeader.getSmallPostingList();
                smallPostingList.position(0);

                // The header's posting size is used as the byte length of the small list being
                // restored.
                int insertPoint = cacheBuffer.position() - cachePostingHeader.getPostingSize();
                cacheBuffer.position(insertPoint);
                cacheBuffer.put(smallPostingList);
                cacheBuffer.position(insertPoint);
            }
        }
        // the cache now holds this posting
        this.cachePostingID = postingID;
        return this.cachePostingHeader;
    }


    /**
     * Opens a separate handle on the headers file for each call and closes it in the finally
     * block, so headers can be read whether or not the instance is woken up.
     */
    private PostingHeader getPostingHeader(int postingID) throws JuruException {
        PostingHeader ph = new PostingHeader();
        File file = new File(workDir, StorageConstants.getHeaderFileName());
        VirtualAppendRandomAccessFile file4headers = null;
        try {
            file4headers = new VirtualAppendRandomAccessFile(file, 3, this.ioBufferSize); 
            ph.read(postingID, file4headers);
        }
        finally {
            if (file4headers != null) file4headers.close();
        }
        return ph;
    }

    /**
     * remaining data in cache is writen to disk according to its type
     * 1) fits to header 2) new posting fragment 3) append to last fragment
     * <p/>
     *
     * @param postingID
     * @throws JuruException
     */
    private void writeCacheBuffer(int postingID) throws JuruException {
        // Nothing is pending when position equals capacity, so neither the header nor the data
        // file changes.
        if (cacheBuffer.position() >= cacheBuffer.capacity()) return;
        int sizeLeft = cacheBuffer.capacity() - cacheBuffer.position();

        // Pending bytes that fit into the header are stored there, and no fragment or chunk mark
        // is written; the skip entries are then discarded below.
        if (cachePostingHeader.checkForRoomInHeader(sizeLeft)) {
            cachePostingHeader.storeSmallPosting(cacheBuffer);
        } else {
            // A small list reloaded from the header sits at the end of the pending bytes but has
            // no skip entries, so they are rebuilt here from a copy. The copy starts at
            // lastHeaderDocID and subtracts each decoded delta, because entries run from newest to
            // oldest, and it records each entry's offset within the list.
            if (cachePostingHeader.hasPostingListInHeader()) {
                ByteBuffer headerPosting = this.cachePostingHeader.getSmallPostingList();
                // Decoding from a copy leaves the header's own small-list buffer untouched.
                ByteBuffer tmp = ByteBuffer.allocate(headerPosting.limit());
                System.arraycopy(headerPosting.array(), 0,tmp.array(), 0, headerPosting.limit());
                PostingSkips skipsLeft = new PostingSkips(0);
                int docID = lastHeaderDocID;
                while (tmp.position() < tmp.limit()) {
                    int insertPoint = tmp.position();
                    skipsLeft.append(docID, insertPoint);
                    docID -= Compress.decode(tmp); // now receved the diff docID encoded
                    int occlen = Compress.decode(tmp);
                    tmp.position(tmp.position() + occlen);
                }

                skipsLeft.finish();
                cachePostingSkips.finish();
                // The second argument is the number of bytes appended since the small list was
                // loaded; for example 300 pending bytes with a 40-byte header list gives 260.
                skipsLeft.merge(cachePostingSkips, sizeLeft - tmp.position());
                cachePostingSkips.copyFrom(skipsLeft);
            }

            // A new chunk mark starts when this posting ID is lower than the last one written to
            // the current data file, or when that file has had no posting written yet (0).
            if ( postingFile.getLastPostingIDWritten() > postingID || postingFile.getLastPostingIDWritten() == 0) {
                markStartOfUpdate();
            }

            writeFragmentToDisk(postingID, cachePostingHeader, cacheBuffer);
        }

        // The buffer is empty again and ready for the next entries, which start writing just below
        // capacity.
        cacheBuffer.clear();
        cacheBuffer.position(cacheBuffer.capacity());

        cachePostingSkips.clear(); // files skipPosition info is no longer valid after write

    }

    private void flushCache() throws JuruException {
        if (cachePostingID != CACHE_INVALID_KEY) {
            writeCacheBuffer(cachePostingID);
            // The header is written after writeCacheBuffer, because that call changes its posting
            // size, its small list or its last-fragment pointer.
            cachePostingHeader.write(cachePostingID, this.headersFile);
        }
    }

    public OpenMode getMode() {
        return this.mode;
    }

    public File getWorkDir() {
        return this.workDir;
    }

    /**
     * Closing a hibernating or read-only instance does nothing, because its write handles are
     * already closed or were never opened.
     */
    public void close() throws JuruException {
        if (this.mode != PersistentStore.READ_MODE && !this.hibernating) {
            this.flush();
            this.headersFile.close();
            this.postingFile.close();
        }
    }

    /**
     * Works only in write mode, and closes the open files before deleting them.
     */
    public void destroy() throws JuruException {
        if (this.mode != PersistentStore.READ_MODE) {
            close();
            destroy(this.workDir);
        } else
            throw new JuruException("PostingStorage is in read only mode!");
    }

    public void flush() throws JuruException {

        if (this.mode != PersistentStore.READ_MODE && !this.hibernating) {
            // The cache is flushed first so that the header file and data file flushed after it
            // contain the cached posting.
            flushCache();
            writeGlobalVariables();
            this.headersFile.flush();
            this.postingFile.flush();
        }
    }

    ////////////////////
    // Private methods
    /////////////////////
    private void readGlobalVariables() throws JuruException {
        try {
            File globalsFile = new File(workDir, StorageConstants.getGlobalsFileName());
            ByteBuffer bb;

            FileInputStream file4globals =
                    new FileInputStream(globalsFile);
            try {
                bb = ByteBuffer.allocate(POSTING_STORAGE_GLOBALS_SIZE);
                // The ByteBuffer uses its default big-endian order, matching writeGlobalVariables.
                file4globals.read(bb.array(), 0, POSTING_STORAGE_GLOBALS_SIZE);
            } finally {
                file4globals.close();
            }
            this.lastPostingID = bb.getInt();
            this.numPostingFiles = bb.getInt();

        } catch (IOException e) {
            throw new JuruException(e.getMessage(), e);
        }

    }

    private void writeGlobalVariables() throws JuruException {
        // The globals file is rewritten in full each time: lastPostingID first, then
        // numPostingFiles.
        ByteBuffer bb = ByteBuffer.allocate(POSTING_STORAGE_GLOBALS_SIZE);
        bb.putInt(lastPostingID);
        bb.putInt(numPostingFiles);
        try {
            File globalsFile = new File(workDir, StorageConstants.getGlobalsFileName());
            FileOutputStream file4Globals =
                    new FileOutputStream(globalsFile);
            try {
                file4Globals.write(bb.array(), 0, POSTING_STORAGE_GLOBALS_SIZE);
            } finally {
                file4Globals.close();
            }

        } catch (IOException e) {
            throw new JuruException(e.getMessage(), e);
        }
    }

    ///////////////////////
    // PostingStorage spec
    public void optimize(int fragmentationLevelThreshold) throws JuruException {
        // Rewrites the data files from the first heavily fragmented chunk onward. The instance
        // must be hibernating so that no write handle is open on the files being replaced.
        if (fragmentationLevelThreshold <= 0) {
            throw new JuruException("Fragmentation Level Threshold must be greater than 0!");
        }
        if (!this.hibernating) {
            throw new JuruException("can only optimize while hibernating!");
        }

        long[] originalStartAddresses;

        originalStartAddresses = this.getStartAddresses();
        // getStartAddresses returns null only when the chunk-marks file does not exist.
        if (originalStartAddresses == null)
            return; // posting storage is empty

        int postingChunkStartIndex = calcOptimizeStart(originalStartAddresses, fragmentationLevelThreshold, workDir);

        // Optimization needs more than two addresses after the start index, which is at least two
        // chunks, because the last address is only the end-of-file pointer.
        if (postingChunkStartIndex != -1 && (originalStartAddresses.length - postingChunkStartIndex) > 2) {
            // The closing end-of-file pointer added by getStartAddresses is dropped, leaving only
            // real chunk marks.
            long[] workStartAddresses = new long[originalStartAddresses.length - 1]; //work with no the additional start addresses
            System.arraycopy(originalStartAddresses, 0, workStartAddresses, 0, workStartAddresses.length);

            // split the optimized to a sequence of postings files. They will replace the work
            // files
            int newNumPostingFiles = new OptimizeServiceImpl(workDir, ioBufferSize).optimize(postingChunkStartIndex, workStartAddresses, workRegulator);

            // starting from newNumPostingFiles we need to kill the old chunk, since the new num of files
            // in the posting storage is <= old
            if (newNumPostingFiles < numPostingFiles) {
                // Data files numbered from the new count up to the old count are no longer used
                // after optimization.
                for (int i = newNumPostingFiles; i < numPostingFiles; ++i) {
                    File deleteDataFile =
                            new File(workDir, StorageConstants.getDataFileNamePref() + i);
                    deleteDataFile.delete();
                }
            }

            // change the data files. Fix the chunk marks file according to the new chunks
            try {
                File markedPointersFile =
                        new File(workDir, StorageConstants.getChunkMarksFileName());
                DataOutputStream markedFragmentsOutStream =
                        new DataOutputStream(
                        new FileOutputStream(markedPointersFile));
                try {
                    int i;
                    // The marks up to and including the chunk where optimization started are kept
                    // unchanged.
                    for (i = 0; i <=  postingChunkStartIndex; i++)
                        FragmentPointer.write(markedFragmentsOutStream, workStartAddresses[i]);
                     // Bits 32 to 39 of the start chunk's pointer give its file index; each file
                     // after that one receives a single mark at offset 4.
                     for (i = (((int) (workStartAddresses[postingChunkStartIndex] >> 32) & 0xff) + 1); i < newNumPostingFiles; i++)
                        FragmentPointer.write(markedFragmentsOutStream, FragmentPointer.generatePointer(i, 4));

                } finally {
                    markedFragmentsOutStream.close();
                }
                // postingFile is null when the instance has never been woken up.
                if (postingFile != null) postingFile.notifySegmentStart();
            } catch (IOException e) {
                throw new JuruException(e.getMessage(), e);
            }

            // The new file count is saved only after the chunk marks have been rewritten.
            this.numPostingFiles = newNumPostingFiles;
            writeGlobalVariables();

        }
    }

    /**
     * Reads every pointer from the chunk-marks file and appends one more pointing at the current
     * end of the last mark's file, so that the final interval has an end. It returns null when the
     * marks file is missing.
     */
    private long[] getStartAddresses() throws JuruException {

        int currPostingFile;

        int len;
        long[] tmpAddressesList;
        long[] addressesList;

        int index = 0;

        len = 500;
        addressesList = new long[len];

        try {
            File markedPointersFile =
                    new File(workDir, StorageConstants.getChunkMarksFileName());
            if (!markedPointersFile.exists()) {
                return null;
            }

            DataInputStream markedFragmentsInputStream =
                    new DataInputStream(
                    new FileInputStream(markedPointersFile));

            long ptr;
            // If the marks file is empty, the end pointer refers to data file 0.
            currPostingFile = 0;    // initialization is esential

            try {

                while (true) {
                    ptr = FragmentPointer.read(markedFragmentsInputStream);
                    currPostingFile = FragmentPointer.getPostingFile(ptr);

                    // The array is doubled from 500 while one slot is always kept free, so the end
                    // pointer added after EOF always fits.
                    if (index + 1 >= len) {
                        tmpAddressesList = addressesList;
                        len *= 2;
                        addressesList = new long[len];

                        System.arraycopy(tmpAddressesList, 0, addressesList, 0, tmpAddressesList.length);
                    }
                    addressesList[index++] = ptr;
                }
            } catch (EOFException eof) {
                // at the end of the file
                markedFragmentsInputStream.close();
                PostingStorageFile fil = new PostingStorageFileImpl(
                        new File(workDir, StorageConstants.getDataFileNamePref() + currPostingFile),
                        OpenMode.READ_MODE,
                        0);
                try {
                    // The end pointer uses the length of the data file named by the last mark
                    // read.
                    addressesList[index++] = FragmentPointer.generatePointer(currPostingFile, fil.getFileLength());
                } finally {
                    fil.close();
                }
                // cut the addressesList from the end.
                if (index < len) {
                    long[] t = new long[index];
                    System.arraycopy(addressesList, 0, t, 0, index);
                    addressesList = t;
                }

            } finally {
                markedFragmentsInputStream.close();
            }
        } catch (IOException e) {
            throw new JuruException(e.getMessage(), e);
        }
        return addressesList;
    }

    public PostingStorageReorgChanges reorg(DocIDMapper docIDMapper) throws JuruException {
        // A storage that has never handed out a posting ID returns empty changes without touching
        // any file.
        if (this.lastPostingID == 0)
            return new PostingStorageReorgChanges();

        workRegulator.checkpoint();

        // run the optimize first to get rid of all dying spaces
        optimize(1);

        OptimizeService optimizeService = new OptimizeServiceImpl(workDir, ioBufferSize);
        PostingStorageReorgChanges postingStorageReorgChanges = new PostingStorageReorgChanges(workDir, ioBufferSize);
        OptimizeServiceReorgRes optimizeServiceReorgRes;
        try {
            optimizeServiceReorgRes = optimizeService.reorg(numPostingFiles, lastPostingID, docIDMapper, postingStorageReorgChanges, workRegulator);
        }
        finally {
            // endOfChanges runs even if reorg throws, so the changes object is always ended.
            postingStorageReorgChanges.endOfChanges();
        }

        if (optimizeServiceReorgRes.getNewNumOfPostingFiles() < numPostingFiles)
            for (int i = optimizeServiceReorgRes.getNewNumOfPostingFiles(); i < numPostingFiles; ++i) {
                File deleteDataFile =
                        new File(workDir, StorageConstants.getDataFileNamePref() + i);
                deleteDataFile.delete();
            }

        try {
            File markedPointersFile =
                    new File(workDir, StorageConstants.getChunkMarksFileName());
            DataOutputStream markedFragmentsOutStream =
                    new DataOutputStream(
                    new FileOutputStream(markedPointersFile));
            try {
                // After reorg each remaining data file receives exactly one chunk mark, at offset
                // 4.
                for (int i = 0; i < optimizeServiceReorgRes.getNewNumOfPostingFiles(); i++)
                    FragmentPointer.write(markedFragmentsOutStream, FragmentPointer.generatePointer(i, 4));
            } finally {
                markedFragmentsOutStream.close();
            }
            if (postingFile != null) postingFile.notifySegmentStart();
        } catch (IOException e) {
            throw new JuruException(e.getMessage(), e);
        }

        this.numPostingFiles = optimizeServiceReorgRes.getNewNumOfPostingFiles();
        // The posting ID counter is replaced by the next ID reported by reorg, and
        // lastAllocatedHeader follows it so that IDs up to it read their headers.
        this.lastPostingID = optimizeServiceReorgRes.getNewNextPostingsIDToAllocate();
        this.lastAllocatedHeader = this.lastPostingID;
        this.writeGlobalVariables();
        return postingStorageReorgChanges;
    }

    /**
     * Returns -1 when there are no more than fragmentationFactor intervals, 0 when the factor is 1
     * or less, and otherwise the index of the first chunk to optimize. Leading intervals that are
     * long enough are skipped, in two passes.
     */
    private static int calcOptimizeStart(long[] startAddress, int fragmentationFactor, File dir) throws JuruException {
        // no need calculation if file length is smal

        if (startAddress.length <= fragmentationFactor + 1)
            return -1;
        if (fragmentationFactor <= 1)
            return 0;

        // Interval i runs from mark i to mark i + 1, so there is one interval fewer than there are
        // addresses.
        int[] intervalLens = new int[startAddress.length - 1];
        int maxIntervalLen = 0;
        int minIntervalLen = Integer.MAX_VALUE;
        long totalIntervalLen = 0;
        int offset;
        int tmpNextOffset;
        int tmpPostingFile;
        int nextOffset;

        for (int i = 0; i < intervalLens.length; ++i) {
            offset = FragmentPointer.getOffsetInFile(startAddress[i]);
            tmpNextOffset = FragmentPointer.getOffsetInFile(startAddress[i + 1]);
            tmpPostingFile = FragmentPointer.getPostingFile(startAddress[i]);

            nextOffset = tmpNextOffset;
            // an interval ending in another file runs to the end of its own file
            if (tmpPostingFile != FragmentPointer.getPostingFile(startAddress[i + 1])) {
                PostingStorageFile fil = new PostingStorageFileImpl(
                        new File(dir, StorageConstants.getDataFileNamePref() + tmpPostingFile),
                        OpenMode.READ_MODE,
                        0);
                try {
                    nextOffset = fil.getFileLength();
                } finally {
                    fil.close();
                }
            }

            intervalLens[i] = nextOffset - offset;
            if (intervalLens[i] > maxIntervalLen)
                maxIntervalLen = intervalLens[i];
            if (intervalLens[i] < minIntervalLen)
                minIntervalLen = intervalLens[i];
            totalIntervalLen += intervalLens[i];
        }

        // rather the maAverage that is an approximation to the average ignoring large extreme values
        // its ok to treat that values since we are only optimizing the first chunks
        int maAverage;
        long tmpIntervalLen;

        // The mean is truncated, then scaled to 80% when it is at least 10; the compound
        // assignment truncates again, so a mean of 50 becomes 40.
        maAverage = (int) (totalIntervalLen / intervalLens.length);
        if (maAverage >= 10)
            maAverage *= 0.8;

        // we try to find the start position
        // 1) if adjacent intervals are long enough skip them since no badb blocks
        // 2) if we have skipped an entire interval with the previous step, alow to continue to check
        //    next chunk to the begining as long as next chunk gets at the end no more then 90% of the file size.
        // 3) at this logic just at the begining do not allow to skip any interval if some other intervals
        //     are fromented while others aren't
        tmpIntervalLen = totalIntervalLen;
        int maxPostingStorageFileSize = (int) (0.9 * StorageConstants.getPSFileSizeLimit());
        int sentinel = 0;

        for (sentinel = 0; sentinel < intervalLens.length; sentinel++) {
            // An interval is skipped if it is at least 90% of the file size limit, or if it is one
            // of the first fragmentationFactor - 1 intervals, is at least maAverage, and is not
            // the shortest. For example, with intervals 10,10,1,10,10,10,10 and factor 6, the mean
            // is 8, so intervals 0 and 1 are skipped and the loop stops at the shortest interval,
            // index 2.
            if (!((intervalLens[sentinel] >= maxPostingStorageFileSize) ||
                    (sentinel < fragmentationFactor - 1 && intervalLens[sentinel] >= maAverage && intervalLens[sentinel] != minIntervalLen)))
                break;
            tmpIntervalLen -= intervalLens[sentinel];
        }
        // The second pass compares each interval with 80% of the total length of the intervals not
        // skipped. In the example, 80% of 41 is 32, so interval 0 (length 10) fails and the result
        // is 0, assuming the file size limit is far above these lengths.
        if (sentinel > 0) { // last interval cant be fully skipped
            int lastInterval = sentinel;
            sentinel = 0;
            long remainingAverage = (long) (tmpIntervalLen * 0.8); // should be redefined since this is more stricked

            while ((sentinel < lastInterval) &&
                    ((intervalLens[sentinel] >= maxPostingStorageFileSize) || (intervalLens[sentinel] >= remainingAverage))) {
                sentinel++;
            }
        }

        dbgPrintcalc(sentinel, startAddress, intervalLens, fragmentationFactor, -1);        

        return (sentinel);
    }

    /**
     * Deleting a file that does not exist raises no error; an exception is thrown only when the
     * file is still present afterward.
     */
    private static void deleteAndVerify(File f) throws JuruException {
        f.delete();
        if (f.exists()) throw new JuruException("Cannot delete: " + f);
        
    }
    /**
     * delete all files of the posting storage in given folder
     * 
     */
    public static void destroy(File workDir) throws JuruException {
        //  iteratively delete all files assosiated with the posting storage
        int i = 0;

        // Data file i and temporary data file i are deleted for i = 0, 1, …, and the loop stops at
        // the first index where neither exists.
        for (;;) {
            boolean dataFileDidntExists = false;
            File dataFile = new File(workDir, StorageConstants.getDataFileNamePref() + i);
            if (!dataFile.exists()) dataFileDidntExists = true;
            deleteAndVerify(dataFile);

            File tmpDataFile = new File(workDir, StorageConstants.getTmpDataFileNamePref() + i);
            if (!tmpDataFile.exists() && dataFileDidntExists) break;
            else deleteAndVerify(tmpDataFile);

            i++;
        }

        // The fixed-name files are deleted after the numbered ones; each one may be missing.
        deleteAndVerify(new File(workDir, StorageConstants.getHeaderFileName()));
        deleteAndVerify(new File(workDir, StorageConstants.getHeaderOldFileName()));
        deleteAndVerify(new File(workDir, StorageConstants.getGlobalsFileName()));
        deleteAndVerify(new File(workDir, StorageConstants.getChunkMarksFileName()));
        deleteAndVerify(new File(workDir, StorageConstants.getReorgChangesFileName()));

        // deletes only empty directories
        workDir.delete();
    }

    public Posting getPosting(int postingID) throws JuruException {
        // A write-only storage cannot be read; read mode and other modes can.
        if (this.mode == PersistentStore.WRITE_MODE)
            throw new JuruException("PostingStorage is in write only mode!");
        // The header is read through a separately opened handle on the headers file when the
        // posting is requested, and the returned posting keeps that header.
        final PostingHeader header = getPostingHeader(postingID);
        return new Posting(){
            public int getTotalDocs() {
                // The posting's document count is not tracked here, so -1 is returned.
                return -1;
            }

            public int getTotalOcc() {
                return header.getTotalOcc();
            }

            public ReusableJumpingIterator iterator() throws JuruException {
                    // Each call builds a new iterator from the captured header.
                    return new PostingIterator(header, workDir, ioBufferSize);
            }

            public Keyword getKeyword() {
                return null;
            }
        };
    }

    /////////////////
    // debug methods
    ////////////////
    public static void main(String[] args) throws Exception {
        testCalcOptimizeStart();
    }

    /**
     * Runs calcOptimizeStart on six sets of addresses with their fragmentation levels and a null
     * directory; each result is printed by dbgPrintcalc.
     */
    public static void testCalcOptimizeStart() throws Exception {
        long[][] startAddress = {
            {100, 101, 103, 105, 108, 110, 111, 113, 114},
            {10, 20, 30, 31, 41, 51, 61, 71},
            {10,20,30,40,50,60,70,80},
            {10,2000,2030,2040,2050,2060,2070,2080},
            {0,45558098,95948248,146256128,196010409,243026800,287809667,330485802,375503742,420549918,464967996,506319166},
            {0,43636206,91376316,138443276,185486484,230666007,273741467,315528081,359568215,403536213,487687658,528047228}
        };
        int [] level = {6,6,6,6,10,10};
        int [] res =    {0,2,0,1,0, 0};

        for (int i=0; i < res.length; ++i) {
            calcOptimizeStart(startAddress[i],level[i], null);
        }
    }

    /**
     * Prints the result, the factor and every interval length at debug level 2, and adds a verdict
     * only when expected is 0 or more.
     */
    private static void dbgPrintcalc(int res, long[] startAddress, int[] diff, int fragmentationFactor, int expected) {
        String retVal = "res = "+res+"   for: " + fragmentationFactor + "  [";
        String sep = " ";
        for (int i = 0; i < diff.length; ++i) {
            retVal += sep + diff[i];
            sep = " , ";
        }
        retVal += " ] ";

        if (expected < 0)
           Debug.print(2, retVal);
        else if (res == expected)
            Debug.print(2, retVal + "  <--- OK!");
        else Debug.print(2, retVal + "  <---- WRONG: expected = "+ expected);
    }
    
    /**
     * Returns a fixed notice text block.
     */
    protected static String copyright() {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Corp                         */\n/*  (c) Copyright Example Corporation 2003,2004.                          */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Corporation.                                                   */\n/**************************************************************************/";
    }
}
