package com.ibm.hrl.workmanager.impl.was;

import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.workmanager.Task;
import com.ibm.hrl.workmanager.ThreadAdapter;
import com.ibm.hrl.workmanager.ThreadAdapterException;
import com.ibm.websphere.asynchbeans.WorkItem;
import com.ibm.websphere.asynchbeans.WorkManager;

import java.util.ArrayList;

/**
 * An <code>ThreadAdapter</code> implementation, class to provide multiple
 * threads, that may be used to create transient threads in lieu of the
 * <code>Thread</code> class. It may be also used for any other reason, for
 * which JVM {@link java.lang.Thread threads} may be used.
 * <p>
 * This one uses WorkManager services provided by WebSphere Application
 * Server.
 */
public class WasThreadAdapter implements ThreadAdapter {

    /** WebSphere WorkManager instance - to be used for starting new tasks. */
    private WorkManager workManager;

    /** The task code to be run. */
    private WasWork work;

    /** Represents the current started work - null if none... */
    private WorkItem workItem;

    /**
     * Whether the corresponding work thingy represents a <i>Daemon</i> thread
     * ...
     */
    private boolean isDaemon = false;

    /**
     * Maximum time wait, for the corresponding <code>start()</code> to
     * complete, before timing out.
     */
    private long maxStartWait = -1;

    /**
     * No startup waiting at all happens, to be used internally for
     * <code>maxStartWait == -1</code>.
     */
    private boolean dontWait = false;

    /** Used to synchronize the starting process. */
    private Object startGuard = new Object();

    /** Whether the thread has been successfully started. */
    private boolean started = false;

    /** Whether it is known that the thread has fail to be started ... */
    private boolean failed = false;

    /** Internal guarding for multiple invocations of <code>start()</code>. */
    private boolean startInvokedOnce = false;

    /**
     * Creation, based on a task code to run by the new thread, and the
     * appropriate <code>WorkManager</code> instance.
     * <p>
     * 
     * @param task
     *                the routine to run at the new started/running Thread.
     * @param workManager
     *                WebSphere WorkManager instance to be used for implementing
     *                the thread.
     */
    WasThreadAdapter(Task task, WorkManager workManager) {
        // The work keeps a back reference to this adapter, so that its run() can ask
        // grantWorkStarting() whether the task may start.
        work = new WasWork(task, this);
        this.workManager = workManager;
        log(1, "WasThreadAdapter created");
    }

