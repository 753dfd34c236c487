/*
 * Transient index state that inherits everything from IndexTransientState except the build grace
 * period. Its getter and setter always throw a JuruException built from the "NoBuildGraceError"
 * key.
 */
package com.ibm.hrl.juru;

public class DoubleIndexTransientState extends IndexTransientState {
    
    public long getBuildGracePeriod() throws JuruException
    {
    	// Never returns a value, so callers must handle the exception rather than expect a default
    	// period.
    	throw new JuruException("NoBuildGraceError");
    }

    /**
     * The argument is ignored and nothing is stored before the exception is thrown.
     */
    public void setBuildGracePeriod(long buildGracePeriodInSeconds) throws JuruException
    { 
    	throw new JuruException("NoBuildGraceError"); 
    }

	/**
	 * The constructor is protected, so only same-package code or subclasses can create instances;
	 * it just forwards the term-frequency flag.
	 */
	protected DoubleIndexTransientState(boolean useTermFrequency)
    {
		super(useTermFrequency);
	}

    protected static String copyright() 
    { 
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Vendor                       */\n/*  (c) Copyright Example Vendor 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Vendor.                                                        */\n/**************************************************************************/";
    }

}
