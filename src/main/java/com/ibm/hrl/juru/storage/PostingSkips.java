/*
 * Encodes and decodes per-fragment skip lists. append() keeps only entries whose offsets lie at
 * least skipGap apart, and finish() closes the list. The bytes live in one fixed-size ByteBuffer
 * that is filled from the front (START_TO_END) or grown backwards from its end (END_TO_START).
 * writeToStream() and readFromStream() move the bytes with a length prefix. getOffset() then walks
 * the loaded list forward to a docID, while skipsIterator() decodes every entry for merge() and
 * toString(). Encoding state and the getOffset() cursor are instance fields, so clear() resets an
 * instance before it holds another list.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.utils.Compress;
import com.ibm.hrl.utils.Debug;

import java.io.DataInput;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** Skip data written for each posting fragment, as a list of (docID, offset) entries.
 * The first entry holds the full values. Each following entry holds the docID delta
 * and the offset delta beyond the skip gap. An entry starting with a 0 marker holds
 * a docID delta and an offset delta without the skip gap.
 * When written to a stream, the first element is the size of the skips data
 * (encoded using the int encoder), followed by the data itself.
 */
class PostingSkips {
    
    /** Skips stream writing direction. */
    static final int START_TO_END = 0, END_TO_START = 1;

    /**
     * A decoded or pending entry. docID 0 marks it as empty, and append(), getOffset() and the
     * iterator all test for that, so real docIDs must be non-zero; clear() leaves offset at -1,
     * which is what an empty getOffset() result carries.
     */
    class SkipEntry {
        int docID = 0, offset = -1;
        boolean isSpecial = false;
        public void clear() {docID = 0; offset = -1;}
        public void set(int docID, int offset) {this.docID = docID; this.offset = offset;}
        public void set(SkipEntry that) {this.docID = that.docID; this.offset = that.offset;}
        public String toString() {
            return new StringBuffer().append("{DocID=")
                    .append(docID).append(", Offset=")
                    .append(offset).append("}").toString();
        }
    }

    /**
     * Set in the constructor and changed afterwards only by readFromStream(), which forces
     * START_TO_END because loaded data always sits at the buffer front.
     */
    private int writeDirection = START_TO_END;
    
    /** Holds the encoded skips. */
    private ByteBuffer skipsBuffer = null; 
    
    /**
     * Minimum offset distance between two encoded entries; regular entries store their offset
     * delta minus this value, and decoders add it back.
     */
    private final int skipGap;
    
    /**
     * Scratch START_TO_END list that merge() creates on first use and reuses afterwards.
     */
    private PostingSkips mergeSkips = null;
    
    /**
     * prevEncodedEntry and entryToEncode drive encoding in the two directions, lastGivenEntry
     * keeps the latest append() for finish(), and currentEntry with prevEntry hold getOffset()'s
     * cursor between calls.
     */
    private SkipEntry prevEncodedEntry = new SkipEntry(), 
        lastGivenEntry = new SkipEntry(),
        entryToEncode = new SkipEntry(),
        currentEntry = new SkipEntry(), prevEntry = new SkipEntry();

    /**
     * Encoded bytes occupy skipsBuffer from startPosition to startPosition + dataSize;
     * startPosition stays 0 in START_TO_END mode and moves toward 0 as END_TO_START entries are
     * prepended.
     */
    private int dataSize = 0, // actual data size in skipsBuffer, in bytes.
        startPosition = 0; // current starting offset in buffer.

    /** If the direction is not START_TO_END nor END_TO_START, 
     * the direction is set to START_TO_END by Default. */
    private void setWriteDirection(int writeDirection) {
        if (writeDirection == START_TO_END || writeDirection == END_TO_START)
            this.writeDirection = writeDirection;
        else
            this.writeDirection = START_TO_END;
    }
    
    /**
     * A regular entry with a docID delta of 0 would read back as a marker, so consecutive encoded
     * docIDs must differ.
     */
    private void addEntry(int docID, int offset, boolean writeMarker) throws JuruException {
        int pos = skipsBuffer.position();
        if (writeMarker)
            Compress.encode(0, skipsBuffer);
        
        Compress.encode(docID, skipsBuffer);
        Compress.encode(offset, skipsBuffer);
        dataSize += skipsBuffer.position() - pos;
    }

    // in END_TO_START mode, move back position by entry size and write there.
    // the position is left at the start of the new entry. 
    private void addEndToStartEntry(int docID, int offset, boolean writeMarker) throws JuruException {
        // The encoded length is computed first so the position can back up by exactly that much;
        // the new bytes then end where the previously prepended entry begins.
        int size = Compress.encodedSize(docID) + Compress.encodedSize(offset);
        if (writeMarker) size += Compress.encodedSize(0);
        int startingPos = skipsBuffer.position() - size;
        skipsBuffer.position(startingPos);
        addEntry(docID, offset, writeMarker);
        skipsBuffer.position(startingPos);
        startPosition = startingPos;
    }
    
