package com.ibm.hrl.juru;

import com.ibm.hrl.utils.Debug;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.Reader;
import java.util.Date;

/**<code>TextFileDocument</code> Uses a file to provide content stream for reader.
 *
 */
public class TextFileDocument extends Document {

  //////////////////////////////////////////////////
  /////     C O N S T R U C T O R S               //
  //////////////////////////////////////////////////
  /** <code>TextFileDocument</code> constructor with no params.
   */
  public TextFileDocument () {
  }

  /**<code>TextFileDocument</code> constructor with file path as name.
   *
   * @param name a <code>String</code> value.
   */
  public TextFileDocument (String name) {
    // The name is the file path that createReader opens.
    super (name);
  }

  /**<code>TextFileDocument</code> constructor with file path as name,
   *  document title as indicated.
   *
   * @param name a <code>String</code> value holding file path.
   * @param title a <code>String</code> value containg document title.
   */
  public TextFileDocument (String name, String title) {
    this (name);
    // A failure to build the title property is logged rather than thrown. The document is still
    // created, just without a title.
    try {
      addProperty ("title", new StringDocumentProperty (title));
    } catch (InstantiationException e) {
      Debug.printError ("DocInstantiationError");
      Debug.flushStackTrace (e);
    }
  }


  /**<code>TextFileDocument</code> constructor with file path as name, specific
   *  document date.
   *
   * @param name a <code>String</code> value.
   * @param date a <code>Date</code> value.
   */
  public TextFileDocument (String name, Date date) {
    super (name, date);
  }


  /**<code>TextFileDocument</code> constructor with name - file path, title - document's
   *  title, date - the document date.
   *
   * @param name a <code>String</code> value.
   * @param title a <code>String</code> value.
   * @param date a <code>Date</code> value.
   */
  public TextFileDocument (String name, String title, Date date) {
    this (name, date);
    try {
      addProperty ("title", new StringDocumentProperty (title));
    } catch (InstantiationException e) {
      Debug.printError ("DocInstantiationError");
      Debug.flushStackTrace (e);
    }
  }


  //-----------------------------------------------------------------------
  //--------------------- CLASS METHODS  ---------------------------------
  //-----------------------------------------------------------------------


  /**<code>createReader</code> Uses File functionality to construct the input stream.
   *
   * @return a <code>Reader</code> value.
   * @exception JuruException if an error occurs.
   */
  public Reader createReader ()  throws JuruException{
    try {
      // Every call opens the file anew, using the platform default charset, and the caller must
      // close the reader. A missing file is rethrown as JuruException with the original cause
      // kept.
      return new FileReader (name);
    }
    catch (FileNotFoundException e) {
      throw new JuruException (e.getMessage (), e);
    }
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
