/*
 * Rewrites a query written with tag operators into a plain XML query, and records for each tag
 * name which XMLOperator each occurrence carried. preprocessTagsOperators walks the query tag by
 * tag with a BasicQueryStringTokenizer. The text between tags and the attributes of each tag go
 * through handleRangeExpressions, which turns numeric comparisons into generated range.lt.,
 * range.le., range.gt. and range.ge. elements. The '*', '+' and '-' markers are stripped from tag
 * names and from the text before them, and each stripped operator is stored in allTagOperators
 * through StoreTag or processAttributes. After processing, each per-tag list becomes an
 * Enumeration, so getOperator must be called only afterwards, and it hands out one operator per
 * call in storage order.
 */
package com.ibm.hrl.juru.xmlsearch.filtering;

import com.ibm.hrl.juru.xmlsearch.XMLOperator;
import com.ibm.hrl.juru.xmlsearch.exceptions.BadQuerySyntaxException;
import com.ibm.hrl.juru.xmlsearch.exceptions.NoSuchDelimiterException;
import com.ibm.hrl.utils.Debug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class preprocesses tags operators in query.
 * First, the query is scanned for any tag operator and such
 * obtained operator is stored in this object.
 * Thereafter, basicQury is returned, where
 * removed all the <code>operator</code> symbols,
 * making query well-formed by XML standards.
 */

public class OperatorContainer {

  /**
   * This Map maps each tag onto XMLOperator.
   */
  Hashtable allTagOperators = new Hashtable();

  /**
   * This vector contain attributes tags.
   */
  Vector attributesTags = new Vector();

  /**
   * Get operator for specific tag.
   *
   * @param path Tag for which we wish to obtain operator.
   */
  public XMLOperator getOperator(String path) {
    XMLOperator oper;
    // Values hold Enumerations only once preprocessTagsOperators has finished. Each call consumes
    // the next operator stored for this path, so the Nth call returns the operator of the Nth
    // stored occurrence, and the path must have been stored.
    oper = (XMLOperator) ((Enumeration) allTagOperators.get(path)).nextElement();
    return oper;
  }


