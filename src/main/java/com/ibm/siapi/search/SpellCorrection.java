/*
 * Pairs a substring of the query with suggested replacement strings.
 */
package com.ibm.siapi.search;

import java.io.Serializable;

public interface SpellCorrection extends Serializable {
  String getQuerySubstring();

  String[] getSuggestions();
}
