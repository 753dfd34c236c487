package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.utils.CharArrayWord;
import com.ibm.hrl.juru.storage.utils.NoHandleFileOutputStream;
import com.ibm.hrl.utils.FileUtils;
import com.ibm.hrl.utils.HashFunction;
import com.ibm.hrl.utils.Heap;
import com.ibm.hrl.utils.RadixSort;
import com.ibm.hrl.utils.WorkRegulator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.TreeSet;

/**
 * This class manages a word index.
 * A word index is a sorted list of the words stored in the store.
 * Using a word index you can list all the words that start with a prefix.
 * Notice the difference between the word index and the lexicon. While the
 * lexicon translates words to wordIds, the word index lets you list the words
 * themselves.
 */
class WordIndexImpl implements WordIndex {

    /**
     * Number of words each iterator reads per opening of an indices file.
     */
    private static final int ITERATOR_BATCH_SIZE = 1000;
    /**
     * Size of the count header in segment and indices files, and of each ptrs entry.
     */
    private static final int BYTES_IN_INT = 4; // 4 bytes
    /**
     * Estimated per-word overhead, in bytes, of a String held in the TreeSet during build.
     */
    private static final int OBJECT_BYTES = 24;

    /**
     * The directory in which the word index files reside.
     */
    private File workDir;

    /**
     * Output stream for word index writes.
     */
    private DataOutputStream out = null;

    /**
     * Whether the index is in hibernation.
     * If the index is in hibernation it is guaranteed not to have any open
     * OS file handles.
     */
    private boolean hibernating = true;

    /**
     * Mode for opening the index.
     */
    private OpenMode mode;

    /**
     * Used to hold the number of <indices file,ptrs file> pairs in this
     * index.
     */
    private int numIndexFiles;

    /**
     * The number of new words added to this index since the last time it was
     * built.
     */
    private int newWords;

    /**
     * Size of buffers used in local I/O operations, e.g. size
     * of buffers used in the writing of new WordIndex files.
     */
    private int ioBufferSize;

    private WorkRegulator workRegulator;

    /*
     * C'tor for opening an existing word index.
     */
    public WordIndexImpl(InternalOpenParams openParams) throws JuruException {
        workDir = openParams.getWorkDir();
        mode = openParams.getMode();
        ioBufferSize = openParams.getIoBufferSize();
        workRegulator = openParams.getWorkRegulator();

        newWords = 0;

        readGlobals(workDir);

        // An index opened in READ_MODE stays hibernating and never opens the words file.
        wakeup();
    }

    /**
     * Return a DataOutputStream appending to the words file.
     */
    private DataOutputStream getNoHandleOutputStream() {
        return new DataOutputStream(new NoHandleFileOutputStream(
                new File(workDir, StorageConstants.getWordIndexWordsFilePrefix()),
                ioBufferSize));
    }

    /*
     * Private c'tor.
     */
    private WordIndexImpl() {
    }

    /*
     * Creates a new, empty word index.
     */
    public static WordIndex createWordIndex(InternalCreationParams creationParams)
            throws JuruException {
        // Destroy any left over from the previous life of this store.
        destroy(creationParams.getWorkDir());

        creationParams.getWorkDir().mkdirs();

        WordIndexImpl wordIndex = new WordIndexImpl();

        wordIndex.workDir = creationParams.getWorkDir();

        wordIndex.mode = creationParams.getMode();

        wordIndex.ioBufferSize = creationParams.getIoBufferSize();

        wordIndex.workRegulator = creationParams.getWorkRegulator();

        wordIndex.newWords = 0;
        wordIndex.numIndexFiles = 0;

        // flush the globals file
        wordIndex.writeGlobals();

        wordIndex.out = wordIndex.getNoHandleOutputStream();
        // The index is returned hibernating, so addWord and build refuse to work until wakeup is
        // called.
        wordIndex.hibernate();

        return wordIndex;
    }

    // Implements WordIndex.addWord()
    public void addWord(CharArrayWord word) throws JuruException {
        // Words can only be appended between wakeup and hibernate.
        if (hibernating)
            throw new JuruException(
                    "Cannot add words to the Word Index in hibernate mode");
        word.writeToStream(out);
        // Counts every added word, duplicates included.
        newWords++;
    }

