package com.ibm.hrl.juru;

/**
 * Juru Exception class.
 */
public class JuruException extends Exception {

	/**
	 * Fixed so that serialized exceptions stay compatible across recompiles.
	 */
	private static final long serialVersionUID = -3449708532384300769L;
	
	public JuruException(String msg) {
        super(msg);
    }
    
    /**
     * constructs a Juru exception with the given message, and nested exception t.
     */
    public JuruException(String msg, Throwable t) {
        super(msg, t);
    }
    
    /**
     * constructs a Juru exception with the given exception e as the nested exception
     */
    public JuruException(Exception e) {
        // Takes e's message, which may be null, and keeps e as the cause, so getCause returns it.
        this(e.getMessage(), e);
    }
    
  protected static String copyright() {
    return
    "/**************************************************************************/\n"+
    "/*  Licensed Materials - Property of Acme                                 */\n"+
    "/*  (c) Copyright Acme Inc. 2003,2004.                                    */\n"+
    "/*  All rights reserved.                                                  */\n"+
    "/*                                                                        */\n"+
    "/* US Government Users Restricted Rights - Use, duplication or            */\n"+
    "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"+
    "/* Acme Inc.                                                              */\n"+
    "/**************************************************************************/";
  }
    
}
