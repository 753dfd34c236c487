/*
 * Plain-Java backend for ThreadFactory, used when a native-thread key is given or the class in
 * MAIN_WORK_MANAGER_CLASS cannot be loaded. Each call builds a fresh adapter: either a
 * PojoThreadAdapter with its own new Thread, or a PojoTimerAdapter with its own new
 * java.util.Timer whose thread has the requested daemon status.
 */
package com.ibm.hrl.workmanager.impl.pojo;

import com.ibm.hrl.workmanager.Task;
import com.ibm.hrl.workmanager.ThreadAdapter;
import com.ibm.hrl.workmanager.TimerAdapter;
import com.ibm.hrl.workmanager.impl.SpecificThreadFactory;

public class PojoThreadFactoryImpl implements SpecificThreadFactory {

  public ThreadAdapter createThreadAdapter(Task task) {
    return new PojoThreadAdapter(task);
  }

  public TimerAdapter createTimerAdapter(boolean isDaemon) {
    return new PojoTimerAdapter(isDaemon);
  }

  protected static String copyright() {
    return "/**************************************************************************/\n/*  Licensed Materials - Property of Contoso Ltd                          */\n/*  (c) Copyright Contoso Ltd 2003,2004.                                  */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Contoso Ltd.                                                           */\n/**************************************************************************/";
  }
}
