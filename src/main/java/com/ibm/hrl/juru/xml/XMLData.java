package com.ibm.hrl.juru.xml;

import com.ibm.hrl.database.DatabaseDoesNotExistException;
import com.ibm.hrl.database.DatabaseException;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.utils.FileUtils;

import java.io.File;
import java.io.FileFilter;

/**
 * This class contains all the saved information for XML support.
 * This includes information that is not part of the index (Which includes in this case the MetaData and the Context->Id mapping
 */
public class XMLData {

  XmlMetaData metaData = null;
  XMLContextMapping contextMapping = null;

  /**
   * Constructor
   * @param metaData
   * @param contextMapping
   */
  public XMLData(XmlMetaData metaData, XMLContextMapping contextMapping) {
    this.metaData = metaData;
    this.contextMapping = contextMapping;
  }

  /**
   * Constructor
   * @param idxDir The indexDir to read the data from
   */
  public XMLData(File idxDir) throws JuruException, DatabaseException 
  {
    // The metadata is loaded before the mapping is opened in mode 1.
    metaData = XmlMetaData.load(idxDir);
    
    try {
      // A missing mapping database is allowed, so getXMLContextMapping may return null.
      contextMapping = new XMLContextMapping(idxDir, 1);
    } catch (DatabaseDoesNotExistException ex) {
      //It is just possible that no extra information is saved
      contextMapping = null;
    }
  }

  /**
   * Set the XmlMetaData object to hold extra information for XML processing.
   * @param metaData The XmlMetaData Object
   */
  public void setMetaData(XmlMetaData metaData) {
    this.metaData = metaData;
  }

  /**
   * Gets the XmlMetaData object that holds extra information for XML processing.
   */
  public XmlMetaData getMetaData() {
    return metaData;
  }

  /**
   * Set the XMLContextMapping object to handle Context->id mapping for XML processing.
   * @param contextMapping The XMLContextMapping Object
   */
  public void setXMLContextMapping(XMLContextMapping contextMapping) {
    this.contextMapping = contextMapping;
  }

  /**
   * Gets the XMLContextMapping object that handles Context->id mapping for XML processing.
   */
  public XMLContextMapping getXMLContextMapping() {
    return contextMapping;
  }
  
  /**
   * Create new XMLData object and writes it to disk.
   * @param idxDir The directory to write to.
   * @param metaData Holds extra information for XML processing.
   * @param createMapping Indicates if mapping should be created
   */
  public static XMLData createXMLData(File idxDir, XmlMetaData metaData, boolean createMapping) 
                      throws JuruException, DatabaseException {
    
    XMLContextMapping contextMapping = null;
    
    // A null metaData is not saved but is still kept in the returned object.
    if (metaData!=null)
      metaData.save(idxDir);
    
    // The mapping databases are opened in mode 2 only when requested; otherwise the mapping stays
    // null.
    if (createMapping)
      contextMapping = new XMLContextMapping(idxDir, 2);
    
    return new XMLData(metaData,contextMapping);
  }  
 
  /**
   * Saves the XML extra data to the destination directory
   */
  public void copy(File srcDir, File destDir) throws JuruException, DatabaseException {
    // Each part is copied only if it is present.
    if (metaData!=null) 
      metaData.save(destDir);
    if (contextMapping!=null)
      contextMapping.copy(destDir);
  }
  
  /**
   * Closes the database
   */
  public void close() {
    if (contextMapping != null)
      contextMapping.close();
  }
  
  /**
   * This method creates and returns a filter that accepts
   * only the file names that must be copied for a copy 
   * operation of an index. 
   */
  static FileFilter getCreatedFilesFilter(final File idxDir)
  {
    return new FileFilter()
    {
      String baseDir = idxDir.getAbsolutePath();
      // Only the directory itself and metaData.dat inside it are accepted. Every other file, the
      // context mapping databases included, is rejected.
      String acceptedFile = baseDir + File.separator + "metaData.dat";

      public boolean accept(File pathname)
      {
        // Paths without a parent are always rejected.
        if (pathname == null || pathname.getParent() == null)
          return false;

        return baseDir.equals(pathname.getAbsolutePath()) || pathname.getAbsolutePath().equals(acceptedFile);
      }
    };
  }
  
  
  /**
   * Deletes the xml data files created in the given directory.
   * 
   * @param xmlDir the directory holding the xml data.
   * @throws JuruException
   */
  public static void destroy(File xmlDir) throws JuruException
  {
    // Removes only what the filter above accepts.
    FileFilter filter = getCreatedFilesFilter(xmlDir);
    FileUtils.deleteFilesWithFilter(xmlDir, filter);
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
