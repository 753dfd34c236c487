package com.ibm.hrl.juru.storage.docstorage.categories;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.OpenMode;
import com.ibm.hrl.utils.WorkRegulator;

import java.io.File;

/**
 * Document Categories Storage Factory
 *
 * Call the methods of this class to create, open, copy, move and destroy the
 * storages that hold the categories and folders of each document.
 *
 */
public class DocCategoriesStorageFactory
{

  /**
   * Create a document categories storage
   * @param workDir the work directory for the index
   * @param categoryUpdateEnabled indicates whether the feature is enabled
   * @return new document categories store
   * @throws JuruException 
   */
  public static DocCategoriesStorage createDocCategoriesStorage(File workDir, boolean categoryUpdateEnabled) throws JuruException {
    // Creates fresh storage files in workDir and opens the new storage read-write.
    return DocCategoriesStorageImpl.createDocCategoriesStorage(workDir, categoryUpdateEnabled);
  }

  /**
   * Open an existing document categories storage
   * @param workDir the working directory
   * @param openMode determines if to open for read-only, read-write or append
   * @param docCapacity capacity parameter per document
   * @param categoryUpdateEnabled indicates whether the feature is enabled
   * @return an existing document categories store
   * @throws JuruException 
   */
  public static DocCategoriesStorage openDocCategoriesStorage(File workDir, OpenMode openMode, int docCapacity, boolean categoryUpdateEnabled) throws JuruException {
    // The storage is writable only when openMode allows writing; otherwise add fails with a
    // read-only error.
    return new DocCategoriesStorageImpl(workDir, openMode, docCapacity, categoryUpdateEnabled);
  }

  
  /**
   * remove document categories storage files.
   * @param workDir directory of storage files
   * @throws JuruException 
   */
  public static void destroyDocCategoriesStorageFiles(File workDir) throws JuruException {
    // Removes the doc-categories and name-to-id files and also the category names files.
    DocCategoriesStorageImpl.destroy(workDir);
  }
  

  /**
   * copy the document categories storage files from one storage to another
   * @param srcDir directory of source storage files
   * @param destDir directory of destination storage file
   * @param regulator a regulator for duplication process
   * @throws JuruException 
   */
  public static void copyDocCategoriesStorageFiles(File srcDir, File destDir, WorkRegulator regulator) throws JuruException {
    // Copies the doc-categories file and the name-to-id file; the category names files are not
    // part of this copy.
    DocCategoriesStorageImpl.duplicate(srcDir, destDir, regulator);
  }

  
  protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ 2003,2004.                                          */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ.                                                                   */\n/**************************************************************************/"; }

  /**
   * copy / move document categories storage files from one storage to another
   * @param srcDir directory of source storage files
   * @param destDir directory of destination storage file
   * @param moveName whether to also move the category names files
   * @param copyOption to move or copy
   * @param regulator a regulator for duplication process
   * @throws JuruException unknown problem occurred
   */
  public static void moveDocCategoriesStorage(File srcDir, File destDir, boolean moveName, int copyOption, WorkRegulator regulator) throws JuruException 
  {
    // copyOption is passed through unchanged to the file utility, which decides whether to rename
    // or copy. Category names files follow only when moveName is true.
    DocCategoriesStorageImpl.moveFiles(srcDir, destDir, moveName, copyOption, regulator);
  }

}