  /**
   * Process query from given form into internal
   * form and store newly acquired tag-symbols.
   * Thus query containing all the tag operators
   * is preprocessed.
   *
   * @param queryArg Query to be preprocessed.
   *
   * @return processed query.
   */
  public String preprocessTagsOperators(String queryArg) throws BadQuerySyntaxException {
    String query = queryArg;
    String basicQuery = new String();

    // Everything up to the first '>' after the first "root" is copied unchanged, so the root start
    // tag gets no operator or range handling. If "root" is absent, indexOf gives -1 and the search
    // for '>' starts at the beginning.
    int rootTagEndInd = query.indexOf(">", query.indexOf("root"));
    basicQuery += query.substring(0, rootTagEndInd + 1);
    query = query.substring(rootTagEndInd + 1);
    BasicQueryStringTokenizer bqst = new BasicQueryStringTokenizer(query);
    try {
      while (true) {
        if (!bqst.hasAnotherToken("<"))
          break;
        String prevStringTokenizer, openingTag, closingTag;
        prevStringTokenizer = findNextOpeningBracket(bqst);
        // Text between tags is content, so comparisons in it become range elements without an
        // attribute wrapper.
        basicQuery += handleRangeExpressions(prevStringTokenizer, false);
        closingTag = findNextClosingBracket(bqst);
        // The tag text is processed as attributes: price > "5" becomes
        // <price><range.gt.>5</range.gt.></price> appended after the tag's '>', and getTag and
        // getGeneratedRangeElements then split the tag from these elements.
        closingTag = handleRangeExpressions(closingTag, true);
        openingTag = getTag(closingTag);
        String rangeGeneratedElems = getGeneratedRangeElements(closingTag);


        // Closing tags only need their '*' or '+' marker stripped to stay well formed. The
        // operators built in this branch are not stored, so getOperator counts only opening
        // occurrences.
        XMLOperator xmlo = new IntersectionXMLOperator();
        if (openingTag.trim().startsWith("/")) {
          if (this.isIntersectionTag(openingTag))
            openingTag = xmlo.removeAndKeepOperator(openingTag);
          if (isUnionTag(openingTag)) {
            xmlo = new UnionXMLOperator();
            openingTag = xmlo.removeAndKeepOperator(openingTag);
          }
          // A closing tag with no name, such as "/", becomes "/ONE___OF_NODE" to match the renamed
          // opening tag.
          if (isOneOfTag(openingTag)) {
            openingTag = replaceOneOfTagElement(openingTag);
          }
          basicQuery = basicQuery + openingTag + " " + rangeGeneratedElems;
          continue;
        }
        /******************FINALLY PROCESSING OPENING NODE************************/
        //saving directly into AllTagOperators all the tag-operators
        //and changing query into basicQuery form.
        //all final tags are stored in AllTagOperators too.
        boolean isEmptyElem = IsEmptyElemTag(openingTag);
        // An empty element such as <b/> is rebuilt as an open and a close tag: the '/' is removed
        // here and "</b>" is appended at the end of the pass, so range elements from its
        // attributes can sit inside it.
        if (isEmptyElem)
          openingTag = HandleEmptyElemTag(openingTag);
        if (isOneOfTag(openingTag)) {
          openingTag = replaceOneOfTagElement(openingTag);
        }

        // Checked in this order, a tag holding both '*' and '+' gets the intersection operator. A
        // tag with neither gets a default XMLOperator, so each opening occurrence adds exactly one
        // entry under its name.
        if (this.isIntersectionTag(openingTag)) {
          xmlo = new IntersectionXMLOperator();
          openingTag = ((IntersectionXMLOperator) xmlo).modifyProd(openingTag);
        } else if (this.isUnionTag(openingTag)) {
          xmlo = new UnionXMLOperator();
          openingTag = ((UnionXMLOperator) xmlo).modifyUnion(openingTag);
        } else
          xmlo = new XMLOperator();

        // basicQuery ends with the '<' of this tag, so a '-' or '+' just before it is a tag-level
        // operator, which handleTagOperator moves from the text into xmlo.
        String beforeOperator = handleTagOperator(basicQuery, xmlo);
        String attrs;
        String tmp[] = separateAttributes(openingTag);
        openingTag = tmp[0].trim();
        attrs = tmp[1];
        // The text of a DOCTYPE declaration is kept as written, so its contents are neither parsed
        // as attributes nor stored as operators.
        if( !openingTag.equals("!DOCTYPE") )
          attrs     = processAttributes(attrs);

        this.StoreTag(openingTag, xmlo);
        if (attrs != null && !attrs.equals(""))
          storeAttributesTags(openingTag, attrs);

        // Replaces basicQuery with the copy whose trailing '-' or '+' was removed. The labels on
        // these statements do not change execution.
        collectBeforeOperators:
        basicQuery = beforeOperator + openingTag;
        withAttributes:
        basicQuery += (" " + attrs);
        if (isEmptyElem) {
          finalEmptyNode:
          basicQuery += rangeGeneratedElems;
          basicQuery += ("</" + openingTag + ">");
        } else
          basicQuery += (" " + rangeGeneratedElems);
      }
    } catch (NoSuchDelimiterException e) {
      throw new BadQuerySyntaxException("Bad quary syntax - missing '>'");
    }
    // Freezes each operator list into an Enumeration that getOperator reads from in order.
    Enumeration e = allTagOperators.keys();
    while (e.hasMoreElements()) {
      Object key = e.nextElement();
      Vector list = (Vector) allTagOperators.get(key);
      allTagOperators.put(key, list.elements());
    }

    //assigning default operator to root element.
    Vector oprList = new Vector();
    oprList.add(new XMLOperator());
    // Whatever was stored under "root" is replaced by a single default operator.
    allTagOperators.put("root", oprList.elements());


    return basicQuery;
  }

