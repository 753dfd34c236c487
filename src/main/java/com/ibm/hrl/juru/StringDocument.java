package com.ibm.hrl.juru;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;

/** StringDocument is a <code>Document</code> class that reading content from a String
 *  object in memory.
 *
 */
public class StringDocument extends Document implements Serializable {
  
	private static final long serialVersionUID = 2998006600189755511L;


  /**<code>StringDocument</code> Creates an empty document with no name/date
   *  properties.
   *
   */
  public StringDocument() {
  }

  /**<code>StringDocument</code> Creates a document with the specified name but without
   *  any other properties.
   *
   * @param name a <code>String</code> value.
   */
  public StringDocument (String name)
    throws InstantiationException
  {
    super(name);
  }


  /**<code>StringDocument</code> Creates a named document with a "title" property
   *  containing a String object.
   *
   * @param name a <code>String</code> value.
   * @param title a <code>String</code> value.
   */
  public StringDocument (String name, String title) throws InstantiationException {
    // The title is stored under the "title" property and the content under "content". getContent
    // reads that same "content" key back.
    this (name);
    addProperty ("title", new StringDocumentProperty (title));
  }


  /**<code>StringDocument</code> Creates an empty document with a specified date.
   *
   * @param name a <code>String</code> value.
   * @param date a <code>Date</code> value.
   */
  public StringDocument (String name, Date date) throws InstantiationException {
    super(name,date) ;
  }

  /**<code>StringDocument</code> Creates an empty document with a specified date.
   *
   * @param name a <code>String</code> value.
   * @param title a <code>String</code> value.
   * @param date a <code>Date</code> value.
   */
  public StringDocument (String name, String title, Date date)
    throws InstantiationException
  {
    // The date goes through the parent constructor, and the title is added afterwards as a
    // property.
    this (name, date);
    addProperty ("title", new StringDocumentProperty (title));
  }

  /**<code>StringDocument</code> Creates a document with content in name/title properties.
   *
   * @param name a <code>String</code> value.
   * @param title a <code>String</code> value.
   * @param content a <code>String</code> value for the document's content
   */
  public StringDocument (String name, String title, String content) throws InstantiationException {
    this (name);
    addProperty ("title", new StringDocumentProperty (title));
    setContent (content);
  }

  /**<code>StringDocument</code> Creates a dated document with a content string.
   *
   * @param name a <code>String</code> value.
   * @param date a <code>Date</code> value.
   * @param content a <code>String</code> value holding the document's content.
   */
  public StringDocument (String name, Date date, String content) throws InstantiationException {
    super (name,date);
    setContent (content);
  }


  /**<code>StringDocument</code> Creates a dated document with a title property
   *  and a content string.
   *
   * @param name a <code>String</code> value.
   * @param title a <code>String</code> value.
   * @param date a <code>Date</code> value.
   * @param content a <code>String</code> value.
   */
  public StringDocument (String name, String title, Date date,
			 String content)
    throws InstantiationException
  {
    this (name, date);
    addProperty ("title", new StringDocumentProperty (title));
    setContent (content);
  }

  /**<code>setContent</code> Inserts a content property to a document.
   *
   * @param content a <code>String</code> object holding document content.
   */
  public void setContent (String content) throws InstantiationException {
    // Building the property can throw InstantiationException, which is why every constructor that
    // sets content declares it.
    addProperty ("content", new StringDocumentProperty (content));
  }

  /**<code>getContent</code> returnes the document's content property
   *
   * @return a <code>String</code> object holding document content.
   */
  public String getContent (){
    return (String )getPropertyValue ("content");
  }

  /**<code>createReader</code> createds a character input stream reader for 
   * the document content
   *
   * @return a <code>SringReader</code> over document content.
   */
  public Reader createReader () throws JuruException
  {
    // If getContent returns null, the StringReader constructor throws NullPointerException.
    String content = getContent ();
    return new StringReader (content);
  }

  
  /**<code>writeObject</code> is used to serialize the object
   * @param oos an <code>ObjectOutputStream</code> to write to.
   * @exception IOException - from not being able to write to <code>oos</code> stream.
   */
  private void writeObject(ObjectOutputStream oos) throws IOException {

      // The parent's name, properties, date and static scores are written explicitly after the
      // default fields. readObject must read them back in exactly this order and with the same
      // types.
      oos.defaultWriteObject();      
      // write name
      oos.writeObject(getName());
      // write properties
      oos.writeObject(getAllProperties());
      // write date
      oos.writeObject(getDate());
      // write statistics
      oos.writeObject(getStaticScores());

  }
  
  /**<code>readObject</code> is used to deserialize the object
   * @param ois an <code>ObjectInputStream</code> to read from.
   * @exception IOException - from not being able to read from <code>ois</code> stream.
   * @exception ClassNotFoundException  - from not being able to find classes of reading serialized elements.
   */
  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException{

      ois.defaultReadObject();
      // The order mirrors writeObject: the name, then the properties as a HashMap, then the date,
      // then the scores as an int array.
      super.setName((String)ois.readObject());
      super.setProperties((HashMap)ois.readObject());
      super.setDate((Date)ois.readObject());      
      // A null score array adds nothing. Otherwise each score is re-added one by one through
      // addStaticScore.
      int[] scores = (int[])ois.readObject();
      if (scores != null)
          for (int i=0; i<scores.length; i++)
              addStaticScore(scores[i]);
  
  }
           


  protected static String copyright() {
    return "/**************************************************************************/\n" +
    "/*  Licensed Materials - Property of XYZ                                  */\n" +
    "/*  (c) Copyright XYZ Corporation 2003,2004.                              */\n" +
    "/*  All rights reserved.                                                  */\n" +
    "/*                                                                        */\n" +
    "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
    "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
    "/* XYZ Corporation.                                                       */\n" +
    "/**************************************************************************/";
  }


}
