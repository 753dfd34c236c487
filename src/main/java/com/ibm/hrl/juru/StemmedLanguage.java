package com.ibm.hrl.juru;

import com.ibm.hrl.juru.LanguageInterface.LanguageDescriptor;
import com.ibm.hrl.juru.LanguageInterface.StemmedLanguageDescriptor;
import com.ibm.hrl.juru.profiling.Abbreviations;
import com.ibm.hrl.juru.profiling.Automaton;
import com.ibm.hrl.juru.profiling.Context;
import com.ibm.hrl.juru.profiling.NewStemmerOSF;
import com.ibm.hrl.juru.profiling.QueryContext;
import com.ibm.hrl.juru.profiling.StemmerInterface;
import com.ibm.hrl.juru.profiling.StemmerWrapperInterface;
import com.ibm.hrl.juru.siapi.common.JSLanguage;
import com.ibm.hrl.utils.Debug;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/** <code>StemmedLanguage</code> Containes definition of a language with Stemmer.
 *  A Juru Stemmed language is defined by a set of stop words, a specialized stemmer and a
 *  punctuation definition.
 */
public class StemmedLanguage extends Language {
  
   /** Version iD for serialization.
    */
  static final long serialVersionUID = 1;
  /** constant <code>LANG_NAME</code> Default Language to be used if
   *  no other name was provided.
   */
  public static final String LANG_NAME = "STEMMED: ENGLISH";

  /** holds the name of the language being used. 
   */
  private String langName;

  /**
   * <code>setLangName</code> sets the name of the language for this instance.
   *
   * @param name  the name of the language.
   */
  private void setLangName(String name) {
    // The name is stored before the locale lookup because the instance itself is passed to that
    // lookup, and activate later branches on the same field. If the lookup returns null, the JVM
    // default locale is used.
    langName = name;
    String lang = JSLanguage.ISO639ANamefromJuruName( this ) ;
    setLocale( lang == null ? Locale.getDefault()  :
               new Locale( lang ) );
  }
 
  /** The stemmer used for this language, or null if words are not stemmed. */
  transient StemmerInterface stemmer=null;

  /** STEMMED WORD MARKER TO IDENTIFY A STEMMED WORD */
  private static final String STEMMED_WORD_MARK = "~";

  ///////////////////////////////////////////////////
  /////    C O N S T R U C T O R S                 //
  ///////////////////////////////////////////////////
  /** <code>StemmedLanguage</code> constructs a Stemmed Language object with the a 
   *  default language of English.
   *
   */
  public StemmedLanguage () throws JuruException {
      // With "STEMMED: ENGLISH", activate loads the NewStemmer class. It also installs the default
      // abbreviation table if no table is set yet.
      this(LANG_NAME);
  }

/** <code>StemmedLanguage</code> constructs a Stemmed Language object with default English language
 *  and the provided parse settings.
 *
 * @param allStsWds a <code>boolean</code> value indicating if to return all stop words encountered.
 * @param onlySrchWd a<code>boolean</code> value indicating if to return only searchable words
 * @param storeSts a <code>boolean</code> value indicating if to store returned stop words in the context.
 */
  public StemmedLanguage (boolean allStsWds, boolean onlySrchWd, boolean storeSts)
    throws JuruException {
      this(LANG_NAME, onlySrchWd, allStsWds, storeSts);
  }

  /**
   * 
   * Creates a StemmedLanguage with a given name and default values for token parsing.
   *
   * @param name the language name 
   * 
   */
  public StemmedLanguage (String name) throws JuruException {
	  // The name must be set before activate runs, because activate reads langName and throws
	  // NullPointerException when it is null.
	  setLangName(name);
	  activate();
	  
  }




  /**
   * Creates a StemmedLanguage with a given name and proxy arguments for token parsing.
   *
   * @param name the language name 
   * 
   */
  public StemmedLanguage (String name,
                          boolean onlySearchWords, boolean returnStopWords,
                          boolean storeStopWords) throws JuruException
  {
	 // The parent state is built first. The name and stemmer come after it, so activate sees the
	 // final abbreviation table.
	 super( onlySearchWords, returnStopWords,  storeStopWords) ;
	 setLangName( name );
	 activate();
	  
  }

