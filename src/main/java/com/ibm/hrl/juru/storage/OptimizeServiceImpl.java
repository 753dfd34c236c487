/*
 * Merges posting segments into the data files and rebuilds posting storage after documents are
 * removed. optimize runs pairwise merge passes through a temporary merge file until two segments
 * remain. finalMerge then interleaves those two by posting ID, joins each posting's consecutive
 * fragments, writes them into data files from the address where the merged segments began, and
 * updates each posting's header record. reorg moves the header and data files aside and reads
 * fragments in posting ID order. It drops elements whose documents the mapper reports as -1,
 * renumbers doc and posting IDs, stores small postings in headers and larger ones in new data
 * files, and records each old-to-new posting mapping in changes. mergeAddresses and mergeEnd carry
 * state from one pass to the next, while psf, newPsfCount, curFragment and curHeader carry the
 * write state of finalMerge and reorg.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.docstorage.DocIDMapper;
import com.ibm.hrl.juru.storage.utils.VirtualAppendRandomAccessFile;
import com.ibm.hrl.utils.Compress;
import com.ibm.hrl.utils.FileUtils;
import com.ibm.hrl.utils.ReusableIterator;
import com.ibm.hrl.utils.WorkRegulator;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Implements {@link OptimizeService}.
 */
class OptimizeServiceImpl implements OptimizeService {

    /** Temporary file name for merge. */
    private static final String MERGE_RESULT_FILE = "merge";

    /** Temporary file name for old merge data. */
    private static final String MERGE_RESULT_OLD_FILE = "merge.old";

    /**
     * Directory holding the data files, the header file and the merge and merge.old files.
     */
    private File workDir;

    /**
     * Start addresses of the segments still to merge. Before the first pass they are fragment
     * pointers into data files; after it they are positions in the merge file.
     */
    private long[] mergeAddresses;

    /**
     * End of the last segment. It is -1 before the first pass, meaning the end of its data file;
     * after that it is the merge file length left by the last pass.
     */
    private long mergeEnd;

    /**
     * Fragment pointer where the first merged segment started; finalMerge cuts the data file there
     * and writes the merged postings from that point.
     */
    private long optimizeStartAddress;

    /**
     * Index for the next data file to create, so the file being written is newPsfCount - 1;
     * optimize and reorg return it as the data file count.
     */
    private int newPsfCount;

    /**
     * Data file currently written by finalMerge or reorg; it is replaced when a fragment no longer
     * fits.
     */
    private PostingStorageFile psf;

    private int ioBufferSize;

    /**
     * Fragment being built for the current posting in finalMerge. It is reused across postings
     * through reset and copyFrom.
     */
    private PostingFragment curFragment = null;

    /**
     * Tracks the size and last written fragment pointer of the posting being built in finalMerge,
     * and the posting size and chain target of the posting being rebuilt in reorg.
     */
    private PostingHeader curHeader = null;

    /**
     * True after a reset: getCurPostingID then reports 0, and addFragment copies the next fragment
     * in instead of merging it.
     */
    private boolean fragmentWasReset = false;

    /**
     * Creates the service.
     * 
     * @param workDir
     *            work directory
     * @param ioBufferSize
     *            buffer size in bytes.
     */
    OptimizeServiceImpl(File workDir, int ioBufferSize) {
        this.workDir = workDir;
        this.ioBufferSize = ioBufferSize;
    }

    /**
     * {@inheritDoc}
     */
    public int optimize(int lastDiskIndex, long[] mergeAddress,
            WorkRegulator wr) throws JuruException {

        // final merge uses the last segments left on disk
        mergeAddresses = new long[mergeAddress.length - lastDiskIndex];
        // Example: five addresses with lastDiskIndex 2 leave the three at indexes 2, 3 and 4.
        System.arraycopy(mergeAddress, lastDiskIndex, mergeAddresses, 0,
                mergeAddress.length - lastDiskIndex);
        // Recorded before the passes replace mergeAddresses with merge file positions.
        optimizeStartAddress = mergeAddresses[0];
        // -1 tells the first pass that the last segment runs to the end of its data file.
        mergeEnd = -1;

        // remove files left from previous optimize run
        new File(this.workDir, MERGE_RESULT_FILE).delete();
        // merge() decides between first and later passes by whether the merge file exists, so
        // leftovers from an earlier run must be removed first.
        new File(this.workDir, MERGE_RESULT_OLD_FILE).delete();

        // merge the regular way
        for (boolean shouldMerge = true; shouldMerge; shouldMerge = merge(wr))
            ;

        // merge the last two segments into the posting storage files
        finalMerge(wr);

        // The loop's update step runs merge() at least once, and the passes stop at two segments.
        // If finalMerge found both segments empty, newPsfCount keeps the value it had before.
        return newPsfCount;
    }

    /**
     * Posting ID 0 stands for "no current posting". It is returned before the first fragment and
     * after each reset, so handlePostingFragment starts a new posting and finalMerge skips its
     * last flush when nothing is pending.
     */
    private int getCurPostingID() {
        return curFragment != null && !fragmentWasReset ? curFragment
                .getPostingID() : 0;

    }
    
    /**
     * Check if the current fragment can be merged with the given fragment.
     * 
     * @return if the fragment can be merged with the given fragment.
     */
    private boolean canMergeFragment(PostingFragment frag) {
        
        // A merged fragment may reach the largest fragment size plus one fragment pointer;
        // canMergeFragments checks frag against this bound.
        int maxFragSize = StorageConstants.getMaxFragSize()
                        + StorageConstants.getFragPtrSize();
        
        return curFragment.canMergeFragments(maxFragSize,frag);

    }

    private void resetCurFragment() {
        
        // The flag is set together with the clear, so the next addFragment copies the incoming
        // fragment into the cleared object rather than merging into stale data.
        fragmentWasReset = true;
        curFragment.reset();
        // Only the size is zeroed. curHeader keeps its last fragment pointer, which
        // handlePostingFragment reads right after a reset to chain the next fragment to the one
        // just written.
        curHeader.setPostingSize(0);
    }

    /**
     * Folds frag into curFragment and keeps curHeader's posting size in step with the data held
     * there. The first call copies frag into a new object, a call after a reset copies into the
     * reused object, and any other call merges the two.
     */
    private void addFragment(PostingFragment frag) throws JuruException {

        if (curHeader == null)
            curHeader = new PostingHeader();

        if (curFragment == null)
            curFragment = new PostingFragment(frag);
        else if (fragmentWasReset)
            curFragment.copyFrom(frag);
        else {
            // remove size of this posting skips chunk and last fragment ptr
            // from posting size
            curHeader.increasePostingSize(-curFragment.getPostingSkips()
                    .getSize());
            // Merging turns two fragments into one, so one fragment pointer and the old skips
            // block come off here; the merged fragment's skips are added back below.
            curHeader.increasePostingSize(-StorageConstants.getFragPtrSize());
            curFragment.mergeFragments(frag);
        }

        // Example: after a reset, a fragment of size 500 with skips of size 20 gives 520. Merging
        // in a fragment of size 300 whose merged skips are 30 gives 520 - 20 - FragPtrSize + 300 +
        // 30.
        curHeader.increasePostingSize(frag.getSize()
                + curFragment.getPostingSkips().getSize());
        fragmentWasReset = false;
    }
    
