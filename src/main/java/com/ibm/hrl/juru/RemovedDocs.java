package com.ibm.hrl.juru;

import com.ibm.hrl.juru.storage.OpenMode;
import com.ibm.hrl.juru.storage.PersistentStore;
import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.FileUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This class maintains 3 lists of documents:
 *
 * A list of documents that have been removed from the index <code>normal</code>, and two lists of documents that
 * were previously removed from the index:<br>
 * 1. <code>old1</code> 2. <code>old2</code>
 *
 * All three lists are implemented by a <code>HashSet</code>. <br>
 * Each list is written to a separate file. <br>
 * The list <code>normal</code> is also written to a file but is also maintained in memory.
 */
class RemovedDocs implements PersistentStore
{
  // names of files for storing lists of removed documents
  static final String NORMAL = "RemovedDocsNormal";
  static final String OLD1 = "RemovedDocsOld1";
  static final String OLD2 = "RemovedDocsOld2";

  static final String DUAL = "Dual";
  private String PNORMAL = null;
  private String POLD1 = null;
  private String POLD2 = null;

  private File workDir; // directory in which all files are stored

  private HashSet normal; // set of removed docs from index
  private HashSet old1; // previous snapshot of removed docs from index
  private HashSet old2; // previous snapshot of removed docs from index

  private boolean recoverable;
  private Recoverer recoverer;
  private DataOutputStream normalDos;
  private RemovedDocs dual = null;
  
  /**
   * Create an object of class <code>RemovedDocs</code> with new, empty lists.
   */
  static RemovedDocs createRemovedDocs(File workDir, boolean recoverable, Recoverer recoverer) throws JuruException
  {
    return new RemovedDocs(workDir, recoverable, recoverer, "", true);
  }

  /**
   * Open the existing lists of removed docs.
   */
  RemovedDocs(File workDir, boolean recoverable, Recoverer recoverer) throws JuruException
  {
    this(workDir, recoverable, recoverer, "", false);
  }

  /**
   * Create an object of class <code>RemovedDocs</code>.
   */
  private RemovedDocs(File workDir, boolean recoverable, Recoverer recoverer, String prefix, boolean create) throws JuruException
  {
    PNORMAL = prefix + NORMAL;
    POLD1 = prefix + OLD1;
    POLD2 = prefix + OLD2;
    this.workDir = workDir;
    this.recoverable = recoverable;
    this.recoverer = recoverer;
    this.normal = loadList(PNORMAL, create);
    this.old1 = loadList(POLD1, create);
    this.old2 = loadList(POLD2, create);
    // With create set, loadList has already emptied the files; otherwise new records are appended
    // after the ones just loaded.
    boolean append = !create;
    try
    {
      normalDos = new DataOutputStream(new FileOutputStream(new File(workDir, PNORMAL).getAbsolutePath(), append));
      normalDos.flush();
    }
    catch (IOException ex)
    {
      throw new JuruException(ex.getMessage(), ex);
    }
    if (isRecoverable())
    {
      // The dual uses the same directory with file names prefixed by DUAL and is built with
      // recoverable false and no recoverer, so it mirrors changes without status updates or a dual
      // of its own.
      dual = new RemovedDocs(workDir, false, null, DUAL, create);
    }
  }

  /**
   * Release all resources
   */
  public void close() throws JuruException
  {
    if (normalDos != null)
    {
      // Flush and close errors are ignored so the in-memory sets are still released.
      try
      {
        flush();
        normalDos.close();
      }
      catch (JuruException e)
      {
      }
      catch (IOException e)
      {
      }
      normalDos = null;
    }
    if (normal != null)
    {
      normal.clear();
      normal = null;
    }
    if (old1 != null)
    {
      old1.clear();
      old1 = null;
    }
    if (old2 != null)
    {
      old2.clear();
      old2 = null;
    }
    if (recoverable && dual != null)
    {
      dual.close();
      dual = null;
    }
  }

  /**
   * Dump the given list on disk
   */
  private void saveList(HashSet hs, String fName) throws JuruException
  {
    try
    {
      // Opened without append, so the file is truncated; a null or empty set leaves an empty file.
      // Set iteration order is unspecified, which is fine since loading only rebuilds a set.
      DataOutputStream dos = new DataOutputStream(new FileOutputStream(new File(workDir, fName)));
      try
      {
        if ((hs != null) && (hs.size() > 0))
        {
          Iterator ii = hs.iterator();
          while (ii.hasNext())
          {
            String s = (String) ii.next();
            // writeUTF rejects a string whose encoded form exceeds 65535 bytes; that error
            // surfaces as a JuruException.
            dos.writeUTF(s);
          }
        }
        dos.flush();
      }
      finally
      {
        dos.close();
      }
    }
    catch (IOException ex)
    {
      throw new JuruException(ex.getMessage(), ex);
    }
  }

