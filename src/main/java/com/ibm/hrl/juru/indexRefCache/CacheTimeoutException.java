/*
 * Checked exception, through JuruException, for giving up on getting a cached index reference. The
 * factory in this document raises it from a CacheTimeoutRuntimeException, copying that exception's
 * message.
 */
package com.ibm.hrl.juru.indexRefCache;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.utils.Debug;

/**
 * Thrown when time out for trying to get a reference to cached index exceeds
 * max allowed
 */
public class CacheTimeoutException extends JuruException
{

  private static final long serialVersionUID = 7513917084083452135L;

  /**
   * Takes its message from Debug.error with the key "CacheTimeout" rather than a literal text.
   */
  public CacheTimeoutException() {
    super(Debug.error("CacheTimeout"));
  }

  public CacheTimeoutException(String message) {
    super(message);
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
