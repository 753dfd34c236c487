/*
 * Stores category and folder names under 1-based ids given by the order of addName calls, using
 * two files. The strings file holds one record per name: a writeUTF string followed by one marker
 * byte (1 for a category, 2 for a folder). The pointers file starts with an 8-byte header holding
 * the committed length of the strings file. After the header comes one 8-byte offset for each name
 * except the first, which always sits at offset 0. Writes are appended through buffers, and flush
 * rewrites the header; reads flush first so they can see names that are still buffered.
 */
package com.ibm.hrl.juru.storage.docstorage.categories;

import com.ibm.hrl.juru.IntegerHashMap;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.OpenMode;
import com.ibm.hrl.juru.storage.PersistentStore;
import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.FileUtils;
import com.ibm.hrl.utils.WorkRegulator;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Vector;

public class CategoryIdsToNames implements PersistentStore {
    
    private static final String POINTERS_FILE_NAME = "catNamesIdx";
    private static final String STRINGS_FILE_NAME = "catNames";
    /**
     * The header and every pointer entry are longs, so the entry for id k (k >= 2) starts at
     * (k-1)*8, and the header fills the slot that id 1 does not need.
     */
    private static final int POINTER_SIZE = 8;
    
    /**
     * Written after each name; getMarkerNames compares this byte to tell categories from folders.
     */
    private static final int CATEGORY_MARKER = 1; 
    private static final int FOLDER_MARKER = 2; 
    
    private final File workDir;
    private final OpenMode openMode;
    
    private RandomAccessFile stringsReader;
    private DataOutputStream stringsWriter;
    private RandomAccessFile pointersReader;
    private DataOutputStream pointersWriter;
    
    /**
     * Committed strings-file length read from the header at open; adding stringsWriter.size()
     * gives the absolute offset where the next appended name will start.
     */
    private long stringsFileBaseLength;
    