    /**
     * Closes input and output streams created for the merging process.
     */
    private void closeStreams(ReusableIterator[] xstrems,
            PostingStorageFile[] psfs, RandomAccessFile[] raFiles,
            VirtualAppendRandomAccessFile[] araFiles) throws JuruException {

        // Keeps the last close failure while every resource is still closed; only that one is
        // thrown at the end, and earlier failures are dropped.
        JuruException zz = null;

        // close posting storage files
        if (psfs != null) {
            for (int i = 0; i < psfs.length; i++) {

                if (psfs[i] != null) {
                    try {
                        psfs[i].close();
                    } catch (JuruException e) {
                        zz = e;
                    }
                }
            }
        }
        
        // close ra files
        if (raFiles != null) {
            for (int i = 0; i < raFiles.length; i++) {

                if (raFiles[i] != null) {
                    try {
                        raFiles[i].close();
                    } catch (IOException e) {
                        // The IOException is wrapped so that callers see only JuruException.
                        zz = new JuruException(e.getMessage(), e);
                    }
                }
            }
        }

        // close posting streams
        if (xstrems != null) {
            for (int i = 0; i < xstrems.length; i++) {

                if (xstrems[i] != null) {
                    xstrems[i].close();
                }
            }
        }

        // close virtual append ra files
        if (araFiles != null) {
            for (int i = 0; i < araFiles.length; i++) {

                if (araFiles[i] != null) {
                    try {
                        araFiles[i].close();
                    } catch (JuruException e) {
                        zz = e;
                    }
                }
            }
        }
        
        if (zz != null) {
            throw zz;
        }
    }
    
    /**
     * Opens the posting storage file the final merge writes to, chopping it
     * at the optimize start address.
     */
    private void openPostingStorageFileForMerge() throws JuruException {

        // The file index and the in-file offset both come from the packed start pointer. After the
        // increment at the end, newPsfCount is one past the open file, which writeFragmentToDisk
        // relies on when it builds pointers.
        newPsfCount = FragmentPointer.getPostingFile(optimizeStartAddress);
        int offsetFilePosition = 
            FragmentPointer.getOffsetInFile(optimizeStartAddress);
        // File index 0 with an offset of at most 4 leaves no fragment before the start; 4 is also
        // where getPostingFileIterator begins reading, so a new file is created with its header
        // space.
        File mergedFile = new File(this.workDir,
                StorageConstants.getDataFileNamePref() + newPsfCount);

        // if we start with a new file, need to leave space for header
        if (newPsfCount <= 0 && offsetFilePosition <= 4)
            this.psf = PostingStorageFileImpl.createPostingStorageFile(
                    mergedFile, ioBufferSize);
        else {
            // Otherwise the existing file is opened for writing and cut at the start offset. This
            // removes the old copies of the merged segments, so the rewritten postings follow the
            // data that stays.
            this.psf = new PostingStorageFileImpl(mergedFile,
                    PersistentStore.WRITE_MODE, ioBufferSize);
            this.psf.chop(offsetFilePosition);
        }

        // update counter
        newPsfCount++;
    }

    /**
     * Same posting: frag is merged into curFragment if it fits; if not, curFragment is written
     * first and frag is chained to it. New posting: the pending posting is written and its header
     * record updated before frag starts a fresh one.
     */
    private void handlePostingFragment(RandomAccessFile headerRA,
            PostingFragment fragment) throws JuruException {

        if (fragment.getPostingID() == getCurPostingID()) {
            if (!canMergeFragment(fragment)) {
                // write current fragment to disk, point the new one to it
                writeFragmentToDisk(curFragment);
                resetCurFragment();
                // curHeader's last fragment now names the fragment that writeFragmentToDisk just
                // wrote, so each fragment of a posting links back to the one before it on disk.
                fragment.setNextFragPtr(curHeader.getLastFragment());
            }
            addFragment(fragment);
        } else {
            if (getCurPostingID() != 0) {
                writeFragmentToDisk(curFragment);
                // The posting ID is read before resetCurFragment, because afterwards
                // getCurPostingID returns 0.
                curHeader.updateAfterOptimize(getCurPostingID(), headerRA);
                resetCurFragment();
            }
            addFragment(fragment);
        }

    }