  /**
   * Records the tag name, then for each '=' the word directly before it. Example: for attrs '
   * a="1" b="2"' it adds the tag, then "a", then "b", the last word of '"1" b' before the second
   * '='.
   */
  protected void storeAttributesTags(String openingTag, String attrs) {
    //first of all, store opening tag:
    attributesTags.add(openingTag);
    //the parsing process is carefully done, due to the fact 
    //that attribute value can contain the '=' character among its letters.
    //example: <angle value="(40 time 5+1)=209" operator="*"/>
    int eqInd;
    //the variable remain means portion of the 'attrs' 
    //which has not been processed yet. 
    String remain = attrs;
    String tmp;
    while (true) {
      // 1. separate any attribute name excldung the '=' operator and the attr-value.
      eqInd = remain.indexOf("=");
      if (eqInd < 0) {
        //then '=' character do not exist in the remaining String.
        break;
      }
      tmp = remain.substring(0, eqInd).trim();
      //find starting index of the attribute name.
      int attrNInd = tmp.length();
      // Walks back to the last space so only the word touching the '=' is kept; "x -price" gives
      // "-price".
      while ((attrNInd > 0) && (tmp.charAt(attrNInd - 1) != ' '))
        attrNInd--;
      //save attribute name.
      attributesTags.add(tmp.substring(attrNInd, tmp.length()));
      //reduce the [processed portion of] 'attrs' .
      remain = remain.substring(eqInd + 1);
      //2. skip the current attribute value.
      if (remain.length() <= 0)
        break;
    }
  }


  /**
   * Checks whether this XLM tag should get 'ONE_OF' operator.
   */
  private boolean isOneOfTag(String tag) {
    // A tag made only of slashes and whitespace, such as the name in <> or </>, counts as a ONE_OF
    // tag.
    String tmp = tag.replace('/', ' ');
    if (tmp.trim().equals(""))
      return true;
    return false;
  }


  /**
   * Replace empty XML element with artificial one.
   */
  private String replaceOneOfTagElement(String tag) {
    String basicQueryTag = "ONE___OF_NODE";
    tag = tag.trim();
    // The marker is appended after trimming, so "/" becomes "/ONE___OF_NODE" and "" becomes
    // "ONE___OF_NODE".
    tag += basicQueryTag;
    return tag;
  }


  /**
   * Get closing tag from suitable stringTokenizer.
   * Actually, this method separates between the opening tag and
   * closing tag.
   */
  private String getTag(String str) {
    // Expects str to contain '>'; the tag is everything before the first one.
    int index = str.indexOf('>');
    return str.substring(0, index);
  }

  private String getGeneratedRangeElements(String str) {
    int index = str.indexOf('>');
    // Keeps the '>' itself, so appending the result closes the tag before the generated range
    // elements.
    return str.substring(index);
  }


  private String findNextClosingBracket(BasicQueryStringTokenizer bqst) throws NoSuchDelimiterException {
    return findNextBracket(bqst, ">");
  }

  private String findNextOpeningBracket(BasicQueryStringTokenizer bqst) throws NoSuchDelimiterException {
    return findNextBracket(bqst, "<");
  }

  /**
   * Reads up to and including the next delimiter, but keeps reading past a delimiter that acts as
   * a comparison. While canBeRangeBracket holds and the next chunk starts with a number, that
   * chunk is absorbed; otherwise it is pushed back with moveBack. Example with '<' on "abc <
   * 10</x>": "abc <" is read, " 10<" is absorbed, and "/x>" is not, giving "abc < 10<".
   */
  private String findNextBracket(BasicQueryStringTokenizer bqst, String openingClosingTag) throws NoSuchDelimiterException {
    String str = "";
    String oldStr;
    String returnValue = "";
    boolean action = true;
    boolean xmlOpeningBracket, xmlClosingBracket;

    if (openingClosingTag.equals("<")) {
      xmlOpeningBracket = true;
      xmlClosingBracket = false;
    } else if (openingClosingTag.equals(">")) {
      xmlOpeningBracket = false;
      xmlClosingBracket = true;
    } else
      throw new NoSuchDelimiterException
          ("wrong openingClosingTag in OperatorContainer.findNextBracket");

    oldStr = bqst.inclusiveGoTo(openingClosingTag);
    // A bare '>' straight away means the tag ended with nothing that could be a comparison.
    if ((xmlClosingBracket) && (oldStr.trim().equals(">")))
      return oldStr;

    while (action) {
      // With no further delimiter, everything collected so far is returned.
      if (!bqst.hasAnotherToken(openingClosingTag))
        return str + oldStr;
      else {
        String tmpStr = bqst.inclusiveGoTo(openingClosingTag);
        if (canBeRangeBracket(openingClosingTag, oldStr, str) && isRangeContent(tmpStr)) {
          str = str + oldStr;
          oldStr = tmpStr;
        } else {
          bqst.moveBack(tmpStr.length());
          str = str + oldStr;
          action = false;
        }
      }
    }
    return str;
  }

