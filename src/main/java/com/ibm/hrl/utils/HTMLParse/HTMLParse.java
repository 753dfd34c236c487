/*
 * Extracts plain text, emphasis-graded text, links, meta fields and fragment ranges from an HTML
 * page held in a StringBuffer. The constructor lowercases a copy of the page, then parse walks it
 * once, classifying each char through typeDic. Plain chars are copied, entities are decoded, and
 * each tag is looked up in an HTMLParser table whose handler consumes the tag and may switch the
 * current text stream or echo extra text. Every char written to another stream is also written to
 * REG_TYPE, so getText holds the whole text and the other streams are subsets of it. Handlers
 * report title, links, base and metas back through this object's fields and the shared attribute
 * vector.
 */
package com.ibm.hrl.utils.HTMLParse;

import com.ibm.hrl.utils.Debug;

import java.io.FileInputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Vector;

/**
 * HTML Parser.
 *
 * All metas are stored in a vector.
 */

@SuppressWarnings({"unchecked"}) //raw Vector usage
public class HTMLParse implements Serializable {


  String title;
  Vector links;
  // One char array per text type, indexed by the *_TYPE constants.
  char types[][];
  // Each fragment is a start/end range into types[REG_TYPE] plus the stream it was written in.
  Vector fragements;

  private transient char scratch[];
  // lengths[i] counts the chars written so far to types[i].
  private transient int lengths[];
  private transient String strPage;
  private transient HTMLParser parser;	
  public HTMLParse(StringBuffer str){
    this(str, new HTMLParser());
  }

  public HTMLParse(StringBuffer str, HTMLParser parser){
    // A null parser falls back to a fresh default tag table.
    if(parser!=null)
      this.parser=parser;
    else{
      this.parser=new HTMLParser();	
    }  
    title = null;
   
    links = new Vector();
    fragements = new Vector();

    fields = new Vector();
    base = null;

    attributeVec = new Vector(32, 32);

    int blength = str.length();

    lengths = new int[N_TYPES];

    types= new char[N_TYPES][];
    // Each stream is sized to the page length during parsing; the loop after parse shrinks it to
    // what was written.
    for(int i=0; i<N_TYPES; i++){
      types[i] = new char[blength];
      lengths[i] = 0;
    } 

    // lower-cased copy of the page, terminated by a '>' sentinel
    scratch = new char[blength +1];
    // The sentinel stops the tag-name scan and findEndTag at the end of the page without bounds
    // checks.
    scratch[blength]='>';

    // Uses the locale field, whose initializer has already run, so parsing always uses the default
    // locale; setLocale after construction does not change it.
    strPage = new String(str).toLowerCase(locale);
    strPage.getChars(0,blength,scratch,0);

    // Handlers match against scratch and strPage but copy case-preserved text from str.
    parse(str);

    // After trimming, the getters return exactly the parsed text.
    for(int i=0; i<N_TYPES; i++){
      char tmp[] = new char[lengths[i]];
      System.arraycopy(types[i], 0,tmp, 0, lengths[i]);
      types[i] = tmp;
    }
  }

