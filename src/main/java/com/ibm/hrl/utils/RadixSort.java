/*
 * Sorts fixed-length records with a radix sort that processes the least significant byte first and
 * never moves the records. sort(extractor, next) threads them into a linked list through the
 * caller's next array, relinks that list once per byte position and returns its head. The
 * byte-array and long-array overloads wrap their data in an extractor, run that sort, then walk
 * the list to copy records into a new array in sorted order. The regulator is checkpointed before
 * each pass.
 */
package com.ibm.hrl.utils;

/**
 * A Radix Sort.
 */
public class RadixSort
{
    private WorkRegulator regulator = null;

    /**
     * Marks a bucket holding no record in the current pass; record indices are never negative, so
     * it cannot clash with one.
     */
    private static final int EMPTY = -1;

    public RadixSort(WorkRegulator regulator)
    {
        // A null regulator is replaced by WorkRegulator.NULL_WORK_REGULATOR, so sort can call
        // checkpoint without a null check.
        if (regulator!=null) {
            this.regulator = regulator;
        } else {
            this.regulator = WorkRegulator.NULL_WORK_REGULATOR;
        }
    }

    public RadixSort()
    {
        this(null);
    }

    /**
     * The records of the given extractor are sorted, one byte per pass.
     * <code>next</code> is the next pointer array, the first record in sorted order
     * is returned. 
     */
    public int sort(FixedLengthRecordExtractor extractor,
                    int[] next)
    {
        // Null arguments, zero records or zero-length records throw IllegalArgumentException. next
        // must hold at least numOfRecord entries, and the index numOfRecord serves as the
        // end-of-list marker.
        if (extractor != null &&
            next != null &&
            extractor.numOfRecord() > 0 &&
            extractor.recordLength() > 0) {
            
            int[] first = new int[extractor.extractRange()];
            int[] last = new int[extractor.extractRange()];
            int head = 0;
            int bucket;
            
            // Start with records in index order, each pointing to the following one and the last
            // pointing to numOfRecord.
            for(int r=0; r<extractor.numOfRecord(); r++ ) {
                next[r] = r+1;
            }
            
            for( int pass=0; pass < extractor.recordLength(); pass++ )
            {
                // let the regulator do its job
                regulator.checkpoint();

                // Only first needs resetting; a bucket's last entry is read only after first shows
                // the bucket is non-empty.
                for( int b=0; b < extractor.extractRange(); b++ ) {
                    first[b]=EMPTY;
                }
                
                // Traverse all records and put them back into buckets
                for( int rec=0; rec < extractor.numOfRecord(); rec++ )
                {
                    // The successor is saved before head is bucketed, because next[head] is
                    // overwritten once a later record joins the same bucket.
                    int tmp=next[head];

                    // distribute to bucket according to byte value
                    
                    bucket=(int)extractor.extract(head, pass) & 0xFF;
                    if( first[ bucket ]==EMPTY ) {
                        first[ bucket ]=head;
                    } else {
                        // Appending at the bucket's tail keeps records with equal bytes in their
                        // previous order; this stability lets later passes on more significant
                        // bytes keep the order set by earlier ones.
                        next[ last[ bucket ] ]=head;
                    }
                    
                    last[ bucket ]=head;
                    head=tmp;
                }
                
                // Link all the buckets together
                for( bucket=0; first[ bucket ]==EMPTY; bucket++ );
                // The empty search loop just above always stops, because at least one record was
                // bucketed in this pass.
                head=first[ bucket ];
                
                int tail=last[ bucket ];
                
                for( bucket++; bucket < extractor.extractRange(); bucket++ )
                {
                    if( first[ bucket ]!=EMPTY )
                    {
                        next[ tail ]=first[ bucket ];
                        tail=last[ bucket ];
                    }
                }
                
                // Terminates the list so the copy loops in the overloads stop at numOfRecord.
                next[ tail ]=extractor.numOfRecord();
            }
            
            return head;
        } else {
            throw new IllegalArgumentException();
        }
    }

    public byte[] sort(final byte[] records, 
                       final int recLength)
    {
        // Trailing bytes past the last whole record are not sorted and stay zero in the result; an
        // empty array gives zero records, so sort throws.
        int numOfRecords=records.length/recLength;
        int[] next = new int[numOfRecords];

        int firstRecord = sort(new FixedLengthRecordExtractor() {
                public int  extractRange() { return 256; }
                public int  recordLength() { return recLength; }
                public int  numOfRecord() { return numOfRecords; }
                public byte extract(int recordIndex, int byteIndex) {
                    // Byte index 0 maps to a record's last byte, so the final pass uses the first
                    // byte and records end up in unsigned lexicographic order. With recLength 2,
                    // {2,1} and {1,2}: pass 0 keeps {2,1},{1,2}; pass 1 gives {1,2},{2,1}.
                    return records[recordIndex*recLength + (recLength-1)-byteIndex];
                }
            }, 
            next);

        byte[] refined = new byte[records.length];
        for(int i=0; firstRecord<numOfRecords; i++) {
            System.arraycopy(records, firstRecord*recLength, 
                             refined, i*recLength, recLength);
            firstRecord = next[firstRecord];
        }
        return refined;        
    }


    public long[] sort(final long[] arr) {
        int[] next = new int[arr.length];

        int firstRecord = sort(new FixedLengthRecordExtractor() {
                public int  extractRange() { return 256; }
                public int  recordLength() { return 8; }
                public int  numOfRecord() { return arr.length; }
                public byte extract(int recordIndex, int byteIndex) {
                    // Byte 0 is the lowest-order byte and each byte is taken as 0 to 255, so
                    // values are ordered as unsigned 64-bit numbers.
                    return (byte)((arr[recordIndex]>>(byteIndex*8))&0xFF);
                }
            }, 
            next);

        long[] refined = new long[arr.length];
        for(int i=0; firstRecord<arr.length; i++) {
            refined[i] = arr[firstRecord];
            firstRecord = next[firstRecord];
        }
        return refined;        
    }

    
    protected static String copyright()
    {
    return
        "/**************************************************************************/\n"+
        "/*  Licensed Materials - Property of Example Corp                         */\n"+
        "/*  (c) Copyright Example Corp 2003,2004.                                 */\n"+
        "/*  All rights reserved.                                                  */\n"+
        "/*                                                                        */\n"+
        "/* US Government Users Restricted Rights - Use, duplication or            */\n"+
        "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"+
        "/* Example Corp.                                                          */\n"+
        "/**************************************************************************/";
    }

    
    /**
     * The unsigned form of each extracted byte indexes the bucket arrays, so it must be below
     * extractRange.
     */
    public static interface FixedLengthRecordExtractor {
        /** The range of bytes that the byte extractd can take */
        public int extractRange();
        /** The length of each record */
        public int recordLength();
        /** The total number of the records used for the radix sort */
        public int numOfRecord();
        /** Return the <code>byteIndex</code>'th byte of the record indexed by <code>recordIndex</code> */
        public byte extract(int recordIndex, int byteIndex);
    }
}
