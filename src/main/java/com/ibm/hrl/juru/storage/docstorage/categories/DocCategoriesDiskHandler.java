/*
 * Keeps the category set of each document in one file, "catsByDoc", as consecutive
 * DocCategoriesSet records (a compressed count, then three-byte ids), where the k-th record
 * belongs to document k. add appends through a buffered stream and pads skipped document ids with
 * empty sets, so position in the file stays equal to document id. UpdateIterator walks the records
 * in order. Once a record is updated or removed, it rewrites that record and every later one
 * through a second stream that starts at the changed record's offset. Its close writes the last
 * pending record.
 */
package com.ibm.hrl.juru.storage.docstorage.categories;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.utils.CoordinatedInputStream;
import com.ibm.hrl.juru.storage.utils.CoordinatedOutputStream;
import com.ibm.hrl.utils.WorkRegulator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.NoSuchElementException;

class DocCategoriesDiskHandler {
    /**
     * Buffered append stream opened by init; records still in its buffer are not visible to an
     * UpdateIterator until flush or close.
     */
    DataOutputStream catsAppendStream;
    protected static String copyright() {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Company                      */\n/*  (c) Copyright Example Company 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Company.                                                       */\n/**************************************************************************/";
    }
    

    private int lastDocId = 0; //indication for last written doc id
    private File sigFile;
    
    
    /**
     * Deletes any existing file and creates an empty one, so lastDocId starts at 0 with no
     * records.
     */
    public static DocCategoriesDiskHandler createDocSignatureDiskManager(File baseDir) throws JuruException {
        File sigFile = new File(baseDir, "catsByDoc");
        sigFile.delete();
        
        try {
			sigFile.createNewFile();
		} catch (IOException e) {
			throw new JuruException(e.getMessage(),e);
		}
        
        return new DocCategoriesDiskHandler(baseDir, 0);
    }
    
    /**
     * Copies "catsByDoc" from one base directory to another through the storage implementation's
     * copy helper.
     */
    public static void duplicate(File fromBaseDir, File toBaseDir, WorkRegulator wr) 
    											throws JuruException {

    	DocCategoriesStorageImpl.copyFiles(new String[] {"catsByDoc"},
    										fromBaseDir, toBaseDir, wr);
        
    }
    
    
    
    /**
     * lastDocId must equal the number of records already in the file, or the padding in add will
     * misalign document ids.
     */
    public DocCategoriesDiskHandler(File baseDir, int lastDocId) throws JuruException {
        this.lastDocId = lastDocId;
        
        sigFile = new File(baseDir, "catsByDoc");
        
        init();
    }
    
    public void add(int docId, DocCategoriesSet docCategories) throws JuruException {
        try {
	        // Example: with lastDocId 3, add(6, s) writes empty sets for documents 4 and 5 and
	        // then s for 6. A docId not above lastDocId gets no padding and is still appended at
	        // the end.
	        while (lastDocId < (docId-1)) {
	            DocCategoriesSet empty = null;
	            add(++lastDocId, empty);
	        }
	        
	        lastDocId = docId;
	        // A null set is written as an empty record so that the document still takes up a slot.
	        if (docCategories == null) {
	            DocCategoriesSet.EMPTY_SET.write(catsAppendStream);
	        }
	        else {
	            docCategories.write(catsAppendStream);
	        }
        } catch (IOException ie) {
        	throw new JuruException(ie);
        }
    }
    
    public void close() throws IOException {
        catsAppendStream.close();
    }
    
    public void flush() throws IOException {
        catsAppendStream.flush();
    }
    