  private void parse(StringBuffer str){
    // The current output stream; it changes only when a tag handler names a new type.
    int type = REG_TYPE;
    int pos;
    int pos2;
    HTMLTag currentTag;
    String firstWord;

    //end of the current fragement in the regular text
    int tmpLengthReg=0;

    // lastFrag is the REG_TYPE offset where the open fragment starts; tmpLengthReg advances with
    // every char this method appends to REG_TYPE.
    int lastFrag = 0;
    int cur = 0;
    // Any exception ends the walk; the text written so far is kept and the constructor still trims
    // to it.
    try{
      int blength = str.length();

      while(cur < blength){
        // Chars above 255 fall outside typeDic and count as plain text.
        switch(scratch[cur]>255?NOTAG:typeDic[scratch[cur]]) {
          case ESC:
            // One output char is counted per entity; it is read back from the stream's end to
            // mirror it into REG_TYPE, and scanning resumes where replaceOneEntity says.
            pos = HTMLEntities.replaceOneEntity
              (scratch, cur, blength, types[type], lengths[type]);
            lengths[type]++;
            tmpLengthReg++;
            if(type!=REG_TYPE){
              types[REG_TYPE][lengths[REG_TYPE]++]= types[type][lengths[type] - 1];
            }
            cur=pos;
            break;
          case TAG:
            currentTag = parser.defaultTagAction;
            // pos marks the first char of the tag name, just after '<'.
            pos=cur+1;

            // The name runs over plain chars, '&' and '<', and stops at whitespace, '>', '#', '"'
            // or '!'.
            while((scratch[cur]>255?NOTAG:typeDic[scratch[cur]]) < ENDTAG) {
              cur++;
            }
            // The '!' and a following "--" are kept in the name, so "<!-- x" yields "!--" and
            // "<!DOCTYPE" yields "!", both keys in the tag table.
            if((scratch[cur]=='!')){
              //a possible comment tag
              cur++;
              if(scratch[cur]=='-' && scratch[cur+1]=='-') cur+=2;

            }
            firstWord=null;
            // An empty name, as in "< " or "<>", keeps the default handler.
            if(cur-pos>0 ){
              firstWord = new String(scratch,  pos,cur-pos);


              currentTag = parser.get(firstWord);
              if (currentTag==null) currentTag = parser.defaultTagAction;
            }

            // The handler starts just after the tag name and returns where the main scan resumes.
            pos2=currentTag.perform(this, cur, scratch, strPage, str);
            cur=pos2;

            // Example "<b>Hi</b> x": "b" switches to MID_TYPE without a fragment since nothing was
            // written yet; "Hi" goes to MID and REG; "/b" closes fragment 0..2 as MID_TYPE and
            // switches back; " x" forms the final fragment 2..4.
            if(currentTag.newEchoType!=N_TYPES){
              // A fragment closes only if regular text grew since the last one; its flag is false
              // when the stream being left or the one being entered is MID_TYPE.
              if(tmpLengthReg>lastFrag){
                fragements.add(new Fragement(lastFrag, tmpLengthReg,
                      type, type!=MID_TYPE && currentTag.newEchoType!=MID_TYPE));
                  ((Fragement)fragements.lastElement())
                    .setTagNameEnded(firstWord);
                lastFrag=lengths[REG_TYPE];
                tmpLengthReg=lastFrag;
              }

              type=currentTag.newEchoType;
            }

            // Echo text, such as ". " from block tags or anchor text, goes into the stream just
            // chosen and into REG_TYPE.
            if(currentTag.echoText!=null){
              for(int i=0; i<currentTag.echoTextLength; i++){
                types[type][lengths[type]++]=currentTag.echoText[i];
                tmpLengthReg++;
                if(type!=REG_TYPE){
                  types[REG_TYPE][lengths[REG_TYPE]++]
                    = currentTag.echoText[i];
                }
              }
            }

            break;
          default:
            // Copied from str, not scratch, to keep the original case.
            types[type][lengths[type]++]=str.charAt(cur);
            tmpLengthReg++;
            if(type!=REG_TYPE){
              types[REG_TYPE][lengths[REG_TYPE]++] = str.charAt(cur);
            }
            cur++;
        }
      }
      // Trailing text forms a last fragment, always flagged true.
      if(tmpLengthReg>lastFrag){
        fragements.add(new Fragement(lastFrag, tmpLengthReg,
              type, true));

      }
    }
    catch(Exception e){Debug.printError("html parser exception: ");
    Debug.flushStackTrace(e);}
  }

  /* Scratch storage for the attributes of the current tag */
  Vector attributeVec;

  // Handlers clear and refill this list for each tag, names at even and values at odd indexes, as
  // getAttribute reads them.
  Vector /*of String*/ getAttributeVector() { return attributeVec; }

