/*
 * Checked exception that carries only a message, declared by DistributedQuery.execute and by the
 * request constructors that build a Coordinator.
 */
package com.ibm.hrl.juru.xmlsearch.distributedIndex;

public class IndexException extends Exception{

	private static final long serialVersionUID = 377842591562529463L;

	/**
	 * Only the message is kept; no cause is attached.
	 */
	public IndexException(String s)
	{
		super(s);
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
