/*
 * Checked exception that wraps another Throwable, plus an optional text, when a thread or timer
 * operation fails. The wrapped throwable is kept in its own field rather than as the cause. The
 * message and stack-trace methods delegate to it, so callers see the original failure's message
 * and trace. The optional text is only printed above that trace and is never returned as the
 * message.
 */
package com.ibm.hrl.workmanager;

import java.io.PrintStream;
import java.io.PrintWriter;

public class ThreadAdapterException extends Exception {

  private static final long serialVersionUID = -8016537292406789583L;

  /**
   * When non-null, this supplies the message and stack trace in place of this exception's own.
   */
  private Throwable error_ = null;
  private String msg_ = null;
  
  /**
   * ctor
   * @param t the throwable to be contained into this exception
   */
  public ThreadAdapterException(Throwable t) {
    this(t, null);
  }

  /**
   * ctor with an optional message
   * @param t the throwable to be contained into this exception
   * @param msg the optional message
   */
  public ThreadAdapterException(Throwable t, String msg ) {
    // The superclass is built with no message, so without a throwable getMessage returns null even
    // when msg is given.
    this.error_ = t;
    this.msg_ = msg;
  }

  public void printStackTrace() {
    if (msg_ != null) {
      System.err.println(msg_);
    }
    if ( error_ != null) {
      error_.printStackTrace();
    } else {
      // With nothing wrapped, the trace printed is this exception's own, created where it was
      // thrown.
      super.printStackTrace(System.err);
    }
  }

  public void printStackTrace(PrintStream s) {
    if (msg_ != null) {
      s.println(msg_);
    }
    if ( error_ != null) {
      error_.printStackTrace(s);
    } else {
      super.printStackTrace(s);
    }
  }

  public void printStackTrace(PrintWriter s) {
    if (msg_ != null) {
      s.println(msg_);
    }
    if ( error_ != null) {
      error_.printStackTrace(s);
    } else {
      super.printStackTrace(s);
    }
  }

  public String getMessage() {
    return (error_ != null) ? error_.getMessage() : super.getMessage();
  }

  public String getLocalizedMessage() {
    return (error_ != null) ? error_.getLocalizedMessage() : super.getLocalizedMessage();
  }

  protected static String copyright() {
    return "/**************************************************************************/\n/*  Licensed Materials - Property of Contoso Ltd                          */\n/*  (c) Copyright Contoso Ltd 2003,2004.                                  */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Contoso Ltd.                                                           */\n/**************************************************************************/";
  }
}
