/*
 * Describes a language known only by the name given to its constructor. It reports that internal
 * stop-word and abbreviation lists exist, but it never reports that they are in use, because both
 * setters discard their argument. Stemming, stop-word filtering and original-word flags are
 * inherited unchanged from LanguageDescriptor. No extra attributes are offered.
 */
package com.ibm.hrl.juru.LanguageInterface;

/**
 * Describes a language by name, with internal stop-words and abbreviations.
 */
public class FrostLanguageDescriptor extends LanguageDescriptor
{

	/**
	 * An explicit serial version means Java serialization does not derive one from the class
	 * shape; changing this value makes previously serialized descriptors fail to deserialize.
	 */
	private static final long serialVersionUID = -1336287045567186658L;
	
	/** Holds value of property name. */
    private String langName;
	
	/**
	 * Creates a new instance of FrostLanguageDescriptor 
	 */
	public FrostLanguageDescriptor(String langName) 
	{
		// The name is stored as given, null included, and getName returns it unchanged.
		this.langName = langName;
	}

	/**
	 * @see com.ibm.hrl.juru.LanguageInterface.LanguageDescriptorInterface#hasInternalStopWords()
	 */
	public boolean hasInternalStopWords()
	{
		// This says a list exists, but useInternalStopWords still returns false, so callers that
		// check both will not use the list.
		return true;
	}

	/**
	 * @see com.ibm.hrl.juru.LanguageInterface.LanguageDescriptorInterface#setUseInternalStopWords(boolean)
	 */
	public void setUseInternalStopWords(boolean useInternal)
	{
		// The argument is ignored, so useInternalStopWords keeps returning false after any call.
		return;
	}

	/**
	 * @see com.ibm.hrl.juru.LanguageInterface.LanguageDescriptorInterface#useInternalStopWords()
	 */
	public boolean useInternalStopWords()
	{
		// This is false whatever was passed to setUseInternalStopWords.
		return false;
	}

    /**
     * @see com.ibm.hrl.juru.LanguageInterface.LanguageDescriptorInterface#hasInternalAbbrevDic()
     */
    public boolean hasInternalAbbrevDic()
    {
		// The same split applies here: the abbreviation list is reported as existing while
		// useInternalAbbrevDic stays false.
		return true;
    }

    /**
     * @see com.ibm.hrl.juru.LanguageInterface.LanguageDescriptorInterface#setUseInternalAbbrevDic(boolean)
     */
    public void setUseInternalAbbrevDic(boolean useInternal)
    {
    }

    /**
     * @see com.ibm.hrl.juru.LanguageInterface.LanguageDescriptorInterface#useInternalAbbrevDic()
     */
    public boolean useInternalAbbrevDic()
    {
        // This is false whatever was passed to setUseInternalAbbrevDic, whose body is empty.
        return false;
    }

	/**
	 * @see com.ibm.hrl.juru.LanguageInterface.LanguageDescriptorInterface#getExtraAttributes()
	 */
	public LangAttribute[] getExtraAttributes()
	{
		// Null means no extra attributes, which the interface allows.
		return null;
	}

    /**
     * Getter for property name.
     * @return Value of property name.
     *
     */
    public String getName()
    {
        return this.langName;
    }
	
	/**
	 * The method is static, so a same-named method in a subclass hides this one rather than
	 * overriding it.
	 */
	protected static String copyright()
    {
        // Returns a fixed notice text and reads no state.
        return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ Enterprises 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ Enterprises.                                                       */\n/**************************************************************************/";
    }

}