    /**
     * Merge the two last disk segments to the PostingStorageFile.
     * 
     * @param wr
     *            The workregulator.
     */
    private void finalMerge(WorkRegulator wr) throws JuruException {

        ReusableIterator itr0 = null;
        ReusableIterator itr1 = null;
        PostingStorageFile mFile = null;
        RandomAccessFile headerRA = null;
        // Holds the two segments left by the passes; the finally block deletes it whether the
        // merge succeeds or fails.
        File mergeOutFile = new File(workDir, MERGE_RESULT_FILE);

        wr.checkpoint();

        try {
            // merge() stops at two or fewer addresses; when only one remains, this check throws
            // instead.
            if (mergeAddresses.length != 2) {
                throw new JuruException(
                        "Optimize problem: final merge can only work on two streams!");
            }

            mFile = new PostingStorageFileImpl(mergeOutFile,
                    OpenMode.READ_MODE, ioBufferSize);

            // Segment 0 ends where segment 1 begins, and segment 1 ends at mergeEnd, the merge
            // file length recorded by the last pass.
            itr0 = mFile.fragmentsIterator(mergeAddresses[0], mergeAddresses[1]);
            itr1 = mFile.fragmentsIterator(mergeAddresses[1], mergeEnd);

            // if both of them are empty -> no need to merge anything
            if (!itr0.hasNext() && !itr1.hasNext()) {
                // Returning here leaves the data files untouched; the finally block still closes
                // the merge file and deletes it.
                return;
            }

            // creates a new posting storage file if necessary
            openPostingStorageFileForMerge();

            // Opened read-write and passed to updateAfterOptimize for each finished posting.
            headerRA = new RandomAccessFile(new File(workDir,
                    StorageConstants.getHeaderFileName()), "rw");

            PostingFragment tmpFrag0 = null;
            PostingFragment curFrag0 = null;

            PostingFragment tmpFrag1 = null;
            PostingFragment curFrag1 = null;

            // Only the stream whose fragment was just handled is read again; the other keeps the
            // fragment it holds.
            boolean readFrag0 = true;
            boolean readFrag1 = true;

            // Marks that the held fragment was already handled, so after the loop it is neither
            // handled twice nor skipped.
            boolean frag0Written = false;
            boolean frag1Written = false;
            
            do {

                if (readFrag0 && itr0.hasNext()) {
                    // The previous fragment object is handed back to next, and
                    // handlePostingFragment consumes the fragment before the next read.
                    tmpFrag0 = (PostingFragment) itr0.next(tmpFrag0);
                    curFrag0 = tmpFrag0;
                    frag0Written = false;
                }

                if (readFrag1 && itr1.hasNext()) {
                    tmpFrag1 = (PostingFragment) itr1.next(tmpFrag1);
                    curFrag1 = tmpFrag1;
                    frag1Written = false;
                }

                if (curFrag0 != null && curFrag1 != null) {

                    // The lower posting ID goes first. On a tie, stream 0 (the earlier segment)
                    // goes first, so a posting's fragments keep segment order.
                    if (curFrag0.getPostingID() <= curFrag1.getPostingID()) {
                        handlePostingFragment(headerRA, curFrag0);
                        frag0Written = true;
                        readFrag0 = true;
                        readFrag1 = false;
                    } else {
                        handlePostingFragment(headerRA, curFrag1);
                        frag1Written = true;
                        readFrag0 = false;
                        readFrag1 = true;
                    }
                }

                // A stream is dropped only after its last fragment was handled, and dropping
                // either one ends the loop.
                if (frag0Written && !itr0.hasNext()) {
                    curFrag0 = null;
                }
                if (frag1Written && !itr1.hasNext()) {
                    curFrag1 = null;
                }

            } while (curFrag0 != null && curFrag1 != null);

            // At most one stream still holds an unhandled fragment. Example: stream 0 with IDs 1
            // and 3, stream 1 with ID 2. Fragment 1 and then fragment 2 are handled, stream 1 runs
            // dry, and fragment 3 is handled here.
            if (!frag0Written && curFrag0 != null) {
                handlePostingFragment(headerRA, curFrag0);
            }
            if (!frag1Written && curFrag1 != null) {
                handlePostingFragment(headerRA, curFrag1);
            }

            // scan all the rest of one stream
            while (itr0.hasNext()) {
                tmpFrag0 = (PostingFragment) itr0.next(tmpFrag0);
                curFrag0 = tmpFrag0;
                handlePostingFragment(headerRA, curFrag0);
            }

            // scan rest of other stream
            while (itr1.hasNext()) {
                tmpFrag1 = (PostingFragment) itr1.next(tmpFrag1);
                curFrag1 = tmpFrag1;
                handlePostingFragment(headerRA, curFrag1);
            }

            // No later fragment triggers the write of the final posting, so it is written and its
            // header updated here.
            if (getCurPostingID() != 0) {
                writeFragmentToDisk(curFragment);
                curHeader.updateAfterOptimize(getCurPostingID(), headerRA);
                resetCurFragment();

            }

            wr.checkpoint();

        } catch (IOException e) {
            throw new JuruException(e.getMessage(), e);

        } finally {
            // psf is the data file from openPostingStorageFileForMerge or a later one opened by
            // writeFragmentToDisk; both it and the merge file are closed.
            closeStreams(new ReusableIterator[] { itr0, itr1 },
                    new PostingStorageFile[] { mFile, psf }, 
                    new RandomAccessFile[] { headerRA }, null);
            // remove temporary files
            mergeOutFile.delete();
        }
    }
    
    /**
     * Writes a fragment to disk. If not enough room allocate a new storage file.
     */
    private void writeFragmentToDisk(PostingFragment frag) throws JuruException {

        // When the open data file cannot take the fragment, it is closed and file number
        // newPsfCount is created; the count then rises, so newPsfCount - 1 still names the open
        // file.
        if (!this.psf.canAddFragment(frag.getPostingID(), frag.getNextFragmentPointer(),
                frag.getOccDataSize())) {
            this.psf.close();

            this.psf = PostingStorageFileImpl.createPostingStorageFile(new File(this.workDir, 
                    StorageConstants.getDataFileNamePref() + newPsfCount),
                    ioBufferSize);
            newPsfCount++;
        }

        int offsetInFile = this.psf.writeFragment(frag);
        // Example: with data file 3 open, newPsfCount is 4, so the pointer encodes file 3 and the
        // returned offset. curHeader keeps this pointer as the chain target for the posting's next
        // fragment.
        curHeader.setLastFragment(FragmentPointer.generatePointer(newPsfCount -1,
                offsetInFile));

    }
    
    /**
     * Writes a fragment to disk. If not enough room allocate a new storage file.
     */
    private void writeFragmentToDisk(int postingID, PostingHeader header, 
                ByteBuffer occData, PostingSkips skips) throws JuruException {

        // Same file rollover as the fragment variant. The header's last fragment pointer, passed
        // here, becomes this fragment's next pointer, linking it to the fragment written before.
        if (!this.psf.canAddFragment(postingID, header.getLastFragment(),
                occData.limit())) {
            this.psf.close();

            this.psf = PostingStorageFileImpl.createPostingStorageFile(new File(this.workDir, 
                    StorageConstants.getDataFileNamePref() + newPsfCount),
                    ioBufferSize);
            newPsfCount++;
        }
        // finish runs before the skips size is added to the posting size and before the write, so
        // both see the finished skips.
        skips.finish();
        header.increasePostingSize(skips.getSize());
        int offsetInFile = this.psf.writeFragment(postingID, header.getLastDocID(),
                header.getLastFragment(), occData, 0,
                occData.limit(), skips);
        header.setLastFragment(FragmentPointer.generatePointer(newPsfCount -1,
                offsetInFile));
        // Empties the caller's buffer (in reorg, the cleanedFragment of CleanPostingBuffer) so it
        // can take the next fragment.
        occData.clear();
    }
    
    /**
     * Used when only two segments are left in the initial state.
     * Copies both segments into the merge file and updates the
     * mergeAddresses array to point at them.
     * 
     * @param psf PostingStorageFile for the merge file.
     * 
     * @throws JuruException 
     */
    private void moveLastTwoSegments(PostingStorageFile psf) 
        throws JuruException {

        // Both iterators are built from the data-file pointers before mergeAddresses is replaced
        // with merge file positions.
        ReusableIterator itr0 = 
            getPostingSegmentIterator(mergeAddresses[0], mergeAddresses[1]);
        // -1 reads the second segment to the end of its data file.
        ReusableIterator itr1 = getPostingSegmentIterator(mergeAddresses[1], -1);
        mergeAddresses = new long[2];
        // Each segment's new start is the merge file length just before that segment is copied.
        mergeAddresses[0] = psf.getFileLength();
        moveFragments(itr0, psf);
        itr0.close();
        mergeAddresses[1] = psf.getFileLength();
        // Marks the boundary between the two copied segments in the merge file.
        psf.notifySegmentStart();
        moveFragments(itr1, psf);
        itr1.close();
    }
    
