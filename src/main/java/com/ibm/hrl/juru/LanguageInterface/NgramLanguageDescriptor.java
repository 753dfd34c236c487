/*
 * Describes an n-gram language that has no internal stop-word or abbreviation lists and offers
 * exactly one extra attribute, the window size. An instance may be strict, and it may be mixed
 * with another Language. Whether it is mixed is decided once in the constructor and never
 * recomputed. The setters for the internal lists are final and do nothing, so calling them never
 * changes what the getters return.
 */
package com.ibm.hrl.juru.LanguageInterface;

import com.ibm.hrl.juru.Language;

/**
 * Represents an n-gram language, which may be strict or mixed
 * with another language.
 *
 */
public class NgramLanguageDescriptor extends LanguageDescriptor
{

	/**
	 * Explicit serial version; changing it breaks deserialization of instances stored earlier.
	 */
	private static final long serialVersionUID = -3046095553463210244L;

	private String name;

	/**
	 * Stays null when the default constructor is used, and when a name marks the language as mixed
	 * but no Language is passed.
	 */
	private Language mixedLanguage = null;
	
	private boolean isStrict = false;
	
	/**
	 * Set only in the three-argument constructor; the default constructor leaves it false.
	 */
	private boolean isMixed = false;
	
	/**
	 * Creates a new instance of NgramLanguageDescriptor 
	 */
	public NgramLanguageDescriptor() 
	{
		// The default instance is named "N-GRAM", is not strict and is not mixed.
		this.name = "N-GRAM";
	}
	
	/**
	 * Creates a new instance of NgramLanguageDescriptor; a name containing "-MIXED" marks it as mixed
	 */
	public NgramLanguageDescriptor(String name, boolean isStrict, Language mixedLanguage) 
	{
		this.name = name;
		this.isStrict = isStrict;
		this.mixedLanguage = mixedLanguage;
		// The language is mixed if a Language is given or the name contains "-MIXED". For example,
		// name "N-GRAM-MIXED" with a null language gives true, and name "N-GRAM" with a language
		// also gives true. A null name with a null language throws NullPointerException, because
		// only a non-null language skips the indexOf call.
		this.isMixed = (mixedLanguage != null) || (name.indexOf("-MIXED") >= 0);
	}
	
    /**
     * @see com.ibm.hrl.juru.LanguageInterface.LanguageDescriptorInterface#getName()
     */
    public String getName()
    {
        return this.name;
    }

	/**
	 * @see com.ibm.hrl.juru.LanguageInterface.LanguageDescriptorInterface#hasInternalAbbrevDic()
	 */
	public boolean hasInternalAbbrevDic()
	{
		return false;
	}

    /**
     * @see com.ibm.hrl.juru.LanguageInterface.LanguageDescriptorInterface#hasInternalStopWords()
     */
    public boolean hasInternalStopWords()
    {
        return false;
    }

    /**
     * @see com.ibm.hrl.juru.LanguageInterface.LanguageDescriptorInterface#setUseInternalStopWords(boolean)
     */
    final public void setUseInternalStopWords(boolean useInternal)
    {
		// Final and empty, so no subclass can make this setter take effect.
		return;        
    }

    /**
     * @see com.ibm.hrl.juru.LanguageInterface.LanguageDescriptorInterface#useInternalStopWords()
     */
    public boolean useInternalStopWords()
    {
        return false;
    }
    
    /**
     * Also final and empty, matching setUseInternalStopWords.
     */
    final public void setUseInternalAbbrevDic(boolean useInternal)
    {
		return;        
    }

    /**
     * @see com.ibm.hrl.juru.LanguageInterface.LanguageDescriptorInterface#useInternalAbbrevDic()
     */
    public boolean useInternalAbbrevDic()
    {
        return false;
    }


    /**
     * @see com.ibm.hrl.juru.LanguageInterface.LanguageDescriptorInterface#getExtraAttributes()
     */
    public LangAttribute[] getExtraAttributes()
    {
        // A new array and a new attribute are built on each call, so a caller that changes the
        // array does not affect later calls.
        LangAttribute[] langs1 = new LangAttribute[1];
        langs1[0] = new NgramWinSizeAttribute(); 
		return langs1;
    }

	public boolean isStrict()
	{
		return isStrict;
	}
	
	public boolean isMixed()
	{
		return isMixed;
	}
	
	public Language getMixedLanguage()
	{
		return mixedLanguage;
	}
	
    
	protected static String copyright()
    {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ Enterprises 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ Enterprises.                                                       */\n/**************************************************************************/";
    }

	
}
