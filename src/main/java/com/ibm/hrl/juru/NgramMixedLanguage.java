/*
 * Parses text that mixes scripts by cutting it into runs. A run that starts with a character below
 * 256 goes to a delegate Language's parse method. Any other run goes to the inherited n-gram
 * realParse. The sentences and words from each run are merged into one Context, with offsets
 * rebased onto the whole text. Each constructor sets up the parent n-gram state first and then the
 * delegate, taken either from an argument or from an NgramLanguageDescriptor in a LanguageParam. A
 * new sentence is forced at a run boundary when sentence-ending punctuation comes just before it.
 */
package com.ibm.hrl.juru;

import com.ibm.hrl.juru.LanguageInterface.LanguageDescriptor;
import com.ibm.hrl.juru.LanguageInterface.NgramLanguageDescriptor;
import com.ibm.hrl.juru.profiling.AutoWord;
import com.ibm.hrl.juru.profiling.CharacterNormalizer;
import com.ibm.hrl.juru.profiling.Context;
import com.ibm.hrl.juru.profiling.SentTerm;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 
 * Title: NgramMixedLanguage
 * Description: Extension of NgramLanguage giving the ability of parsing a mixture of languages without specifically
 * identifying the languages used.  
 */
public class NgramMixedLanguage 
extends NgramLanguage 
{
  static final long serialVersionUID = 1252011262700957013L;
  /**
   * Returned by getName whatever delegate is set.
   */
  public static final String NGRAM_MIXED_LANG_NAME = "N-GRAM-MIXED";
  
  /*Language object to use in case of latin character*/ 
  private Language mixedLang = null; 
  
  /**
   * setMixedLanguage runs only after super(), so a default delegate is built from the flags the
   * parent constructor has already set.
   */
  public NgramMixedLanguage ( Language mixedLang ) throws JuruException {
    super();
    setMixedLanguage( mixedLang );
  }
  
  public NgramMixedLanguage() throws JuruException {
    // The cast picks this overload over the one taking LanguageParam, since a bare null would be
    // ambiguous between the two single-argument constructors.
    this((Language) null);
  }
  
  
  public NgramMixedLanguage ( Language mixedLang ,
                              boolean filterStopwords ,
                              boolean do_stem ,
                              boolean extractOriginalWords ) throws JuruException 
  {
    super( filterStopwords , do_stem , extractOriginalWords );
    setMixedLanguage( mixedLang );
  }
  
  public NgramMixedLanguage ( Language mixedLang ,
                              Hashtable stopwords ) throws JuruException
  {
    super( stopwords );
    setMixedLanguage( mixedLang );
  }
    
  public NgramMixedLanguage ( Language mixedLang ,
                              Hashtable stopwords ,
                              boolean do_stem ,
                              boolean filterStopword ,
                              boolean extractOriginalWords ) throws JuruException 
  {
    super( stopwords , do_stem , filterStopword , extractOriginalWords );
    setMixedLanguage( mixedLang );
  }
  
  public NgramMixedLanguage ( Language mixedLang ,
                              Hashtable stopwords ,
                              boolean do_stem ,
                              boolean filterStopword ,
                              boolean extractOriginalWords ,
                              short type_N ) throws JuruException
  {
    super( stopwords , do_stem , filterStopword , extractOriginalWords, type_N );
    setMixedLanguage( mixedLang );
  }
  
  /**
   * The delegate comes from the parameter's descriptor, not from an explicit argument.
   */
  public NgramMixedLanguage ( LanguageParam langParam ) throws JuruException {
    super( langParam );
    setMixedLanguageParam( langParam );
  }
  
  public NgramMixedLanguage ( LanguageParam langParam, 
                              boolean do_stem , 
                              boolean filterStopword ,
                              boolean extractOriginalWords ) throws JuruException 
  {
    super( langParam , do_stem , filterStopword , extractOriginalWords );
    setMixedLanguageParam( langParam );
  } 
   
  public NgramMixedLanguage ( LanguageParam langParam, short type_N ) throws JuruException {
    super( langParam, type_N );
    setMixedLanguageParam( langParam );
  } 
  
  public NgramMixedLanguage ( LanguageParam langParam, String input_locale ) throws JuruException {
    super( langParam , input_locale );
    setMixedLanguageParam( langParam );
  } 
  
  public NgramMixedLanguage ( LanguageParam langParam, 
                              String input_locale, 
                              boolean do_stem,
                              boolean filterStopword, 
                              boolean extractOriginalWords
                              ) throws JuruException
  {
    super( langParam , input_locale , do_stem , filterStopword , extractOriginalWords );
    setMixedLanguageParam( langParam );
  } 
  
  public NgramMixedLanguage ( Language mixedLang, 
                              String input_locale ) throws JuruException 
  {
    super( input_locale );
    setMixedLanguage( mixedLang );
  } 
  
  public NgramMixedLanguage ( Language mixedLang, 
                              String input_locale, 
                              boolean do_stem,
                              boolean filterStopword, 
                              boolean extractOriginalWords
                              ) throws JuruException
  {
    super( input_locale , do_stem , filterStopword , extractOriginalWords );
    setMixedLanguage( mixedLang );
  } 
  
  public String getName() {
    return NGRAM_MIXED_LANG_NAME;
  }

  void setMixedLanguageParam( LanguageParam langParam ) throws JuruException 
  {
    Language mixedLang = null;
    LanguageDescriptor langDesc = langParam.getLanguageDescriptor();
    // A descriptor of any other type, or a null one, fails instanceof and leaves the delegate
    // null, so setMixedLanguage falls back to its default.
    if( langDesc instanceof NgramLanguageDescriptor ) {
      /*take the mixed language from the ngram descriptor*/
      mixedLang = ((NgramLanguageDescriptor)langDesc).getMixedLanguage();
    }else {
      mixedLang = null;
    }
    setMixedLanguage( mixedLang );
  }
  
  void setMixedLanguage( Language mixedLang ) throws JuruException 
  {
    // A null delegate is replaced by a StemmedLanguage built from this object's stopword, stemming
    // and original-word flags. A supplied delegate is passed to inheritProperties instead.
    if( mixedLang == null )
      mixedLang = new StemmedLanguage( isFilterStopwords(), isDoStem(), isExtractOriginalWords() );
     else
      inheritProperties( mixedLang );
    this.mixedLang = mixedLang;
  }
  
  /**
   * Delegates runs of latin characters to the parser given by the mixedLang object,
   * and uses ngram analysis for the runs of non-latin characters, merging the
   * resulting sentences into the given context. 
   */
  Context realParse( String text, Context context,
      boolean filterStopwords, boolean do_stem, boolean extractOriginalWords )
       throws JuruException 
  {    
    /*first set the context*/
    context.setRawText( text.toCharArray() );  
    // Empty text returns with only the raw text set; no sentence is begun or ended.
    if( text.length() == 0 ){
      return context;
    }
    // The normalized copy is used only for the end-of-sentence test and its bound. Run scanning
    // reads the original text.
    char[] chars = CharacterNormalizer.normalize( text.toCharArray() );
    
    int pos = 0;
    int sentNo = 0, sentPos = 0;
    int sentSize = 0;
    
    //preparing first sentence
    context.beginSentenceByNumber( sentNo );
                        
    // Each pass consumes one run, text[start_pos, pos), and leaves pos at the start of the next
    // run.
    for( pos = 0; pos < text.length(); ){ /*pos is incremented inside the loop*/
      // The kind of run is decided by its first character alone.
      boolean isLatinChar = text.charAt( pos ) < 256;
      int start_pos = pos;
      if( isLatinChar ){
        // A latin run stops only at a letter or digit at or above 256. Punctuation and spaces of
        // any code value stay in the current run, so for "ab. X", where X is such a letter at
        // index 4, the run is "ab. ". The first character never meets its own run's break test, so
        // pos always advances by at least one.
        for( pos = pos; pos < text.length(); pos++ ){
          char ch = text.charAt( pos );
          if( ch >= 256 && Character.isLetterOrDigit( ch ) )
            break;
        }
      }else {
        for( pos = pos; pos < text.length(); pos++ ){
          char ch = text.charAt( pos );
          if( ch < 256 && Character.isLetterOrDigit( ch ) )
            break;
        }
      }
      
      Context auxContext;
      String nextText = text.substring( start_pos, pos );
      if( isLatinChar ){
        // Latin runs use the delegate's public parse. Non-latin runs get a fresh Context bound to
        // this language, so the parent's sentence numbering does not write into the shared
        // context.
        auxContext = mixedLang.parse( nextText , filterStopwords , do_stem , extractOriginalWords );
      }else {
        auxContext = super.realParse( nextText, new Context( this ), filterStopwords, do_stem, extractOriginalWords );
      }

      Vector terms = auxContext.getAllSentences();
      if( terms != null && terms.size() > 0 ){
        for (int i=0; i<terms.size(); i++) {
          SentTerm sterm = (SentTerm) terms.elementAt(i);
          
          // Offsets from the run's own parse are relative to the run. Adding start_pos makes them
          // relative to the whole text; for example, a sentence at offset 2 in a run starting at
          // 10 lands at 12.
          int sentence_offset = start_pos + sterm.getOffset();    
          
          // every sentence after the first one of the text piece starts a new sentence
          if( i > 0 ){
            // The previous sentence is closed with a length running up to where this one starts.
            context.endSentenceByNumber( sentNo , sentPos , sentence_offset - sentPos );
            sentNo++;
            context.beginSentenceByNumber( sentNo );
            sentSize = 0;
            sentPos = sentence_offset;
          } 
          for( int j = 0; j < sterm.getWords().size(); j++ ){                    
            AutoWord aw = (AutoWord) sterm.getWords().elementAt(j);
            int offset = sentence_offset + aw.getCharOffset();
            // Once the current sentence holds SENT_SIZE positions, it is closed at this word and
            // the word opens the next sentence.
            boolean bSentenceTooLong = ( i == 0 && sentSize >= SENT_SIZE );
            if( bSentenceTooLong ){
                // sentence splitting is applicable for the first sentence of the text piece only
              context.endSentenceByNumber( sentNo , sentPos , offset-sentPos );
              sentNo++;
              context.beginSentenceByNumber( sentNo );
              sentSize=0;
              sentPos = offset;
            }
            
            // The word gets position sentSize in sentence sentNo, and its offset is stored
            // relative to the sentence start sentPos.
            context.addWord( aw.getWord() , sentSize , sentNo ,  offset - sentPos , aw.getLength() );
            sentSize++;
            if( j+1 < sterm.getWords().size() ){
              // words sharing the same word offset keep the same position
              AutoWord aw1 = (AutoWord) sterm.getWords().elementAt( j + 1 );
              if( aw1.getWordOffset() == aw.getWordOffset() ){
                // Undoing the increment gives the next word the same position. Two entries sharing
                // a word offset, arriving when sentSize is 3, are both added at position 3.
                sentSize--;
              }
            }
          }    
        }
      }       
      
      // Only runs followed by more text can force a break; the final sentence is closed after the
      // loop.
      if( pos < chars.length ){
        /*now handle the case of sentence termination */
        boolean isEos = false; 
        int eosPos = pos-1;       
        // The scan walks back from the run's last character over non-letter, non-digit characters,
        // asking isEos at each one. It stops at a letter or digit, or before reaching start_pos,
        // so the run's first character is never tested.
        while( ! isEos 
                 &&
               eosPos > start_pos 
                 &&
               ! Character.isLetterOrDigit( text.charAt( eosPos ) ) ) 
        {          
          isEos = isEos( chars , eosPos , chars.length);
          eosPos--;
        }
              
        if( isEos ){
          /*the text succeeding pos is in a different language, 
          and therefore needs a new sentence to be forced*/
          context.endSentenceByNumber( sentNo , sentPos , pos - sentPos );
          sentNo++;
          context.beginSentenceByNumber( sentNo );
          sentSize = 0;
          sentPos = pos;
        }
      }
    }
    
    //closing current sentence
    context.endSentenceByNumber( sentNo , sentPos , text.length() - sentPos );
        
    // The same Context passed in is returned, with its last sentence closed at the end of the
    // text.
    return context;
  }
  
  
  /**
   * The delegate is activated after the parent so that both parsing paths are ready.
   */
  public void activate() {
    super.activate();
    if( mixedLang != null ){
      mixedLang.activate();
    }
  }
  

  /**
   * The notice is built by concatenating fixed lines.
   */
  protected static String copyright() {
  return
"/**************************************************************************/\n"+
"/*  Licensed Materials - Property of Example Works                        */\n"+
"/*  (c) Copyright Example Works 2003,2004.                                */\n"+
"/*  All rights reserved.                                                  */\n"+
"/*                                                                        */\n"+
"/* US Government Users Restricted Rights - Use, duplication or            */\n"+
"/* disclosure restricted by GSA ADP Schedule Contract with                */\n"+
"/* Example Works.                                                         */\n"+
"/**************************************************************************/";
  }
}
