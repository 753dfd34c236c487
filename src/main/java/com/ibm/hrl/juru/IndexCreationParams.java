package com.ibm.hrl.juru;

import com.ibm.hrl.juru.storage.OpenMode;
import com.ibm.hrl.juru.storage.PersistentStore;
import com.ibm.hrl.juru.xml.XmlMetaData;

import java.io.File;

/**
 * Parameters used for creating an index.
 */
public class IndexCreationParams extends IndexOpenParams implements CreationParams {

	private File fwdDir;
	private Language lang;
	private int numStaticScores;
	private boolean recoverable;
	private boolean clusterEnabled;
  private boolean overWrite;
  private XmlMetaData xmlMetaData;
	private boolean manyCategoriesMode;
  private boolean docMetaDataUpdateMode;

	/**
	 * Constructor
	 * 
	 * @param workDir the input work directory for index
	 * @param lang    the language associated with all of this index's documents
	 */
	public IndexCreationParams(File workDir, Language lang) {
		// The parent makes workDir absolute (null throws NullPointerException) and sets READ_MODE
		// directly.
		super(workDir);

		// set default mode
		setMode(PersistentStore.READ_WRITE_MODE);

		this.fwdDir = null;
		this.numStaticScores = 0;
		this.lang = lang;
		this.recoverable = false;
		this.clusterEnabled = false;
		// Overwrite is on by default; enabling clustering turns it off.
		this.overWrite = true;
    this.xmlMetaData = null;
    this.manyCategoriesMode = false;
	}

	/**
	 * Set the openning mode for new index - read+write or write-only mode.
	 * @param mode 
	 *         Open mode
	 */
	public void setMode(OpenMode mode) {
		// Read-only modes throw here, so a creation object never holds one set through this
		// method.
		if (mode.isOpenForWrite())
			super.setMode(mode);
		else
			throw new IllegalArgumentException("mode cannot be read only!");
	}
	

	/**
	 * Copy constructor that inherit all creation parameters from given object. 
	 */
	public IndexCreationParams(File workDir, IndexCreationParams param) {
		// Copies every creation setting from param; the work directory comes from the argument
		// instead.
		super(workDir);

		setMode(param.getMode());

		this.fwdDir = param.fwdDir;
		this.numStaticScores = param.getNumStaticScores();
		this.lang = param.getLanguage();
		this.recoverable = param.isRecoverable();
		this.clusterEnabled = param.isClusterEnabled();
		this.overWrite = param.isOverWriteExisting();
		this.xmlMetaData = param.getXmlMetaData();
		this.manyCategoriesMode = param.manyCategoriesMode;
    this.docMetaDataUpdateMode = param.docMetaDataUpdateMode;
	}

	/**
	 * Returs whether the created index will be fault tolerant or not
	 * @return
	 *         true if will be fault tolerant false otherwise.
	 */
	public boolean isRecoverable() {
		return recoverable;
	}

	/**
	 * Returs whether the created index will be capable to support cluster of indices or not
	 * @return
	 *         true if will be cluster enabled false otherwise.
	 */
	public boolean isClusterEnabled() {
		return clusterEnabled;
	}

	/**
	 * @return the language with which all documents added to the indexed will 
	 * be indexed with. 
	 */
	public Language getLanguage() {
		return lang;
	}

	/**
	 * @return the size of array holding static scores (0 = no array)
	 */
	public int getNumStaticScores() {
		return numStaticScores;
	}

	/**
	 * @return the location of the directory to hold the index forward 
	 */
	public File getFwdDir() {
		return fwdDir;
	}

  
  public XmlMetaData getXmlMetaData() { return xmlMetaData; }
  
	/**
	 * Set the location of the directory to hold the index forward
	 */
	public void setFwdDir(File fwdDir) {
		this.fwdDir = fwdDir;
	}

	/**
	 * Set recoverability (e.g. enable transactionlity)
	 */
	public void setRecoverable(boolean recoverable) {
		this.recoverable = recoverable;
	}

	/**
	 * Set cluster enabled (e.g. allow cluster of indices)
	 */
	public void setClusterEnabled(boolean clusterEnabled) {
		// Disabling clustering leaves overWrite as it is. A later setOverWriteExisting(true) turns
		// it back on, so call order matters.
		if (clusterEnabled) // enabling clustering turns overwrite off
			overWrite = false;

		this.clusterEnabled = clusterEnabled;
	}

	/**
	 * Set the language this index will work with
	 */
	public void setLanguage(Language lang) {
		this.lang = lang;
	}

	/**
	 * Indicates the number static scores whose values will be given with each
	 * Document
	 */
	public void setNumStaticScores(int numStaticScores) {
		this.numStaticScores = numStaticScores;
	}
	
	/**
	 * @return true if in overWrite mode 
	 */
	public boolean isOverWriteExisting() {
		return overWrite;
	}
	/**
	 * @param overWrite  true if index is in overwrite mode (default)
	 */
	public void setOverWriteExisting(boolean overWrite) {
		this.overWrite = overWrite;
	}
	
  public void setXmlMetaData(XmlMetaData xmlMetaData) {
    this.xmlMetaData = xmlMetaData;
  }
  
	public boolean isManyCategoriesMode() {
		return manyCategoriesMode;
	}
	public void setManyCategoriesMode(boolean manyCategoriesMode) {
		this.manyCategoriesMode = manyCategoriesMode;
	}
  public boolean isDocMetaDataUpdateMode() {
    return docMetaDataUpdateMode;
  }
  /**
   * indicates if updating documents metaData replaces the existing docs metaData or extends it. 
   * When true, updating a docs adds the new metaData to the docs metaData, when false, the existing docs metaData is replace by the new one.
   */
  public void setDocMetaDataUpdateMode(boolean docMetaDataUpdateMode) {
    this.docMetaDataUpdateMode = docMetaDataUpdateMode;
  }
  
  /**
   * The setters do not enforce this rule. It holds only if callers check the result:
   * docMetaDataUpdateMode is valid only together with manyCategoriesMode.
   */
  public boolean validate(){
    //When the DocMetaDataUpdateMode is true ManyCategoriesMode must be true as well
    if(docMetaDataUpdateMode){
      if(!manyCategoriesMode)
        return false;
    }
    
    return true;
  }
	/**
	 * Returns true if the index's forward need to be a BiForward, in other words,
	 * decide whether we need a double forward index
	 * @return true  if the index's forward need to be a BiForward
	 */
	boolean requiresDoubleIndex() {
		// Either recoverability or clustering alone is enough to require the double forward.
		return recoverable || clusterEnabled;
	}
  
  protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Vendor                       */\n/*  (c) Copyright Example Vendor 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Vendor.                                                        */\n/**************************************************************************/"; }

  /**
   * Leaves out fwdDir, numStaticScores, overWrite and xmlMetaData.
   */
  public String toString() {
    StringBuffer str = new StringBuffer(super.toString());
    str.append(" , clusterEnabled = ");
    str.append(this.clusterEnabled);
    str.append(" , docMetaDataUpdateMode = ");
    str.append(this.docMetaDataUpdateMode);
    str.append(" , manyCategoriesMode = ");
    str.append(this.manyCategoriesMode);
    str.append(" , lang = ");
    // A null language prints as "null".
    str.append(this.lang == null ? null : this.lang.getName());
    str.append(" , recoverable = ");
    str.append(this.recoverable);
    
    return str.toString();
  
  }
}
