/*
 * Reads href from a base tag and stores it, with any '#' part cut off, as the page's base, then
 * resumes right after the attributes.
 */
package com.ibm.hrl.utils.HTMLParse;

import java.util.Vector;

class HTMLTagBase extends HTMLTagRef{
  int perform(final HTMLParse parser, final int start, final char []chars,
               final String str, final StringBuffer buf){
    int j=start;

    Vector attributes=parser.getAttributeVector();attributes.clear();
    j=HTMLAttribute.parseAttributes(chars, buf, j, attributes);
    String baseref=getAttribute(attributes, "href");
    if(baseref!=null){
      parser.setBase(baseref);
    }

    return j;
  }
  protected static String copyright(){return com.ibm.hrl.copyright.Copyright.COPYRIGHT;}
}
