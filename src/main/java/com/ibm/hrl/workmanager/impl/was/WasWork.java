package com.ibm.hrl.workmanager.impl.was;

import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.workmanager.Task;
import com.ibm.websphere.asynchbeans.Work;

/**
 * Container class, for providing a <code>Work</code> implemantation based on
 * the <code>Task</code> interface provided here.
 * <p>
 * 
 */
public class WasWork implements Task, Work {

    /** The underlying task to be run. */
    private Task task_;

    /**
     * if non-null, then this represents the running thread executing this work -
     * otherwise we haven't even started...
     */
    private Thread thread = null;

    /** guarding release */
    private Object guard;

    /** whether been released before its starting ... */
    private boolean released = false;

    /**
     * Through grantWorkStarting(), the adapter decides whether run() may go on to the task.
     */
    private WasThreadAdapter adapter;


    /**
     * Creation, based on a <code>Task</code> instance that holds a task
     * code.
     * <p>
     * 
     * @param task
     *                wrapped task to be run by the new thread.
     * @param adapter
     *                the thread adapter that started this work.
     */
    WasWork(Task task, WasThreadAdapter adapter) {
        this.task_ = task;
        this.adapter = adapter;
        guard = new Object();
    }

    /**
     * Interrupt the work, if running. We do it by invoking the task's
     * <code>release()</code>, in addition to invoking
     * <code>Thread.interrupt()</code>.
     */
    public void release() {
        log(1, "wasWork.release() - " + task_);

        // Before run() has recorded the thread, only the flag is set; run() then passes it to
        // grantWorkStarting(), which refuses. After run() ends, thread is null again, so only the
        // flag changes.
        synchronized (guard) {
            released = true;
            if (thread != null) {
                task_.release();
                thread.interrupt();
            }
        }
        log(1, "wasWork.release() - " + task_
                + " - done.");
    }

    /**
     * Will eventually invoke the task's method. We then declare that we are
     * running, and the task is expected to be done at this method's completion
     * time ...
     */
    public void run() {
        // grantWorkStarting() is called while guard is held, so release() cannot slip in between
        // that check and recording the thread. Lock order here is guard, then startGuard.
        synchronized (guard) {
            thread = null;
            // If the state changed, we cannot start, but must be cancelled
            if (!adapter.grantWorkStarting(released)) {
                return;
            }
            thread = Thread.currentThread();

			// Clear any interrupted state left on the thread before running the task.
			if (Thread.interrupted()) {
				log (1, "wasWork.run() - " + task_	+ " - Thread interrupted state was actually cleared before starting!");
			}
        }
        
        try {
            log(1, "wasWork.run() - " + task_);
            task_.run();
        } catch (Throwable e) {
            // Anything thrown by the task, Errors included, is logged and not rethrown, so the
            // WorkManager sees a normal completion.
            log(1, "WasWork.run() - " + task_ + " - ignoring Exception: " + e, e);
        } finally {
            log(1, "WasWork.run() - " + task_ + " - almost done.");
            synchronized (guard) {
                // Cleared under guard, so a release() arriving after the task ends does not
                // interrupt the pooled thread while it runs other work.
                thread = null;
            }
            log(1, "WasWork.run() - " + task_ + " - done.");
            // Clear any interrupted state before the thread is handed back.
			if (Thread.interrupted()) {
				log (1, 
						"wasWork.run() - " + task_
						+ " - done - Thread interrupted state was actually cleared at ending!");
			}
        }
    }


    // Helper log routines...
    private void log(int level, String message) {
        log(level, message, null);
    }

    private void log(int level, String message, Throwable t) {
        Debug.print(level, message);
        if (t != null && level <= Debug.getDebugLevel())
            Debug.flushStackTrace(t);
    }


    protected static String copyright() {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Exemplar                             */\n/*  (c) Copyright Exemplar Corporation 2003,2004.                         */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Exemplar Corporation.                                                  */\n/**************************************************************************/";
    }

}
