package com.ibm.hrl.juru.siapi.common;

import com.ibm.siapi.common.CategoryInfo;

/**
 * <p>
 * CategoryInfo represents a category. It holds a name (ID) and a label.
 */
public class JSCategoryInfo implements CategoryInfo {
	
	/**
	 * One name serves as both ID and label, so getID and getLabel always return the same string.
	 */
	private String catName;

	public JSCategoryInfo(String categoryName) {
		// Stored as given; a null name makes both getters return null.
		catName=categoryName;
	}

    /** 
     * gets the category name
     * @return category name
     */	
	public String getID() {
		return catName;
	}

    /** 
     * gets the category label
     * @return category label
     */	
	public String getLabel() {
		return catName;
	}

	protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ Corporation 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ Corporation.                                                       */\n/**************************************************************************/";
	}
	  
}
