package com.ibm.hrl.juru.filters;

import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;

import java.util.Iterator;
import java.util.Vector;

/**
 * This class constructs a filter that behaves in an OR (disjunctive) manner w.r.t. the index terms
 * that satisfy a numeric constraint.
 * The constraint has the form <field name>:<operator><number>, for example age_:<=30,
 * where the operator is one of >, >=, <, <=, = or empty.
 */
public class NumericFilter extends ORFilter {

  private static final long serialVersionUID = -1219793152801236348L;
  
  public static String EMPTY = "";
  public static String GT = ">";
  public static String GE = ">=";
  public static String LT = "<";
  public static String LE = "<=";
  public static String EQ = "=";
  
  // field name including the trailing ':', used as completion prefix
  private String fieldName = null;

  String operator = EMPTY;
  
  double fieldValue = 0.0;

  protected NumericFilter() {
  }

  // Input terms are represented in xml command, for example, fieldname_:<=30   (age_:<=30)
  public NumericFilter(String unparsed) throws JuruException {
    super();
    try {
      // The last ':' separates field from constraint, so a field name may itself contain ':'. At
      // least two characters must follow it, so age_:5 is rejected.
      int opIndex= unparsed.lastIndexOf(':');
      if (opIndex == -1 || opIndex >= unparsed.length() - 2) throw new JuruException("NumericFilter: bad input: "+unparsed);
      this.fieldName= unparsed.substring(0,opIndex+1); // fieldname
      // For age_:<=30, opIndex is 4, fieldName is "age_:", character 6 is '=', so operator is "<="
      // and the number is "30". For age_:30 the one-character operator "3" is invalid and becomes
      // EMPTY, and the number starts right after the colon.
      char ch= unparsed.charAt(opIndex+2);
      if ( ch == '=' && opIndex < unparsed.length() - 3) // the operator is of type XX=
	this.operator= unparsed.substring(opIndex+1, opIndex+3);
      else
	this.operator= unparsed.substring(opIndex+1, opIndex+2);
      if (!validOperator(operator)) 
	this.operator = EMPTY;
      String num= unparsed.substring(opIndex+this.operator.length()+1);
      this.fieldValue= (new Double(num)).doubleValue();
    } catch (Exception e) {
      throw new JuruException("NumericFilter: bad input: "+e.getMessage());
    }
  }

  public NumericFilter( String unparsed, Index index ) throws JuruException {
    this( unparsed );
    // Building on construction relies on indexTimeStamp still holding its initial value.
    activate( index );
  }

  private boolean validOperator(String op) {
    if (op.equals(GT) || op.equals(GE) || op.equals(EQ) || op.equals(LT) || 
	op.equals(LE) || op.equals(EMPTY))
      return true;
    else
      return false;
  }

  /**
   * Overrides Filter.activate because the term set depends on the index contents. On a new
   * timestamp the matching terms are recomputed before the tables are rebuilt.
   */
  public synchronized void activate(Index index) throws JuruException {
    /* make sure that the tables built are built on the correct index. */
    if (index == null)
      return;
    if (indexTimeStamp != index.getDocStorage().getTimeStamp()) {
      // loop over all terms that have fieldName and check satisfiability
      
      Vector v = new Vector();
      synchronized (index) {
	Iterator i = index.completion(fieldName);
	while(i.hasNext()) {
	  String s = (String) i.next();
	  int opIndex= s.lastIndexOf(':');
	  // Completed terms with no ':' or nothing after it are skipped.
	  if (opIndex == -1 || opIndex >= s.length() - 1) continue;
	  String num= s.substring(opIndex+1);
	  double temp= (new Double(num)).doubleValue();
	  // The term's number is the left operand, so "<=" keeps terms whose number is at most
	  // fieldValue.
	  if(validValue(operator, temp, fieldValue)){ // If constraint is satisfied add it to the set
	    v.add(s);
	  }
	}
      }
      // When nothing matches, an empty term array is built.
      Keyword[] terms = new Keyword[v.size()];
      for (int i = 0; i < v.size(); i++) {
	terms[i] = new Keyword((String)v.elementAt(i));
      }
      this.terms = terms;
      indexTimeStamp = index.getDocStorage().getTimeStamp();
      buildTables(terms, index);
    }
  }

   
  protected final static boolean validValue(String op, double v1, double v2) {
    boolean sat = false;
    if (op.length() == 0)
      sat = true;
    else {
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
      else if (ch1 == '>')
	sat = (v1 >= v2);
      else if (ch1 == '<')
	sat = (v1 <= v2);
      else
	sat = false;
    }
    return sat;
  }

  /**
   * Return copyright statement for this class family.
   */
  protected static String copyright() {
    return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Corp                         */\n/*  (c) Copyright Example Corp 2003,2004.                                 */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Corp.                                                          */\n/**************************************************************************/";
  }
}
