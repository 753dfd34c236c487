package com.ibm.hrl.juru.xml;

import java.util.Properties;

/**
 * This class represents all attributes and characteristics of a tag which
 * can affect the handling of the document during indexing. In particular,
 * this class is used to transfer tag information between a Handler which
 * is used to define a relationship between the tag and the tag's attributes,
 * a Tokenizer which processes the text inside the tag's scope, a Context
 * which represents the scope of the tag and an Index which can either add
 * the tags processed Data into the Index or ignore it. 
 * 
 */
public class XMLTag extends Properties {
  
  /**
   * This variable is just to avoid a warning from the compiler.
   * It is some serial number that is generated in order to make
   * sure that future versions of a class do not get confused with
   * previous ones.
   */
  private static final long serialVersionUID = 6041082132379803486L;

  /**
   * Input of the the IGNORE tag
   */
  final static String IGNORE = "ignore";

  /**
   * Input of the the RANGE tag
   */
  final static String RANGE = "range";

  /**
   * Input of the the COMPOUND tag
   */
  final static String COMPOUND = "compound";

  /**
   * Input of the the LINKA tag
   */
  final static String LINKA = "linka";

  /**
   * Input of the the IMPORTANCE tag
   */
  final static String IMPORTANCE = "importance";

  /**
   * Defines whether the content within the current tag's scope
   * should be ignored during indexing.
   */
  public void setIgnore(boolean ignore) {
    // Values are stored as strings in the underlying Properties, under the lowercase keys above.
    setProperty(IGNORE, new Boolean(ignore).toString());
  }

  public boolean getIgnore() {
    // An unset key reads as false. Any stored value other than "true", ignoring case, also reads
    // as false.
    return new Boolean(getProperty(IGNORE, "False")).booleanValue();
  }

  /**
   * Defines whether an <End> tag should lead to self destruction
   * of the Context in which this <End> tag is inserted.
   */
  public void setRange(boolean range) {
    setProperty(RANGE, new Boolean(range).toString());
  }

  public boolean getRange() {
    return new Boolean(getProperty(RANGE, "False")).booleanValue();
  }

  /**
   * Defines that data can be outputed from the current tag 
   * by 'Link A' Pattern
   */
  public boolean getLinkA() {
    // There is no setter for this one; the value can only be set through the inherited Properties
    // API under the key "linka".
    return new Boolean(getProperty(LINKA, "False")).booleanValue();
  }

  /**
   * Defines that the content of the current tag's scope is 
   * a Compound
   */
  public void setCompound(boolean compound) {
    setProperty(COMPOUND, new Boolean(compound).toString());
  }

  public boolean getCompound() {
    return new Boolean(getProperty(COMPOUND, "False")).booleanValue();
  }

  /**
   * Defines the Importance that a certain Term has when inside the scope
   * of this XML Tag
   */
  public void setImportance(float importance) {
    // Stored in Float's string form.
    setProperty(IMPORTANCE, new Float(importance).toString());
  }

  public float getImportance() {
    // Defaults to 3 when unset. A stored value that is not a number makes this throw
    // NumberFormatException.
    return new Float(getProperty(IMPORTANCE, "3")).floatValue();
  }

  protected static String copyright()
  {
    return "/**************************************************************************/\n" +
     	      "/*  Licensed Materials - Property of IBM                                  */\n" +
     	      "/*  (c) Copyright IBM Corporation 2003,2004.                              */\n" +
     	      "/*  All rights reserved.                                                  */\n" +
     	      "/*                                                                        */\n" +
     	      "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
     	      "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
     	      "/* IBM Corporation.                                                       */\n" +
     	      "/**************************************************************************/";
   }
}