    /** <code>StemmedLanguage</code> constructs a Stemmed Language object with the 
	*  given language name and the provided stop words.
	*
	* @param langName <code>String</code> value holding the name of the language.
	* @param stopWords a <code>Hashtable</code> value holding the stop words to be used with this instance.
	*/
  public StemmedLanguage (String langName, Hashtable stopWords) throws JuruException {
    // The stop words go to the parent before activate runs. activate adds the default
    // abbreviations only when the table is still missing or empty.
    super (stopWords);
    setLangName( langName );
    activate();

  }

    /** <code>StemmedLanguage</code> constructs a Stemmed Language object with the 
	*  given language name and the provided stop words.
	*
	* @param langName <code>String</code> value holding the name of the language.
	* @param stopWords a <code>Hashtable</code> value holding the stop words to be used with this instance.
	* @param allStsWds a <code>boolean</code> value indicating if to return all stop words encountered.
	* @param onlySrchWd a<code>boolean</code> value indicating if to return only searchable words
	* @param storeSts a <code>boolean</code> value indicating if to store returned stop words in the context.
    */
  public StemmedLanguage (String langName, Hashtable stopWords, boolean allStsWds, boolean onlySrchWd, boolean storeSts)
    throws JuruException {
    super (stopWords,allStsWds,onlySrchWd,storeSts);
    setLangName( langName );
    activate();

  }

    /** <code>StemmedLanguage</code> constructs a Stemmed Language object with the a 
	*  default language of English and the provided stop words.
	*
	* @param stopWords a <code>Hashtable</code> value holding the stop words to be used with this instance.
	*/
  public StemmedLanguage (Hashtable stopWords) throws JuruException {
      this(LANG_NAME, stopWords);
  }

    /** <code>StemmedLanguage</code> constructs a Stemmed Language object with the a 
	*  default language of English and the provided stop words.
	*
	* @param stopWords a <code>Hashtable</code> value holding the stop words to be used with this instance.
	* @param allStsWds a <code>boolean</code> value indicating if to return all stop words encountered.
	* @param onlySrchWd a<code>boolean</code> value indicating if to return only searchable words
	* @param storeSts a <code>boolean</code> value indicating if to store returned stop words in the context.
    */
  public StemmedLanguage (Hashtable stopWords, boolean allStsWds,
                          boolean onlySrchWd, boolean storeSts)
    throws JuruException {
      this(LANG_NAME, stopWords, allStsWds, onlySrchWd, storeSts);
  }

  /**
   * An explicit name here takes precedence over the name held by the LanguageParam, and that name
   * alone decides the stemmer.
   */
  public StemmedLanguage( String name,
			  LanguageParam language) throws JuruException
  {
    super( language );
    setLangName( name );
    activate();
  }

  public StemmedLanguage( String name,
			  LanguageParam language,
			  boolean onlySearchWords, 
			  boolean returnStopWords,
			  boolean storeStopWords ) throws JuruException {
    super( language, onlySearchWords,
	   returnStopWords, storeStopWords );
    setLangName( name );
    activate();
  }

    /** <code>StemmedLanguage</code> constructs a Stemmed Language object with the 
	*  provided language speces.
	*
	* @param language <code>LanguageParam</code> a language specefications to be used with this instance.
	*/
  public StemmedLanguage (LanguageParam language) throws JuruException
  {
    // The LanguageParam supplies the name, so it must not be null.
    this ( language.getLanguageName(), language);

  }

     		    
    /** <code>StemmedLanguage</code> constructs a Stemmed Language object with the 
	*  provided language specefications.
	*
	* @param language <code>LanguageParam</code> value holding a language specefications
                to be used with this instance.
	*/
  public StemmedLanguage (LanguageParam language,
                          boolean onlySrchWd,
                          boolean allStsWds,
                          boolean storeSts) throws JuruException
  {
    // The flags are passed on by position: onlySrchWd, allStsWds and storeSts become
    // onlySearchWords, returnStopWords and storeStopWords.
    this ( language.getLanguageName(), language,
           onlySrchWd, allStsWds, storeSts);
  }




