/*
 * Claims a path by atomically creating a marker file named after it with the _l.tlf suffix, and
 * keeps that claim alive by rewriting the file from a timer task. If the file already exists, the
 * constructor waits in removeObsoleteLock to judge whether the holder is gone, then tries creating
 * it once more. After taking the lock it writes the file, records its modification time and
 * schedules run on one timer shared by all instances. Each run rewrites the file and stops itself
 * if the time it reads back differs from the one recorded. release deletes the file and cancels
 * the task.
 */
package com.ibm.hrl.utils;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.workmanager.ThreadAdapterException;
import com.ibm.hrl.workmanager.ThreadFactory;
import com.ibm.hrl.workmanager.TimerAdapter;
import com.ibm.hrl.workmanager.TimerTaskAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File-based lock. The lock file is kept alive by a periodic timer task;
 * release() frees the lock.
 */
public class Lock extends TimerTaskAdapter {
	
	public final static String LOCK_FILE_EXTENSION = "_l.tlf";
	
	/** 
	* Minimal keep-alive interval. Default value is 300. 
	*/
	public final static long MIN_KEEP_ALIVE_INTERVAL = 5 * 60;

	/**
	* Death factor. Should be a nontrivially large integer. Default value is 30. 
	*/
	public final static int MIN_DEATH_FACTOR = 30;
	
	/**
	* Minimal time after which a lock is considered obsolete.
	*/
	public final static long MIN_DEATH_TIME = 4 * 60 * 1000;	// 4 min

	/**
	 * Thrown when the lock file is already held.
	 */
	public static class AlreadyLockedException extends JuruException {
		
		private static final long serialVersionUID = 115361399265146354L;
		
		private final Lock enclosingLock;
		
		public AlreadyLockedException(Lock enclosing, String fileName) {
			super(Debug.error("LockHeldError", fileName));
			enclosingLock = enclosing;
		}
    }
	
	private File tempLockFile = null;
	private String tempLockFileName;
	private String fileName = null;
	private long keepAliveInterval;
	private int deathFactor;
	/**
	 * Modification time read right after this instance's own last write; checkLockIntegrity
	 * compares the file against it.
	 */
	private long lastModified;	

	/**
	 * Shared by every Lock, so all keep-alive tasks run on one timer; it is created lazily under
	 * the class lock in createSingleTimer.
	 */
	private static TimerAdapter singleTimer;
	private boolean firstRun = true;

	public Lock(String fileName) throws JuruException, IOException {
		this(fileName, MIN_KEEP_ALIVE_INTERVAL, MIN_DEATH_FACTOR);
	}

	public Lock(String fileName, long keepAliveInterval, int deathFactor)
			throws JuruException, IOException {
		super();
		try {
			this.fileName = fileName;
			// Values below the minimums are raised to them, so 300 and 30 are floors as well as
			// defaults.
			this.keepAliveInterval = keepAliveInterval < MIN_KEEP_ALIVE_INTERVAL ? MIN_KEEP_ALIVE_INTERVAL
					: keepAliveInterval;
			this.deathFactor = deathFactor < MIN_DEATH_FACTOR ? MIN_DEATH_FACTOR
					: deathFactor;

			// check if locking pdls is possible
			tempLockFile = new File(fileName + LOCK_FILE_EXTENSION);
			tempLockFileName = tempLockFile.getAbsolutePath();
			// createNewFile is atomic, so when several processes race for the same path only one
			// sees true.
			if (!tempLockFile.createNewFile()) {

				Debug.print(2, "LockAttempt1FailMsg", fileName);
				// The second creation attempt is made only if removeObsoleteLock reported the old
				// file gone.
				if (!removeObsoleteLock() || !tempLockFile.createNewFile()) {

					Debug.print(2, "LockAttempt2FailMsg", fileName);
					throw new AlreadyLockedException(this, fileName);
				}
			}
			tempLockFile.deleteOnExit(); // remove the lock file when the JVM exits
			markLockFile();
			// provided lock protection: start lock keep-alive-thread
			createSingleTimer();
			// Delay 0 makes the first refresh happen at once, then every keepAliveInterval.
			singleTimer.schedule(this, 0, this.keepAliveInterval);
			
		} catch (ThreadAdapterException tae) {
			Debug.printError("LockThreadError", fileName + " - "	+ tae.getMessage());
			throw new JuruException(Debug.error("LockThreadError", fileName + " - " + tae.getMessage()));
		}
		catch (JuruException le) {
			Debug.printError("LockError", fileName + " - " + le.getMessage());
			throw le;
		}
	}

	private static synchronized void createSingleTimer() throws ThreadAdapterException {
		if (singleTimer == null) {
			singleTimer = (new ThreadFactory(WorkManagerName.getWorkManagerName())).createTimerAdapter(
				true);
		}
	}

