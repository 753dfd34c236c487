/*
 * Query term for a single word in a named field, with a match type that getMatchType returns as an
 * int.
 */
package com.ibm.siapi.query;

public interface QueryWord extends QueryTerm {
  /**
   * Five distinct negative match codes, from -1 to -5.
   */
  public final static int MATCH_EXACT = -1;
  public final static int MATCH_BASE = -2;
  public final static int MATCH_PREFIX = -3;
  public final static int MATCH_DEFAULT = -4;
  public final static int MATCH_SYNONYMS = -5;

  /**
   * Same four field-name strings as QueryPhrase declares.
   */
  public static final String FIELD_TITLE = "title";
  public static final String FIELD_AUTHOR = "author";
  public static final String FIELD_KEYWORDS = "keywords";
  public static final String FIELD_DESCRIPTION = "description";

  public String getWord();

  public String getFieldName();

  public int getMatchType();

}
