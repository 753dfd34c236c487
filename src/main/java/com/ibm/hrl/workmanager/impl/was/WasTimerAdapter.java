package com.ibm.hrl.workmanager.impl.was;

import com.ibm.hrl.workmanager.ThreadAdapterException;
import com.ibm.hrl.workmanager.TimerAdapter;
import com.ibm.hrl.workmanager.TimerTaskAdapter;
import com.ibm.websphere.asynchbeans.AlarmManager;
import com.ibm.websphere.asynchbeans.WorkManager;

/**
 * A <code>TimerAdapter</code> implementation class, to provide with a timer
 * that runs tasks once or repeatedly, as specified by the calling client.
 * <p>
 * 
 * Uses the WebSphere AlarmManager ...
 */
public class WasTimerAdapter implements TimerAdapter {

	private boolean cancelled = false;
	private boolean isDaemon = false;

	private AlarmManager manager;


	/**
	 * The scope is found or created on every construction, so adapters given the same scope name
	 * get the AlarmManager of the same scope. isDaemon is only recorded here and is not passed to
	 * the alarm manager.
	 */
	public WasTimerAdapter(WorkManager manager, String scopeName, boolean isDaemon) {
		// Find the scope for this timer, creating it in case it doesn't exist yet
		this.manager = manager.findOrCreateAsynchScope(scopeName).getAlarmManager();
		this.isDaemon = isDaemon;
	}

	/**
	 * Cancel the timer: tasks scheduled on it whose execution hasn't started
	 * yet will not run, tasks whose execution is already in progress do run to
	 * completion, and no further tasks may be scheduled on it.
	 * <p>
	 */
	public void cancel() {
		// Alarms already created are not removed. Each WasTimerTask checks isCancelled() whenever
		// it fires and then skips its task. A later schedule() fails on the cancelled flag before
		// the dropped manager is used.
		cancelled   = true;
		if (manager != null) {
			manager = null;
		}
	}

	/**
	 * Schedules a task to be executed for execution at (roughly) a specific
	 * time in the future once.
	 * <p>
	 * 
	 * @param task
	 *            the task that should be executed.
	 * @param delay
	 *            amount of time in milliseconds before task is to be executed
	 * @exception ThreadAdapterException
	 *                if something goes wrong that prevents scheduling the task
	 *                for one-shot execution.
	 */
	public void schedule(TimerTaskAdapter task, long delay)
			throws ThreadAdapterException {
		// A period of -1 marks a one-shot run, since WasTimerTask reschedules only when the period
		// is above 0.
		schedule (task, delay, -1);
	}

	/**
	 * Schedules a task for execution periodically with a fixed delay between
	 * executions.
	 * <p>
	 * 
	 * @param task
	 *            the task that should be executed.
	 * @param delay
	 *            amount of time in milliseconds before the first execution.
	 * @param period
	 *            the amount of time in milliseconds between execution
	 *            intervals.
	 * @exception ThreadAdapterException
	 *                if something goes wrong that prevents scheduling the task
	 *                for periodic fixed delay execution.
	 */
	public void schedule(TimerTaskAdapter task, long delay, long period)
			throws ThreadAdapterException {
		try {
			if (cancelled) {
				throw new IllegalStateException("Timer alreday cancelled");
			}

			// We do not allow for scheduling it more than once
			long startTime = System.currentTimeMillis() + delay;
			WasTimerTask wasTask = new WasTimerTask (task, this, startTime, period);	// Note - period must be smaller than int! (WasTimerTask will truncate) 
			// Binds the task to its WasTimerTask; a task already scheduled or cancelled is refused
			// here.
			boolean markSucceeded = task.markInternalSchedule (wasTask, true);
			if (!markSucceeded) {
				throw new IllegalStateException ("Task alreday scheduled or cancelled");
			}

			// --- Now make sure that the parameters are okay for scheduling the task on the alarm manager as well
			if (delay < 0) {
				throw new IllegalArgumentException ("Negative delay.");
			}
			// Example: a delay of Long.MAX_VALUE wraps the sum negative, so it is refused.
			if (delay + System.currentTimeMillis() + 2000 < 0) {	// 2 sec margin guards against overflow
				throw new IllegalArgumentException ("Illegal execution time.");
			}

			// Now let's assume that the caller doesn't mean to schedule first at yyyy AD, and then repeatedly.
			int firstDelay = WasTimerTask.truncateLong (delay);

			// The first delay is clamped to Integer.MAX_VALUE ms (about 24.8 days). A longer delay
			// fires early, and WasTimerTask.fired() resets the alarm until nextStartTime.
			manager.create (wasTask, null, firstDelay);

		} catch (Throwable e) {
			// Every failure, including the IllegalStateException and IllegalArgumentException
			// thrown above, reaches the caller wrapped in ThreadAdapterException.
			throw new ThreadAdapterException (e);
		}
	}



	/**
	 * Polled by WasTimerTask on each fire and after each run.
	 */
	boolean isCancelled() {
		return cancelled;
	}


	// Interface for determining whether this timer is going to be a daemon one...
	public boolean isDaemon() {
		return isDaemon;
	}

	/**
	 * Determine whether the thread is native (i.e. not emulated by
	 * <code>TimerTaskAdapter</code>), or not; it is similar in semantics to
	 * the <code>TimerAdapter.isNative()</code> method.
	 * <p>
	 * 
	 * @return <code>true</code> if the thread is native one; <code>false</code>
	 *         if the underlying thread is emulated by a
	 *         <code>TimerTaskAdapter</code>.
	 * @see com.ibm.hrl.workmanager.TimerAdapter#isNative
	 */
	public boolean isNative() {
		// The timers ARE NOT NATIVE (!)
		return false;
	}


	protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of Exemplar                             */\n/*  (c) Copyright Exemplar Corporation 2003,2004.                         */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Exemplar Corporation.                                                  */\n/**************************************************************************/";
	}
}
