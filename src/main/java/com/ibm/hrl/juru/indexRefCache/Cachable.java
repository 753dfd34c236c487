package com.ibm.hrl.juru.indexRefCache;

/**
 * Contract for an object the cache holds, enabled and disabled per reference type.
 */
interface Cachable {
	/**
	 * Enable this item for the given reference type
	 * @return true in case of success
	 */
	public boolean enable(int refType);
	public void disable(int refType);
	
	public void disable();
	
	/**
	 * Release all resources in preparation for shutdown
	 *
	 */
	public void shutdown();
	
	public Object getCachedObject();
	
	/**
	 * Notification when no references are left
	 */
	public boolean notifyUnreferenced(int refType);
	public void destroy();
	/**
	 * The pointer to pass to the transient state out of this cachable
	 */
	public Object getTransientStateObject();
}
