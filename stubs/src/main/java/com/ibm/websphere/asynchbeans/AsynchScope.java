// Stand-in for the application server's asynchronous beans API (not served by any registry):
// a named scope of a WorkManager, holding its alarm manager.
package com.ibm.websphere.asynchbeans;

public class AsynchScope {
    private final AlarmManager alarmManager = new AlarmManager();

    public AlarmManager getAlarmManager() {
        return alarmManager;
    }
}
