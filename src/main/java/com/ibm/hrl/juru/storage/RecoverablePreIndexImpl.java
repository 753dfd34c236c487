/*
 * Writes preindex data split into storage parts, with one occurrence file and one word file per
 * part in the work directory, each written through a RecoverableFileOutputStream wrapped in a
 * DataOutputStream. openForWrite builds the four parallel stream arrays, where index i always
 * refers to the same part. flush pushes buffered bytes down to the recoverable streams, and
 * markContentSafe then has each recoverable stream record its flushed content as safe. The static
 * recover methods work on a directory alone and hand each part file to
 * RecoverableFileOutputStream's matching recovery step. Reading goes through
 * RecoverableFileInputStream behind a buffer.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.utils.RecoverableFileInputStream;
import com.ibm.hrl.juru.storage.utils.RecoverableFileOutputStream;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * data storage, store (and creates) index files, preindexing
 */
class RecoverablePreIndexImpl extends PreIndexImpl implements RecoverableQueue{
    
    /**
     * Kept beside the inherited DataOutputStream wrappers so that flush and markContentSafe can
     * reach the recoverable layer directly; slot i wraps the same file as occStream[i] or
     * wordsStream[i].
     */
    private RecoverableFileOutputStream[] recoverableOccStreams;
    private RecoverableFileOutputStream[] recoverableWordStreams;

    /**
     * Calls destroy on the work directory before building the instance, so any preindex already
     * stored there is removed, and initNewPreIndex then sets up the empty instance.
     */
    public static PreIndex createPreIndex(InternalCreationParams params) throws JuruException {
        destroy( params.getWorkDir());
        RecoverablePreIndexImpl res = new RecoverablePreIndexImpl();
        initNewPreIndex(params, res);
        return res;
    }

    public RecoverablePreIndexImpl( InternalOpenParams params) throws JuruException {
        super( params);
    }

    public RecoverablePreIndexImpl() {
        super();
    }
    
    

    /**
     * Returns at once while occStream is null, which is the state before openForWrite has run.
     * Each DataOutputStream is flushed before its recoverable stream so that bytes still held by
     * the outer stream reach the inner one first. The loops use the recoverable arrays' lengths,
     * which openForWrite makes equal to the wrapper arrays' lengths.
     */
    public void flush() throws JuruException {
        if( this.occStream == null) {
            return;
        }
        try {
            for( int i=0; i< recoverableWordStreams.length; i++) {
                wordsStream[i].flush();
                recoverableWordStreams[i].flush();
            }
            for( int i=0; i< recoverableOccStreams.length; i++) {
                occStream[i].flush();
                recoverableOccStreams[i].flush();
            }
        }
        catch (IOException e) {
            // Any IOException from any part ends the flush there and is rethrown wrapped in
            // JuruException; parts after the failing one are not flushed.
            throw new JuruException( e);
        }
    }
    
    /**
     * All four arrays get StorageConstants.getStorageParts() slots, and each file is named prefix
     * plus part index: with 3 parts, the files are prefix0, prefix1 and prefix2 for each of the
     * two prefixes. The mode is passed unchanged to every RecoverableFileOutputStream.
     */
    protected void openForWrite( int mode) throws JuruException {
        try {
            occStream = new DataOutputStream[ StorageConstants.getStorageParts()];
            wordsStream = new DataOutputStream[ StorageConstants.getStorageParts()];
            recoverableOccStreams = new RecoverableFileOutputStream[ StorageConstants.getStorageParts()];
            recoverableWordStreams = new RecoverableFileOutputStream[ StorageConstants.getStorageParts()];
            for( int i=0; i< StorageConstants.getStorageParts(); i++) {
                recoverableOccStreams[i] = new RecoverableFileOutputStream( new File( getWorkDir(), StorageConstants.getPreIndexFilePrefix()+i), mode);
                recoverableWordStreams[i] = new RecoverableFileOutputStream( new File( getWorkDir(), StorageConstants.getPreIndexWordFilePrefix()+i), mode);
                occStream[i] = new DataOutputStream( recoverableOccStreams[i]);
                wordsStream[i] = new DataOutputStream( recoverableWordStreams[i]);
            }
        }
        catch (IOException e) {
            throw new JuruException(e.getMessage(), e);
        }
    }
    
    /**
     * Meant to follow flush, since only flushed content is recorded as safe. It needs openForWrite
     * to have run, because the arrays are not checked for null, and unlike flush it lets
     * IOException through unwrapped.
     */
    public void markContentSafe() throws IOException {
        for( int i=0; i< recoverableWordStreams.length; i++) {
            recoverableWordStreams[i].markContentSafe();
        }
        for( int i=0; i< recoverableOccStreams.length; i++) {
            recoverableOccStreams[i].markContentSafe();
        }
    }
        
    protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ Corporation 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ Corporation.                                                       */\n/**************************************************************************/";}

    /**
     * For each part, the occurrence file is handled before the word file. If the occurrence file
     * is missing, the FileNotFoundException skips that part's word file as well, and the loop goes
     * on to the next part. Any other IOException stops the loop and propagates.
     */
    public static void recoverSafeContent( File dir) throws IOException {
        for( int i=0; i<  StorageConstants.getStorageParts(); i++) {
            try {
                RecoverableFileOutputStream.recoverSafeContent( new File( dir, StorageConstants.getPreIndexFilePrefix() +i));
                RecoverableFileOutputStream.recoverSafeContent( new File( dir, StorageConstants.getPreIndexWordFilePrefix() +i));
            }
            catch (FileNotFoundException e) {
                // just do nothing -- this way we are able to also recover if the index was only partially created
            }
        }
    }

    /**
     * Same walk and missing-file handling as recoverSafeContent, but calls the flushed-content
     * recovery for each part file.
     */
    public static void recoverFlushedContent( File dir) throws IOException {
        for( int i=0; i<  StorageConstants.getStorageParts(); i++) {
            try {
                RecoverableFileOutputStream.recoverFlushedContent( new File( dir, StorageConstants.getPreIndexFilePrefix() +i));
                RecoverableFileOutputStream.recoverFlushedContent( new File( dir, StorageConstants.getPreIndexWordFilePrefix() +i));
            }
            catch (FileNotFoundException e) {
                // just do nothing -- this way we are able to also recover if the index was only partially created
            }
        }
    }

    /**
     * Reads through RecoverableFileInputStream, buffered with the caller's ioBufferSize.
     */
    protected InputStream openInputStream( File file, int ioBufferSize) throws IOException {
        return new BufferedInputStream( new RecoverableFileInputStream( file), ioBufferSize);
    }
}
