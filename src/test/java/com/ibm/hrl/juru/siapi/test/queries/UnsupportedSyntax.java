/*
 * Test helper describing a tree of unsupported query syntax. Each node accepts a set of integer
 * types and may hold child nodes. The constructors fill these from either a single type or an
 * array, and from either one child or an array of children. checkType reports whether a given type
 * is in the node's set.
 */
package com.ibm.hrl.juru.siapi.test.queries;

public class UnsupportedSyntax {
	/**
	 * Kept as the array the caller passed, without a copy. A null array makes checkType throw
	 * NullPointerException.
	 */
	private int [] types;
	/**
	 * Stays null when a constructor without children is used, so callers of getChildren must
	 * handle null.
	 */
	private UnsupportedSyntax [] children;


	public UnsupportedSyntax(int type) {
		this.types = new int []{type};
	}

	public UnsupportedSyntax(int[] types) {
		this.types = types;
	}

	public UnsupportedSyntax(int type, UnsupportedSyntax [] children) {
		this.types = new int[]{type};
		this.children = children;
	}

	public UnsupportedSyntax(int type, UnsupportedSyntax child) {
		this.types = new int[]{type};
		this.children = new UnsupportedSyntax[]{child};
	}

	public UnsupportedSyntax(int[] types, UnsupportedSyntax child) {
		this.types = types;
		this.children = new UnsupportedSyntax[]{child};
	}


	public UnsupportedSyntax(int[] types, UnsupportedSyntax[] children) {
		this.types = types;
		this.children = children;
	}

	public UnsupportedSyntax[] getChildren() {
		return children;
	}

	/**
	 * Scans the set in order and returns at the first match. For types {2,5}, checkType(5) is
	 * true, checkType(3) is false, and an empty array always gives false.
	 */
	public boolean checkType(int type) {
	
		for (int i = 0; i < types.length; i++) {
			if (types[i]==type)
				return true;
		}
	
		return false;
	}



	protected static String copyright() {
		return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ Enterprises 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ Enterprises.                                                       */\n/**************************************************************************/";
	}

}
