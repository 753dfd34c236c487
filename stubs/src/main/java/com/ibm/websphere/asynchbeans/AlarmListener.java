// Stand-in for the application server's asynchronous beans API (not served by any registry):
// told when an Alarm fires.
package com.ibm.websphere.asynchbeans;

public interface AlarmListener {
    void fired(Alarm alarm);
}
