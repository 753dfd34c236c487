/*
 * An exception thrown by XmlMetaDataParser's constructor when the SAX reader can't be created or
 * configured. It is a JuruException that carries a message only, with no cause attached.
 */
package com.ibm.hrl.juru.xml;

import com.ibm.hrl.juru.JuruException;

/**
 * Exception thrown when the XML meta data parser can't be created.
 *
 */
public class XmlParserException extends JuruException {

	private static final long serialVersionUID = 8804480010680511344L;

	/**
	 * Passes an empty message to JuruException.
	 */
	public XmlParserException () {
        super ("");
    }
    
    public XmlParserException (String mess) {
        super (mess);
    }

	protected static String copyright() {
		return "/**************************************************************************/\n"+
			   "/*  Licensed Materials - Property of XYZ                                  */\n"+
			   "/*  (c) Copyright XYZ Company 2003,2004.                                  */\n"+
			   "/*  All rights reserved.                                                  */\n"+
			   "/*                                                                        */\n"+
			   "/* US Government Users Restricted Rights - Use, duplication or            */\n"+
			   "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"+
			   "/* XYZ Company.                                                           */\n"+
			   "/**************************************************************************/";
	}

}
