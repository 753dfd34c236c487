/*
 * A Runnable with a release hook; the thread factories accept it as work.
 */
package com.ibm.hrl.workmanager;

public interface Task extends Runnable {
  public void release();
}
