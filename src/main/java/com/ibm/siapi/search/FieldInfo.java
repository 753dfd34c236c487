/*
 * Describes one field by ID, and whether it can be searched by content or by field, returned, or
 * used parametrically.
 */
package com.ibm.siapi.search;

public interface FieldInfo {
  public String getID();

  public boolean isContentSearchable();

  public boolean isFieldSearchable();

  public boolean isReturnable();

  public boolean isParametric();
}
