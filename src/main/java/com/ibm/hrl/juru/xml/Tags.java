package com.ibm.hrl.juru.xml;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * <P>This class represents a set of tags. </P>
 * 
 */
public class Tags implements Serializable {
  
  /**
   * This variable is just to avoid a warning from the compiler.
   * It is some serial number that is generated in order to make
   * sure that future versions of a class do not get confused with
   * previous ones.
   */
  private final static long serialVersionUID = -6619980369664761935L;
  
  /**
   * A set of Tags including their attributes, delimited by SPACEs.
   */
  String tags;
  
  /**
   * This Array Holds the Tags
   */
  String[] tagsArray;
  
  /**
   * Constructor
   */
  public Tags() { this(null); }
  
  /**
   * Constructor
   * @param tags set of tags, including their attributes, delimited by spaces.
   */
  public Tags(String tags) {
    // A null argument is treated as no tags, giving an empty array rather than a null one.
    if (tags == null)
      this.tags = "";
    else
      this.tags = tags;
    // Tokens are split on whitespace. Any failure here leaves tagsArray null.
    try {
      StringTokenizer st = new StringTokenizer(this.tags);
      tagsArray = new String[st.countTokens()];
      int i = 0;
      while(st.hasMoreTokens()) tagsArray[i++] = st.nextToken();
    } catch (Exception e) {
      tagsArray=null;
    }
  }
  
  
  /**
   * @return set of tags, including their attributes, delimited by spaces.
   */
  public String getTags() { return tags; }
  
  /**
   * This Array is Used To Holds The XML Tags
   * @return String[]
   */
  public String[] getTagsArray() {
    return tagsArray;
  }
  
  /**
   * This Method Determines Whether the given word is a sentence Breaking XML Tag 
   * @param word
   * @return boolean
   */
  public boolean isBreaking(String word) {
    // Compares whole tags ignoring case. Requires a non-null word and a non-null tagsArray.
    for (int i =0 ; i< tagsArray.length ; i++)    
      if (word.toLowerCase().equals(tagsArray[i].toLowerCase())) return true;
    
    return false;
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
