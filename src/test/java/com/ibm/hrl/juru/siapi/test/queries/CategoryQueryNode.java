package com.ibm.hrl.juru.siapi.test.queries;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.StringDocument;
import com.ibm.siapi.search.Result;
import com.ibm.siapi.search.ResultCategory;

/**
 * Query node for category field querying
 */
class CategoryQueryNode extends AbstractQueryNode {

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.AbstractQueryNode#getDocString()
   */
  public String getDocString() {
    // This node adds a category rather than content text. updateDocument is overridden, so the
    // inherited path never calls this.
    throw new UnsupportedOperationException();
  }

  /**
   * Creates CategoryQueryNode with one child node
   */
  public CategoryQueryNode(QueryNodeFactory factory) {
    children = new AbstractQueryNode[1];
    // canContain allows only a basic term here, so the child's doc string is a single token that
    // serves as the category ID.
    children[0] = factory.generateRandomNode(this);
  }

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.QueryNode#collectQueryString(java.lang.StringBuffer)
   */
  public StringBuffer collectQueryString(StringBuffer str) {
    str.append("category");
    str.append("::");
    children[0].collectQueryString(str);
    return str;
  }

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.QueryNode#canContain(int)
   */
  public boolean canContain(int queryNodeType) {
    return queryNodeType == TYPE_BASIC;
  }

  /**
   * Add category field with child's term to given document
   */
  protected void updateDocument(StringDocument doc) throws JuruException, InstantiationException {
    String[] cat = new String[] {children[0].getDocString()};
    // The category is added in place of content text, which is why checkResult looks at result
    // categories.
    doc.addCategories(cat);
  }

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.AbstractQueryNode#checkResult(com.ibm.siapi.search.Result)
   */
  public boolean checkResult(Result result) throws Exception {
    ResultCategory[] categs = result.getCategories();
    // loop on categs until find category equal to child's term
    int i = 0;
    while (i < categs.length) {
      // The ID must equal the child's term exactly. An empty category array gives false.
      if (categs[i].getInfo().getID().equals(children[0].getDocString()))
        return true;
      i++;
    }
    // no category was equal
    return false;
  }

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.QueryNode#getType()
   */
  public int getType() {
    return TYPE_CATEGORY;
  }

}
