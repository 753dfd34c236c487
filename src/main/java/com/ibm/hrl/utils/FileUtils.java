package com.ibm.hrl.utils;

import com.ibm.hrl.juru.JuruException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * FileUtils is a utility class, which can delete whole folders, copy folders,
 * folder to folder, etc.
 * 
 */
public class FileUtils {

    /**
     * Never null after construction, so checkpoint() calls need no guard.
     */
    private WorkRegulator regulator = null;

    /**
     * Creates a FileUtils using the given work regulator (null for none).
     */
    public FileUtils(WorkRegulator workRegulator) {
        if (workRegulator != null) {
            regulator = workRegulator;
        } else {
            regulator = WorkRegulator.NULL_WORK_REGULATOR;
        }
    }

    public FileUtils() {
        this(null);
    }

    /**
     * Applies the filter at every level. A matching folder is emptied with the same filter before
     * its own delete, so any non-matching entry left inside makes that delete fail with
     * JuruException. A missing or non-directory folder is a no-op.
     */
    public static void deleteFilesWithFilter(File parentFolder, FileFilter filter) throws JuruException {
        if (parentFolder.exists() && parentFolder.isDirectory()) {
            File fileList[] = null;
            if (filter == null) {
                fileList = parentFolder.listFiles();
            } else {
                fileList = parentFolder.listFiles(filter);
            }

            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    deleteFilesWithFilter(fileList[i], filter);
                }

                if (!fileList[i].delete()) {
                    throw new JuruException("Cannot delete file: " + fileList[i].getAbsolutePath());
                }
            }
        }
    }

    /**
     * Deletes all files/sub-folders under "parentFolder", while filter them by
     * "filter".
     * 
     * @param parentFolder
     *            the folder to process
     * @param filter
     *            fle filter
     * @throws JuruException
     *             in case of an error deleting files
     */
    public void deleteAllFilesWithFilter(File parentFolder, FileFilter filter) throws JuruException {
        if (parentFolder.exists() && parentFolder.isDirectory()) {
            File fileList[] = null;
            if (filter == null) {
                fileList = parentFolder.listFiles();
            } else {
                fileList = parentFolder.listFiles(filter);
            }

            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    deleteFilesWithFilter(fileList[i], filter);
                }
                // Only top-level entries reach the checkpoint; sub-folders are emptied by the
                // static variant, which calls none.
                regulator.checkpoint();
                if (!fileList[i].delete()) {
                    throw new JuruException("Cannot delete file: " + fileList[i].getAbsolutePath());
                }
            }
        }
    }

    /**
     * Recursively deletes all files and sub-folders under "parentFolder"
     * 
     * @param parentFolder
     *            the folder to process
     * @throws JuruException
     *             in case of an error
     */
    private void deleteAllFiles(File parentFolder) throws JuruException {
        deleteAllFiles(parentFolder, null, true);
    }

    /**
     * Deletes all files/sub-folders under "parentFolder", while filter them by
     * "filter". "recurseMode" controls whether the filter is applied inside
     * sub-folders as well.
     * 
     * @param parentFolder
     *            the folder to process
     * @param filter
     *            filter to use
     * @param recurseMode
     *            "true" in order to apply the filter within all sub-folders of
     *            "parentFolder". otherwise, matching sub-folders are emptied
     *            completely.
     */
    public void deleteAllFiles(File parentFolder, FilenameFilter filter, boolean recurseMode) throws JuruException {
        // Checked once per folder visited, before it is listed.
        regulator.checkpoint();
        if (parentFolder.exists() && parentFolder.isDirectory()) {
            // A null filter lists every entry.
            String[] contents = parentFolder.list(filter);

            if (!recurseMode) {
                // With recurseMode false the filter only selects top-level entries, and matching
                // sub-folders are emptied completely. With true it also applies inside them, so a
                // sub-folder that keeps non-matching entries cannot be deleted and the call
                // throws.
                filter = null;
            }

            for (int i = 0; i < contents.length; i++) {
                File currentFile = new File(parentFolder, contents[i]);

                if (currentFile.isDirectory()) {
                    deleteAllFiles(currentFile, filter, true);
                }

                if (!currentFile.delete()) {
                    throw new JuruException("Cannot delete file: " + currentFile.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Copies all files in "sourceFolder", including sub-folders, into
     * "targetFolder". any existing content of "targetFolder" is deleted prior
     * to copying.
     * 
     * @param targetFolder
     *            the folder to copy into
     * @param sourceFolder
     *            the folder to copy
     * @throws JuruException
     *             in case of an error
     */
    public void copyFolderToFolder(File sourceFolder, File targetFolder) throws JuruException {
        // Only the contents of targetFolder are removed, never the folder itself; mkdirs then
        // creates it if it did not exist.
        deleteAllFiles(targetFolder);
        targetFolder.mkdirs();

        String[] contents = sourceFolder.list();
        // A source that is missing or not a directory leaves the target empty.
        if (contents == null)
            return;

        for (int i = 0; i < contents.length; i++) {
            copyFileToFolder(new File(sourceFolder, contents[i]), targetFolder);
        }
    }

    /**
     * Copy a source file to a target folder.
     * 
     * @param sourceFileName
     *            the file to copy
     * @param targetFolderName
     *            the target folder
     */
    public void copyFileToFolder(String sourceFileName, String targetFolderName) throws JuruException {
        copyFileToFolder(new File(sourceFileName), new File(targetFolderName));
    }

    /**
     * Copy a source file to a target folder.
     * 
     * @param sourceFile
     *            File object for the file to copy
     * @param targetFolder
     *            File object of the target folder
     */
    public void copyFileToFolder(File sourceFile, File targetFolder) throws JuruException {
        regulator.checkpoint();
        targetFolder.mkdirs();
        String fileName = sourceFile.getName();
        File targetFile = new File(targetFolder, fileName);

        // Directories are rebuilt under the same name in targetFolder and filled recursively. A
        // file or folder already named like a source file is removed first, so the copy finds no
        // existing target.
        if (sourceFile.isDirectory()) { // recursive copy for sub-folders
            String[] subContents = sourceFile.list();
            targetFile.mkdirs();

            if (subContents != null) {
                for (int j = 0; j < subContents.length; j++) {
                    copyFileToFolder(new File(sourceFile, subContents[j]), targetFile);
                }
            }
        } else {
            if (targetFile.exists()) { // the file may pre-exist...
                if (targetFile.isDirectory()) {
                    deleteAllFiles(targetFile);
                }

                if (!targetFile.delete()) {
                    throw new JuruException("Cannot delete file: " + targetFile.getAbsolutePath());
                }

                targetFile = new File(targetFolder, fileName);
            }

            copyFileToFile(sourceFile, targetFile);
        }

    }

    /**
     * copies a file (sourceFile) to destination (toFile). Uses a 10K
     * buffer. will fail if toFile exists, cannot be deleted and is not empty.
     * 
     * @param sourceFile
     *            source file
     * @param toFile
     *            destination file
     */
    public void copyFileToFile(File sourceFile, File toFile) throws JuruException {
        // 10 * 1024 = 10240 bytes; overwrite is false.
        copyFileToFile(sourceFile, toFile, 10 * 1024);
    }

    /**
     * Copies a file (sourceFile) to destination (toFile). Uses a 10K
     * buffer.
     * 
     * @param sourceFile
     *            source file
     * @param toFile
     *            destination file
     * @param overwrite
     *            whether to overwrite existing file
     */
    public void copyFileToFile(File sourceFile, File toFile, boolean overwrite) throws JuruException {
        copyFileToFile(sourceFile, toFile, 10 * 1024, overwrite);
    }

    /**
     * Copies a file (sourceFile) to destination (toFile). Uses a byte[] buffer.
     * Will fail if toFile exists, cannot be deleted and is not empty.
     * 
     * @param sourceFile
     *            source file
     * @param toFile
     *            destination file
     * @param bufSize
     *            buffer size
     */
    public void copyFileToFile(File sourceFile, File toFile, int bufSize) throws JuruException {
        copyFileToFile(sourceFile, toFile, bufSize, false);
    }

    /**
     * Copies a file (sourceFile) to destination (toFile). Uses a byte[] buffer.
     * 
     * @param sourceFile
     *            source file
     * @param toFile
     *            destination file
     * @param bufSize
     *            buffer size
     * @param overwrite
     *            whether to overwrite existing file
     */
    public void copyFileToFile(File sourceFile, File toFile, int bufSize, boolean overwrite) throws JuruException {
        BufferedInputStream fInput = null;
        BufferedOutputStream fOutput = null;
        try {
            // delete() fails when the file is missing or cannot be deleted; a missing file has
            // length 0, so the copy goes ahead. Only an existing non-empty file that could not be
            // deleted stops the copy, and only when overwrite is false.
            if (!toFile.delete()) {
                // if the file does not exist or its size is 0, do the copy.
                if (toFile.length() != 0 && !overwrite)
                    throw new JuruException("Can't copy over existing file! (src: " + sourceFile + " dest: " + toFile
                            + ")");
            }

            fInput = new BufferedInputStream(new FileInputStream(sourceFile));
            // FileOutputStream truncates whatever remains at toFile.
            fOutput = new BufferedOutputStream(new FileOutputStream(toFile));

            // bufSize must be positive: a negative size throws, and a zero-length buffer makes
            // read return 0 so the loop never ends.
            byte[] targBuf = new byte[bufSize];
            int numRead;
            while ((numRead = fInput.read(targBuf)) != -1) {
                fOutput.write(targBuf, 0, numRead);
            }
        } catch (IOException ioe) {
            throw new JuruException(ioe.getMessage(), ioe);
        } finally {
            // An exception thrown by close here replaces any exception already propagating from
            // the try block.
            if (fInput != null) {
                try {
                    fInput.close();
                } catch (IOException ioe) {
                    throw new JuruException(ioe.getMessage(), ioe);
                }
            }
            if (fOutput != null) {
                try {
                    fOutput.close();
                } catch (IOException ioe) {
                    throw new JuruException(ioe.getMessage(), ioe);
                }
            }
        }
    }

    /**
     * given two files choose the one that is the older. if timestamps are
     * identical choose the second.
     * 
     * @param f1
     *            first file
     * @param f2
     *            second file
     * @return the older of the given files
     */
    public static File chooseOlderFile(File f1, File f2) {
        long f1Time = f1.lastModified();
        long f2Time = f2.lastModified();

        // lastModified returns 0 for a missing or unreadable file, so f1 is chosen only when it
        // exists and is strictly older. E.g. 100 vs 100 gives f2, 0 vs 50 gives f2, 100 vs 0 gives
        // f1.
        if (f1Time < f2Time && f1Time > 0) {
            return f1;
        }

        // a zero time means the file is missing or unreadable, so the other
        // file is chosen.
        if (f2Time == 0) {
            return f1;
        }

        return f2;
    }

    /**
     * nullify the given file.
     * 
     * this will reduce the file to zero (0) length. this is done via the
     * FileOutputStream. the channel of this stream is used to truncate the file
     * by doing
     * 
     * <code>outputStream.getChannel().truncate(0).force(true)</code>
     * 
     * @param file
     *            the file to 'nullify'
     */
    private static void nullify(File file) throws JuruException {
        FileOutputStream outputStream = null;
        try {
            // Opening the stream already truncates; truncate and force(true) push the zero length
            // and metadata to the storage device.
            outputStream = new FileOutputStream(file);
            outputStream.getChannel().truncate(0).force(true);
        } catch (IOException ioe) {
            throw new JuruException(ioe.getMessage(), ioe);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (java.io.IOException ioe) {
                    throw new JuruException(ioe.getMessage(), ioe);
                }
            }
        }
    }
    
    /**
     * rename src file to trg file or copy it. if copy than nullify the source file.
     * 
     * @param source
     *            the source file.
     * @param target
     *            the target file.
     */    
    public void renameOrCopyAndNullify(File source, File target, int bufSize) throws JuruException {
    	// renameTo can fail, e.g. across file systems; the data is then copied and the source left
    	// as an empty file rather than deleted. If the copy throws, the source is not truncated.
    	if (!source.renameTo(target)) {
    		copyFileToFile(source, target, bufSize);
    		nullify(source);
    	}
    }

    /**
     * delete or nullify the given file. if the deletion failed and the file
     * still exists nullify it (i.e make zero bytes).
     * 
     * @param delFile
     *            the file to delete.
     */
    public static void deleteOrNullify(File delFile) throws JuruException {
        // The result of delete is ignored; a missing file is left alone, and a file that survived
        // deletion is truncated.
        delFile.delete();
        if (delFile.exists()) {
            nullify(delFile);
        }
    }

    /**
     * rename a file. if the rename fails do a copy of the file instead.
     * will fail if toFile exists and is not of zero length.
     * 
     * @param fromFile
     *            source file
     * @param toFile
     *            destination file
     * @param bufSize
     *            buffer size to use in copy.
     */
    public void rename(File fromFile, File toFile, int bufSize) throws JuruException {
        if (!fromFile.renameTo(toFile)) {
        	// A missing target has length 0, so the copy goes ahead; after a copy the source file
        	// is kept.
        	if (toFile.length() != 0)
        		throw new JuruException("can't rename " + fromFile + " to " + toFile);
            copyFileToFile(fromFile, toFile, bufSize);
        }
    }
	
	protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Corp                         */\n/*  (c) Copyright Example Corp 2003,2004.                                 */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Corp.                                                          */\n/**************************************************************************/"; }
}
