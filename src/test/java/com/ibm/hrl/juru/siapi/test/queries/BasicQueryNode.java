package com.ibm.hrl.juru.siapi.test.queries;

/**
 * Basic query node, consists of a single term.
 */
class BasicQueryNode extends AbstractQueryNode {

  /**
   * The term stored in this node
   */
  private String term;

  /**
   * Constructor
   */
  public BasicQueryNode(QueryNodeFactory factory) {
    // The term is drawn once, so the query string and the document string of this node always
    // agree.
    term = factory.getRandomToken();
  }

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.QueryNode#collectQueryString(java.lang.StringBuffer)
   */
  public StringBuffer collectQueryString(StringBuffer str) {
    return str.append(this.term);
  }

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.AbstractQueryNode#getDocString()
   */
  public String getDocString() {
    return term;
  }

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.QueryNode#isSufficient()
   */
  public boolean isSufficient() {
    return true;
  }

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.QueryNode#canContain(int)
   */
  public boolean canContain(int queryNodeType) {
    // A single term is a leaf and never gets children.
    return false;
  }

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.QueryNode#getType()
   */
  public int getType() {
    return TYPE_BASIC;
  }

}
