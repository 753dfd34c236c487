/*
 * Backend contract that ThreadFactory delegates to, creating thread and timer adapters for one
 * implementation.
 */
package com.ibm.hrl.workmanager.impl;

import com.ibm.hrl.workmanager.Task;
import com.ibm.hrl.workmanager.ThreadAdapter;
import com.ibm.hrl.workmanager.TimerAdapter;

public interface SpecificThreadFactory {
  public ThreadAdapter createThreadAdapter(Task r);
  public TimerAdapter createTimerAdapter(boolean isDaemon);
}
