/*
 * JuruSpeller throws this exception type when an index language is rejected, that is an n-gram
 * language or a stemming language that does not keep original words. Because it extends
 * JuruException, any handler for JuruException catches it too.
 */
package com.ibm.hrl.juru.spell;

import com.ibm.hrl.juru.JuruException;

public class LanguageNotSupportedException extends JuruException {


    /**
     * A fixed value keeps serialized instances readable across builds.
     */
    private static final long 	serialVersionUID = 2970641758857150959L;

	/**
	 * Passes the cause on, so the underlying failure stays attached to the exception.
	 */
	public LanguageNotSupportedException(String message, Throwable t) {
        super(message, t);
    }

	public LanguageNotSupportedException(String message) {
        super(message);
    }

  

    protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ Enterprises 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ Enterprises.                                                       */\n/**************************************************************************/";
	}

}
