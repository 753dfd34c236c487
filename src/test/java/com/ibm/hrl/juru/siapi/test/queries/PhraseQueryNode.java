package com.ibm.hrl.juru.siapi.test.queries;

/**
 * Phrase query node.
 */
class PhraseQueryNode extends AbstractQueryNode implements QueryNode {

  /**
   * Maximal number of terms in list (this is inclusive bound)
   */
  private static final int MAX_TERMS = 3;

  /**
   * Creates phrase node with between 1 and MAX_TERMS random basic term nodes.
   */
  public PhraseQueryNode(QueryNodeFactory factory) {
    // create the children
    int size = (int) (Math.random() * MAX_TERMS) + 1;
    children = new AbstractQueryNode[size];
    for (int i = 0; i < children.length; i++) {
      // The type is forced to basic instead of being drawn at random. collectDocString casts each
      // child to BasicQueryNode and relies on this.
      children[i] = factory.generateRandomNode(TYPE_BASIC);
    }
  }

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.AbstractQueryNode#getDocString()
   */
  public String getDocString() {
    return collectDocString(new StringBuffer()).toString();
  }

  private StringBuffer collectDocString(StringBuffer str) {
    for (int i = 0; i < children.length; i++) {
      // note cast to BasicQueryNode. This works since PhraseQueryNode can only
      // have BasicQueryNode children...
      str.append(((BasicQueryNode) children[i]).getDocString());
      // Single spaces go between terms and none trails, for example "a b c". This keeps the phrase
      // whitespace-bounded for checkString.
      if (i < children.length - 1) {
        str.append(' ');
      }
    }
    return str;
  }

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.QueryNode#collectQueryString(java.lang.StringBuffer)
   */
  public StringBuffer collectQueryString(StringBuffer str) {
    // The query form is the doc string in double quotes, for example "a b" in quotes.
    str.append('"');
    collectDocString(str);
    str.append('"');
    return str;
  }

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.QueryNode#canContain(int)
   */
  public boolean canContain(int queryNodeType) {
    return queryNodeType == TYPE_BASIC;
  }

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.QueryNode#getType()
   */
  public int getType() {
    return TYPE_PHRASE;
  }

}
