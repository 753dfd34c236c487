/*
 * Returns each term exactly as given, for summaries where matched terms should carry no markup.
 * Like the bold variant, it holds no state and can be shared freely.
 */
package com.ibm.hrl.juru.summarizer;

/**
 * A Highlighter that doesn't modify the string passed to it.
 */
public class EmptyHighlighter implements Highlighter {

  /**
   * The cast means any non-String argument throws ClassCastException. A null argument passes
   * straight through, so callers receive null rather than an empty string.
   */
  public String highlight(Object theWord) {
    return (String)theWord;
  }

protected static String copyright()
{
  return "/**************************************************************************/\n" +
          "/*  Licensed Materials - Property of ExampleCo                            */\n" +
          "/*  (c) Copyright ExampleCo 2003,2004.                                    */\n" +
          "/*  All rights reserved.                                                  */\n" +
          "/*                                                                        */\n" +
          "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
          "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
          "/* ExampleCo.                                                             */\n" +
          "/**************************************************************************/";
}
}
