package com.ibm.siapi.index;

/**
 * An AutoMaintenancePolicy as to how a certain Index should be automatically
 * maintained.
 */
public interface AutoMaintenancePolicy {
	/**
	 * Check whether AutoMaintenance policy is currently enabled or not
	 */
	public boolean isEnabled();

	/**
	 * Set whether AutoMaintenace policy is to be enabled or disabled
	 * 
	 * @param enable
	 *            true to enable.
	 */
	public void setIsEnables(boolean enable);

	/**
	 * Get the maximum interval (in seconds) between build operations
	 * 
	 * @return the maximum interval in seconds.
	 */
	public int getBuildInterval();

	/**
	 * Set the maximum interval (in seconds) between subsequent build operations.
	 * 
	 * @param buildInterval
	 *            the build interval value in seconds.
	 */
	public void setBuildInterval(int buildInterval);

	/**
	 * Get the number of updates after which an automatic build is invoked on the
	 * corresponding Index.
	 * 
	 * @return the buildThreshold value in updates.
	 */
	public int getBuildThreshold();

	/**
	 * Set the number of index updates after which an automatic build will be
	 * invoked.
	 * 
	 * @param buildThreshold
	 *            the new buildThreshold value in updates
	 */
	public void setBuildThreshold(int buildThreshold);

	/**
	 * Get the threshold fragmentation level of the index above which an automatic
	 * reorganization is to be invoked.
	 * 
	 * @return the reorgThreshold value.
	 */
	public int getReorgThreshold();

	/**
	 * Set the threshold fragmentation level of the index above which an automatic
	 * reorganization is to be invoked.
	 * 
	 * @param reorgThreshold
	 *            the new reorgThreshold value.
	 */
	public void setReorgThreshold(int reorgThreshold);

}
