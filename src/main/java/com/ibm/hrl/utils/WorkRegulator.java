package com.ibm.hrl.utils;

/**
 * a means of stopping a thread during its processing while allowing other threads to work
 * A class may provide a regulator that would pause its threads for any reason 
 */
public interface WorkRegulator
{
	/**
	 * This regulator does nothing
	 */
	public WorkRegulator NULL_WORK_REGULATOR = new WorkRegulator()
	{
		// Returns at once, so code can always call checkpoint without checking for a null
		// regulator.
		public void checkpoint()
		{
			// Do nothing
		}
	};
	
	/**
	 * Check if there's anything requested to do with the current thread
	 * Should be called by threads from time to time.
	 */
	public void checkpoint();
}
