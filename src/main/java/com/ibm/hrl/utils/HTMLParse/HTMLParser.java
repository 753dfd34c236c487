/*
 * Holds the table of tag handlers that HTMLParse consults for every tag, keyed by the lowercase
 * tag name as HTMLParse extracts it: closing tags carry their '/', declarations are "!" and
 * comments "!--". Each handler consumes its tag and may switch HTMLParse's current text stream or
 * echo text into it. get falls back to defaultTagAction, so lookups never yield null.
 */
package com.ibm.hrl.utils.HTMLParse;

import java.util.Hashtable;

public class HTMLParser {
  Hashtable tags; //holds the concrete tag handlers by tag name

  /**
   * Used for unknown and empty names: it skips to '>' and changes neither the stream nor the text.
   */
  HTMLTagDel defaultTagAction;

  public HTMLParser(){
    defaultTagAction = new HTMLTagDel();
    tags = new Hashtable();
    tags.put("a", new HTMLTagARef());
    // HTMLTagDelBl handlers receive the lowercase start of the matching closing tag, without its
    // '>'.
    tags.put("applet", new HTMLTagDelBl("</applet"));
    tags.put("area", new HTMLTagMoreRefs(true, "alt"));
    // Closing tags always switch to REG_TYPE, not to the stream active before, so in "<h1><b>x</b>
    // y</h1>" y lands in REG_TYPE.
    tags.put("b", new HTMLTagDel(HTMLParse.MID_TYPE));
    tags.put("/b", new HTMLTagDel(HTMLParse.REG_TYPE));
    tags.put("base", new HTMLTagBase());
    tags.put("big", new HTMLTagDel(HTMLParse.MID_TYPE));
    tags.put("/big", new HTMLTagDel(HTMLParse.REG_TYPE));
    // nlArray echoes ". ", so block boundaries read as sentence ends in the extracted text even
    // without punctuation.
    tags.put("body", new HTMLTagDel(HTMLParse.REG_TYPE, HTMLTag.nlArray));
    tags.put("br", new HTMLTagDel(HTMLTag.nlArray));
    tags.put("caption", new HTMLTagDel(HTMLParse.MID_TYPE, HTMLTag.nlArray));
    tags.put("/caption", new HTMLTagDel(HTMLParse.REG_TYPE, HTMLTag.nlArray));
    tags.put("code", new HTMLTagDelBl("</code"));
    tags.put("dfn", new HTMLTagDelBl("</dfn"));
    tags.put("div", new HTMLTagDel(HTMLTag.nlArray));
    tags.put("/div", new HTMLTagDel( HTMLTag.nlArray));
    tags.put("dl", new HTMLTagDel(HTMLTag.nlArray));
    tags.put("/dl", new HTMLTagDel(HTMLTag.nlArray));
    tags.put("dt", new HTMLTagDel(HTMLTag.nlArray));
    tags.put("em", new HTMLTagDel(HTMLParse.MID_TYPE));
    tags.put("/em", new HTMLTagDel(HTMLParse.REG_TYPE));
    tags.put("form", new HTMLTagDel(HTMLTag.nlArray));
    tags.put("/form", new HTMLTagDel(HTMLTag.nlArray));
    // h1 to h3 go to STRONG_TYPE, h4 to h6 to MID_TYPE.
    tags.put("h1", new HTMLTagDel(HTMLParse.STRONG_TYPE, HTMLTag.nlArray));
    tags.put("/h1", new HTMLTagDel(HTMLParse.REG_TYPE, HTMLTag.nlArray));
    tags.put("h2", new HTMLTagDel(HTMLParse.STRONG_TYPE, HTMLTag.nlArray));
    tags.put("/h2", new HTMLTagDel(HTMLParse.REG_TYPE, HTMLTag.nlArray));
    tags.put("h3", new HTMLTagDel(HTMLParse.STRONG_TYPE, HTMLTag.nlArray));
    tags.put("/h3", new HTMLTagDel(HTMLParse.REG_TYPE, HTMLTag.nlArray));
    tags.put("h4", new HTMLTagDel(HTMLParse.MID_TYPE, HTMLTag.nlArray));
    tags.put("/h4", new HTMLTagDel(HTMLParse.REG_TYPE, HTMLTag.nlArray));
    tags.put("h5", new HTMLTagDel(HTMLParse.MID_TYPE, HTMLTag.nlArray));
    tags.put("/h5", new HTMLTagDel(HTMLParse.REG_TYPE, HTMLTag.nlArray));
    tags.put("h6", new HTMLTagDel(HTMLParse.MID_TYPE, HTMLTag.nlArray));
    tags.put("/h6", new HTMLTagDel(HTMLParse.REG_TYPE, HTMLTag.nlArray));
    tags.put("hr", new HTMLTagDel(HTMLTag.nlArray));
    tags.put("img", new HTMLTagMoreRefs(false, "alt"));
    tags.put("kbd", new HTMLTagDelBl("</kbd"));
    tags.put("li", new HTMLTagDel(HTMLTag.nlArray));
    tags.put("meta", new HTMLTagMeta());
    tags.put("object", new HTMLTagDelBl("</object"));
    tags.put("ol", new HTMLTagDel(HTMLTag.nlArray));
    tags.put("/ol", new HTMLTagDel(HTMLTag.nlArray));
    tags.put("option", new HTMLTagDel(HTMLTag.nlArray));
    tags.put("p", new HTMLTagDel(HTMLParse.REG_TYPE, HTMLTag.nlArray));
    tags.put("samp", new HTMLTagDel(HTMLTag.nlArray));
    tags.put("/samp", new HTMLTagDel(HTMLTag.nlArray));
    tags.put("script", new HTMLTagDelBl("</script"));
    tags.put("strong", new HTMLTagDel(HTMLParse.MID_TYPE));
    tags.put("/strong",new HTMLTagDel(HTMLParse.REG_TYPE));
    tags.put("style", new HTMLTagDelBl("</style"));
    tags.put("table", new HTMLTagDel(HTMLTag.nlArray));
    tags.put("/table", new HTMLTagDel(HTMLTag.nlArray));
    tags.put("td", new HTMLTagDel(HTMLTag.nlArray));
    tags.put("textarea", new HTMLTagDel(HTMLTag.nlArray));
    tags.put("tfoot", new HTMLTagDel(HTMLTag.nlArray));
    tags.put("th", new HTMLTagDel(HTMLTag.nlArray));
    tags.put("thead", new HTMLTagDel(HTMLTag.nlArray));
    tags.put("title", new HTMLTagTitle());
    tags.put("tr", new HTMLTagDel(HTMLTag.nlArray));
    tags.put("ul", new HTMLTagDel(HTMLTag.nlArray));
    tags.put("/ul", new HTMLTagDel(HTMLTag.nlArray));
    tags.put("var", new HTMLTagDelBl("</var"));
    tags.put("frame", new HTMLTagFrame());
    tags.put("iframe", new HTMLTagFrame());
    // HTMLParse builds "!" for declarations such as "<!DOCTYPE" and "!--" for comments.
    tags.put("!", new HTMLTagDel(HTMLTag.nlArray));
    tags.put("!--", new HTMLTagDelPat("-->"));
  }

  /**
   * Keys must be lowercase, since names come from the lowercased page.
   */
  final HTMLTag get(String str) {
    HTMLTag tag=(HTMLTag)tags.get(str);
    if(tag==null) tag=defaultTagAction;
    return tag;
  }

  protected static String copyright(){return com.ibm.hrl.copyright.Copyright.COPYRIGHT;}
}
