/*
 * Holds two path strings, pathToPure and purePath, which are set once by the constructor and only
 * read afterwards through the getters; no method here changes them.
 */
package com.ibm.hrl.juru.xmlsearch.filtering;

public class PurePathContainer
{
  private String pathToPure = null;
  private String purePath = null;

  public PurePathContainer(String pathToPure, String purePath)
  {
    // The arguments are stored as passed, so either value may be null and the getters then return
    // null.
    this.pathToPure = pathToPure;
    this.purePath = purePath;
  }


	public String getPathToPure()
	{
		return pathToPure;
	}

	public String getPurePath()
	{
		return purePath;
	}

  /**
   * Returns a fixed license notice as one string of concatenated comment-style lines; it reads no
   * state.
   */
  protected static String copyright()
  {
    return "/**************************************************************************/\n" +
            "/*  Licensed Materials - Property of Examplesoft                          */\n" +
            "/*  (c) Copyright Examplesoft Ltd 2003,2004.                              */\n" +
            "/*  All rights reserved.                                                  */\n" +
            "/*                                                                        */\n" +
            "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
            "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
            "/* Examplesoft Ltd.                                                       */\n" +
            "/**************************************************************************/";
  }
}
