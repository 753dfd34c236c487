package com.ibm.hrl.juru.profiling;

import com.ibm.hrl.juru.Language;
import com.ibm.hrl.utils.HTMLParse.HTMLParse;

import java.util.HashMap;
import java.util.Vector;

/**
 * This class can be used as a context object. It gives access to
 * additional HTML information from its parser, like the fields or the 
 * base.
 */
public class HTMLContext extends Context 
{ 
	/**
	 * Text and HTML fields come from the parser, so rawText set through setRawText is not used by
	 * getText or getTextAsCharArray here.
	 */
	static final long serialVersionUID = 1L;
	/**
	 * HTML parser to extract infromation about HTML tags.
	 */
	HTMLParse parser;

	/**
	 * Constuct a new HTMLContext with the specified language.
	 * @param lang
	 */
	public HTMLContext(Language lang, HTMLParse parser){
		super(lang);
		// Every accessor dereferences the parser, so it must not be null.
		this.parser = parser;
	}
	/**
	 * Construct a new HTMLContext.
	 * @param lang
	 * @param notStemmedWords
	 */
	public HTMLContext(Language lang, HashMap notStemmedWords, HTMLParse parser){
		super(lang, notStemmedWords);
		this.parser = parser;
	}

	/**
	 * @return the title of the current HTML file.
	 */
	public String getTitle(){
		return this.parser.getTitle();
	}
	/**
	 * @return the HTML text.
	 */
	public String getText(){
		return this.parser.getText();
	}
	/**
	 * @return the HTML text as array od char.
	 */
	public char[] getTextAsCharArray()
	{
		return this.parser.getTextAsCharArray();
	}

	/**
	 * @return the mid text of the current HTML file.
	 */
	public String getMidText(){
		return this.parser.getMidText();
	}
	/**
	 * @return the strong text of the current HTML file.
	 */
	public String getStrongText(){
		return this.parser.getStrongText();
	}

	/**
	 * @return the links of the current HTML file.
	 */
	public Vector getLinks(){
		return this.parser.getLinks();
	}
	/**
	 * @return the fragments of the current HTML file.
	 */
	public Vector getFragments(){
		return this.parser.getFragements();
	}
	/**
	 * @return the base of the current HTML file.
	 */
	public String getBase(){
		return this.parser.getBase();
	}

	/**
	 * @return the fields (meta tags) of the current HTML file.
	 */
	public Vector getFields(){
		return this.parser.getFields();
	}

	/**
	 * @return the encoding of the current HTML file.
	 */
	public String getEncoding(){
		return this.parser.getEncoding();
	}
	
	/**
	 * @return Sentence object
	 */
	public SentTerm getCurrentSentTerm(){
		// Returns the live sentence being filled. After endSentence it is the same object stored
		// in allSentences until beginSentence replaces it.
		return this.sentTerm;
	}

	protected static String copyright(){
		return "/**************************************************************************/\n"+
		       "/*  Licensed Materials - Property of Acme                                 */\n"+
		       "/*  (c) Copyright Acme Ltd 2003,2004.                                     */\n"+
		       "/*  All rights reserved.                                                  */\n"+
		       "/*                                                                        */\n"+
		       "/* US Government Users Restricted Rights - Use, duplication or            */\n"+
		       "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"+
		       "/* Acme Ltd.                                                              */\n"+
		       "/**************************************************************************/";	
	}

}
