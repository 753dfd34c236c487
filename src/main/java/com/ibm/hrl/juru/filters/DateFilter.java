/*
 * Accepts documents whose date, stored as two adjacent 32-bit static scores, stands in the given
 * relation to a fixed date. accept fetches the scores through ds, joins the pair into a long and
 * compares it with validValue. Like the other filters, it returns docNum-1, negated on rejection.
 */
package com.ibm.hrl.juru.filters;

public class DateFilter extends StaticScoreFilter {
  private static final long serialVersionUID = -3306023911916685363L;

  // Date to compare against, as a long
  long date;
  /**
   * The empty default operator accepts every document that has a readable date.
   */
  private String operator = NumericFilter.EMPTY;

  
  // index of static score to query
  private int staticScoreIndex= 0;

  /**
   * staticScoreIndex selects the low word, and the high word is read from staticScoreIndex+1.
   */
  public DateFilter(long date, String operator, int staticScoreIndex) {
    this.date= date;
    this.operator = operator;
    this.staticScoreIndex= staticScoreIndex;
  }
  
  public DateFilter(long date, String operator) {
    this(date, operator, 0);  
  }


  public synchronized int accept(int docNum) {
    if(ds == null){
      return Integer.MIN_VALUE;
    }
    // Document 0 has no predecessor to report, so it is rejected outright.
    if (docNum == 0) return Integer.MIN_VALUE;
    int staticScores[]= ds.getStaticScores(docNum);
    // Both words must exist; with three scores, index 0 or 1 is usable but 2 is not.
    if(staticScores == null || staticScores.length < 2 || staticScoreIndex >= staticScores.length - 1) {
      return Integer.MIN_VALUE;
    }
    // Combine two static scores (low word, then high word) into a 64-bit date value
    long dateValue= (((long) staticScores[staticScoreIndex + 1])<<32 & 0xFFFFFFFF00000000L) + (staticScores[staticScoreIndex] & 0x00000000FFFFFFFFL);
    // The low word is masked so that its sign is not extended: high 1 and low -1 give 0x1FFFFFFFF.
    // The document's date is the left operand, so ">" accepts dates later than the filter's.
    if (validValue(operator, dateValue, date)) {
      // On rejection at document 1, the next id would be 0, so MIN_VALUE is returned instead of
      // -0.
      return docNum-1;
    }
    else
      return (docNum > 1)? -1*(docNum-1) : Integer.MIN_VALUE;
  }

  /**
   * Only the first character and the length are checked: one character gives "=", ">" or "<", and
   * two characters starting with '>' or '<' give the inclusive comparison. Anything else is false,
   * and an empty operator is true.
   */
  private final boolean validValue(String op, long v1, long v2){
  boolean sat = false;
  if (op.length() == 0)
    sat = true;
  else{
    char ch1 = op.charAt(0);
    if (op.length() == 1)
      if (ch1 == '=')
        sat = (v1 == v2);
      else if (ch1 == '>')
        sat = (v1 > v2);
      else if (ch1 == '<')
        sat = (v1 < v2);
      else
        sat = false;
    else
      if (ch1 == '>')
        sat = (v1>=v2);
      else if (ch1 == '<')
        sat = (v1<=v2);
      else
        sat = false;
  }
  return sat;
}

  /**
   *  Return copyright statement for this class family.
   */
  protected static String copyright(){
    return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Corp                         */\n/*  (c) Copyright Example Corp 2003,2004.                                 */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Corp.                                                          */\n/**************************************************************************/";
  }  

}