  private boolean canBeRangeBracket(String openingClosingTag, String oldStr,
                                    String str) {
    if (openingClosingTag.equals("<"))
      return true;

    // Drops the final '>' and inspects what precedes it, which must not be blank. A trailing quote
    // or '/' means the '>' closes the tag. A single word is only a tag name, but "item price" can
    // hold a comparison.
    String word = (str + oldStr).substring(0, str.length() + oldStr.length() - 1).trim();

    char lastChar = word.charAt(word.length() - 1);
    if ((lastChar == '"') || (lastChar == '\'') || (lastChar == '/'))
      return false;
    else {
      int i = word.length() - 1;
      while ((i >= 0) && (word.charAt(i) != ' '))
        i--;

      // word is trimmed, so i is never 0; i > 0 exactly when the text has an inner space.
      if (i > 0) /*if i=0 i.e there is no spaces*/
        return true;
      else
        return false;
    }
  }

  private boolean isRangeContent(String tmpStr) {
    // Removes quotes, '=', brackets and slashes, then tests only the first word. " 10<" gives
    // "10", which parses. "/x>" begins with a space after replacement, leaving "", which fails to
    // parse.
    tmpStr = tmpStr.replace('"', ' ').trim();
    tmpStr = tmpStr.replace('\'', ' ').trim();
    tmpStr = tmpStr.replace('=', ' ').trim();
    tmpStr = tmpStr.replace('<', ' ');
    tmpStr = tmpStr.replace('/', ' ');
    tmpStr = tmpStr.replace('>', ' ');

    int index = tmpStr.indexOf(' ');
    if (index >= 0)
      tmpStr = tmpStr.substring(0, index);


    try {
      Double.parseDouble(tmpStr);
    } catch (NumberFormatException e) {
      return false;
    }
    return true;
  }

  /**
   * Rewrites each '<', '<=', '>' or '>=' comparison in str. The operator and any '+' or '-' before
   * it are blanked in the char array, translateTerm moves the following value into a generated
   * element kept in vec, and constructEntireString appends those elements. With isAttribute, the
   * name before the operator is also removed and wraps the element.
   */
  private String handleRangeExpressions(String str, boolean isAttribute) throws BadQuerySyntaxException {
    Vector vec = new Vector();
    char charArray[] = str.toCharArray();
    XMLOperator xmlOperator = null;
    StringBuffer attributeName = null;

    int i = 0;
    // The last character is not examined, because it is the delimiter that ended the chunk (the
    // tag's '>' or the next tag's '<'), not a comparison.
    while (i < charArray.length - 1) {
      if (charArray[i] == '<') {
        xmlOperator = obtainOperator(charArray, i, isAttribute);

        if (charArray[i + 1] == '=') {
          charArray[i] = ' ';
          i++;
          charArray[i] = ' ';
          // i now points at the blanked '=', so retrieveAttributeTag walks back over both blanks
          // to reach the name.
          i += translateTerm("range.le.", charArray, i, vec,
                             retrieveAttributeTag(charArray, i, isAttribute),
                             xmlOperator);
        } else {
          charArray[i] = ' ';
          attributeName = retrieveAttributeTag(charArray, i, isAttribute);
          i++;
          i += translateTerm("range.lt.", charArray, i, vec, attributeName,
                             xmlOperator);
        }
      } else if (charArray[i] == '>') {
        xmlOperator = obtainOperator(charArray, i, isAttribute);

        if (charArray[i + 1] == '=') {
          charArray[i] = ' ';
          i++;
          charArray[i] = ' ';
          i += translateTerm("range.ge.", charArray, i, vec,
                             retrieveAttributeTag(charArray, i, isAttribute),
                             xmlOperator);
        } else {
          charArray[i] = ' ';
          attributeName = retrieveAttributeTag(charArray, i, isAttribute);
          i++;
          i += translateTerm("range.gt.", charArray, i, vec, attributeName,
                             xmlOperator);
        }
      } else
        i++;
    }
    return constructEntireString(charArray, vec);
  }

