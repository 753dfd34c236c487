/*
 * A result tree for one query phrase. The constructor passes the phrase text and operator to
 * ResultTree and keeps the phrase's words as strings. fastAddResult accepts a match only when its
 * keyword is a Phrase with the same words in the same order, and then records it through
 * addOpeningTag with this tree's operator.
 */
package com.ibm.hrl.juru.xmlsearch.filtering;

import com.ibm.hrl.juru.DocScore;
import com.ibm.hrl.juru.Phrase;
import com.ibm.hrl.juru.profiling.AutoWord;
import com.ibm.hrl.juru.xmlsearch.XMLOperator;

import java.util.Vector;

/**
 * This class contains all inforamtion about specific phrase
 * found in the document.
 */
public class PhraseResultTree extends ResultTree
{

  /**
   * The phrase's word strings in phrase order, compared against every incoming match.
   */
  Vector thisMatchWords;

  public PhraseResultTree(Phrase phrase, XMLOperator op)
  {
    super( phrase.toString(), op, false );
    thisMatchWords = new Vector();
    Vector words = phrase.getWords();
    for( int i = 0; i < words.size(); i++ )
    {
      thisMatchWords.add( ((AutoWord) words.elementAt(i)).getWord() );
    }
  }

  public void fastAddResult( DocScore.Match result )
  {
		 //In case of phrase, 'result.getKeyword()' is of type Phrase.
		if( ! (result.getKeyword() instanceof Phrase))
			return;
		Vector words = ((Phrase)result.getKeyword()).getWords();
		// Lists of different lengths are rejected first, so the loop below can index both lists by
		// the same position.
		if( thisMatchWords.size() != words.size() )
			return;
		boolean same = true;
		for( int i=0; i<words.size(); i++ )
		{
			// Using & rather than && keeps comparing after a mismatch; only the final value
			// decides.
			same = same & (((AutoWord) words.elementAt(i)).getWord().equals(thisMatchWords.elementAt(i)));
		}
		if( ! same )
			return;

    addOpeningTag( result, op );
  }

  /**
   * Returns a fixed license notice as one string of concatenated comment-style lines.
   */
  protected static String copyright()
  {
    return "/**************************************************************************/\n" +
            "/*  Licensed Materials - Property of Examplesoft                          */\n" +
            "/*  (c) Copyright Examplesoft Ltd 2003,2004.                              */\n" +
            "/*  All rights reserved.                                                  */\n" +
            "/*                                                                        */\n" +
            "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
            "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
            "/* Examplesoft Ltd.                                                       */\n" +
            "/**************************************************************************/";
  }
}
