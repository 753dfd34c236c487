package com.ibm.hrl.utils;

import java.util.HashMap;

/**
 * Multiple reader / single writer locks
 */
public class MultiReadersSingleWriter
{
    /** nesting count of the active writer */
    private int activeWriterCnt = 0;

    /** number of readers */
    private int numReaders = 0;

    /** number of pending writers */
    private int numPendingWriters = 0;
    
    /** lock variable used for synchronization */
    private Object lock = new Object();

    /** counter of the created locks */
    private static int nextLockNum = 0;

    /** used to concurrently access nextLockNum */
    private static Object lockNumGuard = new Object();

    /** the current active writer */
    private Thread writerThread = null;

    /** the active reader threads mapped to their read lock count */
    private HashMap readersThreads = new HashMap();
    
    /** if true, readers always wait for the lock without a timeout */
    boolean readersAlwaysBlock = false;
    
    /** if true, writers always wait for the lock without a timeout */
    boolean writersAlwaysBlock = false;
    
    /**
     * Constructor
     */
    public MultiReadersSingleWriter(String debugName,  boolean r, boolean w)
    {
        // nextLockNum is static and shared by all instances, so its increment is guarded by a
        // static monitor; the per-instance lock would not serialize constructors of different
        // locks.
        synchronized (lockNumGuard) {
            
            nextLockNum++;
        }
        
        readersAlwaysBlock = r;
        writersAlwaysBlock = w;
    }
    
    /**
     * Locks for reading, returns true if successful, if false
     * operation was not performed.
     */
    public boolean readerEntry()
    {
        // With -1 the wait loop never runs, so a thread that neither reads nor writes yet gets
        // false at once while any writer is active or waiting, unless readersAlwaysBlock is set.
        return readerEntry(-1);
    }

    /**
     * Locks for reading
     *
     * @param timeOut
     *     the time for which to wait to the lock to be acquired
     *     0 means forever
     *     -1 means no pending
     */
    public boolean readerEntry(long timeOut)
    {
        if (readersAlwaysBlock) {
            // if specified that all should block, the
            // timeout is forced to 0.
            timeOut = 0;
        }
        
        // first find if the current thread already has a lock
        Integer lockCount;
        synchronized(lock) {
            lockCount = (Integer)readersThreads.get(Thread.currentThread());
            // A thread that already reads only bumps its nesting count and never waits on pending
            // writers, since a waiting writer is in turn waiting for this thread's read locks to
            // go.
            if (lockCount != null) {
                // inc read lock
                lockCount = Integer.valueOf(lockCount.intValue()+1);
                readersThreads.put(Thread.currentThread(), 
                                   lockCount);
                return true;
            } else {
                // The active writer stays counted in numPendingWriters until writerExit, so it
                // would otherwise wait on itself below; it is admitted at once as a reader.
                if (isActiveWriter(Thread.currentThread())) {
                    // increase read lock
                    numReaders++;
                    readersThreads.put(Thread.currentThread(), new Integer(1));
                    return true;
                } 
            }
            
            // numPendingWriters counts waiting writers and the active one, so new readers give way
            // to writers. timeOut 0 keeps timeOutLeft at 0, and wait(0) has no limit. For timeOut
            // 100 with 40 ms elapsed, 60 ms remain; from 100 ms on the value goes negative and the
            // loop stops.
            long startTime = System.currentTimeMillis();
            long timeOutLeft = timeOut;
            while (numPendingWriters > 0 &&
                    timeOutLeft >= 0) {
                try {
                    // An interrupt is swallowed and only leads to a recheck; it does not end the
                    // wait.
                    lock.wait(timeOutLeft);
                    long currTime = System.currentTimeMillis();
                    long timeElapsed = currTime-startTime;
                    timeOutLeft = (timeOut == 0)?0:((timeOut-timeElapsed) > 0 ? (timeOut-timeElapsed) : -1);
                } catch (InterruptedException e)  {
                }
            }
                                
            if (numPendingWriters > 0) {
                return false;
            }
            
            // no writer is pending
            // this becomes a new reader
            // increase read lock
            numReaders++;
            readersThreads.put(Thread.currentThread(), new Integer(1));
            return true;
        }
    }
    
