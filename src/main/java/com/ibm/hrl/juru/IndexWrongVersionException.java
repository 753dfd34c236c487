/*
 * Checked exception for an index whose stored format does not match the one the opener expects. It
 * carries nothing beyond a message passed to JuruException.
 */
package com.ibm.hrl.juru;

/**
 * Thrown when index is trying to open a juru index in wrong format (Index old/new format)
 *
 */
public class IndexWrongVersionException extends JuruException {

  /**
   * Fixed serialVersionUID keeps serialized forms of this exception compatible.
   */
  private static final long serialVersionUID = -4230305877718245883L;

  /**
   * Constructor
   */
  public IndexWrongVersionException() {
    // The no-argument form passes an empty message, so callers can only go by the exception type.
    super("");
  }

  /**
   * Constructor
   * @param message   
   *             details description
   */
  public IndexWrongVersionException(String message) {
      // The given message is forwarded unchanged to JuruException.
      super(message);
    }
    
  protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Vendor                       */\n/*  (c) Copyright Example Vendor 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Vendor.                                                        */\n/**************************************************************************/"; }
}
