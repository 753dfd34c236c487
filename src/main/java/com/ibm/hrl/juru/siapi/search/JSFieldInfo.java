/*
 * Describes one field by an ID and four flags: whether its content is searchable, whether it can
 * be searched as a field, whether it can be returned, and whether it is parametric. The
 * constructor fixes all values, and no setter exists to change them later.
 */
package com.ibm.hrl.juru.siapi.search;

import com.ibm.siapi.search.FieldInfo;

public class JSFieldInfo implements FieldInfo {

	/**
	 * The true initializers below are always overwritten by the only constructor, so a caller
	 * never sees them.
	 */
	private String ID=null;
	private boolean contentSearchable=true;
	private boolean fieldSearchable=true;
	private boolean returnable=true;
	private boolean parametric=true;
	
	/**
	 * Stores the arguments as given; id is not checked and may be null.
	 */
	public JSFieldInfo(String id, boolean contentSearchable, boolean fieldSearchable, boolean returnable, boolean parametric){
		ID=id;
		this.contentSearchable=contentSearchable;
		this.fieldSearchable=fieldSearchable;
		this.returnable=returnable;
		this.parametric=parametric;
	}
	
	/**
	 * @return Returns the iD.
	 */
	public String getID() {
		return ID;
	}
	
	/**
	 * @return Returns the contentSearchable.
	 */
	public boolean isContentSearchable() {
		return contentSearchable;
	}
	/**
	 * @return Returns the fieldSearchable.
	 */
	public boolean isFieldSearchable() {
		return fieldSearchable;
	}
	/**
	 * @return Returns the parametric.
	 */
	public boolean isParametric() {
		return parametric;
	}
	/**
	 * @return Returns the returnable.
	 */
	public boolean isReturnable() {
		return returnable;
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
