/*
 * Describes a stemmed language or a plain named language. Whether internal stop-word and
 * abbreviation lists exist is decided by probing class-path resources under stw/ and abbr/. A name
 * containing STEMMED is probed as English; any other name is used directly as the resource name.
 * Whether the lists are used is held in plain flags, set through final setters and false by
 * default, independent of whether the resources exist.
 */
package com.ibm.hrl.juru.LanguageInterface;

import java.io.InputStream;

/**
 * Represents Stemmed version of known language
 * or is a name of a non-stemmed language.
 * Name should start with STEMMED (as in STEMMED ENGLISH)
 *
 */
public class StemmedLanguageDescriptor extends LanguageDescriptor
{

	/**
	 * Explicit serial version; changing it breaks deserialization of stored descriptors.
	 */
	private static final long serialVersionUID = 3629429866653870369L;
	
	/** Holds value of property name. */
    private String langName;
	
    /**
     * Stays false until setUseInternalStopWords(true) is called; the setter checks nothing, not
     * even hasInternalStopWords.
     */
    private boolean useInternalStw = false;
	
    /**
     * Stays false until setUseInternalAbbrevDic(true) is called.
     */
    private boolean useInternalAbbr = false;

	/**
	 * Creates a new instance of StemmedLanguageDescriptor 
	 */
	public StemmedLanguageDescriptor() 
	{
		// The default name contains STEMMED, so both probes look for the English resources.
		this.langName = "STEMMED: ENGLISH";
	}
	
	/**
	 * Creates a new instance of StemmedLanguageDescriptor with the given name
	 */
	public StemmedLanguageDescriptor(String langName) 
	{
		// A null name is allowed; the probes then look up abbr/null and stw/null, since string
		// concatenation renders null as "null".
		this.langName = langName;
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
	 * @see com.ibm.hrl.juru.LanguageInterface.LanguageDescriptorInterface#hasInternalAbbrevDic()
	 */
	public boolean hasInternalAbbrevDic()
	{
		try 
		{
			// The match is case-sensitive. For example, "STEMMED: ENGLISH" becomes "English",
			// "French" stays "French", and "stemmed english" is not matched and is used as it
			// stands.
			String s = langName != null && langName.indexOf("STEMMED") != -1 ? "English" : langName;
			ClassLoader cl = this.getClass().getClassLoader();
			InputStream is = null;
			// A class loaded by the bootstrap loader has a null class loader, so the system loader
			// is used in that case.
			if( null != cl )
			{
				is = cl.getResourceAsStream("abbr/"+s);
			}
			else
			{
				is = ClassLoader.getSystemResourceAsStream("abbr/"+s);
			}
			// A missing resource means no internal abbreviation list.
			if (is == null)
				return false;
			// The stream is opened only to test that the resource exists. It is closed at once,
			// and a failure to close is ignored so that it does not turn a found resource into
			// false.
			try { is.close(); } catch (Exception ignore) { }
		} 
		catch (Exception e) 
  	{
    		// Any failure while probing counts as the list being absent.
    		return false;
  	}
  return true;
	}

    /**
     * @see com.ibm.hrl.juru.LanguageInterface.LanguageDescriptorInterface#hasInternalStopWords()
     */
    public boolean hasInternalStopWords()
    {
        try 
        { 
    			// The name is mapped as in hasInternalAbbrevDic, but the probe is under stw/
    			// instead of abbr/.
    			String s = langName != null && langName.indexOf("STEMMED") != -1 ? "English" : langName;
        		ClassLoader cl = this.getClass().getClassLoader();
            InputStream is = null;
            if( null != cl )
            {
        	    is = cl.getResourceAsStream("stw/"+s);
            }
            else
            {
        	    is = ClassLoader.getSystemResourceAsStream("stw/"+s);
            }
            // A missing stop-word resource means no internal list.
            if (is == null)
              return false;
            try { is.close(); } catch (Exception ignore) { }
        } 
        catch (Exception e) 
        {
           // Any failure while probing counts as no stop-word list.
           return false;
        }
        return true;
    }

    /**
     * @see com.ibm.hrl.juru.LanguageInterface.LanguageDescriptorInterface#setUseInternalStopWords(boolean)
     */
    public final void setUseInternalStopWords(boolean useInternal)
    {
		useInternalStw = useInternal;        
    }

    /**
     * @see com.ibm.hrl.juru.LanguageInterface.LanguageDescriptorInterface#useInternalStopWords()
     */
    public boolean useInternalStopWords()
    {
        return useInternalStw;
    }
    
    public final void setUseInternalAbbrevDic(boolean useInternal)
    {
		useInternalAbbr = useInternal;       
    }

    /**
     * @see com.ibm.hrl.juru.LanguageInterface.LanguageDescriptorInterface#useInternalAbbrevDic()
     */
    public boolean useInternalAbbrevDic()
    {
        return useInternalAbbr;
    }


    /**
     * @see com.ibm.hrl.juru.LanguageInterface.LanguageDescriptorInterface#getExtraAttributes()
     */
    public LangAttribute[] getExtraAttributes()
    {
        // Null means this language offers no extra attributes.
        return null;
    }
    
	protected static String copyright()
    {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ Enterprises 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ Enterprises.                                                       */\n/**************************************************************************/";
    }

	
}
