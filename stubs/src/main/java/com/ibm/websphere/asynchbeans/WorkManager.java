// Stand-in for the application server's asynchronous beans API (not served by any registry):
// a plain work manager that runs each Work on a thread of its own.
package com.ibm.websphere.asynchbeans;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkManager {
    private final Map<String, AsynchScope> scopes = new HashMap<>();

    public WorkItem startWork(Work work) {
        return startWork(work, false);
    }

    public WorkItem startWork(Work work, boolean isDaemon) {
        WorkItem item = new WorkItem();
        Thread thread = new Thread(() -> {
            item.setStatus(WorkItem.STARTED);
            try {
                work.run();
            } finally {
                synchronized (this) {
                    item.setStatus(WorkItem.COMPLETED);
                    notifyAll();
                }
            }
        });
        thread.setDaemon(isDaemon);
        try {
            thread.start();
        } catch (Throwable e) {
            item.setStatus(WorkItem.REJECTED);
        }
        return item;
    }

    /**
     * Waits until all (or, with waitForAll false, any) of the WorkItems have completed, or
     * timeoutMs has passed; a negative timeout waits without limit.
     *
     * @return whether the wait was satisfied
     */
    public synchronized boolean join(List workItems, boolean waitForAll, int timeoutMs)
            throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            int done = 0;
            for (Object item : workItems)
                if (((WorkItem) item).getStatus() == WorkItem.COMPLETED)
                    done++;
            if (waitForAll ? done == workItems.size() : done > 0 || workItems.isEmpty())
                return true;
            long left = end - System.currentTimeMillis();
            if (timeoutMs >= 0 && left <= 0)
                return false;
            wait(timeoutMs < 0 ? 0 : left);
        }
    }

    public synchronized AsynchScope findOrCreateAsynchScope(String name) {
        return scopes.computeIfAbsent(name, n -> new AsynchScope());
    }
}
