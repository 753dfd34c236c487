/*
 * Carries a message as a DistributedPackage between the query executer and the query manager,
 * identified by op code 13 in both directions. The message is fixed at construction and read back
 * with getMessage.
 */
package com.ibm.hrl.juru.xmlsearch.distributedIndex;

import com.ibm.hrl.juru.distributed.DistributedPackage;

public class ExceptionPackage extends DistributedPackage{

	private static final long serialVersionUID = -1043824980274476502L;
	/**
	 * Set once in the constructor and never changed; it is null if the caller passed null.
	 */
	String message;

		public ExceptionPackage(String message) {
			this.message = message;
		}
		
		/**
		 * Op code 13 is the same in both directions, so either side recognizes this package type
		 * by the same number.
		 */
		public short getOpCodeToQueryExecuter() {
			return 13;
		}

		public short getOpCodeToQueryManager() {
			return 13;
		}
		
		public String getMessage() {
			return message;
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
