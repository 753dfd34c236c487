// Stand-in for the portal's tracing service (not served by any registry): one tracer per class.
package com.ibm.hrl.tracer;

import java.util.HashMap;
import java.util.Map;

public class TracerManager {
    private final Map<Class, TracerInterface> tracers = new HashMap<>();

    public synchronized TracerInterface getTracer(Class traced) {
        return tracers.computeIfAbsent(traced, c -> new Tracer());
    }
}
