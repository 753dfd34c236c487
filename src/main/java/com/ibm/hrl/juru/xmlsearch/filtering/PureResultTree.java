/*
 * A ResultTree for a pure path that adds no behaviour of its own. It forwards the token path, the
 * operator and the noEvaluation flag to the ResultTree constructor unchanged.
 */
package com.ibm.hrl.juru.xmlsearch.filtering;

import com.ibm.hrl.juru.xmlsearch.XMLOperator;

/**
 * This class contains all information about specific pure tree
 * found in the document.
 */
public class PureResultTree extends ResultTree
{

  public PureResultTree(String tokenPath, XMLOperator xmlOp, boolean noEvaluation)
  {
    super( tokenPath, xmlOp, noEvaluation );
  }

  /**
   * Returns a fixed license notice as one string of concatenated comment-style lines; it takes no
   * input and reads no state.
   */
  protected static String copyright()
  {
    return "/**************************************************************************/\n" +
            "/*  Licensed Materials - Property of Examplesoft                          */\n" +
            "/*  (c) Copyright Examplesoft Ltd 2003,2004.                              */\n" +
            "/*  All rights reserved.                                                  */\n" +
            "/*                                                                        */\n" +
            "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
            "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
            "/* Examplesoft Ltd.                                                       */\n" +
            "/**************************************************************************/";
  }
}
