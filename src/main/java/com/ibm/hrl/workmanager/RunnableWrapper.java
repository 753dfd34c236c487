/*
 * Adapts a plain Runnable to the Task interface so it can be handed to the thread factories: run
 * forwards to the wrapped code, and release has nothing to free.
 */
package com.ibm.hrl.workmanager;

public class RunnableWrapper implements Task {

  /**
   * runnable code to be executed under the thread adapter
   */
  private Runnable runnable = null;

  /**
   * ctor
   * @param runnable code to be executed in the adapter
   */
  public RunnableWrapper(Runnable runnable) {
    this.runnable = runnable;
  }


  public void release() {
  }

  /**
   * Runs the runnable
   */
  public void run() {
    // Under PojoThreadAdapter this runs on the new Thread that the adapter built around this
    // wrapper, not on the caller's thread.
    this.runnable.run();
  }

  protected static String copyright() {
    return "/**************************************************************************/\n/*  Licensed Materials - Property of Contoso Ltd                          */\n/*  (c) Copyright Contoso Ltd 2003,2004.                                  */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Contoso Ltd.                                                           */\n/**************************************************************************/";
  }
}
