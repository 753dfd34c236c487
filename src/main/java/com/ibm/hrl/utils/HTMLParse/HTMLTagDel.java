/*
 * Skips the tag up to its '>' and resumes after it; the type and echo text given at construction
 * are applied by HTMLParse's main loop.
 */
package com.ibm.hrl.utils.HTMLParse;

class HTMLTagDel extends HTMLTag{
  HTMLTagDel(){}
  HTMLTagDel(int type){super(type, null);}
  HTMLTagDel(char []echo){super(HTMLParse.N_TYPES, echo);}
  HTMLTagDel(int type, char []echo){super(type, echo);}
  int perform(final HTMLParse parser, final int start,  final char []chars,
               final String str, final StringBuffer buf){
    return findEndTag(chars, start) + 1;
  }
  protected static String copyright(){return com.ibm.hrl.copyright.Copyright.COPYRIGHT;}
}
