package com.ibm.hrl.juru.storage.docstorage.categories;

/**
 * A category filter set, used to filter out documents that do or not belong to certain categories.
 *
 */
public interface FilterCategorySet {

  /** the set of defined boolean mode types for search by category */
  public final int BOOLEAN_OR = 0;
  /**
   * Together with BOOLEAN_OR, these are the booleanMode values; any other mode makes
   * checkAssociation return false.
   */
  public final int BOOLEAN_AND = 1;
  public final int BOOLEAN_NOT_AND = 2;
  public final int BOOLEAN_NOT_OR = 3;
    
  /**
   * return true if the given document conforms with the set
   * @param sig the document id to check
   * @return true if conforms
   */
  public boolean checkAssociation(int sig);

}
