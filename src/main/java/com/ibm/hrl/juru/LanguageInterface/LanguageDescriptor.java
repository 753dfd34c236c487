package com.ibm.hrl.juru.LanguageInterface;

import java.io.Serializable;

/**
 * Base of language descriptors, holding the stopword, stemming and
 * original-word flags.
 */
public abstract class LanguageDescriptor implements LanguageDescriptorInterface, Serializable
{

	/**
	 * revision id
	 */
	static final long serialVersionUID = 1;
	
	/** if set to true we filter stopwords (if exist) otherwise keep them */
	private boolean filterStopwords = true;
	
	/** if set to true we stem words (if exist) otherwise keep them */
	private boolean doStem = true;
	
	/** if set to true we eXtract 'Original Words' (if exist) otherwise keep them */
	private boolean extractOriginalWords = false;
	
	/** filterStopWords() - set filtering flag for this instance */
	public void filterStopwords() {
		// New instances filter stop words and stem by default. Original-word extraction starts
		// off.
		filterStopwords = true;
	}

	/** unfilterStopWords() - do not filter stopwords this instance */
	public void unfilterStopwords() {
		filterStopwords = false;
	}

	/** isFilterStopwords() - if true we filter stopwords for this instance */
	public boolean isFilterStopwords() {
		return filterStopwords;
	}


	/** doStemming() - set stemming flag for this instance */
	public void doStemming() {
		// The flags are private, so subclasses change them only through these methods.
		doStem = true;;
	}

	/** unDoStemming() - don't stem words for this instance */
	public void undoStemming() {
		doStem = false;
	}

	/** isDoStemming() - if true we stem words for this instance */
	public boolean isDoStemming() {
		return doStem;
	}

	/** if true we eXtract 'Original Words' for this instance */
	public void extractOriginalWords()
	{
		extractOriginalWords = true;
	}

	/** unextractOriginalWords() - don't eXtract 'Original Words' for this instance */
	public void unextractOriginalWords()
	{
		extractOriginalWords = false;
	}

	/** isEtractOriginalWords() - if true we eXtract 'Original Words' for this instance */
	public boolean isEtractOriginalWords() {
		return extractOriginalWords;
	}

	
	/**
	 * Not used by any descriptor logic here.
	 */
	protected static String copyright()
    {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ Enterprises 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ Enterprises.                                                       */\n/**************************************************************************/";
    }

}
