package com.ibm.hrl.juru.siapi.test.queries;

/**
 * Factory of query nodes. Nodes are generated recursively, with each node
 * asking the factory for its children.
 */
public class QueryNodeFactory {

  /**
   * Tokens from which random terms and field names are chosen.
   */
  private String[] alphabet;

  /**
   * Counter used to build unique document names ("name" + nameCount).
   */
  private int nameCount = 1;

  /**
   * Constructor.
   */
  public QueryNodeFactory(String[] alphabet) {
    // The array is stored as given, not copied.
    this.alphabet = alphabet;
  }

  /**
   * Generates a random query node, of an arbitrary type and arbitrary children
   */
  public QueryNode generateRandomNode() {
    // With a null parent, any of the NUM_TYPES types may come up, including '+' and '^', which
    // only this method builds.
    int queryNodeType = generateRandomType(null);
    switch (queryNodeType) {
      case QueryNode.TYPE_BASIC:
        return new BasicQueryNode(this);
      case QueryNode.TYPE_PHRASE:
        return new PhraseQueryNode(this);
      case QueryNode.TYPE_WILDCARD:
        return new WildcardQueryNode(this);
      case QueryNode.TYPE_FIELD:
        return new FieldQueryNode(this);
      case QueryNode.TYPE_CATEGORY:
        return new CategoryQueryNode(this);
      case QueryNode.TYPE_OR:
        return new OrQueryNode(this);
      case QueryNode.TYPE_MUST:
        return new MustQueryNode(this);
      case QueryNode.TYPE_MUST_INSUFFICIENT:
        return new InsufficientQueryNode(this);
      default:
        throw new IllegalArgumentException();
    }
  }

  /**
   * Generates a random query node of a type the given parent can contain.
   * @param parent node from which the new node is generated
   * @return randomly generated query node
   */
  AbstractQueryNode generateRandomNode(QueryNode parent) {
    int type = generateRandomType(parent);
    // Every parent's canContain shown rules out must and insufficient types, so only the cases
    // handled by the int overload are drawn.
    return generateRandomNode(type);
  }

  /**
   * Generate a type for a node to be inserted into given node structure.
   *
   * @param parent the node in which the new node should be inserted, or null if this is to
   *  be the root node.
   * @return randomly chosen type that parent can contain.
   */
  int generateRandomType(QueryNode parent) {
    int type;
    do {
      // This is rejection sampling over 0..NUM_TYPES-1; for example, 0.99 times 8 truncates to 7.
      // It ends only if the parent accepts at least one type.
      type = (int) (Math.random() * QueryNode.NUM_TYPES);
    } while (parent != null && ! parent.canContain(type));
    // now type is allowed
    return type;
  }

  /**
   * Generates a query node of given type.
   *
   * @param type required node type
   * @return a query node of given type
   */
  AbstractQueryNode generateRandomNode(int type) {
    // generate new node
    switch (type) {
      case QueryNode.TYPE_BASIC:
        return new BasicQueryNode(this);
      case QueryNode.TYPE_PHRASE:
        return new PhraseQueryNode(this);
      case QueryNode.TYPE_WILDCARD:
        return new WildcardQueryNode(this);
      case QueryNode.TYPE_FIELD:
        return new FieldQueryNode(this);
      case QueryNode.TYPE_CATEGORY:
        return new CategoryQueryNode(this);
      case QueryNode.TYPE_OR:
        return new OrQueryNode(this);
      default:
        throw new IllegalArgumentException();
    }
  }

  /**
   * Return a string that is unique to a document of this creator instance
   */
  public String getUniqueDocName() {
    // The post-increment yields "name1", then "name2", and so on. The counter belongs to this
    // factory instance.
    return "name" + (nameCount++);
  }

  /**
   * Returns a token randomly chosen from our alphabet.
   */
  String getRandomToken() {
    // The index runs from 0 to length-1. An empty alphabet makes the array access throw.
    int index = (int) (Math.random() * alphabet.length);
    return alphabet[index];
  }
}
