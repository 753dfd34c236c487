/*
 * Request for a document's logical file, carrying the document's id and name, a text buffer for
 * the reply and its own copy of the routing data. getNextDestination draws the next sender from
 * that copy. The buffer starts empty and setText replaces it. Op codes differ by direction: 6
 * toward the query executer and 8 toward the query manager.
 */
package com.ibm.hrl.juru.xmlsearch.distributedIndex;

import com.ibm.hrl.juru.distributed.DistributedPackage;

import java.io.Serializable;

public class LogicalFileRequestPackage extends DistributedPackage implements Serializable {

	private static final long serialVersionUID = -8095138834208897020L;
	private int docId;
	private String docName;
	/**
	 * Starts as an empty StringBuffer, so getText returns null only if setText was given null.
	 */
	private StringBuffer Text;
	private DistributedData dd;
	
	public LogicalFileRequestPackage(int docId, String docName, DistributedData dd) {
		this.docId = docId;
		this.docName = docName;
		this.Text = new StringBuffer();
		// A copy of its own: getNextDestination consumes it, and the caller's may be used up.
		this.dd = new DistributedData(dd.toString());
	}
	public int getDocId()
	{
		return docId;
	}
	
	public String getDocName()
	{
		return docName;
	}
	
	/**
	 * Reads from this package's own copy, so other holders of the original DistributedData are not
	 * affected.
	 */
	public String getNextDestination()
	{
		return dd.getNextSender();
	}
	
	public StringBuffer getText()
	{
		return Text;
	}

	/**
	 * Replaces the buffer rather than appending to it, so the previous buffer is dropped.
	 */
	public void setText(StringBuffer text) {
		Text = text;
	}
	
	/**
	 * The executer and the manager see different op codes for this package, 6 and 8;
	 * FragmentRequestPackage inherits both.
	 */
	public short getOpCodeToQueryExecuter() {
		return 6;
	}

	/**
	 * @see com.ibm.hrl.juru.distributed.DistributedPackage#getOpCodeToQueryManager()
	 */
	public short getOpCodeToQueryManager() {
		return 8;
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