  /** <code>StemmedLanguage</code> constructs a Stemmed Language object with the
   *  given language name and the provided stop words.
   *
   * @param langName <code>String</code> value holding the name of the language.
   * @param stopWordsFile a <code>String</code> value holding the stop words to be used with
   *  this instance.
   */
  public StemmedLanguage (String langName, String stopWordsFile)
    throws JuruException
  {
    // The stop words file is handed to the parent before the name is set, and activate runs last.
    super (stopWordsFile);
    setLangName( langName );
    activate();  

  }


  /** <code>StemmedLanguage</code> constructs a Stemmed Language object with the
   *  given language name and the provided stop words.
   *
   * @param langName <code>String</code> value holding the name of the language.
   * @param stopWordsFile a <code>String</code> value holding the stop words to be used with
   *  this instance.
   */
  public StemmedLanguage (String langName, String stopWordsFile,
                          boolean onlySrchWd, boolean allStsWds, boolean storeSts)
    throws JuruException
  {
    super (stopWordsFile, onlySrchWd, allStsWds, storeSts);
    setLangName( langName );
    activate();  

  }


  /**
   * <code>activate</code> loads the stemmer matching the language name and
   * sets the default abbreviation table if none was given.
   *
   */
  public void activate() {
    // Any name starting with "NON", such as "NON STEMMED", disables stemming. stem then returns
    // null for every word.
    if( langName.startsWith( "NON" ) ) {
      stemmer = null;
    }
    else {
      try {
        // A name without the "STEMMED:" prefix picks a wrapper. "Arabic", in any case, gets
        // ArabicWrapper. Every other name goes to the Snowball wrapper, which must be initialised
        // with that name before use. A name with the prefix gets NewStemmer. The classes are
        // loaded by name, so a missing stemmer class shows up here as ClassNotFoundException.
        if( !langName.startsWith( "STEMMED:" ) )
	    if( langName.equalsIgnoreCase("Arabic"))
		stemmer=(StemmerInterface)Class.forName("com.ibm.hrl.juru.profiling.ArabicWrapper").newInstance();
	    else {
		stemmer = (StemmerWrapperInterface)Class.forName("com.ibm.hrl.juru.profiling.SnowballWrapper").newInstance();
		((StemmerWrapperInterface) stemmer).initStemmer(langName);
	    }    	
	else      
		stemmer =(StemmerInterface)Class.forName("com.ibm.hrl.juru.profiling.NewStemmer").newInstance();
      }
      catch ( ClassNotFoundException e) {
          // When the class is absent, only "STEMMED:" names and "English" fall back to
          // NewStemmerOSF. Any other language runs unstemmed.
          if ( langName.startsWith( "STEMMED:" ) ||
              langName.equalsIgnoreCase( "English" ) )
              stemmer = new NewStemmerOSF() ;
          else {
              Debug.printError( "prblems with StemmedLanguage instantiation, " +
                                "using no stemmer - i.e. NON STEMMED - " +
                                "( "+ e.getMessage() + " )" );
              stemmer = null ;
          }
      }
      catch ( Exception e ) {
        // For any other failure the error is logged, and stemmer keeps whatever value it had at
        // that point.
        Debug.printError( "prblems with StemmedLanguage instantiation" );
        Debug.flushStackTrace( e );
      }
    }
    // If there is no abbreviation table, set to default
    if ((abbrevTable == null) || (abbrevTable.size() == 0)) {
      // The default table applies to any name containing "STEMMED". That includes "NON STEMMED" as
      // well as "STEMMED: ENGLISH", but not "English".
      if (langName.indexOf("STEMMED") != -1) {
        setAbbreviationTable( Abbreviations.getAbbreviations());
      }
    }
  }

  public String getName() {
    return langName;
  }