  /**
   * read the given list from disk
   */
  private HashSet loadList(String fName, boolean create) throws JuruException
  {
    DataInputStream dis = null;
    try
    {
      HashSet c = new HashSet();
      FileInputStream fis = null;
      try
      {
        fis = new FileInputStream(new File(workDir, fName));
      }
      catch (Exception ex)
      {
        // A file that cannot be opened is taken as an empty list, and an empty file is written so
        // later opens find it.
        saveList(c, fName);
        return c;
      }
      // With create set, an existing file is overwritten with an empty one instead of being read.
      if (create) // TRICK: create saved values anyway.
      {
        try
        {
          fis.close();
        }
        catch (Exception ex)
        {
          // ignore all exceptions here
        }
        saveList(c, fName);
        return c;
      }
      dis = new DataInputStream(fis);
      try
      {
        for (;;)
        {
          // A record cut short at the end of the file also ends in EOFException, so a partial
          // trailing record is dropped silently and the entries before it are kept.
          String s = dis.readUTF();
          c.add(s);
        }
      }
      catch (EOFException ex)
      {
        // ok...
        return c;
      }
      catch (IOException ex)
      {
        // there was an error reading from file
        Debug.printError("RemovedDocsExceptionError", ex.getMessage());
        // Any other read error is logged and the entries read so far are returned, so the
        // constructor does not fail on a damaged file.
        Debug.flushStackTrace(ex);
        return c;
      }
    }
    finally
    {
      if (dis != null)
      {
        try
        {
          dis.close();
        }
        catch (Exception ex)
        {
          // ignore all exceptions here
        }
      }
    }
  }

  // //////////////////////////////////////////////////////////////////////
  // coordination methods
  // //////////////////////////////////////////////////////////////////////

  /**
   * Current list of removed documents (normal) is transferred to the <code>old1</code> list in memory and a copy is
   * dumped on disk.
   */
  synchronized void setOld1() throws JuruException
  {
    // Each change reports 29 before touching this store, 30 before mirroring to the dual, and 32
    // at the end; the recoverer may be null.
    if (recoverer != null)
      recoverer.updateStatus(29);
    // old1 takes the normal set object itself, not a copy; doClearNormal then gives normal a fresh
    // set and truncates the normal file before old1 is written out.
    old1 = normal;
    doClearNormal();
    saveList(old1, POLD1);
    if (isRecoverable())
    {
      recoverer.updateStatus(30);
      dual.setOld1();
    }
    if (recoverer != null)
      recoverer.updateStatus(32);
  }

  /**
   * Remove all normal removed docs from memory and disk
   */
  private void doClearNormal() throws JuruException
  {
    try
    {
      normal = new HashSet();
      normalDos.close();
      // Reopened without append, which truncates the normal file to empty.
      normalDos = new DataOutputStream(new FileOutputStream(new File(workDir, PNORMAL)));
      normalDos.flush();
    }
    catch (IOException e)
    {
      throw new JuruException(e.getMessage(), e);
    }
  }

  /**
   * Current list of removed documents (normal) is transferred to the <code>old2</code> list in memory and a copy is
   * dumped on disk.
   */
  synchronized void setOld2() throws JuruException
  {
    if (recoverer != null)
      recoverer.updateStatus(29);
    old2 = normal;
    doClearNormal();
    saveList(old2, POLD2);
    if (isRecoverable())
    {
      recoverer.updateStatus(30);
      dual.setOld2();
    }
    if (recoverer != null)
      recoverer.updateStatus(32);
  }

  // //////////////////////////////////////////////////////////////////////
  // access methods
  // //////////////////////////////////////////////////////////////////////

  /**
   * Put in normal list
   * @param docId
   *          The name of the document to be added to normal list
   */
  synchronized void put(String docId) throws JuruException
  {
    if (recoverer != null)
      recoverer.updateStatus(29);
    doPut(docId);
    if (isRecoverable())
    {
      // flush also reports status 32 when a recoverer is set, so a recoverable put reports 29, 32,
      // 30, 32. Only this store reports; the dual has no recoverer.
      flush();
      recoverer.updateStatus(30);
      dual.doPut(docId);
      dual.flush();
      recoverer.updateStatus(32);
    }
  }

  /**
   * Put in normal list
   * @param docId
   *          The name of the document to be added to normal list
   */
  private void doPut(String docId) throws JuruException
  {
    try
    {
      normal.add(docId);
      // The set ignores a repeated id, but the file gets another record each time, so the normal
      // file may hold duplicates; loading collapses them again.
      normalDos.writeUTF(docId);
    }
    catch (IOException e)
    {
      throw new JuruException(e.getMessage(), e);
    }
  }

  public void flush() throws JuruException
  {
    try
    {
      normalDos.flush();
    }
    catch (IOException e)
    {
      throw new JuruException(e.getMessage(), e);
    }
    if (recoverer != null)
      recoverer.updateStatus(32);
  }

  /**
   * Return normal list
   * @return normal list docs
   */
  synchronized HashSet getNormal()
  {
    // Returns the live set, not a copy; callers see later changes, and it is null after close.
    return normal;
  }

  /**
   * Return old1 list
   * @return old1 list
   */
  synchronized HashSet getOld1()
  {
    return old1;
  }