    /**
     * Perform a single merge pass over the segments in TP file.
     * During each pass every two segments are merged to form a new
     * TP segment.
     * @param wr The controlling workregulator.
     * @return True if we need to continue merging (more than two segments).
     */
    private boolean merge(WorkRegulator wr) throws JuruException {
        PostingStorageFile output = null;
        PostingStorageFile input = null;
        ReusableIterator itr0 = null;
        ReusableIterator itr1 = null;
        File oldTmpFile = new File(this.workDir, MERGE_RESULT_OLD_FILE);
        try {
            boolean initialState = false;
            File tmpFile = new File(this.workDir, MERGE_RESULT_FILE);

            // No merge file means this is the first pass, and inputs are read from data files
            // addressed by fragment pointers. Otherwise the last pass's output becomes merge.old
            // and is read back using plain file positions.
            if (!tmpFile.exists()) {
                initialState = true;
            } else {
                tmpFile.renameTo(oldTmpFile);
            }

            // A fresh merge file takes this pass's output; position starts at its initial length.
            output = PostingStorageFileImpl.createPostingStorageFile(tmpFile, 
                    ioBufferSize);

            long position = output.getFileLength();
            // On the first pass two segments are copied unchanged, so finalMerge can read from the
            // merge file in every case.
            if (mergeAddresses.length == 2 && initialState) {
                // only two segments: copy them into the merge file
                wr.checkpoint();
                moveLastTwoSegments(output);
                position = output.getFileLength();
            } else {
                // One slot per output segment, n/2 rounded up: 5 gives 3, 4 gives 2, 3 gives 2.
                long[] newAddresses = new long[mergeAddresses.length / 2 + mergeAddresses.length % 2];
                int currAddressesOffset = 0;

                if (!initialState) {
                    input = new PostingStorageFileImpl(oldTmpFile,
                            OpenMode.READ_MODE, ioBufferSize);
                }

                // end leaves out an odd last segment, which is copied after the loop.
                int end = mergeAddresses.length - mergeAddresses.length % 2;
                for (int i = 0; i < end; i += 2) {

                    newAddresses[currAddressesOffset++] = position;

                    long mergeInputStart = mergeAddresses[i];
                    long mergeInputEnd = mergeAddresses[i + 1];
                    long mergeInputStart2 = mergeInputEnd;
                    // For the last pair the second segment ends at mergeEnd: -1 on the first pass
                    // (the end of its data file), otherwise the end of the previous pass's output.
                    long mergeInputEnd2 = mergeEnd;

                    if (i + 2 < mergeAddresses.length) {
                        mergeInputEnd2 = mergeAddresses[i + 2];
                    }

                    if (initialState) {
                        itr0 = getPostingSegmentIterator(mergeInputStart,
                                mergeInputEnd);
                        itr1 = getPostingSegmentIterator(mergeInputStart2,
                                mergeInputEnd2);
                    } else {
                        itr0 = input.fragmentsIterator(mergeInputStart,
                                mergeInputEnd);
                        itr1 = input.fragmentsIterator(mergeInputStart2,
                                mergeInputEnd2);
                    }

                    wr.checkpoint();
                    mergeTwoSegments(output, itr0, itr1);
                    // The output length after this pair is where the next output segment begins.
                    position = output.getFileLength();

                    itr0.close();
                    itr1.close();
                    // Nulling the closed iterators keeps the finally block from closing them a
                    // second time.
                    itr0 = null;
                    itr1 = null;
                }

                // move last segment if number of segments is odd
                if (mergeAddresses.length % 2 == 1) {

                    // The odd segment is copied unmerged and keeps its own slot.
                    newAddresses[currAddressesOffset++] = position;

                    if (initialState) {
                        itr0 = getPostingSegmentIterator(
                                mergeAddresses[mergeAddresses.length - 1], -1);
                    } else {
                        itr0 = input.fragmentsIterator(
                                mergeAddresses[mergeAddresses.length - 1],
                                mergeEnd);
                    }
                    // mark the start of a new segment at the current
                    // position on file
                    output.notifySegmentStart();
                    wr.checkpoint();
                    moveFragments(itr0, output);
                    position = output.getFileLength();
                    itr0.close();
                    itr0 = null;

                } // odd last segment
                mergeAddresses = newAddresses;
            }

            wr.checkpoint();
            // The output length becomes the end of the last segment for the next pass or for
            // finalMerge.
            mergeEnd = position;

            // Example: five segments take one pass to three (continue), then one pass to two
            // (stop).
            return mergeAddresses.length > 2;

        } finally {
            closeStreams(new ReusableIterator[] { itr0, itr1 },
                    new PostingStorageFile[] { output, input }, null, null);
            // remove old merge file
            oldTmpFile.delete();
        }

    }
    
    /**
     * Performs a two way merge over two disk segments.
     * A fragment is read from each segment and the one with the
     * smaller PostingID is written first. The rest of both segments
     * is then copied to the output.
     * 
     * @param output Output file (PostingStorageFile).
     * @param itr0 Input iterator over the first segment.
     * @param itr1 Input iterator over the second (last) segment.
     * 
     * @throws JuruException
     */
    private void mergeTwoSegments(PostingStorageFile output,
            ReusableIterator itr0, ReusableIterator itr1) throws JuruException {

        PostingFragment tmpFrag0 = null;
        PostingFragment curFrag0 = null;

        PostingFragment tmpFrag1 = null;
        PostingFragment curFrag1 = null;

        boolean readFrag0 = true;
        boolean readFrag1 = true;

        boolean frag0Written = false;
        boolean frag1Written = false;
        
        // Marks where the single output segment for both inputs begins, before anything is
        // written.
        output.notifySegmentStart();
        do {

            if (readFrag0 && itr0.hasNext()) {
                tmpFrag0 = (PostingFragment) itr0.next(tmpFrag0);
                curFrag0 = tmpFrag0;
                frag0Written = false;
            }

            if (readFrag1 && itr1.hasNext()) {

                tmpFrag1 = (PostingFragment) itr1.next(tmpFrag1);

                curFrag1 = tmpFrag1;
                frag1Written = false;
            }

            if (curFrag0 != null && curFrag1 != null) {

                // Ties go to stream 0, the earlier segment, so fragments of one posting keep their
                // order.
                if (curFrag0.getPostingID() <= curFrag1.getPostingID()) {
                    output.writeFragment(curFrag0);
                    frag0Written = true;
                    readFrag0 = true;
                    readFrag1 = false;
                } else {
                    output.writeFragment(curFrag1);
                    frag1Written = true;
                    readFrag0 = false;
                    readFrag1 = true;
                }
            }

            if (frag0Written && !itr0.hasNext()) {
                curFrag0 = null;
            }

            if (frag1Written && !itr1.hasNext()) {
                curFrag1 = null;
            }

        } while (curFrag0 != null && curFrag1 != null);

        // Writes the fragment still held by the stream that was not exhausted. moveFragments then
        // copies what remains of each stream and finds nothing on the exhausted one.
        if (!frag0Written && curFrag0 != null) {
            output.writeFragment(curFrag0);
        }
        if (!frag1Written && curFrag1 != null) {
            output.writeFragment(curFrag1);
        }

        // scan all the rest of one stream
        moveFragments(itr0, output);

        // scan rest of other stream
        moveFragments(itr1, output);
    }
    
