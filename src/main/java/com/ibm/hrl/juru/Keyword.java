package com.ibm.hrl.juru;

import com.ibm.hrl.utils.HashFunction;

import java.io.Serializable;

/**
 * This class encapsulates a single word keyword.   <br>
 *
 * 
 * The class defines a set of keyword types defined in juru: 
 * Regular, phrase, lexical affinity, stemmed and wildcard keywords.
 */
public class Keyword implements Serializable, Comparable{


  static final long serialVersionUID = 1;

  /** 
   * keyword type: regular (mandatory) 
   */
  public static final int REGULAR = 0;

  /** 
   * keyword type: phrase (mandatory) 
   */
  public static final int PHRASE = 1;

  /** 
   * keyword type: lexical affinity (mandatory) 
   */
  public static final int LEXICAL_AFFINITY = 2;

  /** 
   * keyword type: stemmed (optional) 
   */
  public static final int STEMMED = 3;

  /** 
   * keyword type: wildcard (optional) 
   */
  public static final int WILDCARD = 4;

  /** 
   * default constructor for the Keyword class 
   */
  public Keyword() {
     
  }

  /**
   * Construct a Keyword with a given string value.
   * @param word string value for the constructed keyword.
   */
  public Keyword( String word ) {
      this.word = word;
  } 
  
  /**
   * Return the string value representation of the keyword.
   * @return the string represented by the keyword.
   */
  public String getWord() {
      return word;
  }

  /**
   * Return the string value representation of the keyword.
   * @return the string represented by the keyword.
   */
  public String toString() {
      return word;
  }   

  /**
   * getName returns the word for this Keyword.
   */
  public String getName() {
      return word;
  }

  /**
   * Compares two Keyword objects, checks equivelence of the strings
   * representing the keywords, returns false if the object is not a Keyword. 
   * @param object the object to compare with.
   */   
  public boolean equals(Object object) {
      // The keyword type is not compared, so a subclass instance with the same word equals a plain
      // Keyword. A keyword built with no word throws NullPointerException here.
      if(!(object instanceof Keyword)) {
          return false;
      }
      Keyword tmpKeyword = (Keyword ) object;
      return word.equals(tmpKeyword.getWord());
  }

  /**
   * Compares this Keyword's printable string representation lexicographically
   * to the a similar string generated for another Object (based on the 
   * object's class toString method).
   * @see java.lang.Comparable#compareTo    
   */
  public int compareTo(Object n2) {
      // Compares against any object's toString, so keywords sort by word and can be compared with
      // non-Keyword objects. A null argument throws NullPointerException.
      int i1 = toString().compareTo(n2.toString());
      return(i1);
  }
  
  /** 
   * Override the hashCode method. 
   */
  public int hashCode() {      
    // The hash is computed once and cached. word must not change afterwards, or equal keywords may
    // hash differently.
    if (!hashCodeCalculated) {
      hashCode = HashFunction.calculate(word);
      hashCodeCalculated = true;
    }      
    // Folds the 64-bit hash into an int by XOR of its low and high halves: 0x0000000500000003
    // gives 3 ^ 5 = 6. The sign bits from the arithmetic shift are dropped by the int cast.
    return((int)(hashCode&0xFFFFFFFFL ^ (hashCode & 0xFFFFFFFF00000000L) >> 32));
  }        
  
  /**
   * Returns this keyword in its query form, which is the same as the string form.
   */
  public String toQueryString() {
      return toString();
  }

  /**
   * Returns this keyword type. This allows distinguishing between different kinds of 
   * sub-classes of Keyword, for example stemmed or wildcards vs. non-stemmed and non-wildcard keywords, etc.
   */
  public int getKWType() {
    // Subclasses override this with one of the type constants above. Rankers branch on it, e.g. on
    // PHRASE.
    return(REGULAR);
  }
  
  protected String           word;
  /**
   * Serialized along with word, so a deserialized keyword keeps its cached hash.
   */
  protected long             hashCode;
  protected boolean          hashCodeCalculated = false;

  protected static String copyright() {
    return
    "/**************************************************************************/\n"+
    "/*  Licensed Materials - Property of Acme                                 */\n"+
    "/*  (c) Copyright Acme Inc. 2003,2004.                                    */\n"+
    "/*  All rights reserved.                                                  */\n"+
    "/*                                                                        */\n"+
    "/* US Government Users Restricted Rights - Use, duplication or            */\n"+
    "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"+
    "/* Acme Inc.                                                              */\n"+
    "/**************************************************************************/";
  }
}
