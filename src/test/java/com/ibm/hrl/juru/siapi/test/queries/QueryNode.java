package com.ibm.hrl.juru.siapi.test.queries;

import com.ibm.siapi.search.Result;

import java.util.Set;

/**
 * Interface of query node.
 */
public interface QueryNode {

  /**
   * Type of a basic query node (single term)
   */
  public static final int TYPE_BASIC = 0;

  /**
   * Type of a phrase query node (list of terms)
   */
  public static final int TYPE_PHRASE = 1;

  /**
   * Type of a wildcard query node
   */
  public static final int TYPE_WILDCARD = 2;

  /**
   * Type of a field query node
   */
  public static final int TYPE_FIELD = 3;

  /**
   * Type of a category query node
   */
  public static final int TYPE_CATEGORY = 4;

  /**
   * Type of an OR node
   */
  public static final int TYPE_OR = 5;

  /**
   * Type of a "+" node
   */
  public static final int TYPE_MUST = 6;

  /**
   * Type of an insufficient "^" node
   */
  public static final int TYPE_MUST_INSUFFICIENT = 7;

  /**
   * The number of query node types
   */
  public static final int NUM_TYPES = 8;

  /**
   * Collects query string of this node. The query string is appended to given
   * string buffer.
   *
   * @param str string buffer for collecting the query string
   * @return The string buffer received as input, with query string appended to it.
   */
  public StringBuffer collectQueryString(StringBuffer str);

  /**
   * Returns true if this node must be satisfied by every result to the query.
   *
   * @return true iff this node is required in every result.
   */
  public boolean isRequired();

  /**
   * Update set of documents so every document contains the required content to
   * have this query node as a result. The content is either a part of one of the
   * documents in set, or in a newly generated document.
   *
   * @param docs set of documents
   * @throws Exception upon failure updating the documents
   */
  public void updateDocumentSet(Set docs) throws Exception;

  /**
   * Returns true iff this node is sufficient (for example "Must" node).
   */
  public boolean isSufficient();

  /**
   * Check if given result matches this node.
   *
   * @param result result to check
   * @return true iff the result answers this query
   * @throws Exception upon failure reading the result
   */
  public boolean checkResult(Result result) throws Exception;

  /**
   * Returns true iff this node can contain nodes of given type as children.
   *
   * @param queryNodeType type of child node to validate
   * @return true iff query node of such type can be a child of this node.
   */
  public boolean canContain(int queryNodeType);

  /**
   * Returns true iff the given unsupported syntax matches this node or one of
   * its descendants.
   *
   * @param unsupported unsupported syntax
   * @return true iff the given unsupported holds this query.
   */
  public boolean matchesUnsupported(UnsupportedSyntax unsupported);
  
  /**
   * Return type of this query node.
   */
  public int getType();

}