    /**
     * Moves fragments from the input to the output.
     * 
     * @param itr the input iterator with PostingFragments
     * @param output the output file
     * @throws JuruException
     */
    private void moveFragments(ReusableIterator itr, PostingStorageFile output) 
        throws JuruException {

        // Copies every remaining fragment in order, handing the previous object back to next on
        // each read.
        PostingFragment tmpFrag = null;
        PostingFragment curFrag = null;
        // copy all rest of sequence to the output
        while (itr.hasNext()) {
            tmpFrag = (PostingFragment) itr.next(tmpFrag);
            curFrag = tmpFrag;
            output.writeFragment(curFrag);
        }
    }
    
    /**
     * Get a PostingFragment segment iterator.
     * If mergeEnd is -1, iterator will go to the end of the file.
     * @param mergeStart start address of the segment
     * @param mergeEnd end address of the segment, or -1
     * @return the iterator, or null if the posting file does not exist
     * @throws JuruException
     */
    private ReusableIterator getPostingSegmentIterator(long mergeStart,
            long mergeEnd) throws JuruException {

        // The start pointer picks the data file, and only offsets inside that file are read.
        int mergeFileIndex = FragmentPointer.getPostingFile(mergeStart);

        File psFile = new File(this.workDir, StorageConstants
                .getDataFileNamePref()
                + mergeFileIndex);

        if (!psFile.exists()) {
            return null;
        }

        PostingStorageFile psF = new PostingStorageFileImpl(psFile,
                PersistentStore.READ_MODE, ioBufferSize);

        try {

            long tmpMergeEnd;
            if (mergeEnd == -1) {
                // The file length is masked to its low 32 bits, so it is read as an unsigned
                // offset.
                tmpMergeEnd = psF.getFileLength() & 0xFFFFFFFFL;
            } else {
                int postingFile = FragmentPointer.getPostingFile(mergeEnd);
                tmpMergeEnd = FragmentPointer.getOffsetInFile(mergeEnd);

                // An end pointer in another file means the segment runs to the end of this file.
                if (mergeFileIndex != postingFile) {
                    tmpMergeEnd = psF.getFileLength() & 0xFFFFFFFFL;
                }
            }

            return psF.fragmentsIterator(FragmentPointer
                    .getOffsetInFile(mergeStart), tmpMergeEnd);

        } finally {
            if (psF != null) {
                psF.close();
            }
        }
    }

    /**
     * A buffer used internally by
     * {@link OptimizeServiceImpl#reorg(int, int, DocIDMapper, PostingStorageReorgChanges, WorkRegulator)}.
     */
    private static class CleanPostingBuffer {
        /**
         * lastOccList holds at most one fragment's data; the cleaned output may also take one
         * fragment pointer.
         */
        int maxFragSize = StorageConstants.getMaxFragSize();
        int fragSizeLimit = maxFragSize + StorageConstants.getFragPtrSize();

        /**
         * Holds the encoded size and occurrence bytes of the last kept element; its doc gap is
         * written only once the next kept doc ID is known.
         */
        ByteBuffer lastOccList = ByteBuffer.allocate(maxFragSize);
        /**
         * Collects (gap, size, occurrence bytes) entries of the fragment being cleaned, in the
         * same layout as the input.
         */
        ByteBuffer cleanedFragment = ByteBuffer.allocate(fragSizeLimit);

        // holds the previously cleaned data after the buffers are switched
        ByteBuffer tempBuf = ByteBuffer.allocate(fragSizeLimit);

        /**
         * Set by updateDocIDs. lastFragmentFirstDocId is the first kept new ID in list order,
         * which is the largest because gaps are subtracted going down the list.
         */
        int lastFragmentFirstDocId;

        /**
         * The last kept new ID in list order (the smallest), set only when no earlier cleaned data
         * sat in tempBuf.
         */
        int lastFragmentLastDocId;

        // changes caused by deleted documents
        int changeInNumOcc;

        /**
         * Counts removed elements, while changeInNumOcc sums their occurrences; flushChanges
         * applies both.
         */
        int changeInPostingElements;

        private CleanPostingBuffer() {
            clear();
        }

        private void clear() {
            lastOccList.clear();
            cleanedFragment.clear();
            tempBuf.clear();

            changeInNumOcc = 0;
            changeInPostingElements = 0;
            lastFragmentFirstDocId = 0;
            lastFragmentLastDocId = 0;
        }

        private void flip() throws JuruException {
            // Makes the cleaned data readable from 0 to its end; size() then returns its length.
            cleanedFragment.flip();
        }

        private int size() {
            return cleanedFragment.limit();
        }

        private boolean hasData() {
            // True when cleaned bytes or a pending element exist; writeFragment does nothing
            // otherwise.
            return cleanedFragment.position() > 0 || lastOccList.position() > 0;
        }

        /**
         * The old cleanedFragment, with its position unchanged, moves to tempBuf, and the emptied
         * buffer takes its place; updateDocIDs appends tempBuf's data after the newly cleaned
         * data.
         */
        private void switchBuffers() {
            tempBuf.clear();
            ByteBuffer tmp = tempBuf;
            tempBuf = cleanedFragment;
            cleanedFragment = tmp;
        }

        private void notifyDeleted(ByteBuffer occData, int occListSize)
                throws JuruException {
            changeInPostingElements++;
            // Nothing else here moves occData past a deleted list, so skipAndCountOccurrence has
            // to advance it.
            changeInNumOcc += OccurrenceFactory.skipAndCountOccurrence(
                    occData, occListSize);
        }

        private void moveToMainBuffer(int docIdBefore, int docIdAfter)
                throws JuruException {
            // Writes the pending element's gap to the next kept ID, followed by its encoded size
            // and bytes. Example: pending doc 80 and next doc 65 give gap 15.
            if (lastOccList.position() > 0) {
                Compress.encode(docIdBefore - docIdAfter, cleanedFragment);

                // move occ list to main buffer
                lastOccList.flip();
                cleanedFragment.put(lastOccList);

                lastOccList.clear();
            }
        }

        private void addPostingElement(ByteBuffer occData, int occListSize)
                throws JuruException, IOException {
            // The size goes in first, so moveToMainBuffer produces the input order: gap, size,
            // bytes.
            Compress.encode(occListSize, lastOccList);

            // Bytes are copied straight into the backing array, which does not move lastOccList's
            // position, so the next line advances it by hand.
            occData.get(lastOccList.array(), lastOccList.position(),
                    occListSize);
            lastOccList.position(lastOccList.position() + occListSize);
        }

