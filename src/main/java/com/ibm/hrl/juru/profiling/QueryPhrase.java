/*
 * A query phrase: a SentTerm whose words hold the phrase's words, tagged with one of
 * QueryContext's TYPE_ codes. addFragments passes the phrase's index in the phrase list as the
 * offset, while addField passes 0.
 */
package com.ibm.hrl.juru.profiling;

public class QueryPhrase extends SentTerm
{

    static final long serialVersionUID = 1L;

	private int type;
	
	public QueryPhrase(int offset, int type){
		super(offset);
		this.type = type;
	}

	/**
	 * @return Returns the type.
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * @return Returns the type name.
	 */
	public String getTypeName() {
		// type indexes TYPE_NAME, so it must be 0 to 4; any other value throws
		// ArrayIndexOutOfBoundsException.
		return QueryContext.TYPE_NAME[type];
	}

	/**
	 * @param type The type to set.
	 */
	public void setType(int type) {
		this.type = type;
	}				
	
		
	protected static String copyright()
	{
		return "/**************************************************************************/\n"
		 +"/*  Licensed Materials - Property of XYZ                                  */\n"
		 +"/*  (c) Copyright XYZ Corporation 2003,2004.                              */\n"
		 +"/*  All rights reserved.                                                  */\n"
		 +"/*                                                                        */\n"
		 +"/* US Government Users Restricted Rights - Use, duplication or            */\n"
		 +"/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
		 +"/* XYZ Corporation.                                                       */\n"
		 +"/**************************************************************************/";
	}

}