    /**
     * Actually start the new thread, making it ready for running.
     * <p>
     * 
     * @exception ThreadAdapterException
     *                if something goes wrong that prevents starting a new
     *                thread.
     */
    public void start() throws ThreadAdapterException {
        // Taken before the start request, so time spent inside startWork() counts against
        // maxStartWait.
        long startTime = System.currentTimeMillis();

        // guard against double start of the thread ...
        if (startInvokedOnce) {
            throw new java.lang.IllegalThreadStateException();
        }
        // Set before anything can fail, so even a failed start cannot be tried again on this
        // adapter.
        startInvokedOnce = true;

        // Fixed here and read by grantWorkStarting() on the worker thread. Only -1 skips waiting.
        // With 0 or another negative value the remaining wait is at most 0, so start() throws
        // unless the worker has already been granted.
        dontWait = (maxStartWait == -1);
        log(1, "WasThreadAdapter.start(),  maxWait="
                + maxStartWait + ",  " + "dontWait=" + dontWait
                + ",  isDaemon=" + isDaemon);

        try {
            // The daemon flag is passed only when it is true; otherwise the one-argument
            // startWork() is used.
            if (isDaemon)
                workItem = workManager.startWork(work, isDaemon);
            else
                workItem = workManager.startWork(work);
            // status 2: the work was rejected
            if (workItem.getStatus() == 2) {
                // Marked before throwing, so a worker that still calls grantWorkStarting() is
                // refused and never runs the task, and join() returns at once.
                markFailed();
                throw new ThreadAdapterException(null, Debug
                        .error("ThreadStartError"));
            }
            log(2,
                    "WasThreadAdapter.start() has returned successfully.");
        } catch (Throwable e) {
            // This also catches the ThreadAdapterException thrown above for status 2, so that case
            // reaches the caller wrapped in a second ThreadAdapterException.
            markFailed();
            throw new ThreadAdapterException(e);
        }

        // avoid waiting for start, if so indicated ...
        if (dontWait)
            return;

        // wait for start confirmation by the running worker thread
        synchronized (startGuard) {
        	// Example: with maxStartWait 500 and startWork() taking 120 ms, the wait is 380 ms. If
        	// startWork() took 500 ms or more, nothing is waited and only what the worker already
        	// reported counts.
        	long passedMaxStartWait = maxStartWait;
            long passedTime = System.currentTimeMillis() - startTime;
            // what is left of the allowed start wait
            long waitDuration = passedMaxStartWait - passedTime; 
            // started and failed are checked under the same lock that grantWorkStarting() notifies
            // on, so a grant made before this block is not missed and causes no wait.
            if (waitDuration > 0 && !started && !failed) {
                try {
                    log(2,
                            "WasThreadAdapter.start() - now wait for - "
                                    + waitDuration);
                    // An early wakeup does not loop; whatever started holds after this single wait
                    // decides the result below.
                    startGuard.wait(waitDuration);
                    log(2,
                            "WasThreadAdapter.start() - wait completed.");
                } catch (InterruptedException e) {
                    // An interrupt ends the wait like a timeout; it is logged and the interrupt
                    // flag is restored, and the check below decides the result.
                    log(2,
                            "WasThreadAdapter.start() - wait - got an interrupted exception: "
                                    + e, e);
                    Thread.currentThread().interrupt();
                }
            }
        }

        synchronized (startGuard) {
            // determine what was the starting result ...
            log(2, "WasThreadAdapter.start() - "
                    + (started ? "ok!" : "failed!"));
            // Setting failed under startGuard makes a worker that arrives later get refused by
            // grantWorkStarting(), so a timed-out start never runs the task.
            if (!started) {
                failed = true;
                throw new ThreadAdapterException(null, Debug
                        .error("ThreadStartError"));
            }
        }
    }

    /**
     * Under startGuard, so grantWorkStarting() and join() see the flag consistently.
     */
    private void markFailed() {
        synchronized (startGuard) {
            failed = true;
        }
    }

    /**
     * Interrupt the thread, if possible, by releasing the underlying work.
     * There is no guarantee the thread will really be interrupted; the task is
     * released and the running thread, if any, gets
     * <code>Thread.interrupt()</code>.
     * <p>
     */
    public void interrupt() {
        // Before the work runs, release() only marks it, so its later run() reports failure to
        // grantWorkStarting() and the task is skipped. After the task has finished, this has no
        // effect.
        log(1, "WasThreadAdapter.interrupt()");
        // release the work, which also interrupts its running thread ...
        if (work != null)
            work.release();
        log(2, "WasThreadAdapter.interrupt() is done.");
    }

    /**
     * Wait for the thread to join, i.e. to complete. This method effectively
     * suspends the current thread, until the target thread (against which
     * <code>join()</code> was called), is complete - whatever state it may
     * have at that moment.
     * <p>
     * 
     * @throws java.lang.InterruptedException
     *                 if someone decided to interrupt the current thread while
     *                 waiting for the target thread to complete.
     */
    public void join() throws InterruptedException {
        join(Long.MAX_VALUE);
    }


    /**
     * Wait for the thread to join, i.e. to complete, or for the given timeout
     * period to expire. This method effectively suspends the current thread,
     * until the target thread (against which <code>join()</code> was called),
     * is complete - whatever state it may have at that moment. If a timeout of
     * 0 is given, then <code>join()</code> is actually being called, i.e. no
     * timeout.
     * <p>
     * 
     * @param timeout
     *                the maximum timeout to wait.
     * @throws java.lang.InterruptedException
     *                 if someone decided to interrupt the current thread while
     *                 waiting for the target thread to complete.
     */
    public void join(long timeout) throws InterruptedException {
        log(1, "WasThreadAdapter.join(" + timeout + ")");
        synchronized (startGuard) {
            // A start known to have failed never ran the task, so there is nothing to wait for.
            if (failed)
                return;
        }
        
        // If this work item is complete, return here ...
        if (workItem != null) {
            // A null workItem (start() not called, or startWork() threw) returns at once. Only
            // statuses 1 and 3 lead to a wait; any other status returns at once.
            switch (workItem.getStatus()) {
            case 1:
            case 3:
                // we're still waitable, proceed waiting ...
                ArrayList itemList = new ArrayList(1);
                itemList.add(workItem);
                log(2,
                        "WasThreadAdapter.join("
                                + timeout
                                + ") - call WorkManager.join()");
                long waitTime = timeout > 0? timeout: Long.MAX_VALUE; 
                // With a single item in the list, the any-or-all choice of the second argument
                // makes no difference.
                workManager.join(itemList, false, (int) waitTime);
                break;
            default:
                break;
            }
        }
        log(2, "WasThreadAdapter.join(" + timeout
                + ") is done.");
    }

