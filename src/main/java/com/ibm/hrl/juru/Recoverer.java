/*
 * Keeps a small status file in an index folder that records how far each kind of index operation
 * has got, so a run cut off midway shows up when the index is reopened. Step ids fall into seven
 * groups; each group owns one four-byte slot, and updateStatus writes the latest step there with a
 * three-byte protocol that getStatus can decode even after a torn write. isCorrupted and
 * getCorruptedStatesString report any group not left at its end step. Other threads can also
 * suspend, resume or urgently stop a running operation, which notices this in checkpoint, safeWait
 * and updateStatus.
 */
package com.ibm.hrl.juru;

import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.FileUtils;
import com.ibm.hrl.utils.WorkRegulator;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Recoverer implements WorkRegulator {
	
	/******************************************************************************************/
	/* Recoverer interface constants*/
	/******************************************************************************************/
	static final int STABLE               =  0;
	/**
	 * Written into the middle byte of a slot while the second copy is still pending; STABLE (0)
	 * there means both copies were written.
	 */
	static final int DO_SECOND_VALUE      =  1;
	/**
	 * Returned by getStatus when the file is not open for update, is null or cannot be read.
	 */
	static final int UNKNOWN              =  1;
	
	/**
	 * Step ids are stored as single bytes and index statusName, so each must stay below 128 and
	 * match its position in that array.
	 */
	public static final int FWD_START               =  2;
	public static final int FWD_FLUSH_1             =  3;
	public static final int FWD_FLUSH_2             =  4;
	public static final int FWD_END                 =  5;
	
	public static final int INDEX_PROPS_1_START     =  6;
	public static final int INDEX_PROPS_1_END       =  7;
	public static final int INDEX_PROPS_2_START     =  8;
	public static final int INDEX_PROPS_2_END       =  9;
	
	public static final int REMOVE_STRG_START       = 10;
	public static final int REMOVE_STRG_END         = 11;


	/**
	 * Ids 12 to 28 all share the build slot, so the file keeps only the latest build step reached,
	 * not the whole sequence.
	 */
	public static final int BUILD_CREATION          = 12;
	public static final int BUILD_START             = 13;
	public static final int BUILD_SWAP_FWD_START    = 14;
	public static final int BUILD_SWAP_FWD_END      = 15;
	
	public static final int BUILD_BUILD_1_START     = 16;
	public static final int BUILD_BUILD_1_END       = 17;
	
	public static final int BUILD_REORG_1_START     = 18;
	public static final int BUILD_REORG_1_END       = 19;
	
	public static final int BUILD_SWAP_INDX_START   = 20;
	public static final int BUILD_SWAP_INDX_END     = 21;
	
	public static final int BUILD_PROPERTIES_START  = 22;
	public static final int BUILD_PROPERTIES_END    = 23;
	
	public static final int BUILD_BUILD_2_START     = 24;
	public static final int BUILD_BUILD_2_END       = 25;
	
	public static final int BUILD_REORG_2_START     = 26;
	public static final int BUILD_REORG_2_END       = 27;
	
	public static final int BUILD_END               = 28;
	
	
	public static final int REMOVED_DOCS_1_START    = 29;
	public static final int REMOVED_DOCS_1_END      = 30;
	public static final int REMOVED_DOCS_2_START    = 31;
	public static final int REMOVED_DOCS_2_END      = 32;
	
	public static final int USER_PROPS_1_START      = 33;
	public static final int USER_PROPS_1_END        = 34;
	public static final int USER_PROPS_2_START      = 35;
	public static final int USER_PROPS_2_END        = 36;
	
	public static final int RECOVER_START                = 37;
	public static final int RECOVER_MERGE_FWD_START      = 38;
	public static final int RECOVER_MERGE_FWD_END        = 39;
	public static final int RECOVER_COPY_FWD_START       = 40;
	public static final int RECOVER_COPY_FWD_END         = 41;
	public static final int RECOVER_END                  = 42;

	
	/**
	 * Indexed by step id; its length also sizes statusPosition and stopApplies, so a new id needs
	 * a name appended here in the same order.
	 */
	private static String[] statusName = { "????????","UNKNOWN",         
		"FWD_START",      "FWD_FLUSH_1",    "FWD_FLUSH_2",
		"FWD_END",             
		"INDEX_PROPS_1_START",    "INDEX_PROPS_1_END",    "INDEX_PROPS_2_START",
		"INDEX_PROPS_2_END",  
		"REMOVE_STRG_START",      "REMOVE_STRG_END",          
		"BUILD_CREATION",         
		"BUILD_START",                  
		"BUILD_SWAP_FWD_START",   "BUILD_SWAP_FWD_END",       
		"BUILD_BUILD_1_START",    "BUILD_BUILD_1_END",        
		"BUILD_REORG_1_START",    "BUILD_REORG_1_END",        
		"BUILD_SWAP_INDX_START",  "BUILD_SWAP_INDX_END",      
		"BUILD_PROPETIES_START",  "BUILD_PROPETIES_END",      
		"BUILD_BUILD_2_START",    "BUILD_BUILD_2_END",        
		"BUILD_REORG_2_START",    "BUILD_REORG_3_END",        
		"BUILD_END",
		"REMOVED_DOCS_1_START",   "REMOVED_DOCS_1_END",   "REMOVED_DOCS_2_START",
		"REMOVED_DOCS_2_END",
		"USER_PROPS_1_START",     "USER_PROPS_1_END",     "USER_PROPS_2_START",
		"USER_PROPS_2_END",
		"RECOVER_START",          "RECOVER_MERGE_FWD_START", 
		"RECOVER_MERGE_FWD_END",  "RECOVER_COPY_FWD_START", 
		"RECOVER_COPY_FWD_END",   "RECOVER_END"
	};
	
	/**
	 * The Status file name which resides in the index folder.
	 */	
	private static final String STATUS_FILE = "Recovery_Status.data";
	/**
	 * Bytes per slot; only the first three are written, the fourth is spacing.
	 */
	private static final int STATUS_SIZE = 4;
			
	/**
	 * The  path of the index where the protocol files reside.
	 */
	private File workDir;

	/**
	 * The RandomAccessFile of Recovery_Status.data which holds the values of the
	 * progress of index operations. 
	 */
	private RandomAccessFile statusFile;

	/**
	 * Volatile so checkUrgentClose can read it without taking a lock; once set it is never
	 * cleared.
	 */
	private volatile boolean mustClose = false;
	/**
	 * Guarded by closeGuard; false between closeWaits and closeFree, during which stopUrgently
	 * blocks.
	 */
	private boolean canClose = true;
	private Object closeGuard = new Object();
	/**
	 * Indexed by step id; true where updateStatus should check for a pending urgent stop after
	 * writing.
	 */
	private boolean stopApplies[];
	/**
	 * Maps each step id to its slot number; multiply by STATUS_SIZE for the byte offset.
	 */
	private int statusPosition[];
	/**
	 * Guarded by suspendGuard; a count, so two suspend calls need two resume calls before waiters
	 * go on.
	 */
	private int suspendRequests = 0;
	private Object suspendGuard = new Object();

	/**
	 * Decides both whether updateStatus writes and whether the getters read; in read-only mode
	 * they return UNKNOWN.
	 */
	private boolean openForUpdate;
	
	/**
	 * Create a recoverer on the specified folder and open the status file for update.
	 * @param folder
	 * @return the new Recoverer
	 * @throws JuruException
	 */
	static Recoverer createRecoverer( File folder ) throws JuruException {
		// Passing createStatusData as true resets every slot to its end value even when the file
		// already exists, discarding any recorded progress.
		return new Recoverer(folder, true, true);
	}

	/**
	 * Create a recoverer on the specified folder and open the status file
	 * according to the <code>openForUpdate</code> argument.
	 * @param folder
	 * @param openForUpdate
	 * @throws JuruException
	 */
	Recoverer( File folder, boolean openForUpdate ) throws JuruException {
		// In read-only mode no file is opened and statusFile stays null until setReadWriteMode.
		this(folder, openForUpdate, false);
	}
	
	/**
	 * @param folder
	 * @param openForUpdate
	 * @param createStatusData
	 * @throws JuruException
	 */
	private Recoverer( File folder, boolean openForUpdate, boolean createStatusData ) throws JuruException {
		this.openForUpdate = openForUpdate;
		workDir = folder;
		initStopApplies();
		initStatusPosition();
		
		if (openForUpdate) {
		
			// Always "rw" here, since this branch runs only for update. A read-only construction
			// opens no file until setReadWriteMode.
			String accessType = openForUpdate ? "rw" : "r";
			File file = new File(folder, STATUS_FILE );
			
			// A missing file is treated like a new one, so defaults are written after the "rw"
			// open creates it.
			if (!file.exists()) {
				createStatusData = true;
			}
			
			try {
				statusFile = new RandomAccessFile( file, accessType );
				
				if (createStatusData && openForUpdate) {
					// Writes the end step of every group into its own slot, so a fresh file reads
					// as not corrupted; the order does not matter since the slots differ.
					updateStatus(BUILD_END);
					updateStatus(FWD_END);
					updateStatus(REMOVE_STRG_END);
					updateStatus(REMOVED_DOCS_2_END);
					updateStatus(USER_PROPS_2_END);
					updateStatus(INDEX_PROPS_2_END);
					updateStatus(RECOVER_END);
				}
			} catch (IOException e) {
				throw new JuruException(e.getMessage(), e);
			}
		}
	}
		
	/**
	 * Get readWrite access to the status file.
	 * @throws JuruException
	 * @throws IOException
	 */
	public synchronized void setReadWriteMode() throws JuruException, IOException {
		// Already writable, so the open handle and its contents are left alone.
		if (openForUpdate) return;
			
		File file = new File(workDir, STATUS_FILE );
		
		if (statusFile != null) {
			statusFile.close();
		}
		
		// Checked before the "rw" open, which would create the file and hide that it was missing.
		boolean existed = file.exists();
		statusFile = new RandomAccessFile (file, "rw");
		
		initStatusPosition();
		openForUpdate = true;
		
		// Same defaults as the constructor writes, so a freshly created file does not report
		// corruption.
		if (!existed) {
			updateStatus(BUILD_END);
			updateStatus(FWD_END);
			updateStatus(REMOVE_STRG_END);
			updateStatus(REMOVED_DOCS_2_END);
			updateStatus(USER_PROPS_2_END);
			updateStatus(INDEX_PROPS_2_END);
			updateStatus(RECOVER_END);
		}
	}

	public synchronized void setReadOnlyMode() throws IOException {
		if (!openForUpdate) return;
		
		File file = new File(workDir, STATUS_FILE );
		
		if (statusFile != null) {
			statusFile.close();
		}
		
		// Opening with "r" throws FileNotFoundException if the file has since been deleted.
		statusFile = new RandomAccessFile (file, "r");
		openForUpdate = false;
	}
	
	/**
	 * Map each status id to the slot of the status file that holds it.
	 * Each slot is STATUS_SIZE bytes long.
	 */
	private void initStatusPosition() {
		statusPosition = new int[statusName.length];

		// STABLE and UNKNOWN have no slot; -1 marks them as not storable.
		int pos = -1;
		statusPosition[STABLE]                   = pos;
		statusPosition[UNKNOWN]                  = pos;

		// Slot 0 is never used; the first group lands in slot 1, byte offset 4, and the last,
		// RECOVER, in slot 7, offset 28.
		pos = 0;
		statusPosition[FWD_START]                = ++pos;
		statusPosition[FWD_FLUSH_1]              = pos;
		statusPosition[FWD_FLUSH_2]              = pos;
		statusPosition[FWD_END]                  = pos;

		statusPosition[REMOVE_STRG_START]        = ++pos;
		statusPosition[REMOVE_STRG_END]          = pos;

		statusPosition[BUILD_CREATION]           = ++pos;
		statusPosition[BUILD_START]              = pos;
		statusPosition[BUILD_SWAP_FWD_START]     = pos;
		statusPosition[BUILD_SWAP_FWD_END]       = pos;
		statusPosition[BUILD_BUILD_1_START]      = pos;
		statusPosition[BUILD_BUILD_1_END]        = pos;
		statusPosition[BUILD_REORG_1_START]      = pos;
		statusPosition[BUILD_REORG_1_END]        = pos;
		statusPosition[BUILD_SWAP_INDX_START]    = pos;
		statusPosition[BUILD_SWAP_INDX_END]      = pos;
		statusPosition[BUILD_PROPERTIES_START]   = pos;
		statusPosition[BUILD_PROPERTIES_END]     = pos;
		statusPosition[BUILD_BUILD_2_START]      = pos;
		statusPosition[BUILD_BUILD_2_END]        = pos;
		statusPosition[BUILD_REORG_2_START]      = pos;
		statusPosition[BUILD_REORG_2_END]        = pos;
		statusPosition[BUILD_END]                = pos;

		statusPosition[REMOVED_DOCS_1_START]     = ++pos;
		statusPosition[REMOVED_DOCS_1_END]       = pos;
		statusPosition[REMOVED_DOCS_2_START]     = pos;
		statusPosition[REMOVED_DOCS_2_END]       = pos;

		statusPosition[USER_PROPS_1_START]       = ++pos;
		statusPosition[USER_PROPS_1_END]         = pos;
		statusPosition[USER_PROPS_2_START]       = pos;
		statusPosition[USER_PROPS_2_END]         = pos;

		statusPosition[INDEX_PROPS_1_START]      = ++pos;
		statusPosition[INDEX_PROPS_1_END]        = pos;
		statusPosition[INDEX_PROPS_2_START]      = pos;
		statusPosition[INDEX_PROPS_2_END]        = pos;

		statusPosition[RECOVER_START]            = ++pos;
		statusPosition[RECOVER_MERGE_FWD_START]  = pos;
		statusPosition[RECOVER_MERGE_FWD_END]    = pos;
		statusPosition[RECOVER_COPY_FWD_START]   = pos;
		statusPosition[RECOVER_COPY_FWD_END]     = pos;
		statusPosition[RECOVER_END]              = pos;
	}

	/**
	 * Mark the statuses after whose update a pending urgent stop is checked.
	 */
	private void initStopApplies() {
		// Java zeroes new boolean arrays, so the loop below only restates the default.
		stopApplies = new boolean[statusName.length];

		for (int x=0; x<stopApplies.length; x++) {
			stopApplies[x] = false;
		}

		// Only these steps trigger a stop check: the end of forward, storage removal and user
		// props work, and every build step after BUILD_CREATION.
		stopApplies[FWD_END] = true;
		stopApplies[REMOVE_STRG_END] = true;
		stopApplies[USER_PROPS_2_END] = true;
		stopApplies[BUILD_START] = true;
		stopApplies[BUILD_SWAP_FWD_START] = true;
		stopApplies[BUILD_SWAP_FWD_END] = true;
		stopApplies[BUILD_BUILD_1_START] = true;
		stopApplies[BUILD_BUILD_1_END] = true;
		stopApplies[BUILD_REORG_1_START] = true;
		stopApplies[BUILD_REORG_1_END] = true;
		stopApplies[BUILD_SWAP_INDX_START] = true;
		stopApplies[BUILD_SWAP_INDX_END] = true;
		stopApplies[BUILD_PROPERTIES_START] = true;
		stopApplies[BUILD_PROPERTIES_END] = true;
		stopApplies[BUILD_BUILD_2_START] = true;
		stopApplies[BUILD_BUILD_2_END] = true;
		stopApplies[BUILD_REORG_2_START] = true;
		stopApplies[BUILD_REORG_2_END] = true;
		stopApplies[BUILD_END] = true;
	}

	/**
	 * An id outside 0 to 42 throws ArrayIndexOutOfBoundsException.
	 */
	static String getStatusName( int id ) {
		return statusName[id];
	}

	/**
	 * Not synchronized; after it, getters return UNKNOWN and updateStatus in update mode throws
	 * JuruException.
	 */
	public void close() throws JuruException {
		if (statusFile != null) {
			try {
				statusFile.close();
			} catch (IOException e) {
				throw new JuruException(e.getMessage(), e);
			}

			statusFile = null;
		}
	}

	/**
	 * Check if status file state is still OK. 
	 * @return true if the corresponding status file is corrupted, false if OK.
	 */
	public synchronized boolean isCorrupted() {
		// True if any of the seven groups was left at a step other than its end step, meaning that
		// operation did not finish.
		return getFwdIdxStatus() != FWD_END ||
			   getRemoveStorageStatus() != REMOVE_STRG_END ||
			   getBuildStatus() != BUILD_END ||
			   getRemovedDocsStatus() != REMOVED_DOCS_2_END ||
			   getUserPropsStatus() != USER_PROPS_2_END ||
			   getIndexPropsStatus() != INDEX_PROPS_2_END ||
			   getRecoverStatus() != RECOVER_END;
	}

	private int getStatus( RandomAccessFile stfile, int position ) {
		// Read-only or closed instances report UNKNOWN rather than reading the file.
		if (!openForUpdate || stfile == null) return UNKNOWN;

		try {
			// Example: the build group is slot 3, so its bytes are read from offsets 12, 13 and
			// 14.
			int pos = position * STATUS_SIZE;
			stfile.seek(pos);
			byte s1 = stfile.readByte();

			stfile.seek(pos + 1);
			byte s2 = stfile.readByte();

			stfile.seek(pos + 2);
			byte s3 = stfile.readByte();

			// Matching copies mean the last write either finished or never started.
			if (s1 == s3) {
				return s1;
			}

			// Tracing a torn write of new over old: cut after byte 0 leaves new, STABLE, old, so
			// s3 gives old; cut after the marker leaves new, DO_SECOND_VALUE, old, so s1 gives
			// new.
			return (s2 == STABLE) ? s3 : s1;
		} catch (Exception ex) {
			Debug.printError("RecoveryUnknownStatusError", ex.getMessage());
			Debug.flushStackTrace(ex);
		}

		return UNKNOWN;
	}

	public synchronized int getFwdIdxStatus() {
		return getStatus(statusFile, statusPosition[FWD_END]);
	}

	public synchronized int getRemoveStorageStatus() {
		return getStatus(statusFile, statusPosition[REMOVE_STRG_END]);
	}

	public synchronized int getBuildStatus() {
		// Any id of the build group gives the same slot; BUILD_BUILD_1_END is just one of them.
		return getStatus(statusFile, statusPosition[BUILD_BUILD_1_END]);
	}

	public synchronized int getRemovedDocsStatus() {
		return getStatus(statusFile, statusPosition[REMOVED_DOCS_1_END]);
	}

	public synchronized int getUserPropsStatus() {
		return getStatus(statusFile, statusPosition[USER_PROPS_1_END]);
	}

	public synchronized int getIndexPropsStatus() {
		return getStatus(statusFile, statusPosition[INDEX_PROPS_1_END]);
	}
	
	public synchronized int getRecoverStatus() {
		return getStatus(statusFile, statusPosition[RECOVER_END]);
	}


	/**
	 * Update the status file with a new status.
	 * Used when index operations are performed.
	 * @param id
	 * @throws JuruException 
	 */
	public synchronized void updateStatus( int id ) throws JuruException {
		// Read-only instances ignore updates silently, with no stop check.
		if (!openForUpdate) return;

		if (statusFile != null) {
			// The step is recorded before the stop check, so an urgent stop leaves the file at the
			// step actually reached.
			updateStatus(statusFile, statusPosition[id], id);
		}
		
		// Passing false skips blocking on suspension; only a pending stop is checked here, and it
		// throws IndexOperationStoppedError.
		if (stopApplies[id]) {
			checkUrgentClose(false);
		}
		
		// A closed file in update mode fails only after the stop check, so a pending stop is
		// reported first.
		if (statusFile == null) {
			Debug.printError("RecoveryUnknownStatusFileError", ("" + id));
			throw new JuruException(Debug.error("RecoveryUnknownStatusFileError", ("" + id)));
		}
				
	}

	/**
	 * Write order is byte 0, then the in-progress marker in byte 1, then byte 2, then STABLE in
	 * byte 1; getStatus relies on this order to pick the right copy after a crash.
	 */
	private void updateStatus( RandomAccessFile stFile, int position, int status ) throws JuruException {
		int offset = position * STATUS_SIZE;
		try {
			stFile.seek(offset);
			stFile.writeByte(status);
			stFile.seek(offset + 1);
			stFile.writeByte(DO_SECOND_VALUE);
			stFile.seek(offset + 2);
			stFile.writeByte(status);
			stFile.seek(offset + 1);
			stFile.writeByte(STABLE);
		} catch (IOException e) {
			throw new JuruException(e.getMessage(), e);
		}
	}

	
	/********************************************************************
	 * Stopping/closing related methods
	 ********************************************************************/
	public void stopUrgently() {
		// Set before anything else so threads woken below see the stop at once.
		mustClose = true;
		synchronized (suspendGuard) {
			// Clears all suspensions so threads blocked in checkUrgentClose or safeWait wake up
			// and reach the stop check.
			suspendRequests = 0;
			suspendGuard.notifyAll();
		}
		
		// Blocks until any region opened by closeWaits is closed by closeFree; interrupts are
		// swallowed and the wait goes on.
		synchronized (closeGuard) {
			while (!canClose) {
				try {
					closeGuard.wait();
				} catch (InterruptedException e) {
				}
				
				Thread.yield();
			}
		}
	}

	/**
	 * @throws IndexOperationStoppedError
	 */
	public void checkUrgentClose(boolean throwException) throws IndexOperationStoppedError {
		// A stop request always throws, whatever the argument.
		if (mustClose) {
			throw new IndexOperationStoppedError(workDir.getAbsolutePath());
		}
		

		// Despite its name, the flag only decides whether to block while suspended; stopUrgently
		// zeroes the count so such a waiter is released.
		if (throwException) {
			synchronized (suspendGuard) {
				while (suspendRequests > 0) {
					try {
						suspendGuard.wait();
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	/**
	 * Zero or negative delays return at once without checking for a stop.
	 */
	public void safeWait(long delay) throws InterruptedException {
		if (delay <= 0) return;
		
		long stime = System.currentTimeMillis();
		long rem = delay;

		// wait releases suspendGuard, so suspend, resume and stopUrgently can still run and wake
		// this thread early.
		synchronized(suspendGuard) {
			while (rem > 0) {
				suspendGuard.wait(rem);
				// Each wake-up may throw on a stop or block while suspended; checkUrgentClose
				// re-enters the same monitor it already holds.
				checkUrgentClose(true);
				// Time left is taken from the start, not the last wake-up: with delay 1000 and a
				// wake at 300 ms, 700 ms remain; time spent suspended also counts.
				rem = delay - (System.currentTimeMillis() - stime);
			}
		}
	}

	/**
	 * Ignored once a stop is pending, so the count cannot grow again after stopUrgently clears it.
	 */
	public void suspend() {
		synchronized (suspendGuard) {
			if (!mustClose) {
				++suspendRequests;
			}
			
			suspendGuard.notifyAll();
		}
	}

	/**
	 * Never lets the count go below zero; notifyAll wakes waiters to recheck it.
	 */
	public void resume() {
		synchronized (suspendGuard) {
			if (!mustClose && suspendRequests>0) {
				--suspendRequests;
			}
			
			suspendGuard.notifyAll();
		}
	}

	/**
	 * Marks the start of a region that stopUrgently must wait for; pair it with closeFree.
	 */
	public void closeWaits() {
		synchronized (closeGuard) {
			canClose = false;
		}
	}

	public void closeFree() {
		synchronized (closeGuard) {
			canClose = true;
			closeGuard.notifyAll();
		}
	}

	/**
	 * @param idxDir
	 * @return a FileFilter which designates the default Recoverer protocol files.
	 */
	static FileFilter getCreatedFilesFilter( final File idxDir ) {
		// Matches two paths: the index folder itself and the status file inside it.
		return new FileFilter() {
			String baseDir = idxDir.getAbsolutePath(); 
			String recFile = baseDir + File.separator + STATUS_FILE;

			public boolean accept(File file) {
				// Files with no parent, such as file-system roots, are rejected.
				if (file==null || file.getParent()==null) return false;
				
				return baseDir.equals(file.getAbsolutePath()) ||
					   recFile.equals(file.getAbsolutePath());
			}			
		};
	}

	/**
	 * Null in read-only mode; otherwise each unfinished group adds a space and its step name, e.g.
	 * a build cut off at step 18 gives " BUILD_REORG_1_START", and a clean file gives "".
	 */
	public synchronized String getCorruptedStatesString() {
		if (!openForUpdate) return null;
		
		StringBuffer sb = new StringBuffer();
		int status = getFwdIdxStatus();
		
		if (status != FWD_END) {
			sb.append(' ').append(getStatusName(status));
		}
		
		status = getRemoveStorageStatus();
		
		if (status != REMOVE_STRG_END) {
			sb.append(' ').append(getStatusName(status));
		}
		
		status = getBuildStatus();
		
		if (status != BUILD_END) {
			sb.append(' ').append(getStatusName(status));
		}
		
		status = getRemovedDocsStatus();
		
		if (status != REMOVED_DOCS_2_END) {
			sb.append(' ').append(getStatusName(status));
		}
		
		status = getUserPropsStatus();
		
		if (status != USER_PROPS_2_END) {
			sb.append(' ').append(getStatusName(status));
		}
		
		status = getIndexPropsStatus();
		
		if (status != INDEX_PROPS_2_END) {
			sb.append(' ').append(getStatusName(status));
		}
		status = getRecoverStatus();
		
		if (status != RECOVER_END) {
			sb.append(' ').append(getStatusName(status));
		}
		
		return sb.toString();
	}
	
	/**
	 * Passes the folder and the filter above to FileUtils.deleteFilesWithFilter, which chooses
	 * what to remove.
	 */
	public static void destroy(File directory) throws JuruException {
		FileUtils.deleteFilesWithFilter(directory, getCreatedFilesFilter(directory));
	}
	
	/**
	 * Throws if a stop is pending, and otherwise blocks for as long as the work is suspended.
	 */
	public void checkpoint() {
		this.checkUrgentClose(true);
	}

	
	protected static String copyright()
	{
     return
       "/**************************************************************************/\n"+
       "/*  Licensed Materials - Property of Examplesoft                          */\n"+
       "/*  (c) Copyright Examplesoft Corporation 2003,2004.                      */\n"+
       "/*  All rights reserved.                                                  */\n"+
       "/*                                                                        */\n"+
       "/* US Government Users Restricted Rights - Use, duplication or            */\n"+
       "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"+
       "/* Examplesoft Corporation.                                               */\n"+
       "/**************************************************************************/";
   }
}
