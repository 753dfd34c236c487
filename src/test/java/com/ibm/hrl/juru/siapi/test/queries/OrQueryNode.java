package com.ibm.hrl.juru.siapi.test.queries;

import com.ibm.hrl.juru.DocumentProperty;
import com.ibm.hrl.juru.StringDocument;
import com.ibm.siapi.search.Result;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Query node for ORed query nodes
 */
class OrQueryNode extends AbstractQueryNode {

  /**
   * Factory used to create children of this node
   */
  private QueryNodeFactory factory;

  /**
   * Maximal number of terms in list (this is inclusive bound)
   */
  private static final int MAX_TERMS = 3;

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.AbstractQueryNode#getDocString()
   */
  public String getDocString() {
    throw new UnsupportedOperationException();
  }

  /**
   * Creates list node with between 1 and MAX_TERMS random child nodes.
   */
  public OrQueryNode(QueryNodeFactory nodeFactory) {
    // The factory is kept so cloned documents get unique names.
    this.factory = nodeFactory;
    // create the children
    int size = (int) (Math.random() * MAX_TERMS) + 1;
    // The size runs from 1 to MAX_TERMS. For example, 0.7 times 3 truncates to 2, and adding 1
    // gives 3 children.
    children = new AbstractQueryNode[size];
    for (int i = 0; i < children.length; i++) {
      children[i] = nodeFactory.generateRandomNode(this);
    }
  }

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.QueryNode#collectQueryString(java.lang.StringBuffer)
   */
  public StringBuffer collectQueryString(StringBuffer str) {
    // Produces strings such as "( a | b )", with spaces around each bar and inside the
    // parentheses.
    str.append("( ");
    for (int i = 0; i < children.length; i++) {
      if (i > 0)
        str.append(" | ");
      children[i].collectQueryString(str);
    }
    str.append(" )");
    return str;
  }

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.QueryNode#canContain(int)
   */
  public boolean canContain(int queryNodeType) {
        // can't contain: must / insufficient must / or / wildcard query
    return queryNodeType != TYPE_MUST && queryNodeType != TYPE_MUST_INSUFFICIENT &&
            queryNodeType != TYPE_OR && queryNodeType != TYPE_WILDCARD;
  }

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.QueryNode#checkResult(com.ibm.siapi.search.Result)
   */
  public boolean checkResult(Result result) throws Exception {
    // returns true iff one of the children is satisfied by result
    for (int i = 0; i < children.length; i++) {
      // The first satisfied alternative is enough.
      if (children[i].checkResult(result))
        return true;
    }
    // no child was satisfied
    return false;
  }

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.AbstractQueryNode#updateDocumentSet(java.util.Set)
   */
  public void updateDocumentSet(Set documents) throws Exception {
    // New documents are collected apart from the set because adding to the set while its iterator
    // is live would break the iteration.
    Set newDocs = new HashSet();
    StringDocument[] constructedDocs = new StringDocument[children.length]; 
    // loop on given docs, add several documents with each document
    Iterator i = documents.iterator();
    while (i.hasNext()) {
      // Each existing document serves the first alternative. Clones of it serve the others, so
      // every alternative has its own document.
      constructedDocs[0] = (StringDocument) i.next();
      // clone document for other children
      for (int j = 1; j < constructedDocs.length; j++) {
        // All clones are made before any child updates, so every alternative starts from the same
        // document state.
        constructedDocs[j] = cloneDocument(constructedDocs[0]);
      }
      // update documents according to children
      for (int j = 0; j < constructedDocs.length; j++) {
        children[j].updateDocument(constructedDocs[j]);
        // The original document is already in the set, so adding it again leaves the set
        // unchanged.
        newDocs.add(constructedDocs[j]);
      }
    }
    // add all new documents
    documents.addAll(newDocs);
  }

  /**
   * Clones given document
   */
  private StringDocument cloneDocument(StringDocument doc) throws Exception {
    // create document with same content, but no properties
    StringDocument clone = new StringDocument(factory.getUniqueDocName(), "", doc.getContent());
    // clone properties
    HashMap props = doc.getAllProperties();
    // The clone gets new vectors of cloned properties, so adding fields to the clone does not
    // alter the vectors of the original.
    HashMap cloneProps = cloneProperties(props);
    clone.setProperties(cloneProps);
    return clone;
  }

  /**
   * Clones given property map.
   */
  private HashMap cloneProperties(HashMap props) {
    HashMap res = new HashMap();
    Iterator i = props.keySet().iterator();
    while (i.hasNext()) {
      String key = (String) i.next();
      Vector vec = (Vector) props.get(key);
      Vector cloneVec = new Vector();
      Iterator j = vec.iterator();
      while (j.hasNext()) {
        DocumentProperty prop = (DocumentProperty) j.next();
        cloneVec.add(prop.clone());
      }
      // add vector to map
      res.put(key, cloneVec);
    }
    return res;
  }

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.QueryNode#getType()
   */
  public int getType() {
    return TYPE_OR;
  }

  /**
   * @see com.ibm.hrl.juru.siapi.test.queries.QueryNode#isRequired()
   */
  public boolean isRequired() {
    // At least one alternative must hold for any result.
    return true;
  }

}
