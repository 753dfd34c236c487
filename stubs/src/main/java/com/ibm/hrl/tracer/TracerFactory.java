// Stand-in for the portal's tracing service (not served by any registry): hands out the
// tracer manager.
package com.ibm.hrl.tracer;

public class TracerFactory {
    private static final TracerManager MANAGER = new TracerManager();

    public static TracerManager getManager() {
        return MANAGER;
    }
}
