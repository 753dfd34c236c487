// Stand-in for the application server's asynchronous beans API (not served by any registry):
// a one-shot alarm that can be set again.
package com.ibm.websphere.asynchbeans;

import java.util.Timer;
import java.util.TimerTask;

public class Alarm {
    private final Timer timer;
    private final AlarmListener listener;

    Alarm(Timer timer, AlarmListener listener) {
        this.timer = timer;
        this.listener = listener;
    }

    /** Fires the listener once more, delayMs from now. */
    public void reset(int delayMs) {
        timer.schedule(new TimerTask() {
            public void run() {
                listener.fired(Alarm.this);
            }
        }, Math.max(0, delayMs));
    }
}
