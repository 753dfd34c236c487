package com.ibm.hrl.utils;

/**
 * A reentrant lock whose acquisition can time out
 */
public class NonBlockingLock {

    /** Number of nested locks currently hold by the locker. */
    private int lockCount=0;
    
    /** The current holders of the lock - null means no locker. */
    private Thread currentLocker=null;;
    
    /** Creates a new lock which is initially free. */    
    public NonBlockingLock() {
    }

    /** 
     * Acquire the lock.
     * If the lock is already hold by some other thread this method will
     * block the current thread for the duration as specified in 
     * <code>timeout</code>.
     * @param timeout time in milliseconds to wait for the lock;
     *     0 waits forever, a negative value does not wait at all
     * @throws InterruptedException if the lock could not be acquired in time
     */
    public synchronized void acquire(long timeout) throws InterruptedException {
        // startTime is taken anew on each pass, so timeout is cut by each wait's own duration. For
        // example, 100 ms with a first wait of 30 ms leaves 70 ms.
        while (true) {
            long startTime = System.currentTimeMillis();
            if (currentLocker == Thread.currentThread()) {
                lockCount++;
                return;
            }
            
            if (currentLocker == null) {
                currentLocker = Thread.currentThread();
                lockCount = 1;
                return;
            } else {
                if (timeout == 0) {
                    wait();
                    // should continue the while loop.
                } else if (timeout < 0) {
                    // A negative timeout fails at once when another thread holds the lock.
                    // InterruptedException here signals the failed acquire, not a thread
                    // interrupt.
                    throw new InterruptedException();
                } else {
                    // wait may return early on a release, and the loop then rechecks ownership
                    // with the remaining timeout.
                    wait(timeout);
                    timeout -= (System.currentTimeMillis() - startTime);
                    if (timeout <= 0) {
                        notifyAll();
                        throw new InterruptedException();
                    }
                        
                }
            }
        }
    }

    /** release the lock.*/
    public synchronized void release() {
        if (currentLocker != Thread.currentThread()) {
            throw new IllegalMonitorStateException();
        }
        
        lockCount--;
        // Only the outermost release frees the lock, but waiters are woken on every release and
        // recheck currentLocker.
        if (lockCount == 0) {
            currentLocker = null;
        }
        notifyAll();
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
