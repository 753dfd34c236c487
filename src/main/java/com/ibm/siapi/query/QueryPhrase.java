/*
 * Query term for a phrase, optionally tied to a field; four common field names are declared as
 * constants, the same strings QueryWord declares.
 */
package com.ibm.siapi.query;

public interface QueryPhrase extends QueryTerm {

	public static final String FIELD_TITLE="title";
	public static final String FIELD_AUTHOR="author";
	public static final String FIELD_KEYWORDS="keywords";
	public static final String FIELD_DESCRIPTION="description";
	
  public String getPhraseText();

  public String getFieldName();

}
