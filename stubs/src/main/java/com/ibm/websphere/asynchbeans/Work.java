// Stand-in for the application server's asynchronous beans API (not served by any registry):
// a unit of work handed to a WorkManager.
package com.ibm.websphere.asynchbeans;

public interface Work extends Runnable {
    /** Asks the running work to stop. */
    void release();
}