    private void init() throws JuruException {
        try {
            catsAppendStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(sigFile, true)));
        } catch (FileNotFoundException e) {
            throw new JuruException(e);
        }
    }
    
    /**
     * Building the iterator opens the file and reads the first record at once.
     */
    public UpdateIterator iterator() throws IOException, JuruException {
        return new UpdateIterator();
    }
    
    
    /**
     * Holds one record of lookahead (next) and one pending record (prev), which is the one last
     * returned and possibly replaced by update or remove.
     */
    public class UpdateIterator {
        private CoordinatedInputStream reader;
        private DataOutputStream writer = null;
        
        private DocCategoriesSet next = null;
        /**
         * Byte offset where the lookahead record begins, taken from the reader's count before
         * reading it.
         */
        private long nextStartPosition = 0;
        
        private DocCategoriesSet prev = null; //the current value (at end of iteration equals last saved value to file)
        private long prevStartPosition = 0; //the previous position (before call to next)
        
        private DocCategoriesSet reusable = null; // an optional set to use in 'next' function
        
        
        public UpdateIterator() throws IOException, JuruException {
            reader = new CoordinatedInputStream(new BufferedInputStream(new FileInputStream(sigFile)));
            readNextCategories();
        }
        
        public void close() throws JuruException {
        	try {
	            writePrev();
	            reader.close();
	            if (writer != null) {
	                writer.close();
	            }
        	} catch (IOException ie) {
        		throw new JuruException(ie);
        	}
        }
        
        /**
         * Reads the lookahead lazily; next stays null once the end of the file is reached.
         */
        public boolean hasNext() throws JuruException {
            if (next == null) {
                readNextCategories();
            }
            return next != null;
        }
        
        /**
         * Output starts at prevStartPosition, the offset of the record just returned, so the
         * replacement overwrites it in place and later records follow it contiguously.
         */
        private void initWriter() throws IOException {
            CoordinatedOutputStream cos = new CoordinatedOutputStream(sigFile, reader, prevStartPosition);
            writer = new DataOutputStream(new BufferedOutputStream(cos));
        }
        
        public DocCategoriesSet next() throws JuruException {
            // Writes the pending record before moving on. Once a writer exists, every record from
            // the first change onward must be rewritten in sequence, since a changed record can
            // differ in length.
            writePrev();

            if (hasNext() == false) {
                throw new NoSuchElementException();
            }
            prev = next;
            prevStartPosition = nextStartPosition;
            next = null;
            return prev;
        }
        
        
        /**
         * Provided for clients that would like the iterator to use an external set,
         * to avoid new allocation in every call to next() 
         */
        public DocCategoriesSet next(DocCategoriesSet reusableSet) throws JuruException {
            // The supplied set is filled by the next read that takes place, then handed back to
            // the caller.
            reusable = reusableSet;
            return next();
        }
        
        private void readNextCategories() throws JuruException {
            try {
                if (reusable == null) {
                	reusable = new DocCategoriesSet();
                }
                
                nextStartPosition = reader.getNumBytesRead();
                reusable.read(reader);
                next = reusable;
                //set the reusable value to null so it won't be used by next call to next()
                reusable = null;
            } catch (EOFException e) {
                //do nothing - the end of the file was reached
            } catch (IOException e) {
                throw new JuruException(e);
            }
        }
        
        public void remove() {
            //the prev should be an empty set after removal
            prev = DocCategoriesSet.EMPTY_SET;
            try {
                if (writer == null) {
                    initWriter();
                }
            } catch (IOException ie) {
                // Wrapped unchecked because remove declares no checked exceptions.
                throw new RuntimeException(ie);
            }
        }
        
        public void update(DocCategoriesSet cats) throws JuruException {
        	try {
	            prev = cats;
	            
	            if (writer == null) {
	                initWriter();
	            }
        	} catch (IOException ie) {
        		throw new JuruException(ie);
        	}
        }
        
        /**
         * Without a writer nothing has changed, so nothing is written. With one, prev is written
         * whether it changed or not, which copies forward every record after the first change.
         */
        private void writePrev() throws JuruException {
       		try {
	            if (writer == null) {
	                return;
	            }
	            
	            if (prev != null) {
	                prev.write(writer);
	            }
        	}
        	catch (IOException ie) {
        		throw new JuruException(ie);
        	}
        }
    }
}
