package com.ibm.hrl.utils;

/**
 * Holds one process-wide work manager name, shared by every caller of this class.
 */
public class WorkManagerName
{
    public static final String DEFAULT_WORK_MANAGER_NAME = "wm/default";
    /**
     * Name of the work manager to use.
     * Unless another name is set, the default work manager name is used.
     */
    private static String workManagerName = DEFAULT_WORK_MANAGER_NAME;

    /**
     * @return Returns the workManagerName.
     */
    public static String getWorkManagerName()
    {
    	return workManagerName;
    }

    /**
     * @param workManagerName The workManagerName to set.
     */
    public static void setWorkManagerName(String workManagerName)
    {
    	// The value is stored as given, null included, and getWorkManagerName returns it until it
    	// is set again.
    	WorkManagerName.workManagerName = workManagerName;
    }

    protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Vendor                       */\n/*  (c) Copyright Example Vendor 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Vendor.                                                        */\n/**************************************************************************/"; }
}
