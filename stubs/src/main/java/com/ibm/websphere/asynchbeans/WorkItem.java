// Stand-in for the application server's asynchronous beans API (not served by any registry):
// the handle of a Work started by the WorkManager stand-in.
package com.ibm.websphere.asynchbeans;

public class WorkItem {
    /** Status codes: accepted and not yet running, running, rejected, completed. */
    static final int ACCEPTED = 3, STARTED = 1, REJECTED = 2, COMPLETED = 4;

    private int status = ACCEPTED;

    public synchronized int getStatus() {
        return status;
    }

    synchronized void setStatus(int status) {
        this.status = status;
    }
}
