package com.ibm.hrl.juru;

import com.ibm.hrl.juru.profiling.Context;

import java.util.HashMap;

/** <code>StemmedProfile</code> is a profile extension that uses the language for context parsing
 *   to get stems.  
 */
public class StemmedProfile extends Profile {
	
	private static final long serialVersionUID = -4871068098433063749L;
	HashMap notStemmedWords = null;

  /**<code>StemmedProfile<code> Constructor that builds a profile the given name and params.
   *
   * @param name the profile name.
   * @param language the language for parsing the text.
   * @param returnNonstemmedWords 
   */
  public StemmedProfile( String name, Language language,
                         boolean returnNonstemmedWords )
    throws JuruException
  {
    super( name, language, returnNonstemmedWords );
  }

  
  /**
   * A new map is created on every parse, so getKeyword only sees words from the most recent text.
   * getKeyword needs this method to have run first, since before that the map is null.
   */
  protected Context languageParse( String text, Language language )
       throws JuruException
  {
    // Filled by the parser with the words and their stems.
    notStemmedWords=new HashMap();
    return language.parse(text, notStemmedWords);
  }
  
  
  /**
   * A word found in the map becomes a StemmedKeyword carrying its stem. Any other word becomes a
   * plain Keyword.
   */
  protected Keyword getKeyword(String key){
	  String stem = (String) notStemmedWords.get(key);
      if (stem == null) {
    	  return new Keyword(key);
      }
	  return new StemmedKeyword( key, stem );
}
  protected static String copyright() {
    return "/**************************************************************************/\n" +
    "/*  Licensed Materials - Property of XYZ                                  */\n" +
    "/*  (c) Copyright XYZ Corporation 2003,2004.                              */\n" +
    "/*  All rights reserved.                                                  */\n" +
    "/*                                                                        */\n" +
    "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
    "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
    "/* XYZ Corporation.                                                       */\n" +
    "/**************************************************************************/";

  }

}