    public void build(int writeBufferSize) throws JuruException {
        if (hibernating)
            throw new JuruException(
                    "Cannot add words to the Word Index in hibernate mode");

        // Chunks are measured against half of writeBufferSize. A writeBufferSize of 2 or more is
        // needed for the limit to be positive.
        int flushLimit = writeBufferSize / 2;

        // Pushes every added word to the words file before it is reread, and writes the globals.
        flush(); // flush the index

        // do not write another segment if nothing changed since last flush.
        if (newWords == 0)
            return;  // no new data exist in index
        try {
            // close the per segment stream
            out.close();

            String wordIndexWordsFilePrefix=StorageConstants.getWordIndexWordsFilePrefix();
            // sort the words in "flush limit" steps and write each sorted list
            File wordsFile = new File(workDir, wordIndexWordsFilePrefix);

            // create a CharArrayWord object to read each word in
            CharArrayWord word = new CharArrayWord(StorageConstants.getMaxWordLength());

            int curLength = 0;
            int numFlushes = 0;
            boolean wordsFileIsEmpty = false;
            DataInputStream in = getDataInputStream(wordsFile);
            DataOutputStream segmentOut = null;
            try {
                // The words of each chunk are sorted and duplicates are dropped
                TreeSet words = new TreeSet();

                // Only a read hitting end of file ends this loop. The last chunk can be empty,
                // which gives a segment with count 0; mergeTwoFiles accepts such segments.
                while (!wordsFileIsEmpty) {
                    // Read words from the main words file and insert them into
                    // a TreeSet in chunks each at least flushLimit bytes long.
                    try {
                        // Each word adds 2 bytes per char plus OBJECT_BYTES, so a 6-char word adds
                        // 36. A chunk closes on the first word that reaches flushLimit, so it can
                        // pass the limit by one word.
                        while (curLength < flushLimit) {
                            word.readFromStream(in);
                            // estimated memory taken by the word in the set
                            curLength += 2*word.getLength() + OBJECT_BYTES;
                            // The TreeSet sorts each chunk and drops duplicates within that chunk
                            // only. The same word can still appear in several segments.
                            words.add(word.toString());
                        }
                    } catch (EOFException e) {
                        wordsFileIsEmpty = true;
                    }

                    /*
                    Segments format :
                    --------------
                    Size of segment (32 bit) number of elements in segment.
                    */

                    // flush sorted words to disk in a UTF8 format
                    // write all the words to the segment - sorted and unduplicate
                    // NOTE: assume no more than 2G words per segment
                    String currentWordsFile=wordIndexWordsFilePrefix + numFlushes++ ;
                    // Segments are named prefix+0, prefix+1, ..., apart from the unsorted words
                    // file, which uses the bare prefix.
                    segmentOut = getDataOutputStream(new File(workDir, currentWordsFile));
                    try {
                        // number of words in the segment
                        segmentOut.writeInt(words.size());

                        for (Iterator it = words.iterator(); it.hasNext();) {
                            word.set((String) it.next());
                            word.writeToStream(segmentOut);
                        }
                    }
                    finally {
                        segmentOut.close();
                    }
                    // clear the sorted set
                    words.clear();

                    curLength = 0;
                }
            } finally {
                in.close();
                in = null;
            }

            // remove the index file containing the unordered list
            wordsFile.delete();

            // re-open the (cleared) words file in a no-handle appending mode
            out = getNoHandleOutputStream();

            String wordsFilePrefix=StorageConstants.getWordIndexWordsFilePrefix();

            // merge sort the segments:
            while (numFlushes > 1) {
                // Each pass roughly halves the segment count, for example 5 → 3 → 2 → 1, leaving a
                // single sorted segment named prefix+"0".
                numFlushes = merge(numFlushes, wordsFilePrefix);
            }

            File indexFile =new File(workDir,
                    StorageConstants.getWordIndexIndicesFilePrefixName()+numIndexFiles);
            File ptrsFile =new File(workDir,
                    StorageConstants.getWordIndexPtrsFilePrefix() + numIndexFiles);

            // the single sorted segment left after merging
            File firstWordsFile = new File(workDir, wordsFilePrefix+"0");

            // keep the offset of the current index entry [ for the ptrs file]
            int ptrsOffset = 0;
            DataOutputStream ptrsOut = null;
            try {
                segmentOut = null;
                in = null;
                segmentOut = getDataOutputStream(indexFile);
                ptrsOut = getDataOutputStream(ptrsFile);
                in = getDataInputStream(firstWordsFile);

                // store the number of index entries in this pair of files
                // (taken from the count header of the merged segment)
                segmentOut.writeInt(in.readInt());
                // Offsets count from the start of the indices file, so the first word sits after
                // the 4-byte count.
                ptrsOffset += BYTES_IN_INT; // the index begins at 4 bytes from 0.

                // Scan the sorted words and store each word offset in the ptrs file.
                while (true) {
                    // read each word.
                    try {
                        // A failed read marks the end of the merged segment.
                        word.readFromStream(in);
                    } catch (IOException e) {
                        break;
                    } catch (JuruException e) {
                        break;
                    }

                    // write the offset of word in new file.
                    ptrsOut.writeInt(ptrsOffset);
                    // and write the word itself.
                    ptrsOffset += word.writeToStream(segmentOut);
                }
            } finally {
                closeStreams(ptrsOut, segmentOut, in, null);
            }

            firstWordsFile.delete();
            writeGlobals();

            numIndexFiles++;
            newWords = 0;

        } catch (IOException e) {
            throw new JuruException(e.getMessage(), e);
        }
    }

    // util
    private void closeStreams(OutputStream out1, OutputStream out2, InputStream in1, InputStream in2) throws JuruException {
        // Tries to close all four streams even if some fail. Only the last failure is thrown.
        JuruException re = null;
        if (out1 != null) {
            try {
                out1.close();
            } catch (IOException e) {
                re = new JuruException(e.getMessage(), e);
            }
        }
        if (out2 != null) {
            try {
                out2.close();
            } catch (IOException e) {
                re = new JuruException(e.getMessage(), e);
            }
        }
        if (in1 != null) {
            try {
                in1.close();
            } catch (IOException e) {
                re = new JuruException(e.getMessage(), e);
            }
        }
        if (in2 != null) {
            try {
                in2.close();
            } catch (IOException e) {
                re = new JuruException(e.getMessage(), e);
            }
        }
        if (re != null) {
            throw re;
        }
    }

    /**
     * @return <code>lastReadSource</code> if the word was read, otherwise
     *         the other source (1 becomes 2, anything else becomes 1)
     */
    private int readFromStream(CharArrayWord word, DataInputStream in, int lastReadSource) throws JuruException {
        int readSource = lastReadSource;

        try {
            word.readFromStream(in);
        } catch (IOException e) {
            // A failed read, whether end of segment or any other error, is reported by returning
            // the other source. The caller then drains the segment whose word is still pending.
            readSource = (readSource == 1) ? 2 : 1;
        } catch (JuruException e) {
            readSource = (readSource == 1) ? 2 : 1;
        }
        return readSource;
    }