  /* Accessors */
  /** Get the title of this document. */
  public String getTitle() {
    return title;
  }

  /** Get the text of this document. */
  public String getText() {
    return new String(types[REG_TYPE]);
  }
  
  // Returns the stored array itself, so writes to it change this object's text.
  public char [] getTextAsCharArray() {
    return types[REG_TYPE];
  }

  /** Get the medium emphasis text of this document. */
  public String getMidText() {
    return new String(types[MID_TYPE]);
  }
  
  /** Get the strong emphasis text of this document. */
  public String getStrongText() {
    return new String(types[STRONG_TYPE]);
  }

  /** Get the outlinks of this document. */
  public Vector getLinks() {
    return links;
  }

  /** Get the fragements of this document. */
  public Vector getFragements() {
    return fragements;
  }

  /**
   * The base URL of this document, or null if none was set. The URL
   * fragment is stripped off.
   */
  String base;

  public void setBase(String str) {
    String tmp = null;

    if (str != null) {
      // Cuts at the last '#', so "page.html#top" becomes "page.html"; a null argument clears the
      // base.
      int s = str.lastIndexOf('#');
      tmp = (s == -1) ? str : str.substring(0, s);
    }

    base = tmp;
  }

  public String getBase() {
    return base;
  }

  Vector fields;

  public void addField(Field field) {
    fields.add(field);
  }
  /** Get the meta fields. */
  public Vector getFields() {
    return fields;
  }
  
  
  /** the declared encoding */
  String encoding;
  /** Get the encoding. */
  public String getEncoding() {
    return encoding;
  }

  public void setEncoding(String encoding){
    this.encoding = encoding;
  }

  // Logs at debug level 2; fragments with empty ranges are skipped.
  public void print() {
    Debug.print(2, "encoding: " + getEncoding());
    Debug.print(2, "printing the title");
    Debug.print(2, getTitle());
    Debug.print(2, "printing the regular parsed type:");
    Debug.print(2, getText());
    Debug.print(2, "printing the medium parsed type:");
    Debug.print(2, getMidText());
    Debug.print(2, "printing the strong parsed type:");
    Debug.print(2, getStrongText());

    Debug.print(2, "\n\nPrinting the Links:\n");
    Vector links = getLinks();
    for (int i = 0; i < links.size(); i++) {
      SiteLinks.UnresolvedLink link = (SiteLinks.UnresolvedLink) links
        .elementAt(i);
      Debug.print(2, link.destName + " : " + link.anchorText);
    }

    Debug.print(2, "\n\nPrinting the metas:\n");
    Vector fields = getFields();
    for (int i = 0; i < fields.size(); i++) {
      Debug.print(2, ((Field)fields.get(i)).toString());
    }
    Debug.print(2, "\n\nPrinting the fragements:\n");
    char [] text = getTextAsCharArray();
    Vector fragements = getFragements();
    for (int i = 0; i < fragements.size(); i++) {
      Fragement fragement = (Fragement)fragements.get(i);
      int start = fragement.getFragementStart();
      int end = fragement.getFragementEnd();
      if (end > start) {
        String string = new String(text, start, end - start);
        Debug.print(2, "(" + start + ":" + end + ") " + string + " " +
          fragement.getType() + " " + fragement.isSentenceEnded());
      }
    }
  }

  // Being transient, this is null in a deserialized instance, since field initializers do not run
  // then.
  private transient Locale locale = Locale.getDefault();

  /** Get the locale. */
  public Locale getLocale(){
    return this.locale;
  }

  /** Set the locale. */
  public void setLocale(Locale locale){
    this.locale = locale;
  }

