/*
 * Adds a multi-reader, single-writer lock beneath the access checks inherited from BasicManager.
 * Each request first passes the superclass check and only then enters the lock, and each release
 * leaves the lock before calling the superclass, so the two layers nest. Identifiers of zero or
 * below take the reader side even for write requests, while positive identifiers take the writer
 * side for writes and skip the lock for reads. A release must therefore use the same identifier as
 * its request.
 */
package com.ibm.hrl.utils;

import com.ibm.hrl.juru.JuruException;

public class MrswManager extends BasicManager implements IThreadSyncManager {

  private MultiReadersSingleWriter mrsw;

  public MrswManager(boolean verifyIteratorClosedAllowed, boolean fairness,
                     boolean hungry) {
    super(verifyIteratorClosedAllowed);
    // The name and the fairness and hungry flags go straight to the lock; this class keeps no copy
    // of them.
    mrsw = new MultiReadersSingleWriter("MrswManager",
                                        fairness,
                                        hungry);
  }

  public void releaseReadAccess(int iteratorIdentifier)
      throws JuruException {
    // This mirrors requestReadAccess, which enters the lock only for identifiers of zero or below,
    // so a positive identifier must not call readerExit.
    if (iteratorIdentifier <= 0) {
      mrsw.readerExit();
    }
    super.releaseReadAccess(iteratorIdentifier);
  }

  public void releaseWriteAccess(int iteratorIdentifier)
      throws JuruException {
    if (iteratorIdentifier <= 0) {
      mrsw.readerExit();
    }
    else {
      mrsw.writerExit();
    }
    super.releaseWriteAccess(iteratorIdentifier);
  }

  public boolean requestReadAccess(int iteratorIdentifier, long timeout)
      throws JuruException {
    // The start time is taken before the superclass check, so calcRemainingTimeout gets the moment
    // the whole request began.
    long startTime = System.currentTimeMillis();
    if (! super.requestReadAccess(iteratorIdentifier,timeout)) {
      return false;
    }
    if (iteratorIdentifier <= 0) {
      return mrsw.readerEntry(calcRemainingTimeout(timeout,startTime));
    }
    return true;
  }

  public boolean requestWriteAccess(int iteratorIdentifier, long timeout)
      throws JuruException {
    long startTime = System.currentTimeMillis();
    if (! super.requestWriteAccess(iteratorIdentifier,timeout)) {
      return false;
    }
    if (iteratorIdentifier <= 0) {
      return mrsw.readerEntry(calcRemainingTimeout(timeout,startTime));
    }
    else {
      return mrsw.writerEntry(calcRemainingTimeout(timeout,startTime));
    }
  }

  public boolean close() throws JuruException {
    if (! super.close()) {
      return false;
    }
    // A writer entry with timeout 0, exited at once, decides the result. When it fails, close
    // returns false even though super.close has already run.
    if (mrsw.writerEntry(0)) {
      mrsw.writerExit();
      return true;
    }
    return false;
  }

  public boolean requestWriteAccessDespiteReadOnly(int iteratorIdentifier,
                                                   long timeout)
      throws JuruException {
    long startTime = System.currentTimeMillis();
    if (! super.requestWriteAccessDespiteReadOnly(iteratorIdentifier,timeout)) {
      return false;
    }
    if (iteratorIdentifier <= 0) {
      return mrsw.readerEntry(calcRemainingTimeout(timeout,startTime));
    }
    else {
      return mrsw.writerEntry(calcRemainingTimeout(timeout,startTime));
    }
  }

  public int maxDegree() {
    return 1;
  }

  public boolean isActiveReader(Thread r,
                                int iteratorIdentifier) {
    // The identifier is ignored; only the thread's reader state counts.
    return mrsw.isActiveReader(r);
  }

  public boolean isActiveWriter(Thread w,
                                int iteratorIdentifier) {
    // Identifiers of zero or below are checked on the reader side because their write requests
    // entered as readers.
    if (iteratorIdentifier <= 0) {
      return mrsw.isActiveReader(w);
    }
    else {
      return mrsw.isActiveWriter(w);
    }
  }

  public boolean isCurrentActiveReader(int iteratorIdentifier) {
    return isActiveReader(Thread.currentThread(),iteratorIdentifier);
  }

  public boolean isCurrentActiveWriter(int iteratorIdentifier) {
    return isActiveWriter(Thread.currentThread(),iteratorIdentifier);
  }

  public boolean setReadOnlyMode() throws JuruException {
    if (! super.setReadOnlyMode()) {
      return false;
    }
    // A reader entry with timeout 0, exited at once, decides the result after the superclass has
    // already accepted the mode change.
    if (! mrsw.readerEntry(0)) {
      return false;
    }
    mrsw.readerExit();
    return true;
  }
  
 public boolean setReadWriteMode() throws JuruException {
	 if (! super.setReadWriteMode()) {
		 return false;
	 }
	 return true;
 }
  
protected static String copyright(){
	return "/**************************************************************************/\n/*  Licensed Materials - Property of Northwind Works                      */\n/*  (c) Copyright Northwind Works 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Northwind Works.                                                       */\n/**************************************************************************/";
} 

}