    // merge the input segments into a new one
    private void mergeTwoFiles(File firstFile, File secondFile,
                               File outputFile, File ptrsFile)
            throws JuruException {

        DataOutputStream out = null;
        DataOutputStream ptrsOut = null;
        DataInputStream in1 = null;
        DataInputStream in2 = null;

        int ptrsOffset = 0;

        try {
            // create a CharArrayWord object to read the words from each
            // segment to
            CharArrayWord w1 = new CharArrayWord(StorageConstants.getMaxWordLength());
            CharArrayWord w2 = new CharArrayWord(StorageConstants.getMaxWordLength());

            if (ptrsFile != null) {
                ptrsOut = getDataOutputStream(ptrsFile);
            }
            out = getDataOutputStream(outputFile);
            in1 = getDataInputStream(firstFile);
            in2 = getDataInputStream(secondFile);

            int count1 = in1.readInt();
            int count2 = in2.readInt();
            // The header is the total of both inputs, because merging drops no words.
            out.writeInt(count1 + count2);

            if (ptrsOut != null) {
                // When ptrs are written, the first word starts after the 4-byte header.
                ptrsOffset += BYTES_IN_INT;
            }

            // compare one word from each file and write the smaller one.
            // The source of the word waiting to be written:
            // 1- it is a word from segment 1.
            // 2- it is a word from segment 2.

            int lastReadSource = 0; // a non valid file (first time)

            // if both segments contain at least one word.
            if (count1 > 0 && count2 > 0) {
                w1.readFromStream(in1);
                w2.readFromStream(in2);

                while (true) {
                    // On equal words w2 is written first and w1 stays pending, so equal words from
                    // both segments are all written. This matches the count1 + count2 header.
                    if (w1.compareTo(w2) < 0) {
                        ptrsOffset += writeToStream(out, ptrsOut, ptrsOffset, w1);

                        // update the "winner" word and note that we read it here.
                        lastReadSource = readFromStream(w1, in1, 1);
                        // Segment 1 is used up. The tail below writes the pending w2 and the rest
                        // of segment 2.
                        if (lastReadSource != 1)
                            break;// -> one of the files is empty
                    } else {
                        ptrsOffset += writeToStream(out, ptrsOut, ptrsOffset, w2);

                        // update the "winner" word and note that we read it here.
                        lastReadSource = readFromStream(w2, in2, 2);
                        if (lastReadSource != 2) // -> one of the files is empty
                            break;
                    }
                }
            } else {
                // at least one of the segments had nothing.
                if (count1 > 0) {
                    w1.readFromStream(in1);
                    lastReadSource = 1;
                } else if (count2 > 0) {
                    w2.readFromStream(in2);
                    lastReadSource = 2;
                    // both empty -> source 0, nothing to write.
                }
            }

            // 1 or 2 names the segment that still has a pending, unwritten word. 0 means both
            // segments were empty.
            int lastSource = lastReadSource;

            // write the rest of the segment that is not exhausted.
            if (lastSource == 1) {
                // Writes the pending word before reading, so the word that was already read when
                // the main loop ended is not lost.
                do {
                    ptrsOffset += writeToStream(out, ptrsOut, ptrsOffset, w1);
                    // update the last read word.
                    lastSource = readFromStream(w1, in1, lastSource);
                } while (lastSource == 1);
            } else if (lastSource == 2) {
                do {
                    ptrsOffset += writeToStream(out, ptrsOut, ptrsOffset, w2);
                } while (readFromStream(w2, in2, 2) == 2);
            } // both segments were empty - nothing to add.
        } catch (IOException e) {
            throw new JuruException(e.getMessage(), e);
        } finally {
            closeStreams(out, ptrsOut, in1, in2);
        }
    }

    private int writeToStream(DataOutputStream out, DataOutputStream ptrsOut,
                               int ptrsOffset, CharArrayWord currentWord) throws IOException, JuruException {
        // Writes the word's start offset to ptrs before the word itself. The caller adds the
        // returned byte count to get the next offset.
        if (ptrsOut != null) {
            ptrsOut.writeInt(ptrsOffset);
        }
        return currentWord.writeToStream(out);
    }

    // merge sort that is based on words, use a temporary file for merging.
    private int merge(int numFiles, String wordsFilePrefix) throws JuruException {
        int filesLeft = 0;
        FileUtils fileUtils = new FileUtils(workRegulator);
        String wordsFile;
        for (int i = 0; i + 1 < numFiles; i += 2) {
            wordsFile = wordsFilePrefix + i;
            File first = new File(workDir, wordsFile);
            wordsFile = wordsFilePrefix + (i+1);
            File second = new File(workDir, wordsFile);
            File third = new File(workDir, StorageConstants.getWordIndexTmpMergeFileName());

            // A null ptrs file means only the merged words are written. Segments in build need no
            // pointers.
            mergeTwoFiles(first, second, third, null);

            FileUtils.deleteOrNullify(first);
            FileUtils.deleteOrNullify(second);

            // name of the merged segment
            wordsFile = wordsFilePrefix + (filesLeft++);

            // filesLeft never exceeds i, so the target name belongs to a segment that has already
            // been merged and deleted. Example: 5 segments become 0+1→0, 2+3→1 and 4→2, and 3 is
            // returned.
            fileUtils.rename(third, new File(workDir, wordsFile), ioBufferSize);
        }

        // move the odd segment on to the next level.
        if (numFiles % 2 != 0) {
            // The last segment of an odd count moves unmerged into the next level.
            wordsFile = wordsFilePrefix + (numFiles - 1);
            fileUtils.renameOrCopyAndNullify(
                    new File(workDir, wordsFile),
                    new File(workDir, wordsFilePrefix + filesLeft++),
                    ioBufferSize);
        }
        return filesLeft;
    }

    private class MergeEntry {
        int srcIndex1;
        int srcIndex2;
        int destIndex;
        boolean createPtrs = true;

