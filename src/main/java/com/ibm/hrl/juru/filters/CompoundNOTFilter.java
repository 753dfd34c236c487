package com.ibm.hrl.juru.filters;

import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;

import java.util.HashMap;

/**
 *  Represents a filter that behaves in a NOT manner w.r.t. to another Filter.
 */
public class CompoundNOTFilter extends Filter {

  private static final long serialVersionUID = 3168119232974601248L;
  
  Filter filterMember = null;
  
  boolean totalFailure = false;

  int numDocsInIndex = 0;

  protected CompoundNOTFilter() { }

  /**
   * Construct an object which NOTs another Filter
   */
  public CompoundNOTFilter( Filter filterMember) {
    this.filterMember = filterMember;
  }

  public int getDocsNumber(){
    if (filterMember == null) 
      return 0;
    int docs = (filterMember.getDocsNumber());
    // This is the complement of the member's count. Before activation the index size is 0, and 0
    // is returned.
    return numDocsInIndex != 0 ? numDocsInIndex-docs : 0;
  }

  public synchronized void activate( Index index ) throws JuruException {
    if (index == null)
      return;
    // ignore the terms and use the filter member:
    if (indexTimeStamp != index.getDocStorage().getTimeStamp()){
      indexTimeStamp  = index.getDocStorage().getTimeStamp();
    }
    // Failure here means only that there is no member to negate.
    totalFailure = true;
    numDocsInIndex = index.getTotalDocs();
    if (filterMember != null) {
      filterMember.activate(index);
      totalFailure = false;
    }
  }
 
  protected void buildTables(Keyword[] terms, Index index) throws JuruException {
    // we ignore the terms here, since we are using the filter member
  }

  protected void buildTables(Keyword[] terms, HashMap indexerSession, Index index) throws JuruException {
    // ignore the terms (we are using a subfilter)
  }

 
  /**
   * The complement cannot skip ahead, so every result steps down by one. Document 0 and a missing
   * member reject all.
   */
  public int accept( int docnum ) {
    if ((filterMember==null)||(docnum == 0)) 
      return Integer.MIN_VALUE;

    int thisresult = filterMember.accept(docnum);

    // A member's Integer.MIN_VALUE counts as a rejection and is accepted here. For example, a
    // member answering -3 at docnum 5 gives 4, and a rejection at docnum 1 gives
    // Integer.MIN_VALUE.
    return (createResult(!isAccept(thisresult), docnum-1));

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
