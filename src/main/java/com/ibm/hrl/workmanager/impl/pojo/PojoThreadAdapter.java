/*
 * Implements ThreadAdapter over a single java.lang.Thread created around the task at construction.
 * Start, interrupt, join, daemon and name calls pass straight through to that thread. joinAll
 * waits on a group of adapters under one shared deadline.
 */
package com.ibm.hrl.workmanager.impl.pojo;

import com.ibm.hrl.workmanager.Task;
import com.ibm.hrl.workmanager.ThreadAdapter;

public class PojoThreadAdapter implements ThreadAdapter {
  
  private Thread thread;
  private long maxStartWait = ThreadAdapter.DEFAULT_MAX_START_WAIT;
  
  public PojoThreadAdapter(Task task) {
    this.thread = new Thread(task);
  }
  
  public void start() {
    this.thread.start();
  }

  public void interrupt() {
    this.thread.interrupt();
  }

  public void join() throws InterruptedException {
    this.thread.join();
  }
  
  public void join(long millis) throws InterruptedException {
    // Thread.join rejects negative values, so a negative wait becomes 0, which waits without
    // limit.
    this.thread.join(millis < 0 ? 0 : millis);
  }
  
  public boolean joinAll(ThreadAdapter[] t, long timeout) throws InterruptedException {
    // Uses none of this adapter's own state. Example: a timeout of 1000 started at time T gives
    // ends = T+1000. If the first join returns after 300 ms, the next adapter gets 700. Once no
    // time is left, the method returns false without joining the rest.
    boolean ret = true;
    long currT = System.currentTimeMillis();
    long ends = currT + timeout;
    for (int i=0; i<t.length; i++) {
      ThreadAdapter t0 = t[i];
      if (t0 != null) {
        // A timeout of zero or less means there is no deadline: each adapter is joined with 0,
        // which for this class waits until its thread ends.
        if (timeout <= 0) {
          t0.join(0);
        } else {
          currT = System.currentTimeMillis();
          timeout = ends - currT;
          if (timeout <= 0 ) {
            return false;
          }
          t0.join(timeout);
          // A PojoThreadAdapter counts as timed out if its thread is still alive; for other
          // adapters only the clock is checked.
          if (t0 instanceof PojoThreadAdapter ? ((PojoThreadAdapter) t0).thread.isAlive()
              : System.currentTimeMillis() >= ends) {
            ret = false;
          }
        }
      }
    }
    return ret;
  }

  public void setDaemon(boolean daemon) {
    this.thread.setDaemon(daemon);
  }

  public boolean isDaemon() {
    return this.thread.isDaemon();
  }

  public long getMaxStartWait() {
    return this.maxStartWait;
  }

  public void setMaxStartWait(long maxStartWait) {
    this.maxStartWait = maxStartWait;
  }

  public boolean isNative() {
    return true;
  }

  public String getName() {
    return this.thread.getName();
  }
  
  public void setName(String newName) {
    this.thread.setName(newName);
  }
  
  protected static String copyright() {
    return "/**************************************************************************/\n/*  Licensed Materials - Property of Contoso Ltd                          */\n/*  (c) Copyright Contoso Ltd 2003,2004.                                  */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Contoso Ltd.                                                           */\n/**************************************************************************/";
  }
}
