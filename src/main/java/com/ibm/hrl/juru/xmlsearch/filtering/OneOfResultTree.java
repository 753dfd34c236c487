/*
 * Gives a result-tree node that keeps no matches of its own and forwards whatever reaches it to
 * its child nodes. A match added here goes to every child. When this node is merged with another,
 * it takes that node's occurrences and then has each child inherit from it. It adds no name to
 * fragment printouts, and it passes any name it receives down to all children.
 */
package com.ibm.hrl.juru.xmlsearch.filtering;

import com.ibm.hrl.juru.DocScore;
import com.ibm.hrl.juru.xmlsearch.XMLOperator;

public class OneOfResultTree extends ResultTree {

  public OneOfResultTree(String elementContent,
                         XMLOperator corrspondentQueryNode,
                         boolean createByDefault) {
    super(elementContent, corrspondentQueryNode, createByDefault);
  }


  /**
   * Passes the specified match on to each of the children of this node.
   */
  public void fastAddResult(DocScore.Match matchedDocList) {
    // The children != null test guards a node with no children, which then does nothing.
    for (int i = 0; (children != null) && (i < children.size()); i++) {
      ((ResultTree) children.elementAt(i)).fastAddResult(matchedDocList);
    }
  }

  /**
   * Takes the occurrences of the specified node and passes them on to the children of this node.
   *
   * @param mergedResultTree The node with which <code>this</code> node is merged.
   */
  public void inheritOccurrencesToOneOfChildren(ResultTree mergedResultTree) {
    // The merged node's occurrences are stored before the loop, because each child then inherits
    // them from this node rather than from mergedResultTree.
    this.allOccurrences = mergedResultTree.getAllOccurrences();
    for (int i = 0; (children != null) && (i < children.size()); i++) {
      ((ResultTree) children.elementAt(i)).inheritOccurrencesToOneOfChildren(this);
    }
  }

  public String getNameToFragmentPrintout() {
   // An empty string, so this node adds no text of its own to a printed fragment.
   return ""; 
  }

  public void inheritNamesToRangeNodes(String name) {
    // This node keeps the name and then hands the same name to each child.
    this.name = name;
     for (int i = 0; (children != null) && (i < children.size()); i++) {
      ((ResultTree) children.elementAt(i)).inheritNamesToRangeNodes(name);
    }

  }

  protected static String copyright() {
    return "/**************************************************************************/\n/*  Licensed Materials - Property of Acme                                 */\n/*  (c) Copyright Acme Ltd 2003,2004.                                     */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Acme Ltd.                                                              */\n/**************************************************************************/";
  }
}