        public String toString() {
            StringBuffer sb = new StringBuffer();

            sb.append("{srcIndex1="+srcIndex1);
            sb.append(", srcIndex2="+srcIndex2);
            sb.append(", dest="+destIndex);
            sb.append(", createPtrs="+createPtrs+")");
            return sb.toString();
        }
    }

    /**
     * Create a 'real' merge plan.
     * The file sizes are estimated by assigning the minimum of 4 bytes
     * to empty files.
     */
    private ArrayList createMergeEntries(int numFiles, String wordsFilePrefix) {
        ArrayList entries = new ArrayList();

        Heap h = new Heap(numFiles);
        File file;
        for (int i = 0; i < numFiles; ++i) {
            file = new File(workDir, wordsFilePrefix + i);
            // Empty files count as 4 bytes, the size of a bare header. This also keeps the size
            // ratio below from dividing by zero.
            h.insert(file.length() == 0 ? 4.0 : file.length(), i);
        }

        int newIdx = numFiles; // keep new file index
        // Merging stops once about half the files are left, and always at 1 or more.
        int stopSize = Math.max(1, numFiles/2);
        while(h.size() > stopSize) {
            Heap.HeapNode hn1 = h.extract();
            Heap.HeapNode hn2 = h.extract();
            // Stops when the two extracted sizes differ by more than a factor of 2. The h.size() <
            // numFiles-2 test is false on the first round, so the first pair is always merged.
            if (Math.max(hn1.score,hn2.score) /
                    Math.min(hn1.score,hn2.score) > 2.0
                && h.size() < numFiles -2) {
                break;
            }
            // An index of numFiles or more is the output of an earlier entry, stored at
            // entries[index - numFiles]. Because it feeds another merge, it needs no ptrs file.
            if (hn1.index >= numFiles) {
                ((MergeEntry)entries.get(hn1.index - numFiles)).createPtrs = false;
            }
            if (hn2.index >= numFiles) {
                ((MergeEntry)entries.get(hn2.index - numFiles)).createPtrs = false;
            }
            // A merged file has a single 4-byte count header, so its estimated size is the sum
            // minus 4. For example, 100 and 60 bytes give 156. New entries get indices numFiles,
            // numFiles+1, ...
            Heap.HeapNode res = new Heap.HeapNode(hn1.score + hn2.score - 4.0,newIdx);
            MergeEntry me = new MergeEntry();
            me.srcIndex1 = hn1.index;
            me.srcIndex2 = hn2.index;
            me.destIndex = newIdx;
            h.insert(res);
            entries.add(me);
            ++newIdx;
        }

        return entries;
    }


    /**
     * Update indices according to new lexicon.
     * After the update all words that do not appear in the lexicon are deleted.
     *
     * Usage scenario: delete a few documents, re-build a lexicon,
     * call reorg to update the WordIndex components of the store.
     *
     * Memory: each buffered word takes 20 bytes, so memLimitInMB bounds
     *         the number of words checked against the lexicon at once.
     *         Linear IO consumption.
     */
    public void reorg(SubStorage[] subStores, int memLimitInMB)
                throws JuruException {
        // Merging down to one pair first lets reorg read only indices file 0 and rewrite ptrs file
        // 0.
        while (numIndexFiles > 1) {
            optimize(1);
        }
        if (0 == numIndexFiles) { // empty WordIndex, nothing to reorganize
            return;
        }

        try {
            CharArrayWord word = new CharArrayWord(StorageConstants.getMaxWordLength());
            // Each buffered word uses one long and three ints, 8 + 12 = 20 bytes. One MB therefore
            // holds 52428 words, and memLimitInMB = 2 gives 104857.
            long[] hashVals = new long[memLimitInMB*(1024*1024/20)];
            int[] bucketIndices = new int[hashVals.length];
            int[] bucketsList = new int[hashVals.length];
            int[] sortedList = new int[hashVals.length];
            int bufferedWords = 0;

            File indicesFile = new File(workDir,
                                StorageConstants.getWordIndexIndicesFilePrefixName());
            File ptrsFile = new File(workDir,
                                StorageConstants.getWordIndexPtrsFilePrefix()+"0");
            indicesFile.delete();
            ptrsFile.delete();

            int ptrsOffset = 0;
            int numNewWords = 0;

            DataOutputStream indicesOut = getDataOutputStream(indicesFile);
            DataOutputStream ptrsOut = getDataOutputStream(ptrsFile);

            File indicesFile0 = new File(workDir,
                                StorageConstants.getWordIndexIndicesFilePrefixName()+"0");
            DataInputStream in = getDataInputStream(indicesFile0); ;
            // A second stream over the same file re-reads the words in the same order. After a
            // batch is checked, the word at position i lines up with hashVals[i].
            DataInputStream in2 = getDataInputStream(indicesFile0); ;
            try {
                in.skipBytes(BYTES_IN_INT);
                in2.skipBytes(BYTES_IN_INT);
                // A placeholder count. The real number of kept words is written over it once the
                // scan ends.
                indicesOut.writeInt(0);
                ptrsOffset += BYTES_IN_INT;

                // Scan the sorted words and store each word offset in the ptrs file.
                try {
                    while (true) {
                        // read each word.
                        word.readFromStream(in);

                        hashVals[bufferedWords++] =
                            HashFunction.calculate(word.getArray(), word.getLength());
                        // The batch is full. It is checked, and the same number of words is copied
                        // from in2 before buffering starts again.
                        if (bufferedWords >= hashVals.length) {
                            checkWordsAgainstLexicon(subStores, hashVals, bufferedWords,
                                            bucketIndices, bucketsList, sortedList);
                            for (int i=0; i < bufferedWords; ++i) {
                                word.readFromStream(in2);
                                // After checking, 0 marks a word found in the lexicon. Only these
                                // words are copied to the new file.
                                if (hashVals[i] == 0) {
                                    // write the offset of word in new file.
                                    ptrsOut.writeInt(ptrsOffset);
                                    // and write the word itself.
                                    ptrsOffset += word.writeToStream(indicesOut);
                                    ++numNewWords;
                                }
                            }
                            bufferedWords = 0;
                        }
                    }
                }
                catch (IOException e) {
                }
                catch (JuruException e) {
                }

                // Checks and copies the last partial batch after the read loop stops at end of
                // file.
                if (bufferedWords > 0) {
                    checkWordsAgainstLexicon(subStores, hashVals, bufferedWords,
                                    bucketIndices, bucketsList, sortedList);
                    for (int i=0; i < bufferedWords; ++i) {
                        word.readFromStream(in2);
                        if (hashVals[i] == 0) {
                            // write the offset of word in new file.
                            ptrsOut.writeInt(ptrsOffset);
                            // and write the word itself.
                            ptrsOffset += word.writeToStream(indicesOut);
                            ++numNewWords;
                        }
                    }
                }
            }
            finally {
                closeStreams(indicesOut, ptrsOut, in, in2);
            }

            // Writes the kept-word count over the placeholder at offset 0.
            RandomAccessFile f = new RandomAccessFile(indicesFile, "rw");
            try {
                f.seek(0);
                f.writeInt(numNewWords);
            }
            finally {
                f.close();
            }

            FileUtils.deleteOrNullify(indicesFile0);
            FileUtils fu = new FileUtils(workRegulator);
            // The temporary file named by the bare indices prefix replaces indices file 0.
            fu.rename(indicesFile, indicesFile0, ioBufferSize);
        }
        catch (IOException e) {
            throw new JuruException(e.getMessage(), e);
        }
    }

