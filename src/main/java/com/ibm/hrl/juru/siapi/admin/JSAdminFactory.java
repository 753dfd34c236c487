package com.ibm.hrl.juru.siapi.admin;

import com.ibm.hrl.juru.siapi.common.JSBaseFactory;
import com.ibm.siapi.SiapiException;
import com.ibm.siapi.admin.AdminFactory;
import com.ibm.siapi.admin.AdminService;

import java.util.Properties;

/**
 * Hands out the admin service.
 */
public class JSAdminFactory extends JSBaseFactory implements AdminFactory
{
	public AdminService getAdminService(Properties implProperties) throws SiapiException
	{
		// The properties are ignored. Each call returns a new, independent service.
		return new JSAdminService();
	}
}
