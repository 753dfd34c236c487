package com.ibm.hrl.workmanager.impl.was;

import com.ibm.hrl.workmanager.TimerTaskAdapter;
import com.ibm.websphere.asynchbeans.Alarm;
import com.ibm.websphere.asynchbeans.AlarmListener;

/**
 * An AlarmListener encapsulation of timer task runs.
 */
public class WasTimerTask implements AlarmListener {
	// The task, and the timer to run the task on...
	private TimerTaskAdapter task;

	private WasTimerAdapter timer;
	private boolean cancelled = false;
	private long repeatingInterval = -1;
	private Object guard = new Object();
	private boolean running = false;
	private long nextStartTime;


	/**
	 * firstStartTime is an absolute time in ms. A repeatingPeriod of 0 or less means a single run.
	 */
	public WasTimerTask(TimerTaskAdapter task_, WasTimerAdapter timer_, long firstStartTime, long repeatingPeriod) {
		task = task_;
		timer = timer_;
		nextStartTime = firstStartTime;
		repeatingInterval = repeatingPeriod;
	}


	/**
	 * Alarm-Listener callback method.
	 */
	public void fired(Alarm alarm) {
		// guard is held only around the state checks and not around task.run(), so cancel() is not
		// blocked while the task runs.
		synchronized (guard) {
			// No reason to even inform the task runnable
			if (cancelled || timer == null || timer.isCancelled() == true) {
				return;	
			}

			long currentTime = System.currentTimeMillis();
			// An early fire follows a clamped delay. Example: a 30-day delay first fires after
			// about 24.8 days, then resets for the remaining time of about 5.2 days.
			if (currentTime < nextStartTime) {
				// Too early. Set to wake up later
				alarm.reset(truncateLong (nextStartTime - currentTime));
				return;
			}

			// If we got this far, this  means we are really supposed to run.
			running = true;	
		}

		try {
			task.run();
		} finally {
			// Now we should consider if to set it for more later or not.
			synchronized (guard) {
				running = false;

				// Fixed delay: the next start is measured from the end of this run, not from its
				// planned start.
				if (repeatingInterval > 0 && cancelled == false && timer != null && timer.isCancelled() == false) {
					// Schedule for next run...
					nextStartTime = System.currentTimeMillis() + repeatingInterval;
					alarm.reset(truncateLong (repeatingInterval));
				} else {
					// Once finished or cancelled, any later fire returns at once.
					cancelled = true;
				}

			}
		}
	}

	/**
	 * Clamps only upward; negative values pass through unchanged. Example: 3000000000 becomes
	 * 2147483647.
	 */
	static int truncateLong (long value) {
		return (value > Integer.MAX_VALUE) ? Integer.MAX_VALUE : (int)value;
	}

	public boolean cancel() {
		// true only if this task was not cancelled before and is either idle or repeating. A
		// one-shot task that is running right now counts as already done.
		synchronized (guard) {
			// Return true if it was alive before.
			boolean returnValue = (!cancelled) && (!running || repeatingInterval > 0);
			cancelled = true;
			
			return returnValue;
		}
	}

	protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Exemplar                             */\n/*  (c) Copyright Exemplar Corporation 2003,2004.                         */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Exemplar Corporation.                                                  */\n/**************************************************************************/"; }

}
