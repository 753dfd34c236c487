package com.ibm.hrl.juru.siapi.test.queries;

import com.ibm.hrl.juru.StringDocument;
import com.ibm.siapi.search.Result;

import java.util.HashSet;
import java.util.Set;

/**
 * This class creates a complex query, using QueryNodeFactory. The created query
 * can then be tested by the tester class.
 */
public class ComplexQuery {

  /**
   * Nodes of this query.
   */
  private QueryNode[] nodes;

  /**
   * query node factory for generating the query tree
   */
  private final QueryNodeFactory factory;

  /**
   * Constructor. Generates a complex query using given factory with a maximal
   * number of top-level nodes of given number.
   */
  public ComplexQuery(int maxNodesNumber, QueryNodeFactory fact) {
    // The factory is kept so createEmptyDocument can draw unique document names.
    factory = fact;
    createNodes(maxNodesNumber, fact);
  }

  /**
   * Generate some random nodes.
   */
  private void createNodes(int maxNodesNumber, QueryNodeFactory fact) {
    // the number of nodes to generate
    int nodesNum = (int) (Math.random() * maxNodesNumber) + 1;
    // nodesNum runs from 1 to maxNodesNumber. With a maximum of 3, random values in [0,1) times 3
    // truncate to 0..2, and adding 1 gives 1..3.
    nodes = new QueryNode[nodesNum]; 
    // loop and generate random nodes until the set of nodes is sufficient
    do {
      // generate nodes
      for (int i = 0; i < nodes.length; i++) {
        // The whole array is redrawn until at least one node is sufficient. Without one,
        // checkResult could never return true.
        nodes[i] = fact.generateRandomNode();
      }
    } while (! checkSufficient());
  }

  /**
   * Returns true iff the set of nodes contains a sufficient node.
   */
  private boolean checkSufficient() {
    for (int i = 0; i < nodes.length; i++) {
      if (nodes[i].isSufficient())
        return true;
    }
    return false;
  }

  /**
   * Returns the query string of all nodes, separated by spaces
   */
  public String getQueryString() {
    StringBuffer str = new StringBuffer();
    for (int i = 0; i < nodes.length; i++) {
      nodes[i].collectQueryString(str);
      // A space also follows the last node, so the string ends with a trailing space.
      str.append(' ');
    }
    return str.toString();
  }

  /**
   * Returns true iff this query contains an unsupported syntax
   * matching the given unsupported syntax object.
   */
  public boolean matchesUnsupported(UnsupportedSyntax syntax) {
    for (int i = 0; i < nodes.length; i++) {
      if (nodes[i].matchesUnsupported(syntax))
        return true;
    }
    return false;
  }

  /**
   * Returns all the documents that are required as a result to this query.
   */
  public StringDocument[] getRequiredDocuments() throws Exception {
    // set of documents to return
    Set docs = new HashSet();    
    // add general document
    try {
      // The base document gives nodes something to extend. OrQueryNode then multiplies the set
      // from it.
      docs.add(createEmptyDocument());
    } 
    catch (InstantiationException e) {
      // ignored, the document set simply stays empty
    }
    // add required documents from nodes
    for (int i = 0; i < nodes.length; i++) {
      // Order matters here: each node updates the documents produced by the nodes before it,
      // including clones.
      nodes[i].updateDocumentSet(docs);
    }
    return (StringDocument[]) docs.toArray(new StringDocument[docs.size()]);
  }

  /**
   * Returns true if given result satisfies this query.
   */
  public boolean checkResult(Result result) throws Exception {
    // true iff there is a satisfied sufficient node
    boolean satisfied = false;
    // check nodes
    for (int i = 0; i < nodes.length; i++) {
      // Any failed required node vetoes the result. Otherwise, at least one satisfied sufficient
      // node is needed.
      if (nodes[i].checkResult(result)) {
        // node is satisfied, update satisfied
        if (nodes[i].isSufficient())
          satisfied = true;
      }
      else {
        // node isn't satisfied
        if (nodes[i].isRequired()) {
          // this node is required, and isn't satisfied -> immediately return false
          return false;
        }
      }
    }
    // loop ended, no required node was not satisfied
    return satisfied;
  }

  /**
   * Creates an empty document with a unique name from the factory.
   */
  StringDocument createEmptyDocument() throws InstantiationException {
    String name = factory.getUniqueDocName();
    String txt = "";
    StringDocument doc = new StringDocument(name, "", txt);
    return doc;
  }

}
