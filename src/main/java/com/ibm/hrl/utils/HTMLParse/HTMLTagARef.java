/*
 * Handles an anchor: reads its attributes, decodes entities in href, and when a closing tag
 * follows, collects the text in between with nested tags dropped as echo text and records the
 * link. Without href only the attributes are consumed, so the anchor's contents are parsed as
 * ordinary text.
 */
package com.ibm.hrl.utils.HTMLParse;

import java.util.Vector;

class HTMLTagARef extends HTMLTagRef{
  int perform(final HTMLParse parser, final int start, final char []chars,
               final String str, final StringBuffer buf){
    int j=start;
    int endPos=buf.length();
    // Handlers are reused across tags, so the previous anchor's text must not be echoed again.
    echoText=null;
    int pos;

    Vector attributes=parser.getAttributeVector(); attributes.clear();
    j=HTMLAttribute.parseAttributes(chars, buf, j, attributes);
    String href=getAttribute(attributes, "href");
    if(href==null) return j;

    char []carray = href.toCharArray();
    int hrefLength = HTMLEntities.replace
      (carray, 0,carray.length, carray);

    href=new String(carray, 0, hrefLength);

    // With no closing tag the link is not recorded and the returned position lies past the page's
    // end, which ends the main scan.
    if((pos=str.indexOf("</a", j))>-1){
      endPos=findEndTag(chars, pos+2);
      if(pos>j){
        char []rawText=new char[pos-j+1];
        int cur=0;
        boolean toEcho=true;

        // collect the anchor text, skipping nested tags
        for(; j<pos; j++){
          char ch=chars[j];
          if(ch=='<') toEcho=false;
          else if(ch=='>') toEcho=true;
          else if(toEcho){
            rawText[cur++]=buf.charAt(j);
          }
        }
        if(cur>0){
          echoText=new char[cur];
          for(int i=0; i<cur; i++){
            echoText[i]=rawText[i];
          }
          echoTextLength=HTMLEntities.replace
            (echoText, 0,echoText.length, echoText);

        }
      }
      addLink(parser, href);
    }
    return endPos+1;
  }
  protected static String copyright(){return com.ibm.hrl.copyright.Copyright.COPYRIGHT;}
}
