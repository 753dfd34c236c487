package com.ibm.hrl.workmanager;

import com.ibm.hrl.workmanager.impl.was.WasTimerTask;

import java.util.TimerTask;

/**
 * A TimerTask that records whether it was scheduled or cancelled. It can hand cancellation to a
 * WasTimerTask.
 */
public abstract class TimerTaskAdapter extends TimerTask {

  private boolean scheduledOrCancelled = false;
  private WasTimerTask wasTask = null;
  
  public boolean cancel() {
    // Set first, so that a later markInternalSchedule returns false.
    scheduledOrCancelled = true;
    // Once a WasTimerTask is held, cancellation goes only to it. TimerTask's own cancel is
    // skipped.
    if (wasTask != null) {
      return wasTask.cancel();
    }
    return super.cancel();
  }
  
  /**
   * Mark this task as scheduled, keeping the given task
   * as its WasTimerTask when wasTask is true.
   * @return true if this task was successfully marked as
   * scheduled, or else false in case it was already scheduled or cancelled
   */
  public final boolean markInternalSchedule(Object task, boolean wasTask) {
    if (scheduledOrCancelled) {
      return false;
    }
    if (wasTask) {
      // If task is not a WasTimerTask, this throws ClassCastException and the flag stays unset.
      this.wasTask = (WasTimerTask) task;
    }
    scheduledOrCancelled = true;
    return true;
  }

  protected static String copyright() {
    return "/**************************************************************************/\n/*  Licensed Materials - Property of Contoso Ltd                          */\n/*  (c) Copyright Contoso Ltd 2003,2004.                                  */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Contoso Ltd.                                                           */\n/**************************************************************************/";
  }

}
