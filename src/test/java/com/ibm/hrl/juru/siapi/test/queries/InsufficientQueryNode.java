package com.ibm.hrl.juru.siapi.test.queries;

import com.ibm.siapi.search.Result;

import java.util.Set;

/**
 * Represents an insufficient query node (semantically like query front '^')
 */
class InsufficientQueryNode implements QueryNode {

  /**
   * Child node
   */
  private QueryNode child;

  /**
   * Constructor. Create a single random child node.
   */
  public InsufficientQueryNode(QueryNodeFactory factory) {
    // canContain excludes must and insufficient types, so '+' and '^' prefixes never nest under
    // this node.
    child = factory.generateRandomNode(this);
  }

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.QueryNode#collectQueryString(java.lang.StringBuffer)
   */
  public StringBuffer collectQueryString(StringBuffer str) {
    // The '^' is written directly before the child's query string, with no space between them.
    str.append('^');
    child.collectQueryString(str);
    return str;
  }

  /**
   * Always returns true.
   * @see com.ibm.hrl.juru.siapi.test.queries.QueryNode#isRequired()
   */
  public boolean isRequired() {
    // As a required node, a result that fails the child is rejected outright.
    return true;
  }

  /**
   * Delegates to the child node.
   * @see com.ibm.hrl.juru.siapi.test.queries.QueryNode#updateDocumentSet(java.util.Set)
   */
  public void updateDocumentSet(Set documents) throws Exception {
    child.updateDocumentSet(documents);
  }

  /**
   * Returns false, always.
   * @see com.ibm.hrl.juru.siapi.test.queries.QueryNode#isSufficient()
   */
  public boolean isSufficient() {
    // Passing this node alone never satisfies the query. ComplexQuery keeps redrawing until some
    // sufficient node exists.
    return false;
  }

  /**
   * Returns true iff child node returns true.
   * @see com.ibm.hrl.juru.siapi.test.queries.QueryNode#checkResult(com.ibm.siapi.search.Result)
   */
  public boolean checkResult(Result result) throws Exception {
    // The result is judged by the child alone; the '^' only changes the required and sufficient
    // flags.
    return child.checkResult(result);
  }

  /**
   * Returns true iff type is neither "must" nor "insufficient must".
   * @see com.ibm.hrl.juru.siapi.test.queries.QueryNode#canContain(int)
   */
  public boolean canContain(int queryNodeType) {
    return queryNodeType != TYPE_MUST && queryNodeType != TYPE_MUST_INSUFFICIENT;
  }

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.QueryNode#getType()
   */
  public int getType() {
    return TYPE_MUST_INSUFFICIENT;
  }

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.QueryNode#matchesUnsupported(com.ibm.hrl.juru.siapi.test.queries.UnsupportedSyntax)
   */
  public boolean matchesUnsupported(UnsupportedSyntax syntax) {
    // check null input
    if (syntax == null)
      return false;
    // check this node
    if (matchesThisNode(syntax))
      return true;
    // check via child
    return child.matchesUnsupported(syntax);
  }

  /**
   * Check if this node (excluding children) matches the given unsupported syntax
   * node. Returns true iff unsupported's type agrees, and child node matches 
   * (if exist).
   *
   * @param unsupported unsupported syntax node to match (not null)
   * @return true iff unsupported's type agrees, and child node matches 
   *   (if exist).
   */
  private boolean matchesThisNode(UnsupportedSyntax unsupported) {
    // check type
    if (! unsupported.checkType(this.getType()))
      return false;
    // check children
    UnsupportedSyntax[] unsupportedChildren = unsupported.getChildren();
    // A pattern without a child list matches on type alone. A pattern with more than one child
    // never matches, since this node has exactly one.
    if (unsupportedChildren == null) {
      // unsupportedChildren not specified -> matches this type
      return true;
    }
    // check number of unsupported children
    if (unsupportedChildren.length > 1)
      return false;
    // check match to first unsupported child
    return child.matchesUnsupported(unsupportedChildren[0]);
  }

}
