/*
 * Holds one serializable name and value pair of strings. Its public fields can be changed
 * directly, the getters only read them back, and toString joins the two with a colon.
 */
package com.ibm.hrl.utils.HTMLParse;

import java.io.Serializable;

public class Field implements Serializable
{
    /**
     * A fixed serialVersionUID keeps earlier serialized Field streams readable while the class
     * changes compatibly.
     */
    static final long serialVersionUID = 1L;
    
    public String name;
    public String value; 

    public Field(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return (name);
    }

    public String getValue()
    {
        return (value);
    }

    public String toString()
    {
        // Concatenation turns a null field into the text "null", so name "a" with a null value
        // gives "a:null".
        return (new String(name+":"+value));
    }
    
    protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Vendor                       */\n/*  (c) Copyright Example Vendor 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Vendor.                                                        */\n/**************************************************************************/"; }
}
