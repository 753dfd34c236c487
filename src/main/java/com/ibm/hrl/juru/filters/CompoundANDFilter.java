/*
 * Combines member filters conjunctively: a document passes only when every member accepts it, and
 * the next document to try is the smallest next id any member reports. activate passes the index
 * to each member in turn and ORs their failure flags. buildTables does nothing because the members
 * keep their own term tables. getDocsNumber estimates the count as the smallest member count.
 */
package com.ibm.hrl.juru.filters;

import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;

import java.util.HashMap;

/**
 *  Represents a filter that behaves in an AND manner w.r.t. to a collection of other Filters.
 */
public class CompoundANDFilter extends Filter {

  private static final long serialVersionUID = -8597437546991514771L;
  
  /**
   * With null or an empty array, accept rejects everything and getDocsNumber returns 0.
   */
  Filter[] filterMembers = null;
  
  /**
   * Set by activate when at least one member reports total failure.
   */
  boolean totalFailure = false;

  protected CompoundANDFilter() { }

  /**
   * Construct an object which ANDs a collection of other Filters
   */
  public CompoundANDFilter( Filter[] filterMembers) {
    this.filterMembers = filterMembers;
  }

  public int getDocsNumber(){
    if ((filterMembers!=null)&&(filterMembers.length != 0)) {
      // Example: member counts 10, 3 and 7 give 3, since a document passing all members is counted
      // by each of them.
      int docs = (filterMembers[0].getDocsNumber());
      for (int i=1; i < filterMembers.length ; i++)
        docs = Math.min(docs,filterMembers[i].getDocsNumber());
      return docs;
    } else 
      return 0;
  }

  public synchronized void activate( Index index ) throws JuruException {
    if (index == null)
      return;
    // ignore the terms and use the filters:
    if (indexTimeStamp != index.getDocStorage().getTimeStamp()){
      // Only the timestamp is recorded here; each member's own activate decides whether its tables
      // need rebuilding.
      indexTimeStamp  = index.getDocStorage().getTimeStamp();
    }
    // Reset first, so a failure left over from an earlier activation does not persist.
    totalFailure = false;
    if ((filterMembers != null)&&(filterMembers.length > 0))
	for(int i = 0; i < filterMembers.length; i++) {
	  filterMembers[i].activate(index);
	  // One failing member marks the whole conjunction as failed.
	  totalFailure |= filterMembers[i].totalFailure();
 	}
  }
 
  /**
   * Both buildTables overloads are no-ops, and activate here does not call them.
   */
  protected void buildTables(Keyword[] terms, Index index) throws JuruException {
    // we ignore the terms here, since we are using the filtermembers
  }

  protected void buildTables(Keyword[] terms, HashMap indexerSession, Index index) throws JuruException {
    // ignore the terms (we are using subfilters)
  }

 
  public int accept( int docnum ) {
    if ((filterMembers==null)||(filterMembers.length == 0)) 
      return Integer.MIN_VALUE;

    // Starts at MAX_VALUE so that the first member's next id replaces it.
    int nextmin = Integer.MAX_VALUE;
    boolean allPositive = true;
    for (int i=0; i < filterMembers.length;  i++ ) {
      int thisresult = filterMembers[i].accept(docnum);

      // A member returning MIN_VALUE has no candidate left, so the conjunction cannot accept
      // anything and stops early.
      if (thisresult == Integer.MIN_VALUE) 
	return Integer.MIN_VALUE;
      // Example: member results 4 and -2 give nextmin 2 and allPositive false, so the result is
      // -2.
      nextmin  = Math.min(nextmin,getNextDocId(thisresult));
      allPositive &= isAccept(thisresult);
    }

    // createResult turns a rejection with nextmin 0 into MIN_VALUE.
    return createResult(allPositive, nextmin);

  }    
 
  public boolean totalFailure() {
    return totalFailure;
  }

  /**
   *  Return copyright statement for this class family.
   */

  protected static String copyright(){
    return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Corp                         */\n/*  (c) Copyright Example Corp 2003,2004.                                 */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Corp.                                                          */\n/**************************************************************************/";
  }

}