  /**
   * Returns null for content. For attributes it walks left from ind over spaces, then moves the
   * preceding word into the result up to the next space, blanking it so the name leaves the tag
   * text.
   */
  private StringBuffer retrieveAttributeTag(char charArray[], int ind,
                                            boolean isAttribute) {
    StringBuffer attributeName = null;
    if (!isAttribute)
      return attributeName;

    attributeName = new StringBuffer();
    while (charArray[ind] == ' ')
      ind--;

    while (charArray[ind] != ' ') {
      attributeName.insert(0, charArray[ind]);
      charArray[ind] = ' ';
      ind--;
    }
    return attributeName;
  }

  /**
   * Takes the nearest non-space character left of the comparison, and a '+' or '-' there is
   * blanked and becomes the operator. For attributes it also checks the first character of the
   * preceding word, so in item -price > "5" the '-' of "-price" is used. Otherwise a default
   * XMLOperator is returned.
   */
  private XMLOperator obtainOperator(char charArray[], int ind, boolean isAttribute) throws BadQuerySyntaxException {

    if (ind != 0)
      ind--;

    while ((ind > 0) && (charArray[ind] == ' ')) {
      ind--;
    }


    if (charArray[ind] == "-".charAt(0)) {
      charArray[ind] = ' ';
      return new XMLOperator("-");
    } else if (charArray[ind] == "+".charAt(0)) {
      charArray[ind] = ' ';
      return new XMLOperator("+");
    }

    if (isAttribute) {
      while ((ind > 0) && (charArray[ind] != ' ')) {
        ind--;
      }
      if (charArray[ind + 1] == "-".charAt(0)) {
        charArray[ind + 1] = ' ';
        return new XMLOperator("-");
      } else if (charArray[ind + 1] == "+".charAt(0)) {
        charArray[ind + 1] = ' ';
        return new XMLOperator("+");
      }
    }
    return new XMLOperator();
  }


  private String constructEntireString(char charArray[], Vector vec) {
    //An example:
    // {<<usamax</usamax>></region>}
    // {< range.lt. . usamax</usamax> going</gt> the</range.le.> finals</region>}
    // {<<range.lt. usamax</usamax>></good>}
    // {<range.ge. 3</range.ge.></good>}

    StringBuffer sb = new StringBuffer(new String(charArray).trim());
    try {
      int index = sb.length() - 1;
      // Content chunks end with the next tag's '<', so the generated elements go before it and
      // that bracket still opens the following tag. "abc < 10<" becomes "abc", spaces,
      // <range.lt.>10</range.lt.>, then '<'. Tag chunks end with '>' and get the elements after
      // it.
      if ((index >= 0) && (sb.charAt(index) == '<')) {
        sb.deleteCharAt(index);
        for (int i = 0; i < vec.size(); i++) {
          sb.append((StringBuffer) vec.elementAt(i));
        }
        sb.append('<');
      } else {
        for (int i = 0; i < vec.size(); i++) {
          sb.append((StringBuffer) vec.elementAt(i));
        }

      }
    } catch (NoSuchMethodError e) {
      Debug.flushStackTrace(e);
    }
    return sb.toString();
  }