    /*
     * Sets each hash value found in its sub-store's lexicon to 0
     * and every other hash value to -1.
     */
    private void checkWordsAgainstLexicon(SubStorage[] subStores, long[] hashVals,
                                          int bufferedWords, int[] bucketIndices,
                                          int[] bucketsList, int[] sortedList)
                                            throws JuruException {
        int[] startBucket = new int[StorageConstants.getStorageParts()];
        for (int i=0; i < startBucket.length; ++i) {
            startBucket[i] = -1;
        }

        // Create linked-lists of words in the same bucket
        for (int i=0; i < bufferedWords; ++i) {
            // The low bits of the hash select the sub-store whose lexicon holds the word.
            int bucket = (int)hashVals[i] & StorageConstants.getSplitMask();
            // Pushes i onto the front of its bucket's list, so each list links the words back to
            // front. Results go back by original index, so this order does not matter.
            bucketsList[i] = startBucket[bucket];
            startBucket[bucket] = i;
        }

        for (int bucket=0; bucket < startBucket.length; ++bucket) {
            int i = startBucket[bucket];
            int cnt = 0;
            while (i != -1) {
                bucketIndices[cnt++] = i;
                i = bucketsList[i];
            }
            if (0 < cnt) {
                Lexicon lexicon = subStores[bucket].getLexicon();
                int bitsTotal = lexicon.getSignatureBitWidth() +
                                    StorageConstants.getBitsToSplit();
                int rem = bitsTotal%8;
                final long[] data = hashVals;
                final int[] ref = bucketIndices;
                final int numOfWords = cnt;
                final int rounds = (0 == rem) ? 8 : 9;
                // Builds a mask of the low rem bits. For bitsTotal = 20: rem = 4, mask = 0xF,
                // startByte = 2 and rounds = 9. When rem is 0 the mask is 0, rounds is 8, and byte
                // index 8 is never asked for.
                final int mask = ~(-1<<rem);
                final int startByte = bitsTotal/8;
                RadixSort.FixedLengthRecordExtractor o =
                    new RadixSort.FixedLengthRecordExtractor() {
                        public int extractRange() {
                            return 256;
                        }

                        public int recordLength() {
                            return rounds;
                        }

                        public int numOfRecord() {
                            return numOfWords;
                        }

                        // Returns byte byteIndex of a 9-byte key that reads the hash rotated by
                        // startByte bytes. Byte 0 keeps only the bits above rem of hash byte
                        // startByte, and byte 8 keeps only its low rem bits. With startByte = 2
                        // and rem = 4: byte 0 is hash bits 20..23, bytes 1..5 are hash bytes 3..7,
                        // bytes 6..7 are hash bytes 0..1, and byte 8 is hash bits 16..19.
                        public byte extract(int wordIndex, int byteIndex) {
                            int umask = 0xFFFF;
                            if (0 == byteIndex) {
                                umask = ~mask;
                            }
                            else if (8 == byteIndex) {
                                umask = mask;
                            }
                            // The shift wraps modulo 8 bytes; byteIndex 8 lands back on startByte.
                            int shift = byteIndex+startByte;
                            if (shift >= 8) {
                                shift -= 8;
                            }
                            return (byte)(((data[ref[wordIndex]]>>(shift*8))&umask)&0xFF);
                        }
                    };
                // The loop below follows the order given by sortedList from the returned start,
                // and it ends at any position of cnt or more. Positions index bucketIndices, not
                // hashVals.
                i = new RadixSort().sort(o, sortedList);
                while (i < cnt) {
                    // A lexicon result of 0 marks the word as absent (-1); any other result marks
                    // it present (0).
                    if (0 == lexicon.get(data[ref[i]])) {
                        data[ref[i]] = -1;
                    }
                    else {
                        data[ref[i]] = 0;
                    }
                    i = sortedList[i];
                }
            }
        }
    }

