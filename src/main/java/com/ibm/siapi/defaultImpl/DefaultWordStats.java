/*
 * Holds counts for one word: the number of documents it appears in and its total number of
 * occurrences. The constructor fixes all three values, and they are returned unchanged with no
 * checks.
 */
package com.ibm.siapi.defaultImpl;

import com.ibm.siapi.index.WordStats;

/**
 * Default implementation for {@link com.ibm.siapi.index.WordStats}
 */
public class DefaultWordStats implements WordStats
{
	private String word;
	private long docsCount;
	private long occurrencesCount;
	
	public DefaultWordStats( String word, long docsCount, long occurrencesCount)
	{
		this.word = word;
		this.docsCount = docsCount;
		this.occurrencesCount = occurrencesCount;
	}
	
	/**
	 * @see com.ibm.siapi.index.WordStats#getWord()
	 */
	public String getWord()
	{
		return this.word;
	}

	/**
	 * @see com.ibm.siapi.index.WordStats#getDocsCount()
	 */
	public long getDocsCount()
	{
		return this.docsCount;
	}

	/**
	 * @see com.ibm.siapi.index.WordStats#getOccurrencesCount()
	 */
	public long getOccurrencesCount()
	{
		return this.occurrencesCount;
	}

}