    /**
     * next() returns the same SkipEntry each time, updated in place, so callers copy any values
     * they keep; passing a duplicate() leaves the source buffer's position alone.
     */
    private Iterator skipsIterator(ByteBuffer buf) {
        buf.position(startPosition);
        return new Iterator() {
            SkipEntry previous = new SkipEntry();
            public boolean hasNext() {
                return (buf.position() < startPosition + dataSize);
            }
            public Object next() {
                if (hasNext()) {
                    try {
                        // Only the head entry is stored in full; it is recognized because previous
                        // still has docID 0.
                        if (previous.docID == 0) {
                            previous.docID = Compress.decode(buf);
                            previous.offset = Compress.decode(buf);
                        }
                        else {
                            int docIDDelta = Compress.decode(buf);
                            // A zero first value is the marker written by finish(): the real docID
                            // delta follows, and the offset delta is added without skipGap.
                            if (docIDDelta == 0) {
                            	previous.docID -= Compress.decode(buf);
                            }
                            else {
                                previous.docID -= docIDDelta;
                                // Regular entry, with docIDs falling along the list. Example with
                                // skipGap 64: from (100, 0), the values 20 and 6 give (80, 70).
                                previous.offset += skipGap;
                            }
                            previous.offset += Compress.decode(buf);
                        }
                    }
                    catch (Exception e) {
                        // A decoding failure is logged and reported as end of iteration.
                        Debug.flushStackTrace(e);
                        throw new NoSuchElementException();
                    }
                    return previous;
                }
                else
                    throw new NoSuchElementException();
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * The iterator accumulates into one object, so raising the head's offset by offsetChange
     * shifts every later decoded offset too. append() then applies the skipGap filter again.
     */
    private void mergeOnePostingSkips(Iterator it, int offsetChange) throws JuruException {
        boolean first = true;
        while (it.hasNext()) {
            SkipEntry e = (SkipEntry)it.next();
            if (first) {
                e.offset += offsetChange;
                first = false;
            }
            mergeSkips.append(e.docID, e.offset); 
        }
    }

    /**
     * Capacity is maxFragSize / skipGap entries plus two, at 7 bytes each; a max fragment size of
     * 4096 with skipGap 64 gives 66 entries and 462 bytes.
     */
    public PostingSkips(int writeDirection) {
        this.skipGap = StorageConstants.getSkipGap();
        setWriteDirection(writeDirection);
        int maxSkips = StorageConstants.getMaxFragSize() / skipGap;
        int entrySize = 7, maxEntries = maxSkips + 2;
        skipsBuffer = ByteBuffer.allocate(maxEntries * entrySize);
        if (writeDirection == END_TO_START) {
            skipsBuffer.position(skipsBuffer.capacity());
        }
    }
    
    public PostingSkips(PostingSkips that) {
        this(that.writeDirection);
        // all other values are set by copyFrom(that).
        copyFrom(that);
    }

    /** Adds an entry. An entry is encoded only once its offset is at least
     * skipGap away from the previously encoded one. */
    // sets last added values.
    public void append(int docID, int offset) throws JuruException {
        // Example with skipGap 64, appending (100, 0), (90, 30), (80, 70). The first is written in
        // full; (90, 30) is dropped as only 30 past the last encoded offset; (80, 70) is written
        // as docID delta 20 and offset delta 70 - 64 = 6.
        if (writeDirection == START_TO_END) { // write with prev docIDs
            if (prevEncodedEntry.docID == 0) {
                addEntry(docID, offset, false);
                prevEncodedEntry.set(docID, offset);
            }
            else {
                int offsetDelta = offset - prevEncodedEntry.offset;
                if (offsetDelta >= skipGap) {
                    offsetDelta -= skipGap;
                    addEntry(prevEncodedEntry.docID - docID, offsetDelta, false);
                    prevEncodedEntry.set(docID, offset);
                }
            }
        }
        else { // write with following docIDs. First get it, check and write when possible.
            // The pending entry waits until a later append lies at least skipGap below it in
            // offset. The delta is then prepended and the new value becomes pending, so reading
            // the bytes from the front gives falling docIDs.
            if (entryToEncode.docID == 0)
                entryToEncode.set(docID, offset);
            else {
                int offsetDelta = entryToEncode.offset - offset;
                if (offsetDelta >= skipGap) {
                    offsetDelta -= skipGap;
                    addEndToStartEntry(docID - entryToEncode.docID, offsetDelta, false);
                    prevEncodedEntry.set(entryToEncode);
                    entryToEncode.set(docID, offset);
                }
            }
        }
        lastGivenEntry.set(docID, offset);
    }

    // returns the offset in the doc IDs iff the given docid is equal or larger 
    // than the returned docid
    public SkipEntry getOffset(int docID) throws JuruException {
        // The first call flips the buffer, making the loaded data's end the limit and 0 the
        // position, then decodes the head; this relies on the layout readFromStream() leaves.
        if (currentEntry.docID == 0) {
            skipsBuffer.flip();
            currentEntry.docID = Compress.decode(skipsBuffer);
            currentEntry.offset = Compress.decode(skipsBuffer);
            prevEntry.set(currentEntry);
        }
        // The cursor only moves forward, keeping the previous entry in prevEntry, until clear()
        // resets currentEntry.
        while (currentEntry.docID > docID && skipsBuffer.position() < dataSize) {
            prevEntry.set(currentEntry);
            int delta = Compress.decode(skipsBuffer);
            currentEntry.docID -= delta != 0 ? delta : Compress.decode(skipsBuffer);
            currentEntry.offset += Compress.decode(skipsBuffer);
            if (delta != 0)
                currentEntry.offset += skipGap;
        }
        // With entries 100, 80, 60: a target of 80 stops on 80 and returns it; 70 stops on 60 and
        // returns prevEntry, 80; 50 runs out of data at 60 and gets a new empty entry. The
        // returned objects are the cursor fields, changed by the next call.
        if (currentEntry.docID > docID && skipsBuffer.position() == dataSize) 
            return new SkipEntry();
        else if (currentEntry.docID < docID)
            return prevEntry;
        else
            return currentEntry;
    }  

    public void clear() {
        skipsBuffer.clear();
        if (writeDirection == END_TO_START) {
            skipsBuffer.position(skipsBuffer.capacity());
            startPosition = skipsBuffer.position();
        }
        else 
            startPosition = 0;
        prevEncodedEntry.clear();
        lastGivenEntry.clear();
        entryToEncode.clear();
        currentEntry.clear();
        dataSize = 0;
    }   

    public void finish() throws JuruException {
        // Adds the last appended entry when the skipGap filter left it unwritten; in START_TO_END
        // it goes behind a 0 marker with no skipGap removed from its offset delta.
        if (lastGivenEntry.docID == prevEncodedEntry.docID)
            return;
        if (writeDirection == START_TO_END)
            addEntry(prevEncodedEntry.docID - lastGivenEntry.docID, 
                    lastGivenEntry.offset - prevEncodedEntry.offset, true);
        else {
            if (lastGivenEntry.docID != entryToEncode.docID)
                addEndToStartEntry(lastGivenEntry.docID - entryToEncode.docID,
                        entryToEncode.offset - lastGivenEntry.offset, true);
            // The head is prepended last so it lands first, holding lastGivenEntry's docID with
            // offset 0; the marker entry before it, written only when that docID differs from the
            // pending one, links the head to the pending entry.
            addEndToStartEntry(lastGivenEntry.docID, 0, false);
        }
        prevEncodedEntry.set(lastGivenEntry);
    }

    public void writeToStream(OutputStream os) throws IOException, JuruException {
        // Writing from startPosition gives the same front-to-back layout in either direction.
        Compress.encode(dataSize, os);
        os.write(skipsBuffer.array(), startPosition , dataSize);
    }

    public void readFromStream(DataInput is) throws IOException, JuruException {
        // The position is left at dataSize so getOffset()'s flip makes the data end the limit.
        setWriteDirection(START_TO_END);
        clear();
        dataSize = Compress.decode(is);
        is.readFully(skipsBuffer.array(), 0, dataSize);
        skipsBuffer.position(dataSize);
    }

    /**
     * The merged list holds that's entries followed by this list's entries shifted by offsetToAdd.
     * mergeSkips appends in START_TO_END order, so every docID in that must be above every docID
     * here to keep docIDs falling.
     */
    public void merge(PostingSkips that, int offsetToAdd) throws JuruException {
        if (mergeSkips == null)
            mergeSkips = new PostingSkips(START_TO_END);
        mergeSkips.clear();
        prevEncodedEntry.clear();
        lastGivenEntry.clear();
        // that is read through a duplicate so its position stays put; this buffer is read directly
        // because copyFrom() clears it afterwards.
        mergeOnePostingSkips(that.skipsIterator(that.skipsBuffer.duplicate()), 0);
        mergeOnePostingSkips(skipsIterator(skipsBuffer), offsetToAdd);
        mergeSkips.finish();
        copyFrom(mergeSkips);        
    }

    /**
     * Counts exactly what writeToStream() emits: the data plus its encoded length prefix.
     */
    public int getSize() throws JuruException {
        return dataSize + Compress.encodedSize(dataSize);    
    }
    
    /**
     * In END_TO_START the bytes go at the buffer's end and startPosition moves back by dataSize,
     * matching a list built by prepending.
     */
    public void copyFrom(PostingSkips that) {
        clear();
        dataSize = that.dataSize;
        if (writeDirection == END_TO_START) {
            startPosition -= dataSize;
            skipsBuffer.position(startPosition);
            skipsBuffer.put(that.skipsBuffer.array(), that.startPosition, that.dataSize);
            skipsBuffer.position(startPosition);
        }
        else 
            skipsBuffer.put(that.skipsBuffer.array(), that.startPosition, that.dataSize);
    }

    public String toString() {
    	StringBuffer sb = new StringBuffer();
    	Iterator it = null;
    	try {
            it = skipsIterator(skipsBuffer.duplicate());
            while (it.hasNext())
                sb.append(it.next()).append(" ");
    	} catch (Exception e) {
            Debug.flushStackTrace(e);
    	}
        return sb.toString(); 
    }

    protected static String copyright() {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Corp                         */\n/*  (c) Copyright Example Corporation 2003,2004.                          */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Corporation.                                                   */\n/**************************************************************************/";
    }
}
