// Stand-in for the portal's tracing service (not served by any registry): a tracer's members.
package com.ibm.hrl.tracer;

import java.io.PrintWriter;

public interface TracerInterface {
    void setOut(PrintWriter out);

    void setErr(PrintWriter err);

    int getDebugLevel();

    void setDebugLevel(int level);

    /** Prints a message to the output writer. */
    void print(String message);

    /** Prints a message and the stack trace of t to the output writer, from debug level 1 on. */
    void print(String message, Throwable t);

    /** Prints a message to the error writer. */
    void error(String message);
}