    /**
     * Merges the index files when there are more than <code>maxFiles</code>
     * of them, then renumbers the remaining <indices,ptrs> files from 0.
     */
    public void optimize(int maxFiles) throws JuruException {
        if (numIndexFiles <= maxFiles) {
            return;
        }

        String wordIndexPtrsFilePrefix=StorageConstants.getWordIndexPtrsFilePrefix();
        String wordIndexIndicesFilePrefix=StorageConstants.getWordIndexIndicesFilePrefixName();

        ArrayList mergeEntries =
                        createMergeEntries(numIndexFiles, wordIndexIndicesFilePrefix);
        File indexFile = new File(workDir, wordIndexIndicesFilePrefix);
        // The absolute path length of the bare prefix, used to cut each indices file name down to
        // its numeric suffix.
        int basePathLength = indexFile.getAbsolutePath().length();

        // for each index file in the main index
        for (int _j = 0; _j < mergeEntries.size(); _j++) {
            MergeEntry me = (MergeEntry)mergeEntries.get(_j);

            File mergedPtrsFile = null;
            // Merge outputs that feed a later merge get no ptrs file.
            if (me.createPtrs) {
                mergedPtrsFile = new File(workDir, wordIndexPtrsFilePrefix+me.destIndex);
            }
            File indices1 = new File(workDir, wordIndexIndicesFilePrefix+me.srcIndex1);
            File indices2 = new File(workDir, wordIndexIndicesFilePrefix+me.srcIndex2);

            mergeTwoFiles(indices1, indices2,
                          new File(workDir, wordIndexIndicesFilePrefix+me.destIndex),
                          mergedPtrsFile);

            // Delete original files.
            FileUtils.deleteOrNullify(indices1);
            FileUtils.deleteOrNullify(indices2);
            // Ptrs files may be missing for inputs produced by earlier merges, so they are deleted
            // only if present.
            File ptrsTmp = new File(workDir, wordIndexPtrsFilePrefix + me.srcIndex1);
            if (ptrsTmp.exists()) {
                FileUtils.deleteOrNullify(ptrsTmp);
            }
            ptrsTmp = new File(workDir, wordIndexPtrsFilePrefix + me.srcIndex2);
            if (ptrsTmp.exists()) {
                FileUtils.deleteOrNullify(ptrsTmp);
            }
        }
        FileUtils fileUtils = new FileUtils(workRegulator);

        final String indPref = wordIndexIndicesFilePrefix;
        File[] mergedFiles = workDir.listFiles(new FileFilter() {
                public boolean accept(File pathName) {
                    return pathName.getName().startsWith(indPref);
                }
            });

        // The first pass renames every surviving indices/ptrs pair to -1, -2, ... so that the
        // second pass can hand out 0, 1, ... without overwriting a file that has not been renamed
        // yet.
        int destIdx = renameMergedFiles(wordIndexPtrsFilePrefix, wordIndexIndicesFilePrefix,
                    basePathLength, fileUtils, mergedFiles, -1);

        // rewrite index files in ascending order again
        destIdx = 0;

        mergedFiles = workDir.listFiles(new FileFilter() {
                public boolean accept(File pathName) {
                    return pathName.getName().startsWith(indPref);
                }
            });

        // The second pass renumbers from 0 upward in listFiles order. The returned destIdx equals
        // the number of pairs left.
        destIdx = renameMergedFiles(wordIndexPtrsFilePrefix, wordIndexIndicesFilePrefix,
                    basePathLength, fileUtils, mergedFiles, destIdx);
        numIndexFiles = destIdx;
        writeGlobals();
    }

    private int renameMergedFiles(String wordIndexPtrsFilePrefix,
                                   String wordIndexIndicesFilePrefix,
                                   int basePathLength, FileUtils fileUtils,
                                   File[] mergedFiles, int destIdx) throws JuruException {
        for (int i=0; i < mergedFiles.length; ++i) {
            fileUtils.rename(mergedFiles[i], new File(workDir, wordIndexIndicesFilePrefix+destIdx), ioBufferSize);
            // Takes the text after the indices prefix (a number such as "7" or "-2") to find the
            // ptrs file of the same pair.
            String fno = mergedFiles[i].getAbsolutePath().substring(basePathLength);
            fileUtils.rename(new File(workDir, wordIndexPtrsFilePrefix+fno),
                       new File(workDir, wordIndexPtrsFilePrefix+destIdx), ioBufferSize);
            // A negative destIdx counts down and a non-negative one counts up, which keeps both
            // passes in one method.
            destIdx = (destIdx < 0) ? destIdx - 1 : destIdx + 1;
        }
        return destIdx;
    }


    private DataInputStream getDataInputStream(File f) throws FileNotFoundException {
        return new DataInputStream(
                new BufferedInputStream(new FileInputStream(f), ioBufferSize));
    }

    private DataOutputStream getDataOutputStream(File f) throws FileNotFoundException {
        return new DataOutputStream(
                new BufferedOutputStream(new FileOutputStream(f), ioBufferSize));
    }

