package com.ibm.siapi.defaultImpl;

import com.ibm.siapi.index.DataItemInfo;
import com.ibm.siapi.text.Token;

/**
 * Default implementation for {@link com.ibm.siapi.text.Token}
 */
public class DefaultToken implements Token
{
/**
 * A token is a word in a specific document. The string the word refers to is a 
 * substring of the original document, starting at the index indicated by termOffset
 * and terminating after length termLength
 */
	private char[] term;
	/**
	 * The token text is term[termOffset] through term[termOffset + termLength - 1]. For example,
	 * with term "dog fence", offset 4 and length 5 give "fence".
	 */
	private int termOffset;
	private int termLength;
	private String field;
	private DataItemInfo info;
	private boolean isSearchable;
	private boolean isFieldSearchable;
	
	public DefaultToken(	char[] term, 
							int termOffset,
							int termLength,
							String field,
							DataItemInfo info,
							boolean isSearchable,
							boolean isFieldSearchable	)
	{
		// The array is kept by reference, and getTerm() returns that same array, so changes the
		// caller makes to it show through in this token.
		this.term = term;
		this.termOffset = termOffset;
		this.termLength = termLength;
		this.field = field;
		this.info = info;
		this.isSearchable = isSearchable;
		this.isFieldSearchable = isFieldSearchable;
	}
	/* 
	 * @see com.ibm.siapi.text.Token#getTerm()
	 */
	public char[] getTerm()
	{
		return this.term;
	}

	/* 
	 * @see com.ibm.siapi.text.Token#getTermOffset()
	 */
	public int getTermOffset()
	{
		return this.termOffset;
	}

	/* 
	 * @see com.ibm.siapi.text.Token#getTermLength()
	 */
	public int getTermLength()
	{
		return this.termLength;
	}

	/* 
	 * @see com.ibm.siapi.text.Token#getField()
	 */
	public String getField()
	{
		return this.field;
	}

	/* 
	 * @see com.ibm.siapi.text.Token#getIsSearchable()
	 */
	public boolean getIsSearchable()
	{
		return this.isSearchable;
	}

	/* 
	 * @see com.ibm.siapi.text.Token#getIsFieldSearchable()
	 */
	public boolean getIsFieldSearchable()
	{
		return this.isFieldSearchable;
	}
	/* 
	 * @see com.ibm.siapi.text.Token#setIsSearchable(boolean)
	 */
	public void setIsSearchable(boolean value)
	{
		// The two searchable flags are the only state that can change after construction.
		this.isSearchable = value;
	}
	
	/* 
	 * @see com.ibm.siapi.text.Token#setIsFieldSearchable(boolean)
	 */
	public void setIsFieldSearchable(boolean value)
	{
		this.isFieldSearchable = value;
	}
	/* 
	 * @see com.ibm.siapi.text.Token#getInfo()
	 */
	public DataItemInfo getInfo()
	{
		return this.info;
	}


}
