package com.ibm.siapi.text;

import com.ibm.siapi.index.DataItemInfo;

import java.io.Serializable;

/*
 * Token represents an atomic term which will be
 * be used as input to an index.
 */
public interface Token extends Serializable
{
	/*
	 * Gets the characters of the term.
	  * @returns the term array
	 */
	public char[] getTerm();

	/*
	 * Gets the offset of the term.
	  * @returns the term offset
	 */
	public int getTermOffset();

	/*
	 * Gets the length of the term.
	  * @returns the term length
	 */
	public int getTermLength();

	/*
	 * Get an irrevocably serialized value for the field name
	 * @return field name as a string
	 */
	public String getField();

	/*
	 * Gets the info associated with the term.
	  * @returns the info
	 */
	public DataItemInfo getInfo();

	/**
	 * returns true if the token is the field may be searched within free text searches.
	 * @return true if the token is the field may be searched within free text searches.
	 */
	public boolean getIsSearchable();

	/**
	 * returns true if the token is the field may be searched within field level searches.
	 * @return true if the token is the field may be searched within field level searches.
	 */
	public boolean getIsFieldSearchable();

	/**
	 * Sets whether or not the field may be searched within free text searches.
	 * @param searchable true if the token is the field may be searched within free text searches.
	 */
	public void setIsSearchable(boolean searchable);

	/**
	 * Sets whether or not the field may be searched within field level searches.
	 * @param fieldSearchable true if the token is the field may be searched within field level searches.
	 */
	public void setIsFieldSearchable(boolean fieldSearchable);

}
