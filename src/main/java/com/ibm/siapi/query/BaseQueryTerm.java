/*
 * Root of every query term: serializable, carrying an int appearance modifier, with four negative
 * modifier codes declared alongside.
 */
package com.ibm.siapi.query;

import java.io.Serializable;

public interface BaseQueryTerm extends Serializable {
  int TERM_REQUESTED = -1;
  int TERM_MANDATORY = -2;
  int TERM_FORBIDDEN = -3;
  int TERM_MANDATORY_BUT_INSUFFICIENT = -4;

  public int getAppearanceModifier();
}