    /**
     * Returns true if the given thread is currently an active writer
     */
    public boolean isActiveWriter(Thread t)
    {
        return writerThread != null && writerThread.equals(t);
    }
    
    /**
     * Releases one read lock held by the current thread.
     */
    public void readerExit()
    {
        synchronized(lock) {

            Integer lockCount = (Integer)readersThreads.get(Thread.currentThread());
            if (lockCount == null) {
                throw new RuntimeException(Debug.error("SyncError"));
            }
            
            int lockCountInt = lockCount.intValue()-1;
            // numReaders counts distinct reader threads, not nested holds, so only the outermost
            // release removes the thread and decrements it.
            if(lockCountInt == 0) {
                readersThreads.remove(Thread.currentThread());
                numReaders--;

                // tell all, since there may be
                // a lot of writers pending
                lock.notifyAll();
            } else {
                readersThreads.put(Thread.currentThread(), new Integer(lockCountInt));
            }
        }        
    }
    
    /**
     * Locks for writing, returns true if successful, if false
     * operation was not performed.
     */
    public boolean writerEntry()
    {
        // With -1 this returns false at once only if another thread is the active writer, unless
        // writersAlwaysBlock is set; waiting for readers still blocks.
        return writerEntry(-1);
    }

    /**
     * Locks for writing
     *
     * @param timeOut
     *     the time for which to wait to the lock to be acquired
     *     0 means forever
     *     -1 means no pending
     */
    public boolean writerEntry(long timeOut)
    {
        if (writersAlwaysBlock) {
            // if specified that all should block, the
            // timeout is forced to 0.
            timeOut = 0;
        }
        
        synchronized(lock) {
            if (writerThread == Thread.currentThread()) {
                activeWriterCnt++;
                return true;
            }

            // Raised before any waiting so that new readers stop entering while this writer waits;
            // every failing return must lower it again.
            ++numPendingWriters;
            long startTime = System.currentTimeMillis();
            long timeOutLeft = timeOut;

            while (true) {
                while (activeWriterCnt > 0 && timeOutLeft >= 0) {
                    try {
                        lock.wait(timeOutLeft);
                        long currTime = System.currentTimeMillis();
                        long timeElapsed = currTime-startTime;
                        timeOutLeft = (timeOut == 0)?0:((timeOut-timeElapsed) > 0 ? (timeOut-timeElapsed) : -1);
                    } catch (InterruptedException e) {
                    }
                }
                
                if (activeWriterCnt > 0) {
                    // so someone else beats me first, return false.
                    --numPendingWriters;
                    return false;
                }
                
                // find if the current thread is a reader
                // if so, then should be no others
                Integer lockCount = (Integer)readersThreads.get(Thread.currentThread());

                while (numReaders > 0 && (lockCount == null || numReaders > 1)) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e)  {
                    }
                }
                
                // Another writer may have taken the lock while this one waited for readers; then
                // loop back to waiting for writers, keeping the pending count raised.
                if (activeWriterCnt <= 0) {
                    // set me as the active writer
                    writerThread = Thread.currentThread();
                    activeWriterCnt = 1;
                    return true;
                }
                // so someone else beats me first, retry
            }
        }              
    }
    
    /**
     * Releases the write lock held by the current thread.
     */
    public void writerExit()
    {
        synchronized(lock) {
            if (writerThread != Thread.currentThread()) {
                throw new RuntimeException(Debug.error("SyncError"));
            }
            
            // Only the outermost exit clears the owner and removes the pending count that
            // writerEntry added.
            --activeWriterCnt;
            if (activeWriterCnt == 0) {
                --numPendingWriters;
                // clear the active writer
                writerThread = null;
                // wake up all waiting readers and writers
                lock.notifyAll();
            }
        }
    }
    
    /**
     * Returns true if the given thread currently holds a read lock.
     * Not synchronized, so the answer is reliable only when asked
     * about the current thread.
     */
    public boolean isActiveReader(Thread t) {
        Integer lockCount = (Integer)readersThreads.get(t);
        return lockCount != null && lockCount.intValue() > 0;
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
}
