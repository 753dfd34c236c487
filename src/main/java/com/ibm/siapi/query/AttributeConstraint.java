/*
 * Query term restricting a document attribute, picked by a negative type code, to a string value.
 */
package com.ibm.siapi.query;

public interface AttributeConstraint extends QueryTerm {
  int ATTRIBUTE_LANGUAGE = -1;

  int ATTRIBUTE_SOURCE = -2;
  int ATTRIBUTE_DOCTYPE = -3;
  int ATTRIBUTE_ACL = -4;

  public int getType();

  public String getValue();

}