    /** <code>getAvailLanguages</code> returnes a list of available languages to 
     *  be used by the engine.
     *
     * @return a <code>Vector</code> of avaialable stemmed languages.
     */
  public static Vector getAvailLanguages() {
    // These names must match the tests in activate. "NON STEMMED" means no stemmer, "STEMMED:
    // ENGLISH" uses NewStemmer, "Arabic" uses its own wrapper, and the rest go to Snowball.
    Vector avail = new Vector();
    avail.addElement( "NON STEMMED" );
    avail.addElement( "STEMMED: ENGLISH" );
    avail.addElement( "Danish" );
    avail.addElement( "Dutch" );
    avail.addElement( "English" );
    avail.addElement( "Finnish" );
    avail.addElement( "French" );
    avail.addElement( "German" );
    avail.addElement( "Italian" );
    avail.addElement( "Norwegian" );
    avail.addElement( "Portuguese" );
    avail.addElement( "Russian" );
    avail.addElement( "Spanish" );
    avail.addElement( "Swedish" );
    avail.addElement( "Arabic" );
    return  avail ;
  }

    /** <code>getAvailableLanguages</code> returns a list of <code>LanguageDescriptors</code> for 
     *  each available language to be used by the engine.
     *
     * @return a list of <code>LanguageDescriptors</code> for 
     *  each available language to be used by the engine.
     */
  public static LanguageDescriptor[] getAvailableLanguages() {
    // There is one descriptor per name, in the same order as getAvailLanguages.
    Vector langs = getAvailLanguages() ;
    StemmedLanguageDescriptor[] descs =
      new StemmedLanguageDescriptor[ langs.size() ] ;
    for ( int i = 0 ; i < langs.size() ; i++ )
      descs[ i ] = new StemmedLanguageDescriptor ( (String )langs.elementAt( i ) ) ;
    return descs ;
  }


  /** <code>parse</code> returns a <code>Context</code> associated with the text given.
   *
   * @param text a <code>String</code> value to be parsed.
   * @return a <code>Context</code> of the given string using this language.
   */
  public Context parse (String text,HashMap notStemmedWords,boolean isQuestion,boolean hasMorphologyText, boolean indexingProps) {
    // A null text throws NullPointerException from toCharArray.
    return Automaton.parse (text.toCharArray (), true, this,notStemmedWords,isQuestion,hasMorphologyText,indexingProps);
  }


    /** <code>queryParse</code> returns a <code>QueryContext</code> associated w/ the
     *  given text.
     *
     * @param text a <code>String</code> value.
     * @return a <code>QueryContext</code> value.
     */
  public QueryContext queryParse( String text, boolean hasSynonymText,boolean hasMorphologyText,boolean indexingProps) {
    return Automaton.queryParse( text.toCharArray(), this, hasSynonymText, hasMorphologyText, indexingProps);
  }

  /** <code>close</code> helps in garbage collection of the language. Cleans all tables
   *  used by this instance.
   *  Extending classes should override and clean all their own tables as well,
   *  followed by super.close.
   */
  public void close() {
    // The stemmer is not released here, so stem still works after close.
    stopWords = null;
    properNames = null;
    syn = null;
  }


  /** <code>stem</code> Returns the stem for any given word in the specified language.
   *
   * @param word a <code>String</code> value.
   * @return the words stemmed form appended to a sign of the wrod is stemmed.
   * If for some reason the stem could not be foundreturnes null
   */
  public final String stem( String word ) {
    // stemmer is transient. After deserialization it is null, and this method returns null until
    // activate is called again.
    if ( stemmer == null )
      return null ;


    // The marker is appended so stems can be told apart from plain words. For example, a stemmer
    // result of "run" becomes "run~". A null result stays null.
    String result = stemmer.stem( word );
    if(result != null)
	result = result + STEMMED_WORD_MARK;
    return result;
  }

  /**
   * IsStem identifieed if the word is a stem of a word or a regulaar
   * word. using the constant STEMMED_WORD_MARK.
   * A proper name can return a true value due to its implementation.
   * 
   * @param word the word to trest
   * @return if the word is a stemmed word.
   */
  public static final boolean isStem( String word ) {
    // Only the trailing marker is checked, so any word ending in "~" counts as a stem. A null word
    // gives false.
    boolean retVal = (word != null && (word.endsWith(STEMMED_WORD_MARK))) ;
    return retVal;
  }

  protected static String copyright() {
    return           "/**************************************************************************/\n" +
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
