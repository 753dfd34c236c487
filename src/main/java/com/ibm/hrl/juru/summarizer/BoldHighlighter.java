/*
 * Wraps each term handed to it in HTML bold tags, so a summarizer using it marks matched terms as
 * bold text. It holds no state, so one instance can serve any number of calls.
 */
package com.ibm.hrl.juru.summarizer;

/**
 * A Highlighter that enclose the passed word with bold html tags, for example <b>xxxx</b>
 */
public class BoldHighlighter implements Highlighter  {

  /**
   * The cast means a non-String argument throws ClassCastException. A null argument yields
   * <b>null</b>, because StringBuffer.append writes a null String as the text null.
   */
  public String highlight(Object theWord) {
    String s = (String)theWord;
    return new StringBuffer().append("<b>").append(s).append("</b>").toString();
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