  /**
   * Builds one generated element for the value at i and returns how many characters it consumed.
   * For an attribute, the operator is stored under the attribute name and the range tag gets a
   * default operator. For content, the operator is stored under the range tag itself.
   */
  private int translateTerm(String xmlTag, char charArray[], int i,
                            Vector vec, StringBuffer attributeName, XMLOperator op) throws BadQuerySyntaxException {
    int initialIndex = i;
    StringBuffer sb = new StringBuffer("<" + xmlTag + ">"); //e.g. <range.lt.>
    if (attributeName != null) {
      this.StoreTag(attributeName.toString(), op);
      op = new XMLOperator();
      attributeName.insert(0, '<').append('>');
      sb.insert(0, attributeName);
    }
    this.StoreTag(xmlTag, op);

    while (charArray[i] == ' ')
      i++;
    if (attributeName != null) {
      // Attribute values must be quoted; each quote is blanked so it does not stay in the tag
      // text.
      if ((charArray[i] == '"') || (charArray[i] == '\'')) {
        charArray[i] = ' ';
        i++;
      } else
        throw new BadQuerySyntaxException
            ("The value of attribute " + attributeName.toString() + " must begin and end with either a single or double quote character");
    }


    while (((i < charArray.length) && (charArray[i] == ' ')))
      //i is index of beginning of content
      i++;

    // The value is a single word ending at a space, a quote or the next '<'; each copied character
    // is blanked.
    while ((i < charArray.length) && (charArray[i] != ' ') &&
        (charArray[i] != '"') && (charArray[i] != '\'') &&
        (charArray[i] != '<')) {                //did not ended
      sb.append(charArray[i]);
      charArray[i] = ' ';
      i++;
    }

    while (((i < charArray.length) && (charArray[i] == ' ')))
      i++;

    if (attributeName != null) {
      if ((i<charArray.length) && ((charArray[i] == '"') || (charArray[i] == '\''))) {
        charArray[i] = ' ';
        i++;
      } else
        throw new BadQuerySyntaxException
            ("The value of attribute " + attributeName.toString() + " must begin and end with either a single or double quote character");
    }


    sb.append("</" + xmlTag + ">");
    if (attributeName != null) {
      // Turns "<price>" into "</price>" for the closing wrapper.
      attributeName.insert(1, '/');
      sb.append(attributeName);
    }

    vec.add(sb);
    return (i - initialIndex);

  }

  //adds the operator to the list of operators kept for this tag.
  private void StoreTag(String tagStr, XMLOperator op) {
    Vector operatorVector;
    // Repeated tags share one list kept in occurrence order, which is the order getOperator later
    // returns them.
    if (allTagOperators.containsKey(tagStr))
      operatorVector = (Vector) allTagOperators.get(tagStr);
    else {
      operatorVector = new Vector();
      allTagOperators.put(tagStr, operatorVector);
    }
    operatorVector.add(op);
  }

  /**
   * basicQuery must contain '<'. If the text before the last '<' ends in '-', the operator is
   * recorded on xmlo, everything from the last '-' on is cut, and the '<' is restored; '+' is
   * handled the same way afterwards. "<a>x -<" becomes "<a>x <".
   */
  private String handleTagOperator(String basicQuery, XMLOperator xmlo) throws BadQuerySyntaxException {
    String ret = basicQuery;
    int closingTagInd = ret.lastIndexOf('<');
    if (ret.substring(0, closingTagInd).trim().endsWith("-")) {
      xmlo.removeAndKeepOperator("-");
      ret = ret.substring(0, ret.lastIndexOf("-")) + "<";
    }
    closingTagInd = ret.lastIndexOf('<');
    if (ret.substring(0, closingTagInd).trim().endsWith("+")) {
      xmlo.removeAndKeepOperator("+");
      ret = ret.substring(0, ret.lastIndexOf("+")) + "<";
    }

    return ret;
  }

  /**
   * Check if this tag means empty element of XML.
   */
  private boolean IsEmptyElemTag(String openingTag) {
    //specifically, the tag is considered empty element if it
    //contains '/' character at the end.
    return openingTag.trim().endsWith("/");
  }

  /**
   * Handle tag which is defined as empty ones.
   * To be more specific, the '/' character is removed from the end of the tag.
   */
  String HandleEmptyElemTag(String openingTag) {
    // Only the last '/' is removed, so "a/" becomes "a".
    int eInd = openingTag.lastIndexOf('/');
    //since we already know openingTag is empty element, we know '/' exist.
    return openingTag.substring(0, eInd);
  }


  private boolean isIntersectionTag(String openingTag) {
    // A '*' anywhere in the tag, attribute values included, selects intersection.
    return (openingTag.indexOf("*")) >= 0;
  }

  private boolean isUnionTag(String openingTag) {
    // A '+' counts only when it is not the first character and, if the tag has attributes, when it
    // appears before the first attribute name. "a+ x="1+2"" is a union tag; "a x="1+2"" is not.
    int plusInd = openingTag.indexOf("+");
    if (plusInd <= 0)
      return false;
    int eqInd = openingTag.indexOf('=');
    if (eqInd < 0) {
      return true;
    }
    while ((eqInd > 0) && (openingTag.charAt(eqInd) != ' '))
      eqInd--;
    int tmp = openingTag.substring(0, eqInd).indexOf("+");
    if (tmp > 0)
      return true;
    else
      return false;
  }

