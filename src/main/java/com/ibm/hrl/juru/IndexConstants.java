package com.ibm.hrl.juru;

/**
 * Holding all global, index related, values.
 * <p>
 * The constants kept in this interface deal with index related global values.
 */
public interface IndexConstants {

	/**
	 * a level where none of the type of optimization to open file
	 */
	public static final int OPTIMIZE_OPEN_FILES_NONE = 0;

	/**
	 * a mild optimization
	 */
	static final int OPTIMIZE_OPEN_FILES_MILD = 1;

	/**
	 * medium level of optimization
	 */
	static final int OPTIMIZE_OPEN_FILES_MEDIUM = 2;

	/**
	 * Aggressive optimization
	 */
	static final int OPTIMIZE_OPEN_FILES_AGGRESSIVE = 3;

	/**
	 * very aggressive optimization
	 */
	static final int OPTIMIZE_OPEN_FILES_VERY_AGGRESSIVE = 4;

	/**
	 * The default level of optimization
	 */
	static final int OPTIMIZE_OPEN_FILES_DEFAULT = OPTIMIZE_OPEN_FILES_MILD;

	/**
	 * The default consumption memory level
	 */
	public static final int DEFAULT_MEMORY_CONSUMPTION_LEVEL = 0;

	/**
	 * The default chunk size build by index build
	 */
	static final int DEFAULT_CHUNK_SIZE = 1;

	/**
	 * The default fragmentation level threshold
	 */
	public static final int FRAGMENTATION_LEVEL_THRESHOLD_DEFAULT = 20;

	/**
	 * The default amount of memory allocated for io 
	 */
	public static final int DEFAULT_IO_BUFFERES_SIZE = 16384;

	/**
	 * The default grace period between two consecutive builds
	 */
	static final long DEFAULT_BUILD_GRACE_PERIOD = 60000;
	
	/**
	 * The default maximum number of occurrences for a keyword
	 */
	static final int MAX_OCCURRENCES_FOR_KEYWORD = 200000;
}
