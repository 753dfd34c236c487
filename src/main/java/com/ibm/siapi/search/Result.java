/*
 * One search hit: document ID, title, description, score, named fields, categories, type, source,
 * language, date, properties, and whether it is first of its site.
 */
package com.ibm.siapi.search;

import com.ibm.siapi.common.NameValuePair;

import java.io.Serializable;
import java.util.Date;
import java.util.Properties;

public interface Result extends Serializable {

  public String getDocumentID();

  public String getTitle();

  public String getDescription();

  /**
   * Returns an array since one field name can carry several values; the no-argument overload
   * returns every field as name-value pairs.
   */
  public String[] getFields(String fieldname);

  public NameValuePair[] getFields();

  public double getScore();

  public String getProperty(String name);

  public Properties getProperties();

  public ResultCategory[] getCategories();

  public String getDocumentType();

  public String getDocumentSource();

  public String getLanguage();

  public Date getDate();

  public boolean isFirstOfASite();

}
