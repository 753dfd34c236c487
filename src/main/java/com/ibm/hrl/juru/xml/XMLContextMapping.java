package com.ibm.hrl.juru.xml;

import com.ibm.hrl.database.DatabaseException;
import com.ibm.hrl.database.IntWrapper;
import com.ibm.hrl.database.StringWrapper;
import com.ibm.hrl.database.thin.ThinDatabase;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.utils.Debug;

import java.io.File;

/**
 * This class maps Context strings to Context id numbers i.e. handles 
 * the conversion between context and contextId 
 * 
 */
public class XMLContextMapping {

  /**
   * The database file name that stores the valid list of word to context id mapping.
   */
  final String XMLS_CONTEXT_TO_ID = "contextToId";

  /**
   * The database file name that stores the valid list of context id to word mapping.
   */
  final String XMLS_ID_TO_CONTEXT = "idToContext";


  /**
   * ContextToId database handler.
   */
  private ThinDatabase contextToId;
  /**
   * IdToContext database handler.
   */
  private ThinDatabase idToContext;

  /**
   * Opens two separate databases under idxDir, one per direction, both in the given mode.
   */
  public XMLContextMapping(File idxDir, int mode) throws DatabaseException {
    String idxDirStr = idxDir.getAbsolutePath();

    contextToId =
        new ThinDatabase(idxDirStr + "/" + XMLS_CONTEXT_TO_ID, mode);

    boolean opened = false;
    try {
      idToContext =
          new ThinDatabase(idxDirStr + "/" + XMLS_ID_TO_CONTEXT,
                                    mode);
      opened = true;
    } finally {
      if (!opened)
        contextToId.close();
    }
  }//End of Constructor


  /**
   * Gets the Context by the Context Id.
   * @param contextId The Id of the Context.
   * @return The original Context
   */
  public String getContext(String contextId) {
    String context = null;

    try {
      // A missing id makes fetch yield nothing, and the general catch below turns that into a null
      // result.
      context = ((StringWrapper) idToContext.fetch(contextId, new StringWrapper.StringReader())).getString();
    } catch (DatabaseException e) {
      // Database errors are logged, and the method returns null.
      Debug.printError("Something wrong with the context mapping database.");
    } catch (Exception ex) {
      context = null;
    }

    return context;
  }//End of getContext function


  /**
   * Gets the ContextId of the Context.
   * If the Context id does not exist in the database, the Context id will
   * be added with the context string as the name of the Context.
   * @param context The Context
   */
  public synchronized String getContextId(String context) {
    String contextId = null;
    // Contexts are stored lowercased, so lookups ignore case and getContext returns the lowercase
    // form.
    String lowerContext = context.toLowerCase();

    try {
      IntWrapper intWrapper = (IntWrapper) contextToId.fetch(lowerContext, new IntWrapper.IntReader());
      if (intWrapper != null)
        contextId = Integer.toString(intWrapper.getInt());
      else {
        // This Context does not have an Id yet, create it!
        int newContextId = getNextContextId();
        // The new id is written in both directions before the counter is bumped.
        contextId = Integer.toString(newContextId);
        contextToId.insert(new IntWrapper(lowerContext,newContextId));
        idToContext.insert(new StringWrapper(contextId,lowerContext));
        // Increase ContextId for next Context
        newContextId++;
        // The counter lives in idToContext under key "0". Since real ids start at 1, it never
        // collides with a context entry.
        idToContext.update(new IntWrapper("0",newContextId));
      }
    } catch (DatabaseException ex) {
      Debug.printError("Something wrong with the idToContext/contextToId database "+ex); 
    }

    return contextId;
  }//End of getContextId function


  /**
   * Gets the Next available ContextId.
   * If the "0" context id is not found, it will return 1 as the next available
   * and should be reserved by the caller for the first word.
   * Reseved ContextIds are saved in the "idToContext" database with key=0.
   * @return Next available ContextId.
   */
  public synchronized int getNextContextId() throws DatabaseException {
    // Returns the stored counter without bumping it. When no counter exists yet, it seeds key "0"
    // with 1. A database error is printed and passed on to the caller.
    int value=1;

    try {
      IntWrapper intWrapper = (IntWrapper) idToContext.fetch("0", new IntWrapper.IntReader());
      if (intWrapper != null) 
        value = intWrapper.getInt();
      else {
        // This is the first context to be inserted, so return Id 1 -> and insert "0" with Id 1
        value=1;
        idToContext.insert(new IntWrapper("0",value));
      }
    } catch (DatabaseException ex) {
      Debug.printError("Something wrong with key 0 of the idToContext database "+ex);
      throw ex;
    }

    return value;
  }//End of getNextContextId function


  /**
   * Create a copy of the Mapping in another directory
   * @param dest
   * @throws JuruException
   * @throws DatabaseException
   */
  public void copy(File dest) throws JuruException, DatabaseException 
  {
    XMLContextMapping toContextMapping = new XMLContextMapping(dest, 3);
    
    // Ids run from 1 to counter - 1 with no gaps. Replaying them in order into a fresh destination
    // reproduces the same ids there.
    try {
      int nextId = getNextContextId()-1; //Since Ids start with 1
      for (int i = 1; i <= nextId; i++) {
      	toContextMapping.getContextId(getContext(new Integer(i).toString()));
      }
    } finally {
      toContextMapping.close();
    }
  }
  
  /**
   * Closes the database
   */
  public void close() {
    if (contextToId != null)
      contextToId.close();
    
    if (idToContext != null)
      idToContext.close();
    
  }
  
  protected static String copyright()
  {
    return "/**************************************************************************/\n" +
     	      "/*  Licensed Materials - Property of IBM                                  */\n" +
     	      "/*  (c) Copyright IBM Corporation 2003,2004.                              */\n" +
     	      "/*  All rights reserved.                                                  */\n" +
     	      "/*                                                                        */\n" +
     	      "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
     	      "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
     	      "/* IBM Corporation.                                                       */\n" +
     	      "/**************************************************************************/";
   }
  
}
