package com.ibm.hrl.juru.siapi.test.queries;

import com.ibm.hrl.juru.DocumentProperty;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.StringDocument;
import com.ibm.hrl.juru.StringDocumentProperty;
import com.ibm.siapi.search.Result;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Abstract query node
 */
abstract class AbstractQueryNode implements QueryNode {

  /**
   * Name of content field
   */
  static final String CONTENT_FIELD_NAME = "content";

  /**
   * Array holding children of this node.
   */
  protected AbstractQueryNode[] children;

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.QueryNode#isRequired()
   */
  public boolean isRequired() {
    // Plain term nodes are optional by default, so failing them does not by itself reject a result
    // in ComplexQuery.checkResult. Nodes that must hold override this.
    return false;
  }

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.QueryNode#updateDocumentSet(java.util.Set)
   */
  public void updateDocumentSet(Set documents) throws Exception {
    // Every document already in the set gets this node's string, so each of them can answer this
    // node.
    Iterator i = documents.iterator();
    while (i.hasNext()) {
      StringDocument doc = (StringDocument) i.next();
      updateDocument(doc);
    }
  }

  /**
   * Update the document with string returned by getDocString. If the given
   * document is missing a content field, a new field is created. Otherwise,
   * getDocString is appended to the first content field of the given document.
   *
   * @param doc document to update
   * @throws InstantiationException
   * @throws JuruException
   */
  protected void updateDocument(StringDocument doc) throws JuruException, InstantiationException {
    // Only the first content field is extended; any later content fields are left as they are.
    DocumentProperty field = getContentField(doc);
    if (field == null) {
      // doesn't have this field
      doc.addField(CONTENT_FIELD_NAME, getDocString(), true);
    }
    else {
      // has field, update it
      String oldValue = (String) field.getValue();
      // The single space keeps the appended string a separate whitespace-bounded token, which
      // checkString depends on. For example, "a" followed by "b" gives "a b".
      field.setValue(oldValue + " " + getDocString());
    }
  }

  /**
   * Returns the first content field of given document, or null if no such
   * field is found.
   *
   * @param doc document to look from field
   */
  private StringDocumentProperty getContentField(StringDocument doc) {
    Vector vec = doc.getProperties(CONTENT_FIELD_NAME);
    // A null vector means the document has no content field. Otherwise only element 0 is used.
    StringDocumentProperty field = (StringDocumentProperty) (vec == null ? null : vec.get(0));
    return field;
  }

  /**
   * Returns the string this node contributes to a document's content.
   */
  public abstract String getDocString();

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.QueryNode#isSufficient()
   */
  public boolean isSufficient() {
    return true;
  }

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.QueryNode#checkResult(com.ibm.siapi.search.Result)
   */
  public boolean checkResult(Result result) throws Exception {
    // Only the first content value of the result is examined.
    return checkString(result.getFields(CONTENT_FIELD_NAME)[0]);
  }

  /**
   * Check if the given string contains getDocString(), and that the contained
   * term is surrounded by white space or is at the beginning / end of string.
   *
   * @param content string to check
   * @return true iff string contains getDocString() and is properly surrounded by
   *   white spaces or at the beginning / end of string.
   */
  protected boolean checkString(String content) {
    // find the string
    int index = content.indexOf(this.getDocString());
    // Each occurrence is tested in turn. For content "ab a" and term "a", the match at 0 is
    // followed by 'b', so the match at 3 is tried next.
    for (; index >= 0; index = content.indexOf(this.getDocString(), index + 1)) {
      // check char before
      if (index > 0 && !Character.isWhitespace(content.charAt(index - 1)))
        continue;
      // check char after
      int end = index + this.getDocString().length();
      // When end equals the length, the term ends the string, and that counts as bounded.
      if (end < content.length() && !Character.isWhitespace(content.charAt(end)))
        continue;
      // passed all checks
      return true;
    }
    return false;
  }

  /**
   * Check if this node matches the given unsupported syntax node.
   *
   * @param unsupported unsupported syntax node to match
   * @return true iff[this node] matches the given unsupported syntax node.
   */
  public boolean matchesUnsupported(UnsupportedSyntax unsupported) {
    // check null input
    if (unsupported == null)
      return false;
    // check this node
    if (matchesThisNode(unsupported))
      return true;
    // if no match and no more children, there's no match.
    if (children == null)
      return false;
    // check for match via children
    for (int i = 0; i < children.length; i++) {
      // Descending into the children lets a match anywhere in the subtree count.
      if (children[i].matchesUnsupported(unsupported))
        return true;
    }
    // no match found 
    return false;
  }

  /**
   * Check if this node (excluding children) matches the given unsupported syntax
   * node. Returns true iff unsupported's type agrees with this node's, and each
   * of unsupported's children (if specified) matches a distinct child of this node.
   *
   * @param unsupported unsupported syntax node to match (not null)
   * @return true iff unsupported's type agrees with this node's, and each
   *   of unsupported's children (if specified) matches a distinct child of this node.
   */
  private boolean matchesThisNode(UnsupportedSyntax unsupported) {
    // check type
    if (! unsupported.checkType(this.getType()))
      return false;
    // from this point on, started true, will fail if some child didn't match
    boolean matched = true; 
    // check children
    UnsupportedSyntax[] unsupportedChildren = unsupported.getChildren();
    // A pattern with no child list matches on type alone, whatever children this node has.
    if (unsupportedChildren == null) {
      // unsupportedChildren not specified -> matches this type
      return matched;
    }
    // A leaf matches only a pattern whose child list is empty.
    if (this.children == null) {
      // but this doesn't have children
      return (unsupportedChildren.length == 0);
    }
    // check that each unsupportedChild has matching child.
    // required also, that each of this children can match only one unsupportedChild.
    boolean[] alreadyMatched = new boolean[this.children.length]; 
    // Each of this node's children may be used for at most one pattern child.
    Arrays.fill(alreadyMatched, false);
    // check each unsupportedChild
    for (int i = 0; i < unsupportedChildren.length; i++) {
      boolean foundUnmatchedChild = false;
      // find unmatched children matching given unsupportedChild 
      for (int j = 0; j < this.children.length; j++) {
        if (alreadyMatched[j])
          continue;
        // found matching child?
        if (this.children[j].matchesUnsupported(unsupportedChildren[i])) {
          // The inner loop stops here, so only the first still-free child that matches this
          // pattern child is marked as used.
          foundUnmatchedChild = true;
          alreadyMatched[j] = true;
          break;
        }
      }
      // check if found an unmatched child matching given unsupportedChild
      if (! foundUnmatchedChild)
        return false;
    }
    // for loop completed, thus every unsupportedChild has a matching unique child
    return true;
  }
}
