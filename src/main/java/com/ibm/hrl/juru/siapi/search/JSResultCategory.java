/*
 * Wraps a single category name from a result document as a ResultCategory. Only the category info
 * carries data: a JSCategoryInfo built from the name. The taxonomy ID and the path are null, and
 * confidence is fixed at 100.
 */
package com.ibm.hrl.juru.siapi.search;

import com.ibm.hrl.juru.siapi.common.JSCategoryInfo;
import com.ibm.siapi.common.CategoryInfo;
import com.ibm.siapi.search.ResultCategory;

public class JSResultCategory implements ResultCategory {

	private static final long serialVersionUID = 5459882875297678481L;
	/**
	 * Built once in the constructor, and getInfo returns this same object on every call.
	 */
	private JSCategoryInfo cinfo;
	
	public JSResultCategory(String name){
		super();
		cinfo = new JSCategoryInfo(name);
	}
	
	public CategoryInfo getInfo() {
		return cinfo;
	}

	public String getTaxonomyID() {
		// Always null, so callers must handle a missing taxonomy.
		return null;
	}

	public double getConfidence() {
		// Every category is reported with the same fixed confidence, whatever document it comes
		// from.
		return 100;
	}

	public CategoryInfo[] getPathFromRoot() {
		// No path is built, so callers get null rather than an empty array.
		return null;
	}

    /**
     * Returns the copyright statement for this class.
     */
    protected static String copyright() {
        return "/**************************************************************************/\n"
                + "/*  Licensed Materials - Property of IBM                                  */\n"
                + "/*  (c) Copyright IBM Corporation 2003,2004.                              */\n"
                + "/*  All rights reserved.                                                  */\n" + "/*                                                                        */\n"
                + "/* US Government Users Restricted Rights - Use, duplication or            */\n"
                + "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
                + "/* IBM Corporation.                                                       */\n"
                + "/**************************************************************************/";
    }
}
