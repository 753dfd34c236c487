/*
 * Backend-neutral timer that runs TimerTaskAdapter tasks after a delay, optionally repeating with
 * a period, and reports scheduling failures as ThreadAdapterException.
 */
package com.ibm.hrl.workmanager;

public interface TimerAdapter {
  
  public void cancel();

  public void schedule(TimerTaskAdapter task,
                      long delay) throws ThreadAdapterException;

  public void schedule(TimerTaskAdapter task,
                      long delay, long period) throws ThreadAdapterException;

  public boolean isDaemon();
  
  public boolean isNative();
}