    public CategoryIdsToNames(File workDir, OpenMode mode) 
            throws JuruException {
        
        this.workDir = workDir;
        this.openMode = mode;
        
        File pointersFile = new File(workDir, POINTERS_FILE_NAME);
        File stringsFile = new File(workDir, STRINGS_FILE_NAME);
        
        try {
            pointersReader = new RandomAccessFile(pointersFile, "r");
            // The header is read in every mode, because addName needs the base length even when
            // the store is write-only.
            pointersReader.seek(0);
            stringsFileBaseLength = pointersReader.readLong();
            if (mode.isOpenForRead()) {
                stringsReader = new RandomAccessFile(stringsFile, "r");
            }
            else {
                // In write-only mode only the header was needed, so the reader is closed again.
                pointersReader.close();
                pointersReader = null;
            }

            if (mode.isOpenForWrite()) {
                // Both writers open in append mode, so existing records are kept and new names and
                // pointers land after them.
                pointersWriter = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(
                        pointersFile, true)));
                stringsWriter = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(
                        stringsFile, true)));
            }
        }
        catch (IOException ie) {
            try {
                if (pointersReader != null) {
                    pointersReader.close();
                }
                if (stringsReader != null) {
                    stringsReader.close();
                }
            }
            catch (IOException ce) {
                // the original exception is reported below
            }
            throw new JuruException(ie);
        }
    }

    /**
     * Requires write mode, deletes any existing pair of files, and creates a fresh pair whose
     * header records length 0 before opening it.
     */
    public static CategoryIdsToNames createCategoryIdsToNames(File workDir, OpenMode mode) 
            throws JuruException {
        
        try {
            if (!mode.isOpenForWrite()) {
                throw new JuruException(Debug.error("WriteError"));
            }
            destroy(workDir);
            createFiles(workDir);
            return new CategoryIdsToNames(workDir, mode);
        }
        catch (IOException ie) {
            throw new JuruException(ie);
        }
    }
    
    /**
     * The pointers file starts as just the 8-byte header holding 0; the strings file starts empty.
     */
    private static void createFiles(File workDir) throws IOException {
        new File(workDir, POINTERS_FILE_NAME).createNewFile();
        
        writeStringsFileLength(workDir, 0);
            
        new File(workDir, STRINGS_FILE_NAME).createNewFile();        
    }

    public OpenMode getMode() {
        return openMode;
    }

    public File getWorkDir() {
        return workDir;
    }

    public void close() 
            throws JuruException {
        
        try {
            flush();
            
            if (stringsReader != null) {
                stringsReader.close();
                stringsReader = null;
            }
            
            if (pointersReader != null) {
                pointersReader.close();
                pointersReader = null;
            }
            
            if (stringsWriter != null) {
                stringsWriter.close();
                stringsWriter = null;
            }

            if (pointersWriter != null) {
                pointersWriter.close();
                pointersWriter = null;
            }
        }
        catch (IOException ie) {
            throw new JuruException(ie);
        }
    }

    /**
     * Deletes each file that exists and throws on the first failed delete, in which case the
     * strings file is left in place if the pointers file could not be removed.
     */
    public void destroy() 
            throws JuruException {
        
        File pointersFile = new File(workDir, POINTERS_FILE_NAME);
        if (pointersFile.exists() && !pointersFile.delete()) {
            throw new JuruException(Debug.error("DeleteError", pointersFile.toString()));
        }
        
        File stringsFile = new File(workDir, STRINGS_FILE_NAME);
        if (stringsFile.exists() && !stringsFile.delete()) {
            throw new JuruException(Debug.error("DeleteError", stringsFile.toString()));
        }
    }

    public static void destroy(File dir) 
            throws JuruException {
        
        // A static destroy() method, doesn't 
        //   require the class to be instantiated.
        
        File pointersFile = new File(dir, POINTERS_FILE_NAME);
        if (pointersFile.exists() && !pointersFile.delete()) {
            throw new JuruException(Debug.error("DeleteError", pointersFile.toString()));
        }
        
        File stringsFile = new File(dir, STRINGS_FILE_NAME);
        if (stringsFile.exists() && !stringsFile.delete()) {
            throw new JuruException(Debug.error("DeleteError", stringsFile.toString()));
        }
    }

    /**
     * Returns true only when both the pointers and the strings file are present.
     */
    public static boolean exists(File dir) 
            throws JuruException {
        
        // A static exists() method, 
        //   doesn't require the class to be instantiated.
        
        File pointersFile = new File(dir, POINTERS_FILE_NAME);
        File stringsFile = new File(dir, STRINGS_FILE_NAME);
        
        return pointersFile.exists() && stringsFile.exists();
    }

    public void flush() 
            throws JuruException {
        
        if (!openMode.isOpenForWrite()) {
            return;
        }
        
        try {
            // The header is rewritten before the buffers are pushed to disk; in read-only mode
            // nothing changes, so the method returns early.
            flushFileLength();
            
            if (stringsWriter != null) {
                stringsWriter.flush();
            }
            
            if (pointersWriter != null) {
                pointersWriter.flush();
            }
        }
        catch (IOException ie) {
            throw new JuruException(ie);
        }
    }
    
    /**
     * Leaves the header untouched when nothing was appended this session. Example: with base 100
     * and 40 bytes written, the header becomes 140.
     */
    private void flushFileLength() 
            throws FileNotFoundException, IOException {

        int strSize = stringsWriter == null ? 0 : stringsWriter.size();
        if (strSize == 0) {
            return;
        }
        
        writeStringsFileLength(workDir, stringsFileBaseLength + strSize);
    }

    /**
     * Opens its own read-write handle and overwrites only the first 8 bytes, so pointer entries
     * appended after the header are not disturbed.
     */
    private static void writeStringsFileLength(File workDir, long fileLength) 
            throws IOException {
        
        File pointersFile = new File(workDir, POINTERS_FILE_NAME);
        RandomAccessFile out = new RandomAccessFile(pointersFile,"rw");
        try {
            out.seek(0);
            out.writeLong(fileLength);
        }
        finally {
            out.close();
        }
    }
    
    public String getName(int categoryId) 
            throws JuruException {
        
        if (!openMode.isOpenForRead()) {
            throw new JuruException(Debug.error("ReadError"));
        }
        
        // Flushes first so a name still held in the buffered writer is on disk before the
        // random-access reader looks for it.
        flush();
        
        try {
            return getName(getStringPosition(categoryId));
        }
        catch (IOException ie) {
            throw new JuruException(ie);
        }
    }

    public IntegerHashMap getNames(int[] categoryIds) 
            throws JuruException {
        
        if (!openMode.isOpenForRead()) {
            throw new JuruException(Debug.error("ReadError"));
        }
        
        flush();
        
        try {
            // Sorts the caller's array in place, so the pointer reads move forward through the
            // pointers file. All positions are read before any string is read.
            Arrays.sort(categoryIds);
            long[] positions = new long[categoryIds.length];
            for (int i = 0; i < categoryIds.length; ++i) {
                positions[i] = getStringPosition(categoryIds[i]);
            }

            IntegerHashMap names = new IntegerHashMap(categoryIds.length);
            for (int i = 0; i < categoryIds.length; ++i) {
                // If an id appears twice, the same key is simply put again with the same name.
                names.put(categoryIds[i], getName(positions[i]));
            }
            
            return names;
        }
        catch (IOException ie) {
            throw new JuruException(ie);
        }
    }
    
    private String getName(long position) 
            throws IOException {
        
        stringsReader.seek(position);
        return stringsReader.readUTF();
    }

    /**
     * Turns the 1-based id into a pointer-file offset. Example: id 1 gives 0 with no read, and id
     * 3 seeks to 16 and reads the offset recorded for the third name.
     */
    private long getStringPosition(int categoryId) 
            throws IOException {
        
        --categoryId;
        
        if (categoryId == 0) {
            return 0;
        }
        
        pointersReader.seek(categoryId * POINTER_SIZE);
        return pointersReader.readLong();
    }
    
    /**
     * @param isCategory - true if name is of a category; false if it is of a folder.
     */
    public void addName(String name, boolean isCategory)
            throws JuruException {
        
        if (!openMode.isOpenForWrite()) {
            throw new JuruException(Debug.error("WriteError"));
        }

        // Absolute offset of this name: the committed length plus the bytes this writer has added
        // so far.
        long strPosition = stringsFileBaseLength + stringsWriter.size();
        try {
            stringsWriter.writeUTF(name);
            // The very first name sits at offset 0, which getStringPosition returns without a
            // pointer, so only later names append an entry; this keeps the entry for id k at
            // (k-1)*8.
            if (strPosition > 0) {
                pointersWriter.writeLong(strPosition);
            }
            // The marker is written after this name's offset was taken, so it belongs to this
            // record and the next name's offset starts past it.
            stringsWriter.write(isCategory ? CATEGORY_MARKER : FOLDER_MARKER);
        }
        catch (IOException ie) {
            throw new JuruException(ie);
        }
    }

    protected static String copyright() {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Company                      */\n/*  (c) Copyright Example Company 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Company.                                                       */\n/**************************************************************************/";
    }

    /**
     * Moves both files from srcDir to dstDir through the FileUtils helper, allowing up to
     * maxNumCopyAttempts copy attempts.
     */
    public static void moveFiles(File srcDir, File dstDir, int maxNumCopyAttempts, WorkRegulator wr) 
            throws JuruException {
        
        FileUtils utils = new FileUtils(wr);
        utils.renameOrCopyAndNullify(new File(srcDir, POINTERS_FILE_NAME), new File(dstDir, POINTERS_FILE_NAME), maxNumCopyAttempts);
        utils.renameOrCopyAndNullify(new File(srcDir, STRINGS_FILE_NAME), new File(dstDir, STRINGS_FILE_NAME), maxNumCopyAttempts);
    }

    /**
     * Flushes only the strings writer, since the scan reads the strings file straight to EOF and
     * never uses the header. The loop ends by EOFException; any other IOException is printed and
     * the names gathered so far are returned.
     */
    private synchronized String[] getMarkerNames(int marker) {
        Vector v = new Vector();
        try {
            if (stringsWriter != null) {
                stringsWriter.flush();
            }
            stringsReader.seek(0);
            while (true) {
                String name = stringsReader.readUTF();
                boolean isMarked = (stringsReader.read() == marker);
                if (isMarked) {
                    v.add(name);
                }
            }
        } 
        catch (EOFException eof) {
            // this is okay - means the end of the file was reached
        }
        catch (IOException ie) {
            ie.printStackTrace();
        }
        
        return (String[]) v.toArray(new String[0]);
    }

    public synchronized String[] getCategoryNames() {
        return getMarkerNames(CATEGORY_MARKER);
    }

    public synchronized String[] getFolderNames() {
        return getMarkerNames(FOLDER_MARKER);
    }
}
