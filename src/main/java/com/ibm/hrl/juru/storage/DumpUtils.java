/*
 * Prints a readable dump of one storage directory to standard output: its posting headers, then
 * each posting fragment in its numbered data files. Fragment pointers from the chunk marks file
 * split the data into ranges. dumpPostingFiles walks those ranges in order while keeping one data
 * file open, and moves to the next file when a mark points into it.
 */
package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.utils.IOUtils;
import com.ibm.hrl.utils.ReusableIterator;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;

public class DumpUtils {
	public static void main(String[] args) throws Exception {
		dumpStoragePart("", new File(args[0]));
	}

	/**
	 * Counts dumpStoragePart calls in the process; it is incremented before printing, so the first
	 * banner shows 1.
	 */
	private static int numCalls=0;
	public static void dumpStoragePart(String suffix, File subStorageDir) throws Exception {
		System.out.println("-------------- Headers file ------------------" + suffix + "   (" + ++numCalls);
		PostingHeader.debugDumpHeadersFile(new File(subStorageDir, StorageConstants.getHeaderFileName()),
										   false, System.out);
		System.out.println("-------------- Posting file ------------------" + suffix);
		dumpPostingFiles(subStorageDir, new File(subStorageDir, StorageConstants.getChunkMarksFileName()));
		System.out.println("----------------------------------------------" + suffix);
	}
	
	/**
	 * Every mark is printed. Fragments are then printed range by range, each range running from
	 * one mark to the next, and the last one to the end of its posting file.
	 */
	public static void dumpPostingFiles(File workDir, File marksFile) 
			throws Exception {
		Long[] marks = readMarks(marksFile);

		HashMap termIdsOfInterest = new HashMap();
		for (int i = 0; i < marks.length; i++) {
			System.out.println("mark " + i + " = " + FragmentPointer.dbgToString(marks[i].longValue()));
			termIdsOfInterest.put(marks[i], null);
		}		
		
		if (marks.length == 0)
			return;

		int bufferSize = 16384;
		int startingOffset = FragmentPointer.getOffsetInFile(marks[0].longValue());
		int startingFileNum = FragmentPointer.getPostingFile(marks[0].longValue());

		File dataFile = new File(workDir, StorageConstants.getDataFileNamePref() + startingFileNum);
		PostingStorageFile psfWrite = new PostingStorageFileImpl(dataFile,
								    OpenMode.READ_MODE, bufferSize);

		System.out.println("\nProcessing " + dataFile);
		try {
		// i runs one past the last mark so the last range, up to the end of its file, gets a pass.
		// Example: marks (file 0, offset 100), (file 0, offset 500), (file 1, offset 40) dump 100
		// to 500, then 500 to the end of file 0, then open file 1 and dump 40 to its end.
		for (int i = 1; i <= marks.length; i++) {
			boolean last = (i == marks.length);
			int endingOffset = last ? psfWrite.getFileLength() : FragmentPointer.getOffsetInFile(marks[i].longValue());
			int endingFileNum = last ? startingFileNum : FragmentPointer.getPostingFile(marks[i].longValue());
			ReusableIterator iter = null;
			// endingOffset belongs to the next file here, so the current file is read to its end
			// instead.
			if (startingFileNum != endingFileNum) {
				iter = psfWrite.fragmentsIterator(startingOffset, psfWrite.getFileLength());
			} 
			else { 
				iter = psfWrite.fragmentsIterator(startingOffset, endingOffset);
			}

			PostingFragment reusable = null;
			while (iter.hasNext()) {
				// The previous fragment is passed back to next; it starts as null in every range.
				reusable = (PostingFragment)iter.next(reusable);
				System.out.println(reusable.toString());
			}

			if (iter != null) 
				iter.close();

			if (startingFileNum != endingFileNum) {
				// The next file is opened before the current one is closed, so if opening fails
				// the finally block closes a file that is still open.
				File fileOfCurrentTerm = new File(workDir, StorageConstants.getDataFileNamePref() + endingFileNum);
				PostingStorageFile nextFile = new PostingStorageFileImpl(fileOfCurrentTerm,
						   OpenMode.READ_MODE, bufferSize);
				psfWrite.close();
				psfWrite = nextFile;
				System.out.println("\nProcessing " + fileOfCurrentTerm);
			}

			startingOffset = endingOffset;
			startingFileNum = endingFileNum;
		}
		} finally {
			psfWrite.close();
		}
	}

	public static void dumpPostingHeaders(File dir, boolean verbose, PrintStream out) throws JuruException {
		// dir must be an existing directory, as File.listFiles returns null otherwise.
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().startsWith("substore")) {
				System.out.println("Printing " + files[i]);
				PostingHeader.debugDumpHeadersFile(new File(files[i], StorageConstants.getHeaderFileName()), verbose, out);
			}
		}
	}
	
	/**
	 * A missing marks file gives an empty array, and dumpPostingFiles then prints nothing more.
	 */
	private static Long[] readMarks(File file) throws Exception {
		if (!file.exists())
			return new Long[0];

		ArrayList list = new ArrayList();
		DataInputStream dis=new DataInputStream(new FileInputStream(file));
		try {
			// There is no end test: the loop stops only when IOUtils.read throws JuruException,
			// which is swallowed, and the values read so far are returned.
			while (true) {
				long termId = IOUtils.read(dis,
						StorageConstants.getFragPtrSize());//not assuming that fragPtr is long
				list.add(new Long(termId));
			}
		} 
		catch (JuruException e) {
			// an exception should appear when we're at the end of the read file
		}
		finally {
			dis.close();
		}
		return (Long[])list.toArray(new Long[0]);
	}


	protected static String copyright() {
		return  "/**************************************************************************/\n"+
				"/*  Licensed Materials - Property of IBM                                  */\n"+
				"/*  (c) Copyright IBM Corporation 2003,2004.                              */\n"+
				"/*  All rights reserved.                                                  */\n"+
				"/*                                                                        */\n"+
				"/* US Government Users Restricted Rights - Use, duplication or            */\n"+
				"/* disclosure restricted by GSA ADP Schedule Contract with                */\n"+
				"/* IBM Corporation.                                                       */\n"+
				"/**************************************************************************/";
	}
}
