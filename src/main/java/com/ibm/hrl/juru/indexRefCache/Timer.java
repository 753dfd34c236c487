/*
 * Runs Runnables after a delay through a work-manager timer adapter. It also keeps a date-sorted
 * registry of pending tasks so they can be printed or all run at once. schedule wraps each
 * Runnable in a TimedTask, hands it to the adapter and registers it under its due date. A fired
 * TimedTask runs its inner task at most once and unregisters itself. runAllTaskNow cancels and
 * runs every registered task in the calling thread. The timedTasks map is the lock for the
 * registry.
 */
package com.ibm.hrl.juru.indexRefCache;

import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.WorkManagerName;
import com.ibm.hrl.workmanager.ThreadAdapterException;
import com.ibm.hrl.workmanager.ThreadFactory;
import com.ibm.hrl.workmanager.TimerAdapter;
import com.ibm.hrl.workmanager.TimerTaskAdapter;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

class Timer {
    /**
     * A failure to create the adapter becomes an InternalError.
     */
    Timer() {
        try {
            timer = (new ThreadFactory(WorkManagerName.getWorkManagerName()))
                    .createTimerAdapter(true);
        } catch (ThreadAdapterException e) {
            throw new CacheRuntimeException.InternalError(e.getMessage());
        }
    }

    void schedule(long delay, Runnable task) {
        synchronized (timedTasks) {
            // a zero delay means the task is effectively never run
            if (delay == 0)
                delay = 1152921504606846975L;
            // The due date becomes the registry key; tasks due in the same millisecond share one
            // set.
            Date date = new Date(System.currentTimeMillis() + delay);
            TimedTask ttask = new TimedTask(this, task, date);
            try {
                // The task goes to the adapter before it is registered, so an adapter failure
                // leaves nothing registered.
                timer.schedule(ttask, delay);
            } catch (ThreadAdapterException e) {
                throw new CacheRuntimeException.InternalError(e.getMessage());
            }
            registerTask(ttask);
        }
    }

    private void registerTask(final TimedTask task) {
        synchronized (timedTasks) {
            Date date = task.getDate();
            Set tasksset = (Set) timedTasks.get(date);
            if (tasksset == null) {
                tasksset = new HashSet();
                timedTasks.put(date, tasksset);
            }
            tasksset.add(task);
        }
    }

    /**
     * An empty set is removed so the map holds only dates with pending tasks.
     */
    private void unregiserTask(final TimedTask task) {
        synchronized (timedTasks) {
            Date date = task.getDate();
            Set tasksset = (Set) timedTasks.get(date);
            if (tasksset != null) {
                tasksset.remove(task);
                if (tasksset.isEmpty()) {
                    timedTasks.remove(date);
                }
            }
        }
    }

    /**
     * The registry lock is held throughout. Each task is cancelled and then run here, and its ran
     * flag stops a second run if the adapter still fires it.
     */
    public void runAllTaskNow() {
        synchronized (timedTasks) {
            for (Iterator iter = timedTasks.values().iterator(); iter.hasNext();) {
                Set taskset = (Set) iter.next();
                for (Iterator task_iter = taskset.iterator(); task_iter.hasNext();) {
                    TimedTask timedTask = (TimedTask) task_iter.next();
                    timedTask.cancel();
                    timedTask.runInnerTask();
                }
                taskset.clear();
            }
            timedTasks.clear();
        }
    }

    /**
     * Prints every due date with its task set, under the registry lock.
     */
    public static void printState(Timer timer) {
        Debug.print(0, "Timer: tasks:");
        synchronized (timer.timedTasks) {
            for (Iterator iter = timer.timedTasks.entrySet().iterator(); iter
                    .hasNext();) {
                Map.Entry entry = (Map.Entry) iter.next();
                Debug.print(0, entry.getKey() + " --> "
                        + entry.getValue());
            }
        }
    }

    private static class TimedTask extends TimerTaskAdapter {
        TimedTask(Timer owner, Runnable task, Date date) {
            this.owner = owner;
            this.innerTask = task;
            this.date = date;
        }

        /**
         * Unregistering sits in finally and every Throwable is printed, so a failing task is
         * logged and not thrown into the adapter thread.
         */
        public void run() {
            try {
                try {
                    this.runInnerTask();
                } finally { // for safety
                    owner.unregiserTask(this);
                }
            } catch (Throwable ex) {
                Debug
                        .printError("Exception when running a cachedIndex Timer task: "
                                + ex.getMessage());
            }
        }

        /**
         * Synchronized with the ran flag so the inner task runs at most once between the timer
         * thread and runAllTaskNow. If it throws, ran stays false.
         */
        synchronized void runInnerTask() {// allow to run disabled task
            if (!ran) {
                innerTask.run();
                ran = true;
            }
        }

        Date getDate() {
            return date;
        }

        private Runnable innerTask;

        private Date date;

        private final Timer owner;

        private boolean ran = false;
    }

    private TimerAdapter timer;

    /**
     * Due Date to a Set of TimedTask, in ascending date order.
     */
    SortedMap timedTasks = new TreeMap();

    protected static String copyright() {
        return "/**************************************************************************/\n"
                + "/*  Licensed Materials - Property of Example Vendor                       */\n"
                + "/*  (c) Copyright Example Vendor 2003,2004.                               */\n"
                + "/*  All rights reserved.                                                  */\n"
                + "/*                                                                        */\n"
                + "/* US Government Users Restricted Rights - Use, duplication or            */\n"
                + "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
                + "/* Example Vendor.                                                        */\n"
                + "/**************************************************************************/";
    }
}