  static final long serialVersionUID = 1L;
  // Maps chars 0-255 to NOTAG, ESC, TAG, ENDTAG or COMMENT; parse checks the range before
  // indexing.
  static int []typeDic;
  /** Types of text */
  public static final int REG_TYPE = 0, MID_TYPE = 1, STRONG_TYPE = 2, TITLE_TYPE =
    3, ANCHOR_SAME_HOST_TYPE = 4, ANCHOR_DIFF_HOST_TYPE = 5, N_TYPES = 6;
  private static final int NOTAG = 0;
  private static final int ESC = 1;
  private static final int TAG = 2;
  static final int ENDREF = 3;
  // Order matters: the tag-name scan continues while the class is below ENDTAG.
  private static final int ENDTAG = 3;
  private static final int COMMENT = 4;
  static {
    typeDic = new int[256];

    for(char i=0; i<256; i++)
      if(Character.isWhitespace(i))
        typeDic[i]=ENDTAG;

    typeDic['&']=ESC;
    typeDic['#']=typeDic['>']=typeDic['\"']=ENDTAG;
    typeDic['<']=TAG;
    typeDic['!']=COMMENT;
  }
  
  // Command-line check: reads the file named by args[0], decodes it with args[1] or ISO8859_1,
  // parses it and prints every result; with no arguments it does nothing.
  public static void main(String[] args) {
	  byte [] buf = new byte[200000];
	  int n = 0;

	  if (args.length >= 1){
		  FileInputStream in = null;
		  try{
  		  	in = new FileInputStream(args[0]);
  		  	// A single read takes at most 200000 bytes; -1 on an empty file becomes 0, and a
  		  	// failed open leaves n at 0, so an empty page is parsed.
  		  	n = Math.max(in.read(buf), 0);
  		  	in.close();
	  	}
	  	catch(Exception e){
	  		System.err.println(e);
	  	}
	  }
	  else{
		  return; 
	  }
	  	 
	  String output = null;
	  String encoding = "ISO8859_1";
	  
	  if (args.length >= 2) {
		  encoding = args[1];
	  }
	  	  
	  try {
		  output = new String(buf,0,n,encoding);
	  }
	  catch (UnsupportedEncodingException uee) {
		  System.out.println("unsuported encoding.");
		  return;
	  }
	  
	  StringBuffer page = new StringBuffer(output);
	  
	  HTMLParse htmlParse = new HTMLParse(page, new HTMLParser());

	  System.out.println("printing the title");
	  System.out.println(htmlParse.getTitle());
	  System.out.println("printing the base: " + htmlParse.getBase());

	  System.out.println("printing the regular parsed type:");
	  System.out.println(htmlParse.getText());
	  System.out.println("printing the medium parsed type:");
	  System.out.println(htmlParse.getMidText());
	  System.out.println("printing the strong parsed type:");
	  System.out.println(htmlParse.getStrongText());

	  System.out.println("\n\nPrinting the Links:\n");
	  Vector links = htmlParse.getLinks();
	  for (int i = 0; i < links.size(); i++) {
	      SiteLinks.UnresolvedLink link = (SiteLinks.UnresolvedLink) links.get(i);
	      System.out.println(link.destName + " : " + link.anchorText);
	  }
	  
	  System.out.println("\n\nPrinting the metas:\n");
	  Vector fields = htmlParse.getFields();
	  for (int i = 0; i < fields.size(); i++) {
	      Field field = (Field) fields.get(i);
	      System.out.println(field);
	  }
	  
		System.out.println("\n\nPrinting the fragements:\n");
		char [] text = htmlParse.getTextAsCharArray();
		Vector fragements = htmlParse.getFragements();
		for (int i = 0; i < fragements.size(); i++) {
			Fragement fragement = (Fragement)fragements.get(i);
			int start = fragement.getFragementStart();
			int end = fragement.getFragementEnd();
			if (end > start) {
				String string = new String(text, start, end - start);
				System.out.println("(" + start + ":" + end + ") " + string + " " + fragement.getType() + " " + fragement.isSentenceEnded());
			}
		}
  }

  protected static String copyright(){return com.ibm.hrl.copyright.Copyright.COPYRIGHT;}
}
