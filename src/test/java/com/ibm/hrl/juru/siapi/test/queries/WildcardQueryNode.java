package com.ibm.hrl.juru.siapi.test.queries;

class WildcardQueryNode extends AbstractQueryNode implements QueryNode {
	
	/**
	 * Always holds exactly one child, generated with argument 0, matching the only type that
	 * canContain accepts.
	 */
	public WildcardQueryNode (QueryNodeFactory factory) {
		children = new AbstractQueryNode[1];
		children[0] = factory.generateRandomNode(0);
	}


	public String getDocString() {
		return children[0].getDocString();
	}

	/**
	 * Appends the wildcard character to the root string.
	 */
	@Override
	public StringBuffer collectQueryString(StringBuffer buff) {
		// The query term is the child's doc string without its last character, followed by '*';
		// for example "house" becomes "hous*".
		buff.append(getRootString());
		buff.append('*');
	
		return buff;
	}

	/**
	 * Removes the last character of the doc string
	 */
	private String getRootString() {
		// The doc string must be non-empty, because substring(0, -1) throws.
		String docString = getDocString();
		return docString.substring(0, docString.length()-1);
	}

	@Override
	protected boolean checkString(String str) {
		// Each occurrence of the root is examined in turn until one starts a word.
		int pos = str.indexOf(getRootString());

		//There is no such thing in the query
		if (pos < 0)
			return false;

		// A match counts only at the start of str or right after whitespace. The end is not
		// checked, so "hous" matches inside "houses".
		while (pos > 0 && !Character.isWhitespace(str.charAt(pos-1)))
			pos = str.indexOf(getRootString(), pos + 1);

		return pos >= 0;
	}

	/**
	 * Only type 0 may appear under this node.
	 */
	public boolean canContain (int nodeType) {
		return nodeType == 0;
	}
	
    public int getType() {
		return 2;
	}

	protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ Enterprises 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ Enterprises.                                                       */\n/**************************************************************************/";
	}
}
