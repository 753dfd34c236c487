/*
 * Inverts an OR over its terms: the superclass builds and evaluates the OR, and accept flips its
 * verdict for each document. The index document count is stored whenever tables are built or an
 * index is given. getDocsNumber subtracts the OR's count from it. Each result points to docnum-1,
 * whatever next id the OR reported.
 */
package com.ibm.hrl.juru.filters;

import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;

import java.util.HashMap;

/**
 * This class constructs a filter that behaves in a NOT manner w.r.t. the collection
 * of terms that is provided to it: it accepts the documents that the OR of the terms rejects.
 */
public class NOTFilter extends ORFilter {

  private static final long serialVersionUID = 907669123852548526L;

  /**
   * Stays 0 until an index has been seen, and getDocsNumber then reports 0.
   */
  int numDocsInIndex = 0;

  protected NOTFilter( ) {}

  /**
   * Without an index, the count stays 0 until buildTables runs through activate.
   */
  public NOTFilter(Keyword[] terms) throws JuruException  {

    super(terms);

  }

  public NOTFilter(String[] terms) throws JuruException {
    super(terms);
  }

  public NOTFilter(String[] terms, Index index) throws JuruException {
    super(terms, index);
    // Field initializers run after super() returns, so a count set by buildTables during
    // construction has been reset to 0 and is read again here.
    if (index != null)
      numDocsInIndex = index.getTotalDocs();
  }


  public NOTFilter(Keyword[] terms, Index index) throws JuruException {
    super(terms, index);
    if (index != null)
      numDocsInIndex = index.getTotalDocs();
  }


  public NOTFilter(String[] terms, HashMap indexerSession, Index index) throws JuruException {
    super(terms, indexerSession, index);
    if (index != null)
      numDocsInIndex = index.getTotalDocs();
  }


  public NOTFilter(Keyword[] terms, HashMap indexerSession, Index index) throws JuruException {
    super(terms, indexerSession, index);
    if (index != null)
      numDocsInIndex = index.getTotalDocs();
  }


    protected void buildTables(Keyword[] terms, Index index) throws JuruException {
      // Routes to the session overload with a null session, so both paths refresh the document
      // count.
      this.buildTables(terms, (HashMap) null, index);
    }
 
 
   protected void buildTables(Keyword[] terms, HashMap indexerSession, Index index) throws JuruException {
    // The count is read after the OR tables are built, so a rebuild triggered by a timestamp
    // change in activate also updates it.
    super.buildTables(terms, indexerSession, index);
    if (index != null)
      numDocsInIndex = index.getTotalDocs();
  }

 
  public synchronized int accept( int docnum ) {
    // Document 0 has no predecessor, so it is rejected outright.
    if (docnum == 0) 
      return Integer.MIN_VALUE;

    // Example: if the OR accepts doc 5 the result is -4, and if it rejects doc 5 the result is 4.
    // At doc 1 a rejection becomes MIN_VALUE.
    return(createResult(!isAccept(super.accept(docnum)), docnum-1));
  }


  /**
   * Return number of documents that this filter will accept.
   * @return number of documents.
   */
  public int getDocsNumber(){
    if (numDocsInIndex == 0)
      return 0;
    // Example: 100 documents in the index and an OR count of 30 give 70.
    return numDocsInIndex - super.getDocsNumber();
  }


  protected static String copyright(){
    return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Corp                         */\n/*  (c) Copyright Example Corp 2003,2004.                                 */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Corp.                                                          */\n/**************************************************************************/";
  }

}
