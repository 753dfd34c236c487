/*
 * Factory for a programmatic query and for each kind of query term. Every term creator takes an
 * int appearance modifier, and every method can report failure as SiapiException.
 */
package com.ibm.siapi.query;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.common.BaseFactory;

public interface QueryFactory extends BaseFactory {

  public ProgrammaticQuery createProgrammaticQuery(String queryLanguage) throws SiapiException;

  /**
   * matchType and fieldname mirror QueryWord's getMatchType and getFieldName, where the MATCH_ and
   * FIELD_ constants are declared.
   */
  public QueryWord createQueryWord(String word, String fieldname, int matchType, int appearanceModifier) throws SiapiException;

  public QueryPhrase createQueryPhrase(String phraseText, String fieldname, int appearanceModifier) throws SiapiException;

  /**
   * Each bound is inclusive or exclusive by its own flag, as RangeConstraint reports them back.
   */
  public RangeConstraint createRangeConstraint(String fieldName, double lowerLimit, boolean lowerLimitInclusive, double upperLimit,
    boolean upperLimitInclusive, int appearanceModifier) throws SiapiException;

  /**
   * Overload taking one value in place of a lower and an upper bound.
   */
  public RangeConstraint createRangeConstraint(String fieldName, double value, int appearanceModifier) throws SiapiException;

  public AttributeConstraint createAttributeConstraint(int type, String value, int appearanceModifier) throws SiapiException;

  public CategoryConstraint createCategoryConstraint(String taxonomyID, String categoryID, boolean matchDescendantCategories, 
    int appearanceModifier) throws SiapiException;

  public QueryOrTerm createOrTerm(QueryTerm[] queryTerms, int appearanceModifier) throws SiapiException;

  /**
   * Overload taking plain search strings and a match type in place of prebuilt QueryTerm objects.
   */
  public QueryOrTerm createOrTerm(int matchType, String[] searchStrings, int appearanceModifier) throws SiapiException;

  public OpaqueTerm createOpaqueTerm(String queryString, String querySyntaxID, int appearanceModifier) throws SiapiException;

}
