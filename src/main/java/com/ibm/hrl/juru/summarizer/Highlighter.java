package com.ibm.hrl.juru.summarizer;

/**
 * An interface for highlighter code that a user plugs into a summarizer
 */
public interface Highlighter {

  /**
   * Called on every term that the summarizer needs to highlight.
   *
   * @param theWord is the original term
   * @return the term, possibly with HTML tags encompassing it
   */
  public String highlight(Object theWord);

}
