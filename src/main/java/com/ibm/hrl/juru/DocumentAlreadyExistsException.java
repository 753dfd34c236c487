/*
 * Exception that only carries a message up to JuruException. The no-argument constructor passes an
 * empty string, not null, as its message.
 */
package com.ibm.hrl.juru;

public class DocumentAlreadyExistsException extends JuruException
{
    /**
     * The fixed serialVersionUID keeps serialized instances readable across recompiles. Changing
     * it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 3766117610300144803L;
    public DocumentAlreadyExistsException() 
    {
        super("");
    }

	public DocumentAlreadyExistsException(String message) 
	{
    	super(message);
    }

    /**
     * Returns a constant licence banner and uses no instance state.
     */
    protected static String copyright() 
    { 
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Vendor                       */\n/*  (c) Copyright Example Vendor 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Vendor.                                                        */\n/**************************************************************************/";
    }
}
