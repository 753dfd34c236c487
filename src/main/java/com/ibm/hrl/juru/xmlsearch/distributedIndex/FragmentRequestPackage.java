/*
 * Extends the logical-file request with an XPath, so a request for one fragment of a document
 * reuses the parent's document id, name, reply buffer and routing data. It overrides neither op
 * code, so it keeps the parent's 6 toward the executer and 8 toward the manager.
 */
package com.ibm.hrl.juru.xmlsearch.distributedIndex;

import java.io.Serializable;

public class FragmentRequestPackage extends LogicalFileRequestPackage implements Serializable {

	private static final long serialVersionUID = -88609593539284375L;
	/**
	 * The only field added to the parent; set once and read through getXpath.
	 */
	private String Xpath;
	public FragmentRequestPackage(int docId, String docName, String Xpath, DistributedData data) {
		// The parent constructor calls toString on data, so data must not be null.
		super(docId, docName, data);
		this.Xpath = Xpath;
	}
	
	public String getXpath()
	{
		return Xpath;
	}
	
	 protected static String copyright(){	
		String copy = "/**************************************************************************/\n" +
						"/*  Licensed Materials - Property of XYZ                                  */\n" +
						"/*  (c) Copyright XYZ Company 2003,2004.                                  */\n" +
						"/*  All rights reserved.                                                  */\n" +
	  				  	"/*                                                                        */\n" +
						"/* US Government Users Restricted Rights - Use, duplication or            */\n" +
						"/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
                     	"/* XYZ Company.                                                           */\n"+		
						"/**************************************************************************/";					
		return copy;							   
  	}

}