        private void updateDocIDs(int minDocId, int maxDocId) {
            // if there was already data in the buffer then move that data
            // first
            if (tempBuf.position() == 0) {
                // no data in buffer during last iteration
                lastFragmentLastDocId = maxDocId;
            } else {
                // Earlier cleaned data kept in tempBuf is placed after the data just cleaned. Only
                // when tempBuf is empty is the last doc ID taken from this fragment.
                tempBuf.flip();
                cleanedFragment.put(tempBuf);
                tempBuf.clear();
            }
            lastFragmentFirstDocId = minDocId;
        }
    }

    private static class ReorgInfo {

        /**
         * Old posting ID whose header moveHeaders reads next. It is 0 before the first call, which
         * raises it to 1 before reading.
         */
        int nextPostingIDHeaderToRead = 0;

        /**
         * Last new posting ID handed out. It rises for each posting kept and falls back when a
         * posting turns out empty, so new IDs stay dense in old-ID order.
         */
        int nextNewPostingIDToAllocate = 0;

        /**
         * Shared by every disk write in reorg and cleared after each writeFragment.
         */
        PostingSkips postingSkips = new PostingSkips(0);
    }
    
    /**
     * {@inheritDoc}
     */
    public OptimizeServiceReorgRes reorg(int numPostingFiles,
            int postingsRange, DocIDMapper mapper,
            PostingStorageReorgChanges changes, WorkRegulator wr)
            throws JuruException {
        wr.checkpoint();

        VirtualAppendRandomAccessFile oldHeaders = null;
        VirtualAppendRandomAccessFile newHeaders = null;
        ReusableIterator itr = null;

        // the clean algorithm goes as follows: headers and posting ids are read
        // in increasing order and are saved back on disk in increasing order.
        // input and output on different files, posting id not added twice
        // steps of the algorithm:
        // going through postings in increasing order
        // going through the header array and saving posting headers properly
        // ordered

        try {
            // move header file aside
            File headerFile = new File(workDir, StorageConstants
                    .getHeaderFileName());
            File oldHeaderFile = new File(workDir, StorageConstants
                    .getHeaderOldFileName());
            // Old header records are read from the moved-aside file, while new records go into a
            // fresh file under the header name.
            new FileUtils(wr).renameOrCopyAndNullify(headerFile,
                    oldHeaderFile, ioBufferSize);
            oldHeaders = new VirtualAppendRandomAccessFile(oldHeaderFile,
                    3, ioBufferSize);
            newHeaders = VirtualAppendRandomAccessFile
                    .createVirtualAppendRandomAcessFile(headerFile,
                            2, ioBufferSize);

            // Data files are renamed to tmp files and read as input; new data files are written
            // from index 0.
            renamePostingFiles(numPostingFiles, wr);

            int fragmentOwnerPostingID = 0;
            int currentPostingID = 0;

            // instantiate and reuse objects
            PostingHeader ph = new PostingHeader();
            CleanPostingBuffer cpb = new CleanPostingBuffer();
            ByteBuffer postingIdCleaningBuffer = ByteBuffer
                    .allocate(PostingHeader.RECORD_SIZE);
            // Scratch space for the new doc IDs of one small posting, one entry per kept element.
            int[] smallPostingIds = new int[100];

            // The first fragment found in any file starts the first posting; each later fragment
            // is compared with the current posting.
            boolean first = true;
            this.newPsfCount = 0;
            ReorgInfo ri = new ReorgInfo();
            // Data file 0 is created and the count raised, so pointers name file newPsfCount - 1.
            psf = PostingStorageFileImpl.createPostingStorageFile(new File(
                    workDir, StorageConstants.getDataFileNamePref()
                            + newPsfCount), ioBufferSize);
            newPsfCount++;

            PostingFragment frag;

            for (int i = 0; i < numPostingFiles; i++) {
                wr.checkpoint();
                File tmpPostingFile = new File(workDir, StorageConstants
                        .getTmpDataFileNamePref()
                        + i);
                // Fragments are read from offset 4 to the end of each tmp file.
                itr = getPostingFileIterator(tmpPostingFile);
                frag = null;
                if (itr.hasNext() && first) {
                    first = false;
                    frag = (PostingFragment) itr.next(frag);
                    currentPostingID = handleOneFragment(mapper, changes,
                            oldHeaders, newHeaders, frag, ri, ph,
                            smallPostingIds, cpb, postingIdCleaningBuffer);
                }
                while (itr.hasNext()) {

                    frag = (PostingFragment) itr.next(frag);

                    // The previous fragment's cleaned data is written while ph still belongs to
                    // its posting; handleOneFragment below replaces ph.
                    fragmentOwnerPostingID = writeFragment(
                            fragmentOwnerPostingID, ph, cpb, ri);

                    if (frag.getPostingID() == currentPostingID) {
                        putNextFragInBufferAndClean(frag, cpb, mapper,
                                ri.postingSkips);
                        currentPostingID = frag.getPostingID();

                    } else {
                        // The finished posting's header is written under its new ID, or the
                        // posting is mapped to 0 when nothing is left.
                        flushChanges(changes, newHeaders, currentPostingID,
                                ri.nextNewPostingIDToAllocate, ph, cpb);
                        // An empty posting gives back the new ID that handleOneFragment allocated
                        // for it.
                        if (ph.getPostingSize() == 0) {
                            ri.nextNewPostingIDToAllocate--;
                        }
                        cpb.clear();
                        currentPostingID = handleOneFragment(mapper,
                                changes, oldHeaders, newHeaders, frag, ri, ph,
                                smallPostingIds, cpb, postingIdCleaningBuffer);
                    }

                }

                itr.close();
                itr = null;
                // delete file, has been merged
                tmpPostingFile.delete();
            }

            // write last fragment
            writeFragment(fragmentOwnerPostingID, ph, cpb, ri);

            // No following fragment triggers the write and flush of the last posting, so both run
            // here.
            flushChanges(changes, newHeaders, currentPostingID,
                    ri.nextNewPostingIDToAllocate, ph, cpb);

            // The > 0 test keeps the counter at 0 when no fragment was read at all.
            if (ph.getPostingSize() == 0 && ri.nextNewPostingIDToAllocate > 0) {
                ri.nextNewPostingIDToAllocate--;
            }

            wr.checkpoint();

            // Headers after the last fragment's posting, up to and including postingsRange, are
            // cleaned and copied.
            moveHeaders(mapper, changes, oldHeaders, newHeaders,
                    postingsRange + 1, ri, ph, postingIdCleaningBuffer,
                    smallPostingIds);

            oldHeaderFile.delete();
            // Returns the number of data files written and the highest new posting ID allocated.
            return new OptimizeServiceReorgRes(newPsfCount,
                    ri.nextNewPostingIDToAllocate);
        } finally {
            closeStreams(new ReusableIterator[] { itr },
                    new PostingStorageFile[] { psf }, null,
                    new VirtualAppendRandomAccessFile[] { oldHeaders,
                            newHeaders });
        }
    }
    
