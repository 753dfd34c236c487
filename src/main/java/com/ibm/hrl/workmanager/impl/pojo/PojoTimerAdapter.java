/*
 * Runs TimerTaskAdapter tasks on the single java.util.Timer created in the constructor, whose
 * background thread is a daemon when requested. Scheduling failures surface as
 * ThreadAdapterException, and cancel stops the timer for good.
 */
package com.ibm.hrl.workmanager.impl.pojo;

import com.ibm.hrl.workmanager.ThreadAdapterException;
import com.ibm.hrl.workmanager.TimerAdapter;
import com.ibm.hrl.workmanager.TimerTaskAdapter;

import java.util.Timer;

public class PojoTimerAdapter implements TimerAdapter {
  private Timer timer;
  private boolean isDaemon = false;

  public PojoTimerAdapter(boolean isDaemon) {
     this.isDaemon = isDaemon;
     this.timer = new Timer(isDaemon);
  }

  public void cancel() {
    // Locking and nulling the field make a second cancel do nothing; a later schedule then fails
    // on the null timer and is reported as ThreadAdapterException.
    synchronized(this) {
      if (this.timer != null) {
        this.timer.cancel();
        this.timer = null;
      }
    }
  }

  public void schedule(TimerTaskAdapter task,
                      long delay) throws ThreadAdapterException {
    try {
      this.timer.schedule(task, delay);
      // The task is marked only after Timer.schedule succeeds. A task that is already scheduled or
      // cancelled makes Timer throw IllegalStateException first, so the mark is never reached.
      task.markInternalSchedule(null, false);
    } catch (Throwable t) {
      throw new ThreadAdapterException(t);
    }
  }

  public void schedule(TimerTaskAdapter task,
                      long delay, long period) throws ThreadAdapterException {
    try {
      this.timer.schedule(task, delay, period);
      task.markInternalSchedule(null, false);
    } catch (Throwable t) {
      throw new ThreadAdapterException(t);
    }
  }
  
  public boolean isDaemon() {
    return this.isDaemon;
  }
  
  public boolean isNative() {
    return true;
  }

  protected static String copyright() {
    return "/**************************************************************************/\n/*  Licensed Materials - Property of Contoso Ltd                          */\n/*  (c) Copyright Contoso Ltd 2003,2004.                                  */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Contoso Ltd.                                                           */\n/**************************************************************************/";
  }
}