    /**
     * Wait for several threads to join, i.e. to complete, or for the given
     * timeout period to expire. This method effectively suspends the current
     * thread, until the threads (in the list against which <code>joinAll()</code>
     * was called) are complete - whatever state it may have at the related
     * times. If a timeout of 0 is given, then <code>join()</code> is
     * actually being called for each list member, i.e. no timeout.
     * <p>
     * 
     * @param threads
     *                the list of threads to join.
     * @param timeout
     *                the maximum timeout to wait.
     * @return a boolean value, representing the first exit reason: <code>true</code>
     *         if <code>join()/join(...)</code> exited because the threads
     *         actually joined, or <code>false</code> if the timeout
     *         expired.
     * @exception java.lang.InterruptedException
     *                    if the thread was interrupted while waiting the timeout
     *                    to expire.
     */
    public boolean joinAll(ThreadAdapter[] threads, long timeout)
            throws InterruptedException {
        // One deadline covers the whole array. Example: with timeout 1000 and a first join taking
        // 700 ms, the next join gets about 300 ms. Null entries are skipped, and a timeout of 0 or
        // less joins each adapter with 0.
        long start = System.currentTimeMillis();
        long toMaxWait = start + timeout;
        for (int i = 0; i < threads.length; i++) {
            ThreadAdapter adapter = threads[i];
            if (adapter == null)
                continue;

            if (timeout <= 0) {
                adapter.join(0);
                continue;
            }

            long currentTime = System.currentTimeMillis();
            long timeToMaxWait = toMaxWait - currentTime;
            if (timeToMaxWait <= 0)
                // timed out already while joining a previous thread adapter
                return false;

            adapter.join(timeToMaxWait);
        }
        // true means every non-null adapter got its join call before the deadline had passed.
        return true;
    }


    /**
     * Determine wheather the thread is a <i>Daemon</i> thread or not; it is
     * similar in semantics to the <code>java.lang.Thread.isDaemon()</code>
     * method, and implementations should make a best-effort, to behave
     * similarly to it - though not throwing any <code>Exception</code>s of
     * course.
     * <p>
     * 
     * @return <code>true</code> if the thread is a <i>Daemon</i> one,
     *         <code>false</code> otherwise.
     * @see java.lang.Thread#isDaemon
     */
    public boolean isDaemon() {
        return isDaemon;
    }

    /**
     * Set whether the thread is to be a <i>Daemon</i> thread or not; it is
     * similar in semantics to the <code>java.lang.Thread.setDaemon(...)</code>
     * method, and implementations should make a best-effort, to behave
     * similarly to it - though not throwing any <code>Exception</code>s of
     * course.
     * <p>
     * 
     * @see java.lang.Thread#setDaemon
     */
    public void setDaemon(boolean isDaemonIn) {
        log(2,
                "WasThreadAdapter.setDaemon() : " + isDaemonIn);
        // start() reads this flag once, so only a change made before start() has an effect.
        isDaemon = isDaemonIn;
    }
    
    /**
     * Determine whether the thread is native (i.e. not emulated by
     * <code>ThreadAdapter</code>), or not; it is similar in semantics to the
     * <code>ThreadAdapter.isNative()</code> method.
     * <p>
     * 
     * @return <code>true</code> if the thread is native one;
     *         <code>false</code> if the underlying thread is emulated by a
     *         <code>ThreadAdapter</code>.
     * @see com.ibm.hrl.workmanager.ThreadAdapter#isNative
     */
    public boolean isNative() {
        // The threads ARE NOT NATIVE (!)
        return false;
    }

