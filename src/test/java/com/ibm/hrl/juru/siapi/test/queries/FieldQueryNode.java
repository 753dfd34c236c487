package com.ibm.hrl.juru.siapi.test.queries;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.StringDocument;
import com.ibm.siapi.search.Result;

/**
 * Query node of term field querying.
 */
class FieldQueryNode extends AbstractQueryNode {

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.AbstractQueryNode#getDocString()
   */
  public String getDocString() {
    // This node writes a named field in updateDocument and contributes no content text through
    // this method.
    throw new UnsupportedOperationException();
  }

  /**
   * Name of field
   */
  private String name;

  /**
   * Creates new query node containing one child node. 
   */
  public FieldQueryNode(QueryNodeFactory factory) {
    // The field name is drawn from the same alphabet as the terms.
    name = factory.getRandomToken();
    children = new AbstractQueryNode[1];
    children[0] = factory.generateRandomNode(this);
  }

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.QueryNode#collectQueryString(java.lang.StringBuffer)
   */
  public StringBuffer collectQueryString(StringBuffer str) {
    str.append(name);
    str.append(':');
    children[0].collectQueryString(str);
    return str;
  }

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.QueryNode#canContain(int)
   */
  public boolean canContain(int queryNodeType) {
        // can't contain another field node
    return queryNodeType == TYPE_BASIC ||
           queryNodeType == TYPE_PHRASE || 
           queryNodeType == TYPE_WILDCARD;
  }

  /**
   * Adds a term field using the node's name and its child term.
   */
  protected void updateDocument(StringDocument doc) throws JuruException, InstantiationException {
    // The child is basic, phrase or wildcard according to canContain, and its doc string becomes
    // the field value.
    doc.addField(name, children[0].getDocString(), false);
  }

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.AbstractQueryNode#checkResult(com.ibm.siapi.search.Result)
   */
  public boolean checkResult(Result result) throws Exception {
    // get all fields with this node's name
    String[] contents = result.getFields(name); 
    // return false if there are no such fields
    if (contents == null)
      return false;
    // check fields, return true if find at least one field containing child's term 
    // with proper white space surrounding
    for (int i = 0; i < contents.length; i++) {
      // Each value of the named field is tested with the child's whitespace-bounded containment
      // check. The first hit wins.
      if (children[0].checkString(contents[i]))
        return true;
    }
    // no field satisfied
    return false;
  }

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.QueryNode#getType()
   */
  public int getType() {
    return TYPE_FIELD;
  }

}
