/*
 * Describes one piece of a parsed query as a slice (offset, length) of a character array plus a
 * bit set of flags. QueryContext.addFragments reads the flags, text, field and offset of each
 * fragment to build query sentences, phrases and operator term lists, so one fragment can be, say,
 * a fielded must-appear phrase.
 */
package com.ibm.hrl.juru.profiling;

public class QueryFragment {
	
	/**
	 * Each flag but REGULAR is a distinct power of two, so flags combine with OR and are tested
	 * with &.
	 */
	public final static int REGULAR = 0;
	public final static int PHRASE = 0x1;
	public final static int OP_MUST = 0x2;
	public final static int OP_MUST_NOT = 0x4;
	public final static int OP_WILD_CARD = 0x8;
	public final static int FIELDED = 0x10;
	public final static int OP_MUST_INSUFFICIENT = 0x20;
	public final static int ALL_DOCS = 0x40;
	public final static int UNIGRAM = 0x80;
	
	private int types;
	private String field;
	private char[] chars;
	private int offset;
	private int length;

	public QueryFragment(int types, String field, char[] chars, int offset, int length) {
		this.types = types;
		this.field = field;
		this.chars = chars;
		this.offset = offset;
		this.length = length;
		
		// A non-null field always adds FIELDED, whatever flags were passed.
		if ( field != null )
			this.types |= FIELDED;
	}

	public QueryFragment(int types, char[] chars, int offset, int length) {
		this.types = types;
		this.chars = chars;
		this.offset = offset;
		this.length = length;
	}

	/**
	 * One column per flag in fixed order, a space when unset: PHRASE|OP_MUST gives ["+    ];
	 * FIELDED shows in toString instead.
	 */
	private String typesStr() {
		StringBuffer str = new StringBuffer("[");
		
		str.append( ((types & PHRASE) != 0) ? "\"" : " ");
		str.append( ((types & OP_MUST) != 0) ? "+" : " ");
		str.append( ((types & OP_MUST_INSUFFICIENT) != 0) ? "^" : " ");
		str.append( ((types & OP_MUST_NOT) != 0) ? "-" : " ");
		str.append( ((types & OP_WILD_CARD) != 0) ? "*" : " ");
		str.append( ((types & UNIGRAM) != 0) ? "~" : " ");
		
		str.append("]");
		return str.toString();
	}

	public String toString() {
		String fieldStr = ((types & FIELDED) != 0) ? "   [field=" + field + "]": "";
		
		return typesStr()+"    "+ getText() + fieldStr;
	}

	public boolean equals(Object obj) {
		if ( obj instanceof QueryFragment == false)
			return false;
		
		QueryFragment fragObj = (QueryFragment)obj;
		
		// Only flags and text count, not field or offset, so equal text cut from different places
		// is equal; hashCode sums the same two values to stay consistent.
		return ( this.getTypes() == fragObj.getTypes() )  && this.getText().equals( fragObj.getText() ); 
	}

	public int hashCode() {
		return getText().hashCode() + getTypes();
	}

	public String getText() {
		// Builds a new String on each call; an offset or length outside the array throws
		// IndexOutOfBoundsException.
		return new String(chars,offset,length);
	}

	public char[] getChars() {
		return this.chars;
	}

	public String getField() {
		return field;
	}

	public int getLength() {
		return length;
	}

	public int getOffset() {
		return offset;
	}

	public int getTypes() {
		return types;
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
