/*
 * Runs every inherited JSSearchTest test again, changing only the isDouble() hook to return true,
 * so whichever parent code reads that flag takes its true branch.
 */
package com.ibm.hrl.juru.siapi.test;

public class JSSearchDoubleIndexTest extends JSSearchTest {
  
  /**
   * Passes the test name on to the JUnit constructor chain through JSSearchTest.
   */
  public JSSearchDoubleIndexTest( String Name )
    throws Exception
  {
    super(Name);
  }
  
  /**
   * The only behavioral change from the parent; the shown code gives the flag no other meaning.
   */
  protected boolean isDouble() {
    return true;
  }

  protected static String copyright() {
    return (
        "/**************************************************************************/\n" +
        "/*  Licensed Materials - Property of IBM                                  */\n" +
        "/*  (c) Copyright IBM Corporation 2003,2004.                              */\n" +
        "/*  All rights reserved.                                                  */\n" +
        "/*                                                                        */\n" +
        "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
        "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
        "/* IBM Corporation.                                                       */\n" +
        "/**************************************************************************/");
  }
  
}
