/*
 * Base for tag handlers: perform consumes one tag from the lowercased chars and returns where
 * HTMLParse resumes, after which HTMLParse applies newEchoType and appends echoText. The static
 * helpers find a tag's '>', find the end of a named closing tag, and read attribute values.
 */
package com.ibm.hrl.utils.HTMLParse;

import java.util.Vector;

abstract class HTMLTag{
  int newEchoType;
  char []echoText;
  int echoTextLength;
  protected static char []nlArray={'.',' '};
  protected boolean isLink=false;

  protected boolean isLink(){
    return isLink;
  }
  
  HTMLTag(){
    // N_TYPES means the tag leaves the current stream unchanged.
    newEchoType=HTMLParse.N_TYPES;
    echoText=null;
  }

  HTMLTag(int type){
    newEchoType=type;
    echoText=null;
  }

  HTMLTag(char []echo){
    newEchoType=HTMLParse.N_TYPES;
    echoText=echo;
    if(echo!=null) echoTextLength=echo.length;
  }

  HTMLTag(int type, char []echo){
    newEchoType=type;
    echoText=echo;
    if(echo!=null) echoTextLength=echo.length;
  }

  abstract int perform(final HTMLParse parser, final int start,
                       final char []chars, final String str,
                       final StringBuffer buf);

  static final int findEndTag(final char []chars, final int start){
    int j=start;
    // Relies on a '>' at or after start; the page's sentinel provides one.
    for(; chars[j] != '>'; j++);
    return j;
  }

  /**
   * With "</script", "</scripts>" fails the check after the name and the search goes on, while
   * "</script x>" skips to '>'; returns the index after '>', or chars.length if none.
   */
  static final int findClosingTagEnd(final String str, final char []chars, int
                                     j, final String name){
    while(true){
      if((j=str.indexOf(name, j))==-1)
        return chars.length;
      j+=name.length();
      if(j>=chars.length) return chars.length;
      if(chars[j]=='>'){
        j++;
        break;
      }
      if(Character.isWhitespace(chars[j])==false) continue;
      for(; j<chars.length && chars[j] != '>'; j++);
      if(j>=chars.length) return chars.length;
      j++;
      break;
    }
    return j;
  }

  static final String getAttribute(Vector attributes, String name){
    int i;
    // Names sit at even indexes, each followed by its value; the first match wins.
    for(i=0; i<attributes.size(); i+=2){
      if(name.equals(attributes.elementAt(i))) break;
    }
    if(i>=attributes.size()){
      return null;
    }
    else{
      return (String)attributes.elementAt(i+1);
    }
  }

  protected static String copyright(){return com.ibm.hrl.copyright.Copyright.COPYRIGHT;}
}