	/**
	 * Takes a secondary Lock on the lock file's own path, so that marker carries the suffix twice.
	 * This stops two waiters from judging the same file at once, and the secondary lock's own
	 * rewrites act as a clock. The method returns false if the secondary lock is held or fails
	 * with an IOException, or if the watched file's time changes. It returns true if the file
	 * vanishes, or after deleting a file that stayed unchanged long enough.
	 */
	private synchronized boolean removeObsoleteLock() throws JuruException {

		Lock otherLock = null;

		try {
			String otherLockName = tempLockFileName;

			try {
				otherLock = new Lock(otherLockName);
			}
			catch (IOException ioe) {
				Debug.printError("LockIOError", fileName + " - " + ioe.getMessage());
				return false;
			}
			catch (AlreadyLockedException ale) {
				return false;
			}

			long lastOtherModified = otherLock.tempLockFile.lastModified();
			long ownLastModified = tempLockFile.lastModified();
			long firstOtherModified = ownLastModified;
			int i = 0;
			// wait until the existing lock file has stayed unmodified long enough
			while (i < deathFactor || lastOtherModified - ownLastModified < MIN_DEATH_TIME) {

				try {
					Thread.sleep(keepAliveInterval);
				}
				catch (Exception e) {
				}

				if (!tempLockFile.exists()) {
					return true;
				}

				if (tempLockFile.lastModified() != ownLastModified) {
					return false;
				}

				lastOtherModified = otherLock.tempLockFile.lastModified();
				i++;
			}

			Debug.print(1, "LockObsoleteMsg", otherLockName);
			tempLockFile.delete();
			return true;
		}
		finally {
			// The secondary lock is released on every return path, with its errors ignored.
			if (otherLock != null) {
				try {
					otherLock.release();
				}
				catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Once tempLockFile is null, markLockFile returns false and checkLockIntegrity returns true,
	 * so a later run leaves the file alone.
	 */
	public synchronized void release() throws JuruException {
		if (tempLockFile.delete()) {
			Debug.print(2, "LockReleasedMsg", fileName);
		}
		else {
			Debug.printError("LockReleaseError", fileName);
		}
		cancel();
		tempLockFile = null;
	}

	/**
	 * keep-alive-thread
	 **/
	public void run() {
		try {
			if (firstRun) {
				Debug.print(2, "LockThreadStartMsg", Thread
						.currentThread().getName());
				firstRun = false;
			} 
			long startTime = System.currentTimeMillis();
			boolean keepRunning = true;
			boolean writeProblem = false;
			try {
				// The file is rewritten first and then checked, so the check compares its current
				// time with the one just recorded; a difference means another writer touched it in
				// between.
				markLockFile();
			}
			catch (Throwable e) {
				Debug.printError("LockMarkError", e.getMessage());
			}
			if (!writeProblem)
				keepRunning = checkLockIntegrity();
			if (keepRunning) {
				long endTime = System.currentTimeMillis();
				long dt = endTime - startTime;
				// A refresh slower than 7000 ms is only logged and does not stop the task.
				if (dt > 7000) {
					Debug.print(1, "*** WARNING *** Lock slow refresh rate: dt = " + dt + "  - " + tempLockFileName);
				}
				startTime = endTime;
			}
			else {
				Debug.print(2, "LockThreadEndMsg", Thread.currentThread().getName());
				// On a detected double lock the task cancels itself but leaves the file in place.
				cancel();
			}
		}
		catch (Throwable e) {
			Debug.print(1, "*** WARNING *** exception in keep-alive-thread for "
							+ tempLockFileName + " - " + e.getMessage());
		}

	}

	private synchronized boolean checkLockIntegrity() {
		if (tempLockFile == null) {
			return true;
		}
		// the lock file was modified by someone else
		if (tempLockFile.lastModified() != lastModified) {
			Debug.print(0, "DoubleLockError", fileName);
			return false;
		}
		return true;
	}

	private synchronized boolean markLockFile() throws IOException {
		if (tempLockFile == null) {
			return false;
		}

		// FileOutputStream truncates the file, so after each refresh it holds just the single byte
		// written here.
		FileOutputStream fos = new FileOutputStream(tempLockFile);
		try {
			fos.write(0); // updates the file's modification time
		}
		finally {
			fos.close();
		}
		lastModified = tempLockFile.lastModified();
		return true;
	}
	
	/**
	 * Returns a filename filter that only accepts lock files.
	 * @return a filter for the lock file extension.
	 */
	public SuffixFilenameFilter getLockFilenameFilter() {
		SuffixFilenameFilter sff = new SuffixFilenameFilter();
		sff.add(LOCK_FILE_EXTENSION);
		return sff;
	}

	/**
	 * Manual test: locks a file in the directory from the PLDS_DIR system property or a fixed
	 * default, holds it 12 s, releases it, locks again and exits through System.exit, which leaves
	 * the second file to deleteOnExit.
	 */
	public static void main(String[] args) {
		Debug.setDebugLevel(2);
		WorkManagerName.setWorkManagerName("debug.work.manager.use.native.threads");
		String dir = "C:\\dc\\test";
		String dirBla = System.getProperty("PLDS_DIR");
		if (dirBla != null && dirBla.length() != 0) {
			dir = dirBla;
		}
		try {
			System.out.println("==> test lock mechanism");
			Lock lock = new Lock(dir+"\\lock_file");
			System.out.println("==> OK lock obtained (1)");
			
			try {
				Thread.sleep(12000);
			}
			catch (Exception e) {
			}
			System.out.println("==> test releasing file");
			lock.release(); 
			System.out.println("==> OK lock released (1)");
			
			System.out.println("==> test locking file again");
			lock = new Lock(dir+"\\lock_file");
			System.out.println("==> OK lock obtained (2)");
			try {
				System.out.println("==> Going to sleep...");
				Thread.sleep(12000);
			}
			catch (Exception e) {
			}
			System.out.println("==> Good Bye");
			System.exit(0);
		} catch(Exception e) {
			System.out.println("lock test error");
			e.printStackTrace();
		}
	}

	protected static String copyright(){
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Northwind Works                      */\n/*  (c) Copyright Northwind Works 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Northwind Works.                                                       */\n/**************************************************************************/";
	}
}
