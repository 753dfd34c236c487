package com.ibm.siapi.demo;

import com.ibm.siapi.admin.AdminFactory;
import com.ibm.siapi.admin.AdminService;
import com.ibm.siapi.admin.SiapiAdminImpl;
import com.ibm.siapi.common.ApplicationInfo;

import java.io.File;
import java.util.Properties;

/**
 *  This example shows how to use the admin API to create an empty 
 *  collection called myCollection and enable it for indexing and search.
 *  The collection will be in English language.
 */
public class Ex3_Basic_Admin
{
	/**
	 * Not instantiated.
	 */
	private Ex3_Basic_Admin()
	{
	}

	public static void main(String[] args) throws Exception
	{
		new Ex3_Basic_Admin().adminExample();
	}

	
	/**
	 * Creates a collection
	 * @throws Exception In case of error
	 */
	void adminExample() throws Exception
	{
		AdminFactory factory = SiapiAdminImpl.createAdminFactory("com.ibm.hrl.juru.siapi.admin.JSAdminFactory");
		
		ApplicationInfo appinfo = factory.createApplicationInfo("test");
		appinfo.setPassword("testPassword");
		
		AdminService adminService = factory.getAdminService(new Properties());
		
		// This is the same collection ID that the index examples open, so they work on the
		// collection created here.
		String collectionID = File.separator + "tmp" + File.separator + "myCollection";
		adminService.createCollection(appinfo, collectionID, "my test index", -1, "en", new Properties());
		
		// Both enable calls name the collection by its ID, so they come after createCollection.
		adminService.enableCollectionForIndexing(appinfo, collectionID, new Properties());
		adminService.enableCollectionForSearch(appinfo, collectionID, new Properties());
		
	}
}
