package com.ibm.hrl.juru;

import com.ibm.hrl.juru.storage.OpenMode;
import com.ibm.hrl.juru.storage.PersistentStore;

import java.io.File;

/**
 * Helper class to represent the params with which an index is opened.
 * <p>   
 * Base class to support a common open parameters to opening and creating
 * an <code>Index</code>
 *
 */
public class IndexOpenParams {

	private File          workDir;
	private OpenMode      mode;
	private int           optimizeOpenFilesMode;
	private int			  fragmentationLevelThreshold;
	private int			  memoryConsumptionLevel; //[0-9] larger means more
	
	/**
	 * Constructor
	 * @param workDir the input work directory for index
	 */
	public IndexOpenParams(File workDir) {
		// Stored as an absolute path; a null workDir throws NullPointerException.
		this.workDir = workDir.getAbsoluteFile();
		// Defaults: read-only mode, mild file optimization, memory level 0 and fragmentation
		// threshold 20.
		this.mode    = PersistentStore.READ_MODE;
		this.optimizeOpenFilesMode = IndexConstants.OPTIMIZE_OPEN_FILES_DEFAULT;
		this.memoryConsumptionLevel = IndexConstants.DEFAULT_MEMORY_CONSUMPTION_LEVEL;
		this.fragmentationLevelThreshold = IndexConstants.FRAGMENTATION_LEVEL_THRESHOLD_DEFAULT;
	}
  
	/** @return open mode of this index, read-mode, read/write-mode etc.  */
	public OpenMode getMode() {
		return mode;
	}
	/**
	 * Set open mode of this index, read-mode, read/write-mode etc
	 * @param mode 
	 *         Open mode
	 */
	public void setMode(OpenMode mode) {
		// No check here. IndexCreationParams overrides this to reject read-only modes.
		this.mode = mode;
	}
	/** 
	 * @return the type of optimization done with regards to opening a file
	 */
	public int getOptimizeOpenFilesMode() {
		return optimizeOpenFilesMode;
	}
	/**<p>
	 * Set the optimization mode with regards to opening a file.
	 * <p>
	 * If optimization mode is higher, <code>Juru</code> will try to optimize
	 * to a greater extends the number of files that are open
	 * simultaneously.
	 * </p> 
	 * @param mode optimization mode with regards to opening a file
	 */
	public void setOptimizeOpenFilesMode(int mode) {
		// Not range checked; any int is kept.
		this.optimizeOpenFilesMode = mode;
	}
	/** 
	 * @return the workDir of the index on which the operation should be preformed.
	 */
	public File getWorkDir() {
		return workDir;
	}
	/** 
	 * @return the fragmentation level where above it the index will start to defragment on open
	 */
	public int getFragmentationLevelThreshold() {
		return fragmentationLevelThreshold;
	}
	/** 
	 * @param workDir the workDir of the index to be opened.
	 */
	public void setWorkDir(File workDir) {
		this.workDir = workDir.getAbsoluteFile();
	}
	/** 
	 * @param fragmentationLevel the fragmentation level where above it
	 * the index will start to defragment on open
	 */
	public void setFragmentationLevelThreshold(int fragmentationLevel) {
		// Not range checked; any int is kept.
		this.fragmentationLevelThreshold = fragmentationLevel;
	}
	
	/**
	 * Set the level of budget memory required for caching index.
	 * Values outside [0-9] are clamped to that range.
	 * @param level [0-9] 0 - low memory , 9 - more consumption of memory
	 */
	public void setMemoryConsumptionLevel(int level) {
		// Clamps to [0,9]: -3 becomes 0 and 12 becomes 9.
		if (level < 0) level = 0;
		if (level > 9) level = 9;
		this.memoryConsumptionLevel = level;
	}
	
	
	/** 
	 * @return the memory consumption level [0-9] of the index.
	 */
	public int getMemoryConsumptionLevel() {
		return this.memoryConsumptionLevel;
	}
	
	
	protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Vendor                       */\n/*  (c) Copyright Example Vendor 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Vendor.                                                        */\n/**************************************************************************/"; }

    /**
     * The output is prefixed by IndexCreationParams.toString, which appends its own fields.
     */
    public String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append("workDir = ");
      sb.append(this.workDir);
      sb.append(" , mode = ");
      sb.append(this.mode);
      sb.append(" , fragmentationLevelThreshold = ");
      sb.append(this.fragmentationLevelThreshold);
      sb.append(" , memoryConsumptionLevel = ");
      sb.append(this.memoryConsumptionLevel);
      sb.append(" , optimizeOpenFilesMode = ");
      sb.append(this.optimizeOpenFilesMode);
      
      return sb.toString();
	}

}