    /**
     * Moves each data file 0..numPostingFiles-1 to the tmp name with the same index.
     */
    private void renamePostingFiles(int numPostingFiles, WorkRegulator wr)
            throws JuruException {
        FileUtils ru = new FileUtils(wr);
        for (int i = 0; i < numPostingFiles; i++) {
            File dataFileName = new File(this.workDir, StorageConstants
                    .getDataFileNamePref()
                    + i);
            File tmpDataFileName = new File(this.workDir, StorageConstants
                    .getTmpDataFileNamePref()
                    + i);
            ru.renameOrCopyAndNullify(dataFileName, tmpDataFileName,
                    ioBufferSize);
        }
    }
    
    /**
     * Starts a posting from its first fragment. It copies and cleans the headers of fragment-less
     * postings between the previous posting and this one, reads this posting's old header, cleans
     * the fragment into cpb and allocates a new posting ID.
     */
    private int handleOneFragment(DocIDMapper mapper,
            PostingStorageReorgChanges changes,
            VirtualAppendRandomAccessFile oldHeaders,
            VirtualAppendRandomAccessFile newHeaders, PostingFragment frag,
            ReorgInfo ri, PostingHeader ph, int[] smallPostingIds,
            CleanPostingBuffer cpb, ByteBuffer postingIdCleaningBuffer)
            throws JuruException {
        // move all the unused headers to new header file
        moveHeaders(mapper, changes, oldHeaders, newHeaders, frag
                .getPostingID(), ri, ph, postingIdCleaningBuffer,
                smallPostingIds);

        // read used posting
        ph.read(frag.getPostingID(), oldHeaders);

        putNextFragInBufferAndClean(frag, cpb, mapper, ri.postingSkips);

        // Size and chain restart because writeFragment rebuilds them from the cleaned data; -1
        // tells writeFragment that no fragment was written yet, so it sets the first doc ID.
        ph.setPostingSize(0);
        ph.setLastFragment(-1);
        ri.nextNewPostingIDToAllocate++;

        return frag.getPostingID();
    }
    
    /**
     * Example: with ID 2 read last and toIndex 5, headers 3 and 4 are cleaned. A non-empty one is
     * written under the next new ID; an empty one is mapped to 0.
     */
    private void moveHeaders(DocIDMapper mapper,
            PostingStorageReorgChanges changes,
            VirtualAppendRandomAccessFile oldHeaders,
            VirtualAppendRandomAccessFile newHeaders, int toIndex, ReorgInfo ri,
            PostingHeader ph, ByteBuffer postingIdCleaningBuffer,
            int[] smallPostingIds) throws JuruException {

        // Skips the header read last, whose posting its fragments already handled, or ID 0 on the
        // first call.
        ri.nextPostingIDHeaderToRead++;

        while (ri.nextPostingIDHeaderToRead < toIndex) {

            ph.read(ri.nextPostingIDHeaderToRead, oldHeaders);

            int deletedBefore = cleanPostingInHeader(ph, mapper,
                    postingIdCleaningBuffer, smallPostingIds);

            if (ph.getPostingSize() > 0) {
                ph.write(++ri.nextNewPostingIDToAllocate, newHeaders);
                changes.newChange(ri.nextPostingIDHeaderToRead,
                        ri.nextNewPostingIDToAllocate, deletedBefore);
            } else {
                changes.newChange(ri.nextPostingIDHeaderToRead, 0,
                        deletedBefore);
            }

            // move to next
            ri.nextPostingIDHeaderToRead++;
        }
    }
    
    private ReusableIterator getPostingFileIterator(File f)
            throws JuruException {

        PostingStorageFile pFile = new PostingStorageFileImpl(f,
                OpenMode.READ_MODE, ioBufferSize);

        try {
            return pFile.fragmentsIterator(4, pFile.getFileLength()
                    & 0xFFFFFFFFL);
        } finally {
            pFile.close();
        }

    }
    
    /**
     * Two passes are needed because each kept element stores the gap to the next kept element's
     * new ID, which is known only after the whole list has been scanned. Returns the number of
     * dropped elements.
     */
    private int cleanPostingInHeader(PostingHeader ph, DocIDMapper docIdMapper,
            ByteBuffer postingIdCleaningBuffer, int[] smallPostingIds)
            throws JuruException {

        int remaining = ph.getPostingSize();
        ph.getLastDocID();
        // Doc IDs fall through the list: the first element is the header's last doc ID, and each
        // gap is subtracted to get the next. Example: last doc 100 with gaps 5 and 3 gives docs
        // 100, 95, 92.
        int prevDocId = ph.getLastDocID();
        int docIdsLeft = 0;

        //
        // 1st pass over posting list - first fill in smallPostingIds
        //

        ByteBuffer smallPosting = ph.getSmallPostingList();
        smallPosting.position(0);
        postingIdCleaningBuffer.clear();
        int deletedElements = 0;

        while (remaining > 0) {

            // count space
            int tmpDocId = Compress.decode(smallPosting);
            remaining -= Compress.encodedSize(tmpDocId);

            int curDocId = prevDocId;
            prevDocId -= tmpDocId;

            int occListSize = Compress.decode(smallPosting);
            remaining -= Compress.encodedSize(occListSize) + occListSize;

            // -1 from the mapper means the document was removed.
            int newDocId = docIdMapper.getNewID(curDocId);

            if (newDocId != -1) {

                // remember the new id for the second pass
                smallPostingIds[docIdsLeft++] = newDocId;

                // move position instead of data
                smallPosting.position(smallPosting.position() + occListSize);

            } else {
                deletedElements++;
                // totalOcc is lowered right away; skipAndCountOccurrence also has to move the
                // buffer past the list.
                ph.setTotalOcc(ph.getTotalOcc()
                        - OccurrenceFactory.skipAndCountOccurrence(
                                smallPosting, occListSize));
            }

        }

        // 2nd pass over posting list - write adjusted values
        if (docIdsLeft > 0) {

            smallPosting.position(0);
            remaining = ph.getPostingSize();
            ph.getLastDocID();
            prevDocId = ph.getLastDocID();
            int docIdsWritten = 0;

            while (remaining > 0) {

                // count space
                int tmpDocId = Compress.decode(smallPosting);
                remaining -= Compress.encodedSize(tmpDocId);

                int curDocId = prevDocId;
                prevDocId -= tmpDocId;

                int occListSize = Compress.decode(smallPosting);
                remaining -= Compress.encodedSize(occListSize) + occListSize;

                int newDocId = docIdMapper.getNewID(curDocId);

                if (newDocId != -1) {

                    // Each kept element stores the distance to the next kept new ID, and the last
                    // stores its own ID (its distance to 0). Example: new IDs 40, 25, 7 are
                    // written as 15, 18, 7.
                    if (docIdsWritten + 1 < docIdsLeft) {
                        Compress.encode(smallPostingIds[docIdsWritten]
                                - smallPostingIds[docIdsWritten + 1],
                                postingIdCleaningBuffer);
                    } else {
                        Compress.encode(smallPostingIds[docIdsWritten],
                                postingIdCleaningBuffer);
                    }
                    Compress.encode(occListSize, postingIdCleaningBuffer);
                    // Bytes are copied into the backing array, so the buffer's position is
                    // advanced by hand just below.
                    smallPosting.get(postingIdCleaningBuffer.array(),
                            postingIdCleaningBuffer.position(), occListSize);

                    postingIdCleaningBuffer.position(postingIdCleaningBuffer
                            .position()
                            + occListSize);
                    docIdsWritten++;
                } else {
                    smallPosting.position(smallPosting.position() + occListSize);
                }
            }

            // store the cleaned list in the header
            postingIdCleaningBuffer.flip();
            ph.storeSmallPosting(postingIdCleaningBuffer);

            // updating size
            ph.setLastDocID(smallPostingIds[0]);
            // smallPostingIds[0] is the largest new ID and the last entry is the smallest.
            ph.setFirstDocID(smallPostingIds[docIdsLeft - 1]);
            ph.setPostingSize(postingIdCleaningBuffer.limit());
        } else {
            // With nothing left, size 0 makes moveHeaders map the posting to 0.
            ph.setPostingSize(0);
        }

        return deletedElements;
    }
    