    /**
     * Get the thread's name. One such example is the
     * <code>java.util.Timer</code> class, which uses the name for
     * distinguishing daemon threads belonging to different <code>Timer</code>
     * instances.
     * <p>
     * 
     * @return always an empty string.
     */
    public String getName() {
    	// No name is kept for work run by the WorkManager...
        return "";
    }

    /**
     * Set the thread name. One such example is the
     * <code>java.util.Timer</code> class, which uses the name for
     * distinguishing daemon threads belonging to different <code>Timer</code>
     * instances.
     * <p>
     * 
     * @param name
     *            the thread name.
     */
    public void setName(String name) {
    	// ignore, see above...
    }


    /**
     * Get the maximum time to wait for the corresponding <code>start()</code>
     * to complete, before timing out. During this period, the current thread
     * will be blocked, until the <code>Task</code> instance *actually* starts
     * running, or the maximum wait time expires, which will result into a
     * <code>ThreadAdapterException</code> being thrown by <code>start()</code>.
     * <p>
     * 
     * @return the maximum amount of time to wait for the <code>start()</code>
     *         to complete, in milliseconds. A value of -1 means - no waiting
     *         at all.
     */
    public long getMaxStartWait() {
        return maxStartWait;
    }

    /**
     * Set the the maximum time allowed to wait for the corresponding
     * <code>start()</code> to complete, before timing out. During this period,
     * the current thread will be blocked, until the <code>Task</code>
     * instance *actually* starts running, or the maximum wait time expires,
     * which will result into a <code>ThreadAdapterException</code> being
     * thrown by <code>start()</code>.
     * <p>
     * 
     * @param maxWait
     *            the maximum amount of time to wait for the <code>start()</code>
     *            to complete, in milliseconds. A value of -1 means - no
     *            waiting at all.
     */
    public void setMaxStartWait(long maxWait) {
        log(2,
                "WasThreadAdapter.setMaxStartWait(): " + maxWait);
        // start() reads this once to derive dontWait; a change made after start() does not affect
        // that start.
        maxStartWait = maxWait;
    }


    // will inform the starting process whether to proceed or not. if the
    // designated thread transition to started state, failed will remain false;
    // otherwise, in case of termination in whatever form, before that state
    // is reached, <code>failed</code> is set to true. it will return a
    // boolean value - started - that is true if the thread was actually
    // started, false otherwise!
    boolean grantWorkStarting(boolean failedBeforeStarting) {
        // Called by WasWork.run() on the worker thread while it holds WasWork's guard. Once failed
        // is set (start() rejected or timed out, or the work released before running), started
        // stays false and the task is skipped. The return value tells the work whether to run.
        log(1,
                "WasThreadAdapter.grantWorkStarting(released="
                        + failedBeforeStarting + ").");
        synchronized (startGuard) {
            if (failedBeforeStarting)
                failed = true;
            if (failed) {
                log(2,
                        "WasThreadAdapter.grantWorkStarting() - failed!");
                started = false;
            } else {
                log(2,
                        "WasThreadAdapter.grantWorkStarting() - started!");
                started = true;
            }
            // With dontWait, start() never waits on startGuard, so there is no one to notify.
            if (!dontWait) {
                // now the parent thread waits the maximum allowed timeout time ...
                log(2, "WasThreadAdapter.grantWorkStarting() - "
                        + "started=" + started + " - notifying all");
                startGuard.notifyAll();
                log(2,
                        "WasThreadAdapter.grantWorkStarting() - notifying all is done.");
            }
            return started;
        }
    }


    // Helper log routines...
    private void log(int level, String message) {
        log(level, message, null);
    }

    /**
     * The message goes to Debug.print() at every level. The stack trace is flushed only when the
     * level is within Debug.getDebugLevel().
     */
    private void log(int level, String message, Throwable t) {
        Debug.print(level, message);
        if (t != null && level <= Debug.getDebugLevel())
            Debug.flushStackTrace(t);
    }


    protected static String copyright() {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Exemplar                             */\n/*  (c) Copyright Exemplar Corporation 2003,2004.                         */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Exemplar Corporation.                                                  */\n/**************************************************************************/";
    }
}
