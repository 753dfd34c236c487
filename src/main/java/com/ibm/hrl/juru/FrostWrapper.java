package com.ibm.hrl.juru;

/**
 * Tells whether the FROST IR library support is enabled.
 */
public class FrostWrapper
{
    /**
     * Set once in the static initializer and never changed afterwards.
     */
    private static boolean frostLibEnabled = false;
    
    //Check by property
    static
    {
        // Read only once, at class load, so setting the property later has no effect. Only its
        // presence matters, not its value.
        if (System.getProperty("dlt.data.spec") != null)
            frostLibEnabled = true;
    }
    
    /**
     * @return If the "dlt.data.spec" system property was set when the class was loaded.
     */
    public static boolean isFrostEnabled()
    {
        return frostLibEnabled;
    }
    
    protected static String copyright() 
    { 
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Vendor                       */\n/*  (c) Copyright Example Vendor 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Vendor.                                                        */\n/**************************************************************************/";
    }
}