    /**
     * Applies the occurrence count dropped during cleaning, writes the header under newPostingID
     * and records old to new with the deleted-element count. An empty posting is recorded with new
     * ID 0 and gets no header.
     */
    private void flushChanges(PostingStorageReorgChanges changes,
            VirtualAppendRandomAccessFile newHeaders, int oldPostingID,
            int newPostingID, PostingHeader ph, CleanPostingBuffer cpb)
            throws JuruException {
        if (ph.getPostingSize() > 0) {
            ph.setTotalOcc(ph.getTotalOcc() - cpb.changeInNumOcc);
            ph.write(newPostingID, newHeaders);
            changes.newChange(oldPostingID, newPostingID,
                    cpb.changeInPostingElements);
        } else {
            changes.newChange(oldPostingID, 0, cpb.changeInPostingElements);
        }
    }
    
    /**
     * Small cleaned data goes into the header; larger data goes to the current data file under the
     * new posting ID together with the shared skips. Returns the posting ID of the fragment put on
     * disk, or previousFragmentID when nothing went to disk.
     */
    private int writeFragment(int previousFragmentID, PostingHeader ph,
            CleanPostingBuffer cpb, ReorgInfo ri) throws JuruException {

        int result = previousFragmentID;
        if (!cpb.hasData()) {
            return result;
        }
        cpb.flip();

        ph.increasePostingSize(cpb.size());
        // -1 means no fragment of this posting was written yet, so this data's last doc ID becomes
        // the posting's first doc ID.
        if (ph.getLastFragment() == -1) {
            ph.setFirstDocID(cpb.lastFragmentLastDocId);
        }
        ph.setLastDocID(cpb.lastFragmentFirstDocId);
        
        if (ph.checkForRoomInHeader(cpb.cleanedFragment.limit())) {
            ph.storeSmallPosting(cpb.cleanedFragment);

        } else {

            writeFragmentToDisk(ri.nextNewPostingIDToAllocate, ph,
                    cpb.cleanedFragment, ri.postingSkips);
            result = ri.nextNewPostingIDToAllocate;
        }
        // reset posting skips so it can be reused
        ri.postingSkips.clear();
        return result;
    }
    
    /**
     * Cleans one fragment into cpb: kept elements get new doc gaps and a skip entry, and removed
     * ones are counted.
     */
    private void putNextFragInBufferAndClean(PostingFragment frag,
            CleanPostingBuffer cpb, DocIDMapper docIdMapper,
            PostingSkips postingSkips) throws JuruException {
        try {

            int remaining = frag.getOccDataSize();
            int prevDocId = frag.getFragmentLastDocID();
            int minDocId = 0;
            int maxDocId = 0;
            // minDocId 0 means no kept element yet. The first kept ID (the largest) goes there,
            // and maxDocId ends at the last kept ID (the smallest).
            int lastNewDocId = 0;

            ByteBuffer occData = frag.getOccData();

            // The previous cleaned data is set aside in tempBuf before this fragment is cleaned.
            cpb.switchBuffers();

            while (remaining > 0) {

                // count space
                int tmpDocId = Compress.decode(occData);
                remaining -= Compress.encodedSize(tmpDocId);

                int curDocId = prevDocId;
                prevDocId -= tmpDocId;

                int occListSize = Compress.decode(occData);
                remaining -= Compress.encodedSize(occListSize) + occListSize;

                int newDocId = docIdMapper.getNewID(curDocId);
                if (newDocId != -1) {

                    // move the previous occList to the main buffer
                    cpb.moveToMainBuffer(lastNewDocId, newDocId);

                    if (minDocId == 0) {
                        minDocId = newDocId;
                    }
                    lastNewDocId = newDocId;

                    // add occList info to temp buffer
                    cpb.addPostingElement(occData, occListSize);
                    maxDocId = newDocId;

                    // add skip
                    postingSkips.append(newDocId, cpb.cleanedFragment
                            .position());

                } else {

                    // The removed element is counted toward changeInPostingElements and
                    // changeInNumOcc.
                    cpb.notifyDeleted(occData, occListSize);

                }
            }

            // append tailing occList
            cpb.moveToMainBuffer(lastNewDocId, cpb.lastFragmentFirstDocId);
            // The tail gap above was taken against lastFragmentFirstDocId of the fragment cleaned
            // before (0 after clear), since updateDocIDs replaces it only here. Example: a
            // previous value of 50 and kept IDs 80 and 65 give gaps 15 and 15.
            if (minDocId > 0) {
                cpb.updateDocIDs(minDocId, maxDocId);
            }

        } catch (IOException e) {
            throw new JuruException(e.getMessage(), e);
        }
    }

    /**
     * Returns the copyright notice.
     * 
     * @return String the copyright notice.
     */
    protected static String copyright() {
        // Builds the notice as framed lines joined by newlines.
        String copyright = "/**************************************************************************/\n"
                + "/*  Licensed Materials - Property of Sample Company                       */\n"
                + "/*  (c) Copyright Sample Company 2003,2004.                               */\n"
                + "/*  All rights reserved.                                                  */\n"
                + "/*                                                                        */\n"
                + "/* US Government Users Restricted Rights - Use, duplication or            */\n"
                + "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
                + "/* Sample Company.                                                        */\n"
                + "/**************************************************************************/";

        return copyright;
    }
}