  private String processAttributes(String attrs) throws BadQuerySyntaxException {
    String ret = new String();

    // An empty value "" is widened to " " so that the quote-delimited tokenizer, which skips
    // consecutive delimiters, still returns a value token for it.
    attrs = replaceAll(attrs, "\"\"", "\" \"").trim();
    StringTokenizer st = new StringTokenizer(attrs, "=", false);
    try {
      while (st.hasMoreElements()) {
        // Each name token goes through removeAndKeepOperator on a fresh XMLOperator, which is then
        // appended under the resulting name. A token ending in '/' ends the attributes and is
        // appended as is.
        String attrSName = st.nextToken("=").trim();
        if (attrSName.startsWith("\"")) {
          attrSName = attrSName.substring(1);
        }
        if (attrSName.trim().endsWith("/")) {
          ret += attrSName;
          return ret;
        }

        XMLOperator x = new XMLOperator();
        attrSName = x.removeAndKeepOperator(attrSName);

        Vector xmlOpList;

        if (this.allTagOperators.containsKey(attrSName))
          xmlOpList = (Vector) this.allTagOperators.get(attrSName);
        else {
          xmlOpList = new Vector();
          this.allTagOperators.put(attrSName, xmlOpList);
        }
        xmlOpList.add(x);

        // With '"' as the delimiter, the tokenizer first returns the '=' and then the quoted
        // value, so each attribute is rebuilt as name="value" followed by a space.
        attrSName += st.nextToken("\"");
        attrSName = attrSName + "\"";
        ret += attrSName;
        attrSName = "\" ";
        if (st.hasMoreTokens()) {
          attrSName = st.nextToken("\"") + attrSName;
        }
        ret += attrSName;
      }

    }
    catch (Exception e) {
      // Any failure, such as nextToken running out of tokens on an unmatched quote, is reported as
      // a syntax error.
      throw new BadQuerySyntaxException("Something wrong with attribute input" + ":" + e.getMessage());
    }
    return ret;
  }

  String replaceAll(String attrs, String s1, String s2) {
    String tmp = attrs;
    int ind = tmp.indexOf(s1);
    // Replaces occurrences left to right, rescanning from the start after each replacement.
    while (ind >= 0) {
      tmp = tmp.substring(0, ind) + s2 + tmp.substring(ind + s1.length());
      ind = tmp.indexOf(s1);
    }
    return tmp;
  }

  public Vector getAttsList() {
    // Returns the field itself, so callers see later additions.
    return attributesTags;
  }

  /**
   * Separate the opening tag into:
   * (1) the tag name with its junction operator.
   * (2) its attributes.
   */
  public static String[] separateAttributes( String openingTag )
  {
    String ret[] = new String[2];

    // The split point is the space before the first attribute name, and that space stays at the
    // start of ret[1]: "item a="1"" gives "item" and " a="1"".
    int eqInd = openingTag.indexOf( '=' );
    if( eqInd >= 0 ) {
      //find beginning of name of the first attribute:
      while( (eqInd>0) && (openingTag.charAt( eqInd ) != ' ') )
        eqInd--;
      //(1)
      ret[0] = openingTag.substring(0,eqInd);
      //(2)
      ret[1] = openingTag.substring( eqInd );
    } else {
      ret[0] = openingTag;
      ret[1] = "";
    }

    return ret;
  }

  /**
   * Returns a fixed license notice as one string of concatenated comment-style lines; it reads no
   * state.
   */
  protected static String copyright()
  {
    return
        "/**************************************************************************/\n" +
        "/*  Licensed Materials - Property of Examplesoft                          */\n" +
        "/*  (c) Copyright Examplesoft Ltd 2003,2004.                              */\n" +
        "/*  All rights reserved.                                                  */\n" +
        "/*                                                                        */\n" +
        "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
        "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
        "/* Examplesoft Ltd.                                                       */\n" +
        "/**************************************************************************/";
  }
}
