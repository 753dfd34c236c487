// Stand-in for the portal's tracing service (not served by any registry): prints to the
// writers it is given.
package com.ibm.hrl.tracer;

import java.io.PrintWriter;

/**
 * Writes each message to a swappable output or error writer, flushing at once, under one lock.
 */
class Tracer implements TracerInterface {
    private PrintWriter out = new PrintWriter(System.out);
    private PrintWriter err = new PrintWriter(System.err);
    private int debugLevel = 0;

    public synchronized void setOut(PrintWriter out) {
        this.out = out;
    }

    public synchronized void setErr(PrintWriter err) {
        this.err = err;
    }

    public synchronized int getDebugLevel() {
        return debugLevel;
    }

    public synchronized void setDebugLevel(int level) {
        debugLevel = level;
    }

    public synchronized void print(String message) {
        out.println(message);
        out.flush();
    }

    public synchronized void print(String message, Throwable t) {
        if (debugLevel < 1)
            return;
        out.println(message);
        t.printStackTrace(out);
        out.flush();
    }

    public synchronized void error(String message) {
        err.println(message);
        err.flush();
    }
}
