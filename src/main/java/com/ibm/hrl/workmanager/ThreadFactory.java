/*
 * Front door for creating thread and timer adapters: the constructor picks one backend once, and
 * every create call is forwarded to it. A name equal to either native-thread key forces the
 * plain-Java backend. Otherwise the WasThreadFactoryImpl backend is used when the class in
 * MAIN_WORK_MANAGER_CLASS can be loaded, and the plain-Java one when it cannot.
 */
package com.ibm.hrl.workmanager;

import com.ibm.hrl.workmanager.impl.SpecificThreadFactory;
import com.ibm.hrl.workmanager.impl.pojo.PojoThreadFactoryImpl;
import com.ibm.hrl.workmanager.impl.was.WasThreadFactoryImpl;

public class ThreadFactory {

  static final String MAIN_WORK_MANAGER_CLASS = "com.ibm.websphere.asynchbeans.WorkManager";
  
  public static final String DEBUG_WORK_MANAGER_NATIVE_THREADS = "debug.work.manager.use.native.threads";
  
  public static final String FORCE_WORK_MANAGER_NATIVE_THREADS = "force.hrl.work.manager.use.native.threads";

  private SpecificThreadFactory factory;
  
  public ThreadFactory(String wmName) throws ThreadAdapterException{
    try {
      if (DEBUG_WORK_MANAGER_NATIVE_THREADS.equals(wmName) ||
        FORCE_WORK_MANAGER_NATIVE_THREADS.equals(wmName)) {
        this.factory = new PojoThreadFactoryImpl();
        return;
      }
      try {
	// Only checks that the class can be found on the classpath; the loaded Class object itself is
	// not kept.
	Class.forName(MAIN_WORK_MANAGER_CLASS);
        this.factory = new WasThreadFactoryImpl(wmName);
      } catch (ClassNotFoundException e) {
        this.factory = new PojoThreadFactoryImpl();
      }
    } catch (Exception e) {
      // Any other failure, such as one thrown by the WasThreadFactoryImpl constructor, reaches the
      // caller wrapped in ThreadAdapterException.
      throw new ThreadAdapterException(e);
    }
  }

  public ThreadAdapter createThreadAdapter(Runnable task) {
    // RunnableWrapper is a Task, so this call resolves to the Task overload below rather than
    // recursing.
    return createThreadAdapter(new RunnableWrapper(task));
  }

  public ThreadAdapter createThreadAdapter(Task task) {
    return this.factory.createThreadAdapter(task);
  }

  public TimerAdapter createTimerAdapter(boolean isDaemon) {
    return this.factory.createTimerAdapter(isDaemon);
  }
  
  protected static String copyright() {
    return "/**************************************************************************/\n/*  Licensed Materials - Property of Contoso Ltd                          */\n/*  (c) Copyright Contoso Ltd 2003,2004.                                  */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Contoso Ltd.                                                           */\n/**************************************************************************/";
  }
}
