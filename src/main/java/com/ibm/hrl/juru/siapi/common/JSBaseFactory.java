package com.ibm.hrl.juru.siapi.common;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.common.ApplicationInfo;
import com.ibm.siapi.common.BaseFactory;
import com.ibm.siapi.common.SiapiVersion;

/**
 * <p>
 * BaseFactory is an interface class for creating general objects for internal use
 * of the package com.ibm.siapi.common. 
 */
public class JSBaseFactory extends SiapiVersion implements BaseFactory {

	/**
	 * getVersion reports this fixed string, not a value taken from SiapiVersion.
	 */
	private static final String JURU_SIAPI_VERSION = "1.0.0";

	/**
	 * creates an application info object w/ the provided app ID
	 * @exception SiapiException 
	 */
	public ApplicationInfo createApplicationInfo(String appID) throws SiapiException {
		// Each call builds a new JSApplicationInfo with no password or token. This body never
		// throws, and a null ID is passed through.
		return new JSApplicationInfo(appID);
	}

	/**
	 * gets the SIAPI version
	 */
	public String getVersion(){
		return JURU_SIAPI_VERSION;
	}

	protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ Corporation 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ Corporation.                                                       */\n/**************************************************************************/";
	}
}
