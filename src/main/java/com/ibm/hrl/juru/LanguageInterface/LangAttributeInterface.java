package com.ibm.hrl.juru.LanguageInterface;

/**
 * Represnts an Attribute of a language
 * Attribute has name, default value and a list of legal values.
 *
 */
public interface LangAttributeInterface
{
	/**
	 * Returns the name of the attribute
	 */
	public abstract String getName();

	/**
	 * Returns the default value of the attribute
	 */
	public abstract String getDefaultValue();

	/**
	 * Returns the legal values the attribute may take.
	 */
	public abstract LangAttributeValue[] getPossibleValues();
		
}
