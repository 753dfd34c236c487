/*
 * Searchable collection: runs a Query to a ResultSet or a count, offers spell corrections for raw
 * text, and reports its default language, fields, attribute values, properties and collection
 * info.
 */
package com.ibm.siapi.search;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.common.CollectionInfo;

import java.util.Properties;

public interface Searchable {
  /**
   * Same values as the first three AttributeConstraint codes; AttributeConstraint also declares
   * ATTRIBUTE_ACL as -4, which has no counterpart here.
   */
  public static final int ATTRIBUTE_LANGUAGE = -1;

  public static final int ATTRIBUTE_SOURCE = -2;
  public static final int ATTRIBUTE_DOCTYPE = -3;

  /**
   * search returns the full ResultSet, while count returns only an int.
   */
  public ResultSet search(Query query) throws SiapiException;

  public int count(Query query) throws SiapiException;

  public SpellCorrection[] getSpellCorrections(String queryText);

  public String getDefaultLanguage();

  public String[] getAvailableAttributeValues(int attributeType);

  public FieldInfo[] getAvailableFields();

  public void setProperty(String name, String value) throws SiapiException;

  public String getProperty(String name);

  public Properties getProperties();

  public CollectionInfo getCollectionInfo();

}
