/*
 * Unchecked signal raised inside the cache when a wait for a reference times out. It keeps an
 * optional cause in its own field instead of Throwable's cause chain. Each printStackTrace
 * overload prints its own trace, then a "[ Caused by: message ]" line and the cause's trace, all
 * to the same output.
 */
package com.ibm.hrl.juru.indexRefCache;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Internal exception thrown by the Cache when cache timeout
 * is reached.
 */
public class CacheTimeoutRuntimeException extends RuntimeException {
  private static final long serialVersionUID = -2662911400625014884L;
  /**
   * Separate from Throwable's cause: the constructors never pass it to super, so getCause returns
   * null and only the printStackTrace overloads show it.
   */
  private Throwable cause;

  public CacheTimeoutRuntimeException() {
    super();
  }

  public CacheTimeoutRuntimeException(String message) {
    super(message);
  }

  public CacheTimeoutRuntimeException(String message, Throwable cause) {
    super(message);
    this.cause = cause;
  }
  public CacheTimeoutRuntimeException(Throwable cause) {
    super();
    this.cause = cause;
  }

  /**
   * Writes to System.err; the cause's no-argument printStackTrace also goes to standard error by
   * default.
   */
  public void printStackTrace() {
    super.printStackTrace(System.err);
    if(this.cause != null) {
      System.err.println("[ Caused by: "+this.cause.getMessage()+" ]");
      cause.printStackTrace();
    }
  }
  public void printStackTrace(PrintStream stream) {
    super.printStackTrace(stream);
    if(this.cause != null) {
      stream.println("[ Caused by: "+
                     this.cause.getMessage()+" ]");
      cause.printStackTrace(stream);
    }
  }
  public void printStackTrace(PrintWriter writer) {
    super.printStackTrace(writer);
    if(this.cause != null) {
      writer.println("[ Caused by: "+
                     this.cause.getMessage()+" ]");
      cause.printStackTrace(writer);
    }
  }

  /**
   * Returns a fixed banner text; it reads no state.
   */
  protected static String copyright() {
    return
    "/**************************************************************************/\n" +
    "/*  Licensed Materials - Property of Example Vendor                       */\n"+
    "/*  (c) Copyright Example Vendor 2003,2004.                               */\n"+
    "/*  All rights reserved.                                                  */\n"+
    "/*                                                                        */\n"+
    "/* US Government Users Restricted Rights - Use, duplication or            */\n"+
    "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"+
    "/* Example Vendor.                                                        */\n"+
    "/**************************************************************************/";
  }
}
