package com.ibm.hrl.juru.indexRefCache;

/**
 * Factory for cached objects to carry cache management data
 *
 */
interface CachableCreator {
	/**
	 * Each call should yield a new Cachable for one cached object.
	 */
	Cachable createCachable(); 
}
