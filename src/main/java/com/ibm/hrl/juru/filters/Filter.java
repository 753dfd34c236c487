package com.ibm.hrl.juru.filters;

import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Abstract base class of the document filters.
 */

public abstract class Filter implements FilterInterface, Serializable {

  public static final int AND_MODE  = 0;
  public static final int OR_MODE   = 1;
  public static final int NOT_MODE  = 2;

  // The following value is returned by a Filter which will not find a document
  // containing docnum>0 or, equivalently, docnum>docNumInIndex:
  public static final int REJECT_ALL  = Integer.MIN_VALUE;

  // Number of categories above which many categories mode is used.
  protected static int MANY_CATS_ACTIVATION_THRESHOLD = 3;


   /* A result holds the next document id in its absolute value
    * and the acceptance in its sign.
    */
  public static int getNextDocId(int res) {
    // Math.abs(Integer.MIN_VALUE) overflows and stays negative, so the reject-all value is mapped
    // to next id 0.
    if (res == Integer.MIN_VALUE)
      return 0;
    return Math.abs(res);
  }
  public static boolean isAccept(int res) {
    // Zero is an acceptance that leaves no lower document to test.
    return (res >= 0);
  }
  /**
   * For example, (true, 5) gives 5 and (false, 5) gives -5. A rejection with next id 0 would give
   * 0 and read as acceptance, so it becomes Integer.MIN_VALUE.
   */
  public static int createResult(boolean accept, int docID) {
    if(accept)
      return (docID);
    else if (docID == 0)
      return Integer.MIN_VALUE;
    else
      return (-1*docID);
  }

  Keyword[] terms=null;

  /**
   * The doc storage timestamp the tables were built for. activate rebuilds them whenever it
   * differs.
   */
  long indexTimeStamp;

  protected Filter() {}

  /**
   * Without an index no tables are built here; activate builds them later.
   */
  public Filter(Keyword[] terms) throws JuruException  {
    super();
    this.terms = terms;
    indexTimeStamp = 0;
  }

  public Filter(String[] terms) throws JuruException  {
    super();
    if (terms != null) {
      Keyword[] keywords = new Keyword[terms.length];
      for (int i = 0; i < terms.length; i++) {
	keywords[i] = new Keyword(terms[i]);
      }
      this.terms = keywords;
    }
    indexTimeStamp = 0;
  }

  public Filter(String[] terms, Index index) throws JuruException  {
    super();
    if (terms != null) {
      Keyword[] keywords = new Keyword[terms.length];
      for (int i = 0; i < terms.length; i++) {
	keywords[i] = new Keyword(terms[i]);
      }
      this.terms = keywords;
    }
    // Tables are built from within the constructor, before subclass field initializers run. A
    // subclass field that buildTables sets and that also has an initializer is reset afterwards.
    if((this.terms != null)&&(index != null)) {
      indexTimeStamp = index.getDocStorage().getTimeStamp();
      buildTables(this.terms, index);
    }
  }

  public Filter(Keyword[] terms, Index index) throws JuruException {
    super();
    this.terms = terms;
    if ((terms != null)&&(index != null)) {
      indexTimeStamp = index.getDocStorage().getTimeStamp();
      buildTables(terms, index);
    }
  }

  public Filter(Keyword[] terms, HashMap indexerSession, Index index) throws JuruException {
    super();
    this.terms = terms;
    if ((terms != null)&&(index != null)) {
      indexTimeStamp = index.getDocStorage().getTimeStamp();
      buildTables(terms, indexerSession, index);
    }
  }  

  public Filter(String[] terms, HashMap indexerSession, Index index) throws JuruException {
    super();
    if (terms != null) {
      Keyword[] keywords = new Keyword[terms.length];
      for (int i = 0; i < terms.length; i++) {
	keywords[i] = new Keyword(terms[i]);
      }
      this.terms = keywords;
    }
    if ((this.terms != null)&&(index != null)) {
      indexTimeStamp = index.getDocStorage().getTimeStamp();
      buildTables(this.terms, indexerSession, index);
    }
  }  

  /**
   * Rebuilds go through the two-argument buildTables, so later rebuilds get no indexer session.
   */
  public synchronized void activate( Index index ) throws JuruException {
    /*make sure that the tables built are built on the correct index.*/
    if (index == null)
      return;
    if (indexTimeStamp != index.getDocStorage().getTimeStamp()){
      indexTimeStamp  = index.getDocStorage().getTimeStamp();
      buildTables(terms, index);
    }
  }  

  public Keyword[] getTerms(){
    return terms;
  }

  /**
   * Return number of documents that this filter will accept.
   * @return number of documents.
   */
  public abstract int getDocsNumber();

  /**
   * Builds the filter's tables for the given terms on the given index.
   */
  protected abstract void buildTables(Keyword[] terms, Index index) throws JuruException;

  protected abstract void buildTables(Keyword[] terms, HashMap indexerSession, Index index) throws JuruException;

 
  public abstract int accept( int docnum );

  public boolean totalFailure() {
    return false;
  }

  /**
   *  Return copyright statement for this class family.
   */
  protected static String copyright(){
    return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Corp                         */\n/*  (c) Copyright Example Corp 2003,2004.                                 */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Corp.                                                          */\n/**************************************************************************/";
  }

}
