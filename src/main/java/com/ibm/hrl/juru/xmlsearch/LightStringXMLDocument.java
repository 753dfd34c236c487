package com.ibm.hrl.juru.xmlsearch;

import com.ibm.hrl.juru.xml.Tags;

import java.util.Date;

/** XML document that keeps its content as a plain string */
public class LightStringXMLDocument extends StringXMLDocument {
  
  /**
   * Field initializers run after the superclass constructor returns, so the constructors set
   * content after super(...).
   */
  private String content=null;
  
  public LightStringXMLDocument() {
    super();
  }
  /**
   * @param name
   */
  public LightStringXMLDocument(String name) {
    super(name);
  }
  /**
   * @param name
   * @param path
   */
  public LightStringXMLDocument(String name, String path) {
    super(name, path);
  }
  /**
   * @param name
   * @param path
   * @param date
   */
  public LightStringXMLDocument(String name, String path, Date date) {
    super(name, path, date);
  }
  /**
   * @param name
   * @param date
   */
  public LightStringXMLDocument(String name, Date date) {
    super(name, date);
  }
  /**
   * @param name
   * @param path
   * @param content
   * @throws InstantiationException
   */
  public LightStringXMLDocument(String name, String path, String content) throws InstantiationException {
    super(name, path);
    setContent( content );
  }
  /**
   * @param name
   * @param date
   * @param content
   * @throws InstantiationException
   */
  public LightStringXMLDocument(String name, Date date, String content) throws InstantiationException {
    super(name, date);
    setContent( content );
  }
  /**
   * @param name
   * @param path
   * @param date
   * @param content
   * @throws InstantiationException
   */
  public LightStringXMLDocument(String name, String path, Date date, String content)
      throws InstantiationException {
    super(name, path, date);
    setContent( content );
  }
  /**
   * @param name
   * @param path
   * @param content
   * @param tagHandler
   * @throws InstantiationException
   */
  public LightStringXMLDocument(
                              String name,
                              String path,
                              String content,
                              Tags tagHandler)
      throws InstantiationException {
    // Content goes to the superclass and is also stored here.
    super(name, path, content, tagHandler);
    setContent( content );
  }
  
  /**
   * Only stores the string. It makes no check and never throws InstantiationException.
   */
  public void setContent(String content) throws InstantiationException {
    this.content = content;
  }
  
  public String getContent() {
    return content;
  }
  

}
