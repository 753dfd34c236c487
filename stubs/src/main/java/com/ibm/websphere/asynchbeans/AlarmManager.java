// Stand-in for the application server's asynchronous beans API (not served by any registry):
// creates alarms fired from a java.util.Timer.
package com.ibm.websphere.asynchbeans;

import java.util.Timer;

public class AlarmManager {
    private final Timer timer = new Timer("AlarmManager", true);

    /** Fires listener once, delayMs from now. */
    public Alarm create(AlarmListener listener, Object context, int delayMs) {
        Alarm alarm = new Alarm(timer, listener);
        alarm.reset(delayMs);
        return alarm;
    }
}