  /**
   * Return old2 list
   * @return old2 list
   */
  synchronized HashSet getOld2()
  {
    return old2;
  }

  /**
   * Empty both old1 and old2.
   */
  synchronized void clearOld() throws JuruException
  {
    if (recoverer != null)
      recoverer.updateStatus(29);
    doClearOld();
    if (isRecoverable())
    {
      recoverer.updateStatus(30);
      dual.doClearOld();
    }
    if (recoverer != null)
      recoverer.updateStatus(32);
  }

  /**
   * Move the contents of old1 and old2 into normal, then empty both old1 and old2.
   */
  synchronized void moveAllToNormal() throws JuruException
  {
    if (recoverer != null)
      recoverer.updateStatus(29);
    // Old entries are appended to normal, in memory and on file, before the old lists are cleared.
    copyToNormal(old1);
    copyToNormal(old2);
    doClearOld();
    if (isRecoverable())
    {
      recoverer.updateStatus(30);
      dual.copyToNormal(dual.old1);
      dual.copyToNormal(dual.old2);
      dual.doClearOld();
    }
    if (recoverer != null)
      recoverer.updateStatus(32);
  }

  private void copyToNormal(HashSet oldSet) throws JuruException
  {
    if ((oldSet == null) || (oldSet.size() == 0))
      return;
    Iterator it = oldSet.iterator();
    while (it.hasNext())
    {
      String docId = (String) it.next();
      doPut(docId);
    }
  }

  private void doClearOld() throws JuruException
  {
    if (old1 != null)
    {
      old1.clear();
      // old1 and old2 become null rather than empty, so getOld1 and getOld2 return null until the
      // next setOld1 or setOld2, while both files are rewritten empty.
      old1 = null;
    }
    if (old2 != null)
    {
      old2.clear();
      old2 = null;
    }
    saveList(new HashSet(), POLD1);
    saveList(new HashSet(), POLD2);
  }

  /**
   * Empty all sets - normal, old1, and old2 from memory and from disk.
   */
  synchronized void clear() throws JuruException
  {
    if (recoverer != null)
      recoverer.updateStatus(29);
    doClearNormal();
    doClearOld();
    if (isRecoverable())
    {
      recoverer.updateStatus(30);
      dual.doClearNormal();
      dual.doClearOld();
    }
    if (recoverer != null)
      recoverer.updateStatus(32);
  }

  boolean isRecoverable()
  {
    return this.recoverable;
  }

  /**
   * Get all files required by RemovedDocs
   */
  static String[] getFileNames(File workDir, boolean dual)
  {
    String[] names = new String[3];
    String recovMark = ((dual) ? DUAL : "");
    // Names are in the order normal, old1, old2, with the DUAL prefix for the dual copies.
    names[0] = recovMark + NORMAL;
    names[1] = recovMark + OLD1;
    names[2] = recovMark + OLD2;
    return names;
  }

  /**
   * Used to filter out created files by using the index path. Accepts the index path itself and the normal, old1
   * and old2 files (plain and dual) directly in it.
   */
  static FileFilter getCreatedFilesFilter(File idxDir)
  {
    return new FileFilter()
    {
      String baseDir = idxDir.getAbsolutePath();
      HashSet acceptedFiles = new HashSet();
      {
        acceptedFiles.add(baseDir + File.separator + NORMAL);
        acceptedFiles.add(baseDir + File.separator + OLD1);
        acceptedFiles.add(baseDir + File.separator + OLD2);
        acceptedFiles.add(baseDir + File.separator + DUAL + NORMAL);
        acceptedFiles.add(baseDir + File.separator + DUAL + OLD1);
        acceptedFiles.add(baseDir + File.separator + DUAL + OLD2);
      }

      public boolean accept(File pathname)
      {
        // A bare relative name with no parent is rejected even if it would resolve inside idxDir.
        if (pathname == null || pathname.getParent() == null)
        {
          return false;
        }
        // Paths are compared as absolute path strings, not canonical ones, so a path spelled with
        // ".." does not match. The index directory itself is accepted too.
        if (baseDir.equals(pathname.getAbsolutePath()) || acceptedFiles.contains(pathname.getAbsolutePath()))
        {
          return true;
        }
        return false;
      }
    };
  }

  /**
   * Destroy all matching files in the given dir
   */
  public static void destroy(File workDir) throws JuruException
  {
    FileUtils.deleteFilesWithFilter(workDir, getCreatedFilesFilter(workDir));
  }

  ///////////////////////////////////////////////////////////////////////////////
  //
  // Implements PersistentStore.
  //
  ///////////////////////////////////////////////////////////////////////////////
  public OpenMode getMode()
  {
    return PersistentStore.READ_WRITE_MODE;
  }

  public File getWorkDir()
  {
    return this.workDir;
  }

  public void destroy() throws JuruException
  {
    // Closing first releases the open normal stream before its file is deleted.
    close();
    destroy(workDir);
  }  

  protected static String copyright()
  {
    return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Corp                         */\n/*  (c) Copyright Example Corp 2003,2004.                                 */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Corp.                                                          */\n/**************************************************************************/";
  }
}
