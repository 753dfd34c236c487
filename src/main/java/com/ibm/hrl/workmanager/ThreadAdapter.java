package com.ibm.hrl.workmanager;

public interface ThreadAdapter {

  /**
   * START_WAIT_INDEFINITE waits until the thread has started; DONT_WAIT, which is also the
   * default, does not wait at all.
   */
  public final static long START_WAIT_INDEFINITE = Long.MAX_VALUE;
  public final static long DONT_WAIT = -1;
  public final static long DEFAULT_MAX_START_WAIT = -1;
  
  /**
   * Try to start this thread.
   * @throws ThreadAdapterException if starting this thread failed
   */
  public void start() throws ThreadAdapterException;

  /**
   * Interrupt this thread.
   * Threads should check their interrupted status on a regular basis.
   */
  public void interrupt();

  /**
   * @throws InterruptedException wrap a java exception in case the thread
   * is interrupted while sleeping
   */
  public void join() throws InterruptedException ;

  /**
   * @throws InterruptedException wrap a java exception in case the thread
   * is interrupted while sleeping
   */
  public void join(long millis) throws InterruptedException ;
  
  /**
   * Waits for the adapters in t, not for this one. It returns false once the shared timeout has
   * run out.
   */
  public boolean joinAll(ThreadAdapter[] t, long timeout) throws InterruptedException ;
  
  /**
   * if daemon status is set to true, and only daemon threads are left
   * the current system will exit
   */
  public void setDaemon(boolean daemon);

  /**
   * @return true in case this is a daemon thread
   */
  public boolean isDaemon();

  /**
   * @return the max time to wait for a thread to start
   */
  public long getMaxStartWait();
  
  /**
   * @param maxStartWait set the max time to wait for a thread to start
   */
  public void setMaxStartWait(long maxStartWait);

  /**
   * The Pojo implementations, which wrap java.lang.Thread directly, return true.
   */
  public boolean isNative();
  
  /**
   * @return this thread name.
   */
  public String getName();
  
  /**
   * Renames the underlying thread.
   */
  public void setName(String name);
}