    public Iterator complete(String prefix) throws JuruException {
        final Iterator its[] = new Iterator[numIndexFiles];
        for (int i = 0; i < its.length; ++i) {
            its[i] = complete(prefix, i);
        }
        return new Iterator() {
            int f = 0;
            public boolean hasNext() {
                // Moves on to the next file once one is exhausted. Words are sorted within each
                // file only, and a word may come from more than one file.
                while (f < its.length &&
                       (null == its[f] || !its[f].hasNext())) {
                    ++f;
                }
                return f < its.length;
            }

            public Object next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return its[f].next();
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    /*
     * returns null if no completions are found.
     */
    private Iterator complete(String prefix, int idxFileNum)
            throws  JuruException {
        // An empty prefix yields no completions from any file.
        if (0 == prefix.length()) {
            return null;
        }
        RandomAccessFile ptrs = null;
        RandomAccessFile indices = null;
        try {
            ptrs = new RandomAccessFile(
                            new File(workDir,
                                StorageConstants.getWordIndexPtrsFilePrefix()+idxFileNum), "r");
            indices = new RandomAccessFile(
                            new File(workDir,
                                StorageConstants.getWordIndexIndicesFilePrefixName()+idxFileNum), "r");

            // read the size of data structure.
            indices.seek(0);
            int lower = 0;
            // The indices file starts with the word count, so upper is the last entry number.
            int upper = indices.readInt() - 1;
            int i = 0;
            String text = null;
            int fpos = -1;
            // first search section
            while (lower <= upper) {
                i = (lower + upper) >> 1;
                // The ptrs file has no header: entry i is the int at offset i*4, and it gives the
                // word's position in the indices file.
                ptrs.seek(i*4);
                fpos = ptrs.readInt();
                indices.seek(fpos);
                text = indices.readUTF();
                int c = text.compareTo(prefix);
                if (c < 0) {
                    lower = i + 1;
                }
                else if (c > 0)  {
                    upper = i - 1;
                }
                else {
                    // strings equal and taken care of.  stop search.
                    break;
                }
            }
            // second search section
            final String finalWord = prefix.substring(0,prefix.length()-1) +
                                                (char)(prefix.charAt(prefix.length()-1)+1);

            // Without an exact hit, the word at position lower is the first candidate. If it does
            // not start with the prefix, this file has no completions.
            if (lower >= upper) {
                if (i == upper) {
                    ptrs.seek(lower*4);
                    indices.seek(ptrs.readInt());
                    text = indices.readUTF();
                }
                if (text == null || !text.startsWith(prefix)) {
                    return null;
                }
                ptrs.seek(lower*4);
                fpos = ptrs.readInt();
            }
            // else item present at location index[i] == start.
            final int startPos = fpos;
            return new Iterator() {
                int filePos = startPos;
                String[] nextWords = new String[ITERATOR_BATCH_SIZE];
                int pos = 0;
                {
                    readNextBatch();
                }

                public boolean hasNext() {
                    // Only a batch that was filled completely leads to another read. A batch that
                    // ended early holds a null marker that stops iteration.
                    if (pos >= nextWords.length) {
                        try {
                            readNextBatch();
                        }
                        catch (IOException e) {
                            // A read failure while fetching the next batch is treated as the end
                            // of the words.
                            pos = 0;
                            nextWords[pos] = null;
                        }
                    }
                    return null != nextWords[pos];
                }

                public Object next() {
                    if (!hasNext()) {
                        throw new NoSuchElementException();
                    }
                    return nextWords[pos++];
                }

                public void remove() {
                    throw new UnsupportedOperationException();
                }

                void readNextBatch() throws IOException{
                    RandomAccessFile inFile = null;
                    try {
                        // Each batch reopens and closes the file, so no handle stays open between
                        // calls. The file position carries from one batch to the next.
                        inFile = new RandomAccessFile(
                            new File(workDir,
                                StorageConstants.getWordIndexIndicesFilePrefixName()+idxFileNum), "r");
                        inFile.seek(filePos);
                        int i = 0;
                        try {
                            for (; i < nextWords.length; ++i) {
                                nextWords[i] = inFile.readUTF();
                                // finalWord is the prefix with its last char raised by one, so
                                // "ab" gives "ac". The first word at or past it ends the
                                // completions and is replaced by the null end marker.
                                if (nextWords[i].compareTo(finalWord) >= 0) {
                                    nextWords[i] = null;
                                    break;
                                }
                            }
                        }
                        catch (EOFException e) {
                            nextWords[i] = null;
                        }
                        pos = 0;
                        // File positions are kept as int, so offsets must fit in 31 bits.
                        filePos = (int)inFile.getFilePointer();
                    }
                    finally {
                        if (null != inFile) {
                            inFile.close();
                        }
                    }
                }
            };
        } catch (EOFException e) {
            // no completions in this file
        } catch (IOException e) {
            throw new JuruException(e.getMessage(), e);
        } finally {
            JuruException ex = null;
            try {
                if (ptrs != null)
                    ptrs.close();
            } catch (IOException e) {
                ex = new JuruException(e.getMessage(), e);
            }
            try {
                if (indices != null)
                    indices.close();
            } catch (IOException e) {
                ex = new JuruException(e.getMessage(), e);
            }
            if (null != ex) {
                throw ex;
            }
        }
        // Reading past the last ptrs entry raises EOFException, which is caught above and ends up
        // here as "no completions in this file".
        return null;
    }

    /*
     * Iterator over the whole words index.
     */
    public Iterator wordIterator() throws JuruException {
        final Iterator its[] = new Iterator[numIndexFiles];
        for (int i = 0; i < its.length; ++i) {
            its[i] = wordIterator(
                        new File(workDir,
                            StorageConstants.getWordIndexIndicesFilePrefixName()+i));
        }
        return new Iterator() {
            int f = 0;
            public boolean hasNext() {
                while (f < its.length &&
                       (null == its[f] || !its[f].hasNext())) {
                    ++f;
                }
                return f < its.length;
            }

            public Object next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return its[f].next();
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    private Iterator wordIterator(final File file)
            throws JuruException {
        try {
            return new Iterator() {
                // Skips the 4-byte word count at the start of each indices file.
                int filePos = 4;
                String[] nextWords = new String[ITERATOR_BATCH_SIZE];
                int pos = 0;
                {
                    readNextBatch();
                }

                public boolean hasNext() {
                    if (pos >= nextWords.length) {
                        try {
                            readNextBatch();
                        }
                        catch (IOException e) {
                            pos = 0;
                            nextWords[pos] = null;
                        }
                    }
                    return null != nextWords[pos];
                }

                public Object next() {
                    if (!hasNext()) {
                        throw new NoSuchElementException();
                    }
                    return nextWords[pos++];
                }

                public void remove() {
                    throw new UnsupportedOperationException();
                }

                void readNextBatch() throws IOException{
                    RandomAccessFile in = null;
                    try {
                        in = new RandomAccessFile(file, "r");
                        in.seek(filePos);
                        int i = 0;
                        try {
                            for (; i < nextWords.length; ++i) {
                                nextWords[i] = in.readUTF();
                            }
                        }
                        catch (EOFException e) {
                            if (i < nextWords.length) {
                                nextWords[i] = null;
                            }
                        }
                        pos = 0;
                        filePos = (int)in.getFilePointer();
                    }
                    finally {
                        if (null != in) {
                            in.close();
                        }
                    }
                }
            };
        }
        catch(IOException e) {
            throw new JuruException(e.getMessage(), e);
        }
    }


    public OpenMode getMode() {
        return mode;
    }

    public File getWorkDir() {
        return workDir;
    }

    public void close() throws JuruException {
        // In READ_MODE the output stream is never opened, so there is nothing to flush or close.
        if (mode != PersistentStore.READ_MODE) {
            if(!hibernating) {
                flush();
                try {
                    if(null != out)
                        out.close();
                } catch (IOException e) {
                    throw new JuruException(e.getMessage(), e);
                }
            }
        }
    }

    public void destroy() throws JuruException {
        if (mode != PersistentStore.READ_MODE) {
            close();
            destroy(workDir);
        } else
            throw new JuruException(
                    "Can't destroy word index on read only mode!");
    }

    public void flush() throws JuruException {
        if (mode != PersistentStore.READ_MODE) {
            if(!hibernating) {
                try {
                   if(null != out)
                      out.flush();

                    writeGlobals();
                } catch (IOException e) {
                    throw new JuruException(e.getMessage(), e);
                }
            }
        }
    }

    public void hibernate() throws JuruException {
        if(hibernating)
            return;

        // close the out stream
        close();
        hibernating = true;
    }

    public void wakeup() throws JuruException {
        if(!hibernating)
            return;

        // a read-only index never writes, so it stays hibernating
        if(mode==PersistentStore.READ_MODE)
            return;

        //no more hibernation
        out = getNoHandleOutputStream();
        // Writes after waking up are appended to the existing unsorted words file.
        hibernating = false;
    }

    // Read the global header of the Word Index
    private void readGlobals(File workDir_) throws JuruException {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(new File(workDir_,
                    StorageConstants.getWordIndexGlobalsFileName()), "r");
            // The globals file holds one int: the number of indices/ptrs pairs.
            numIndexFiles=raf.readInt();
        } catch (IOException e) {
            throw new JuruException(e.getMessage(), e);
        } finally {
            if (raf != null)
                try {
                    raf.close();
                } catch (IOException e) {
                    throw new JuruException(e.getMessage(), e);
                }
        }
    }

    // Write the global header of the Word Index
    private void writeGlobals() throws JuruException {
        RandomAccessFile raf = null;
        try {
            // Opening in "rw" does not truncate the file. Only the first 4 bytes, the file-pair
            // count, are rewritten.
            raf = new RandomAccessFile(new File(workDir,
                    StorageConstants.getWordIndexGlobalsFileName()), "rw");
            // the number of index files in the directory
            raf.writeInt(numIndexFiles);
        } catch (IOException e) {
            throw new JuruException(e.getMessage(), e);
        } finally {
            if (raf != null)
                try {
                    raf.close();
                } catch (IOException e) {
                    throw new JuruException(e.getMessage(), e);
                }
        }
    }

    /**
     * Remove all WordIndex files from workDir.
     */
    public static void destroy(File workDir) throws JuruException{
        String[]stnNamings= {
                                StorageConstants.getWordIndexWordsFilePrefix(),
                                StorageConstants.getWordIndexIndicesFilePrefixName(),
                                StorageConstants.getWordIndexGlobalsFileName(),
                                StorageConstants.getWordIndexPtrsFilePrefix()
                            };

        for (int i=0; i < stnNamings.length; ++i) {
            File f=new File(workDir, stnNamings[i]);
            f.delete();
            // Fails loudly so that a new index is never built over files left from a previous one.
            if (f.exists()) {
                throw new JuruException("Can't delete: " + f);
            }
        }
        File stnDir []=workDir.listFiles(
            new FileFilter()
            {
                public boolean accept(File pathname)
                {
                    return pathname.getName().startsWith(StorageConstants.getWordIndexWordsFilePrefix()) ||
                           pathname.getName().startsWith(StorageConstants.getWordIndexPtrsFilePrefix()) ||
                           pathname.getName().startsWith(StorageConstants.getWordIndexIndicesFilePrefixName());
                }
            }
        );

        if(null!= stnDir) {
            for(int i=0;i<stnDir.length;++i) {
                stnDir[i].delete();
                if (stnDir[i].exists()) {
                    throw new JuruException("Can't delete: " + stnDir[i]);
                }
            }
        }
        // File.delete removes the directory only when it is empty.
        workDir.delete();
    }

    protected static String copyright() {
        return "/**************************************************************************/\n" +
               "/*  Licensed Materials - Property of Example Org                          */\n" +
               "/*  (c) Copyright Example Org 2003,2004.                                  */\n" +
               "/*  All rights reserved.                                                  */\n" +
               "/*                                                                        */\n" +
               "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
               "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
               "/* Example Org.                                                           */\n" +
               "/**************************************************************************/";
    }
}
