package com.ibm.hrl.juru.siapi.search;

import com.ibm.hrl.juru.IndexFileList;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.siapi.JSSiapaiExceptionNotSupported;
import com.ibm.siapi.SiapiException;
import com.ibm.siapi.common.ApplicationInfo;
import com.ibm.siapi.search.SearchService;
import com.ibm.siapi.search.Searchable;

import java.io.File;

/**
 * Searchables are opened directly from an index directory path. Listing searchables from a
 * repository is not supported and always throws.
 */
public class JSSearchService implements SearchService
{

  public JSSearchService() throws SiapiException
  {
    super();
  }

  /**
   * @see com.ibm.siapi.search.SearchService#getAvailableSearchables(com.ibm.siapi.common.ApplicationInfo)
   */
  public Searchable[] getAvailableSearchables(ApplicationInfo ai)
      throws SiapiException
  {
    /* this method returns array of Searchable objects from given repository.
       Juru does not support repositories, so need to throw exception */
    throw new JSSiapaiExceptionNotSupported();

  }

  /**
   * @see com.ibm.siapi.search.SearchService#getSearchable(com.ibm.siapi.common.ApplicationInfo, java.lang.String)
   */
  public Searchable getSearchable(ApplicationInfo ai, String data)
      throws SiapiException
  {
    boolean isDoubleIndex = false;
    // A null path is rejected before the file system is touched.
    if (data == null)
      throw new SiapiException(1, 5); 
    // check if the given directory holds a double index
    isDoubleIndex = checkIfDoubleIndex(data);
    // The ApplicationInfo is passed through without being examined here.
    return new JSSearchable(ai, data, isDoubleIndex);
  }

  /**
   * Decides whether the directory holds a double index. Engine errors while inspecting it are
   * rethrown as SiapiException with the cause attached.
   */
  private boolean checkIfDoubleIndex(String data) throws SiapiException
  {
    try
    {
      return IndexFileList.isDirectoryOfDoubleIndex(new File(data));
    } catch (JuruException e)
    {
      throw new SiapiException(1, 6, e);
    }
  }
  
/**
 * This method would return a string containing COPYRIGHT statement.
 * @return a <code> String </code> with the COPYRIGHT statement.
 */
protected static  String copyright()
{
	return "/**************************************************************************/\n"
			+"/*  Licensed Materials - Property of IBM                                  */\n"
			+"/*  (c) Copyright IBM Corporation 2003,2004.                              */\n"
			+"/*  All rights reserved.                                                  */\n"
			+"/*                                                                        */\n"
			+"/* US Government Users Restricted Rights - Use, duplication or            */\n"
			+"/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
			+"/* IBM Corporation.                                                       */\n"
			+"/**************************************************************************/";
}
}
