package com.ibm.hrl.juru.LanguageInterface;

/**
 * Represents Language (attributes)
 *
 */
public interface LanguageDescriptorInterface
{

	/**
	 * Returns true if this language has it's own stop-words.
	 */
	public boolean hasInternalStopWords();

	/**
	 * Sets whether to use the internal stop-word list.
	 *
	 */
	public void setUseInternalStopWords(boolean useInternal);

	/**
	 * Returns true if we try to use the internal stop-words list.
	 */
	public boolean useInternalStopWords();

	/**
	 * Returns true if this language has it's own abbreviations list.
	 */
	public boolean hasInternalAbbrevDic();

	/**
	 * Sets whether to use the internal abbreviations list.
	 *
	 */
	public void setUseInternalAbbrevDic(boolean useInternal);

	/**
	 * Returns true if we try to use the internal abbreviations list.
	 */
	public boolean useInternalAbbrevDic();

	/**
	 * Returns the additional attributes of this language, or null
	 */
	public LangAttribute[] getExtraAttributes();

	/**
	 * return language name
	 */
	public abstract String getName();

}
