/*
 * Callback with a single method that receives a Context, the current char, its position and three
 * boolean flags.
 */
package com.ibm.hrl.juru.profiling;

public interface Action
{
    void doAction(Context ctxt,
                  char c,
                  int pos,
                  boolean isLastLongWord,
                  boolean isTextFinished,
                  boolean handleUrl);

}
