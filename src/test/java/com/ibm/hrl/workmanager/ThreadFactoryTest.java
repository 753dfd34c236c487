/*
 * Runs one task and one repeating timer through a ThreadFactory twice: once forced onto native
 * threads and once on the work manager named by WorkManagerName. Each run first checks isNative on
 * an adapter made for a null Task.
 */
package com.ibm.hrl.workmanager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

import com.ibm.hrl.utils.WorkManagerName;

/**
 * Runs a task and a timer through the work manager, on plain threads and on the app-server
 * backend (the stubs/ stand-in on the test class path).
 */
public class ThreadFactoryTest extends TestCase {

    static void runTaskAndTimer(ThreadFactory factory) throws Exception {
        // The one-element array lets the anonymous Runnable set a flag, and join makes the write
        // visible before it is read.
        final boolean[] ran = new boolean[1];
        ThreadAdapter thread = factory.createThreadAdapter(new Runnable() {
            public void run() {
                ran[0] = true;
            }
        });
        thread.start();
        thread.join();
        assertTrue(ran[0]);

        // A count of two needs two firings, so only a timer that repeats every ten milliseconds
        // passes within the five second wait.
        final CountDownLatch fired = new CountDownLatch(2);
        TimerAdapter timer = factory.createTimerAdapter(true);
        timer.schedule(new TimerTaskAdapter() {
            public void run() {
                fired.countDown();
            }
        }, 10, 10);
        assertTrue(fired.await(5, TimeUnit.SECONDS));
        timer.cancel();
    }

    public void testPlainThreads() throws Exception {
        ThreadFactory factory = new ThreadFactory(ThreadFactory.FORCE_WORK_MANAGER_NATIVE_THREADS);
        assertTrue(factory.createThreadAdapter((Task) null).isNative());
        runTaskAndTimer(factory);
    }

    public void testWorkManager() throws Exception {
        ThreadFactory factory = new ThreadFactory(WorkManagerName.getWorkManagerName());
        assertFalse(factory.createThreadAdapter((Task) null).isNative());
        runTaskAndTimer(factory);
    }
}
