package com.ibm.hrl.juru.filters;

import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;

import java.util.HashMap;

/**
 *  Represents a filter that behaves in an OR manner w.r.t. to a collection of other Filters.
 *  Note that a filter that behaves in an OR manner w.r.t. the collection of terms
 *  (as opposed to w.r.t. the collection of subfilters) is an ORFilter.
 */
public class CompoundORFilter extends Filter {

  private static final long serialVersionUID = -2511245794100933565L;
  
  Filter[] filterMembers = null;
  
  boolean totalFailure = false;

  protected CompoundORFilter( ){ }

  /**
   * Construct an object which ORs a collection of other Filters
   */
  public CompoundORFilter( Filter[] filterMembers) {
    this.filterMembers = filterMembers;
  }

  /**
   * The largest member count is a lower bound on the union. No members gives 0.
   */
  public int getDocsNumber(){
    if ((filterMembers!=null)&&(filterMembers.length != 0)) {
      int docs = (filterMembers[0].getDocsNumber());
      for (int i=1; i < filterMembers.length ; i++)
        docs = Math.max(docs,filterMembers[i].getDocsNumber());
      return docs;
    } else 
      return 0;
  }

  public synchronized void activate( Index index ) throws JuruException {
    if (index == null)
      return;
    // ignore the terms and use the filters:
    if (indexTimeStamp != index.getDocStorage().getTimeStamp()){
      indexTimeStamp  = index.getDocStorage().getTimeStamp();
    }
    // With members, the filter fails only if every member fails. With none, the previous flag is
    // left unchanged.
    if ((filterMembers != null)&&(filterMembers.length > 0)) {
      totalFailure = true;
      for(int i = 0; i < filterMembers.length; i++) {
        filterMembers[i].activate(index);
        totalFailure &= filterMembers[i].totalFailure();
      }
    }  
  }
 
  protected void buildTables(Keyword[] terms, Index index) throws JuruException {
    // we ignore the terms here, since we are using the filtermembers
  }

  protected void buildTables(Keyword[] terms, HashMap indexerSession, Index index) throws JuruException {
    // ignore the terms (we are using subfilters)
  }

 
  /**
   * A document is accepted when any member accepts it. With no members every document is rejected.
   */
  public int accept( int docnum ) {
    if ((filterMembers==null)||(filterMembers.length == 0)) 
      return Integer.MIN_VALUE;

    int nextmax = 0;
    boolean someNonNegative = false;
    for (int i=0; i < filterMembers.length;  i++ ) {
      int thisresult = filterMembers[i].accept(docnum);

      // A member that can accept nothing more is left out instead of ending the scan, since
      // another member may still accept.
      if (thisresult != Integer.MIN_VALUE) {
        // The highest next id any member allows is where the union may next accept. For example,
        // at docnum 5, members answering -2 and -3 give -3. If every member is left out, nextmax
        // stays 0 and the result is Integer.MIN_VALUE.
        nextmax  = Math.max(nextmax,getNextDocId(thisresult));
        someNonNegative |= isAccept(thisresult);
      }
    }

    return createResult(someNonNegative, nextmax);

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
