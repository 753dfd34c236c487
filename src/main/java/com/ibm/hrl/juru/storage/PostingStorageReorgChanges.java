/*
 * Records posting id changes made during a reorganization as fixed 12-byte records in a file in
 * the work directory, and reads them back in the same order. The expected order is: call newChange
 * for each change, call endOfChanges to flush and close the file, then call iterator to read the
 * changes back, and finally call destroy to delete the file. An instance built with no arguments
 * stands for "no changes": it creates no file, and its iterator returns null.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.utils.ReusableIterator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.NoSuchElementException;

/**
 * This class contains the changes made to the postingStorage 
 * during reorganization 
 */
class PostingStorageReorgChanges {
    
	/**
	 * true - there were no changes
	 */
    private boolean isEmpty;
    
    /**
     * Directory that holds the changes file; it is null for the empty instance.
     */
    private File workDir;
    /**
     * the changes file
     */
    private DataOutputStream out;
    /**
     * Buffer size used for both the writing stream and each reading stream.
     */
    private int ioBufferSize;
    
    /**
     * Empty instance: out stays null, so newChange must not be called on it.
     */
    PostingStorageReorgChanges() {
    	isEmpty = true;
    }
    
    /**
     * Opens the changes file as soon as the object is built, creating it or truncating an existing
     * one.
     */
    PostingStorageReorgChanges(File workDir, int ioBufferSize) throws JuruException {
    	isEmpty = false;
    	this.workDir = workDir;
    	this.ioBufferSize = ioBufferSize;
        try {
            out = new DataOutputStream(new BufferedOutputStream(
                    new FileOutputStream(new File(workDir, StorageConstants.getReorgChangesFileName())),
                    ioBufferSize));
	    } catch (FileNotFoundException e) {
	        throw new JuruException(e.getMessage(), e);
	    }
    }
    
    /**
     * adds a new change to the list of changes
     */
    void newChange(int oldPostingID, int newPostingID, int diff) throws JuruException {
    	// Each change is written as three big-endian ints, 12 bytes in all, and hasNext reads them
    	// in the same order; for example, (5, 3, -2) writes 12 bytes.
    	try {
    		out.writeInt(oldPostingID);
			out.writeInt(newPostingID);
			out.writeInt(diff);
		} catch (IOException e) {
	        throw new JuruException(e.getMessage(), e);
		}
    }
    
    /**
     * informs writer that all changes were added 
     */
    void endOfChanges() throws JuruException {
    	// The empty instance has no stream to close.
    	if (isEmpty) return;
    	try {
    		// Closing flushes the buffered output, so iterator should be called only after this,
    		// or it may read a partly written file.
    		out.close();
		} catch (IOException e) {
	        throw new JuruException(e.getMessage(), e);
		}
    }
    
    /**
     * represents a single change
     */
    static class Change {
		/**
		 * posting id before the update
		 */
    	int oldPostingID;
		/**
		 * posting id after the update
		 */
    	int newPostingID;
		/**
		 * difference recorded for this change
		 */
    	int diff;
    }
    
    /**
     * Closes the writer first, then deletes the changes file; the result of delete is ignored.
     */
    public void destroy() throws JuruException {
    	endOfChanges();
    	new File(workDir, StorageConstants.getReorgChangesFileName()).delete();
    }
    
    /**
     * returns an iterator over the changes stored for this update,
     * or null if there were no changes
     */
    ReusableIterator iterator() throws JuruException {
    	// Callers must check for null rather than expect an empty iterator.
    	if (isEmpty) {
    		return null;
    	}
        try {
			return new ReusableIterator() {
			    // Each iterator opens its own stream when it is created; a missing file surfaces
			    // from the outer catch as a JuruException.
			    DataInputStream in = new DataInputStream(
			            new BufferedInputStream(
			                    new FileInputStream(new File(workDir, StorageConstants.getReorgChangesFileName())),
			                    ioBufferSize));
			    // Holds the record that hasNext read ahead.
			    Change nextElm = new Change();
			    boolean hasNextCalled = false;
			    boolean hasNextRes;

			    // Copies the read-ahead record into reuse if it is a Change, or into a new one
			    // otherwise; clearing hasNextCalled makes the next hasNext call read a fresh
			    // record.
			    public Object next(Object reuse) {
			    	if (!hasNext()) {
			            throw new NoSuchElementException();
			        }
			        Change change;
			        if (reuse == null) {
			            change = new Change();
			        } else {
			            try {
			                change = (Change) reuse;
			            } catch (ClassCastException e) { 
			                change = new Change();
			            }        
			        }
			        change.oldPostingID   = nextElm.oldPostingID;
			        change.newPostingID = nextElm.newPostingID;
			        change.diff = nextElm.diff;
			        
			        hasNextCalled = false;
			        
			        return change;
			    }
			    
			    public void close() {
			        try {
			            in.close();
			        } catch (IOException e) {
			        }
			    }
			    
			    public boolean hasNext() {
			        // Calling hasNext again before next returns the cached result without reading.
			        if (hasNextCalled) return hasNextRes;
			        try {
			            nextElm.oldPostingID = in.readInt();
			            nextElm.newPostingID = in.readInt();
			            nextElm.diff = in.readInt();
			            
			            hasNextRes = true;
			        } catch (IOException e) {
			            close();
			            hasNextRes = false;
			        }
			        hasNextCalled = true;
			        return hasNextRes;
			    }
			    
			    public Object next() {
			        return next(null);
			    }
			    
			    public void remove() {
			        throw new UnsupportedOperationException();
			    }
			};
		} catch (FileNotFoundException e) {
            throw new JuruException(e.getMessage(), e);
		}
    }

    protected static String copyright() {
        return "/**************************************************************************/\n" +
               "/*  Licensed Materials - Property of Acme                                 */\n" +
               "/*  (c) Copyright Acme Labs 2003,2004.                                    */\n" +
               "/*  All rights reserved.                                                  */\n" +
               "/*                                                                        */\n" +
               "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
               "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
               "/* Acme Labs.                                                             */\n" +
               "/**************************************************************************/";
}
    
}
