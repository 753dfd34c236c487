package com.ibm.siapi.common;

import java.io.Serializable;

/** Any argument given or returned in a SIAPI method is a NameValuePair
 */
public interface NameValuePair extends Serializable
{
		/** returns the name of the argument */
    public String getName();
    
    /** returns the value of the argument */
    public String getValue();
}
