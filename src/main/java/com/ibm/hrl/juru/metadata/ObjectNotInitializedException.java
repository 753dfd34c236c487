package com.ibm.hrl.juru.metadata;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.utils.Debug;

/**
 * This exception is thrown in case you try to operate on some empty metaData
 * object. When it does not include the required field for the opertation.
 */
class ObjectNotInitializedException extends JuruException {
    
	/**
	 * The value is fixed so that serialized instances stay readable across builds of this class.
	 */
	private static final long serialVersionUID = 7029744866496206148L;

	/**
     * Constructs an <code>ObjectNotInitializedException</code>.
     */
    public ObjectNotInitializedException() {
        // This is thrown by the checkInitialized() methods when an object made with a reading
        // constructor is used before read() has filled it. The message is looked up through
        // Debug.error by key.
        super(Debug.error("NotInitedError"));
    }
    
    protected static String copyright()
    {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of ACME                                 */\n/*  (c) Copyright ACME Corporation 2003,2004.                             */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* ACME Corporation.                                                      */\n/**************************************************************************/";
    }
}
