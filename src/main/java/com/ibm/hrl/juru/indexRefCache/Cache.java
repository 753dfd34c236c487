/*
 * Keeps a bounded set of cached items with a separate count for each of two reference types, read
 * and write. When a per-type or overall capacity from the shared CacheConfigure would be exceeded,
 * it evicts the item with the oldest timestamp. insert, remove and eviction change the set and
 * counters under the instance lock. Every eviction first takes a hold on the item through the
 * shared Certificator and skips items it cannot hold. Once closeUrgentDirtyJvmExit sets the
 * out-of-business flag, insert throws and remove does nothing.
 */
package com.ibm.hrl.juru.indexRefCache;

import com.ibm.hrl.utils.Debug;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Maintain the cache itself 
 *
 */
class Cache {
	/**
	 * Every item enabled for at least one reference type; remove and makeRoomByRefType drop an
	 * item from here only once it is enabled for none.
	 */
	private HashSet itemsInCache;
	
	/**
	 * Count of items enabled per reference type, indexed by refType (0 read, 1 write, as
	 * printState labels them); insert, remove and both eviction methods keep it in step with the
	 * items.
	 */
	private int[] itemsInCacheByRefType;
	
	/**
	 * The flag indicates reuse of this cache instance is hazardous
	 */
	private boolean outOfBusiness=false;
	
	Cache() {
		itemsInCache = new HashSet();
	
		//one counter per reference type: read and write
		itemsInCacheByRefType = new int[2];

		for (int i = 0; i < itemsInCacheByRefType.length; i++) {
			itemsInCacheByRefType[i] = 0;
		}
	}

	public synchronized void insert(int refType, Item item) throws CacheDisabledException {
		if (outOfBusiness)
			throw new CacheDisabledException();
		// An item already in the set and enabled for this type needs no room, and returning here
		// keeps it from being counted twice.
		if (itemsInCache.contains(item) && item.isEnabledByRefType(refType))
			return;

		// Eviction runs before the add, so the set and counter stay within capacity when the new
		// item joins, unless nothing could be evicted.
		makeRoom(refType, item);
		itemsInCache.add(item);
		itemsInCacheByRefType[refType]++;
	}

	public synchronized void remove(int refType, Item item) {
        Certificator certificator = CacheSingletons.getInstance().getCertificator();
		if (outOfBusiness)
			return;

		// If the hold for this type fails, nothing is changed and the item stays counted.
		if (item.isEnabledByRefType(refType) && certificator.hold(refType, item)) {
			try {
				itemsInCacheByRefType[refType]--;
				item.disable(refType);

				if (!item.isEnabled() && certificator.hold(item)) {
					itemsInCache.remove(item);
					certificator.unhold(item);
				}
			} finally {
				certificator.unhold(refType, item);
			}

		}
	}

	public synchronized void applyCacheConfig() {
        Certificator certificator = CacheSingletons.getInstance().getCertificator();
		
		// Each call evicts at most one item per reference type and then one item overall, whatever
		// the current counts are.
		for (int refType = 0; refType < itemsInCacheByRefType.length; refType++) {
			makeRoomByRefType(refType, certificator);
		}

		makeRoomInCache(certificator);	
	}

	private void makeRoom(int refType, Item item) {
		CacheConfigure config = CacheSingletons.getInstance().getConfig();
        Certificator certificator = CacheSingletons.getInstance().getCertificator();
		
		// Fast path: nothing is evicted when the type is below its limit and the item is either
		// already in the set or the set has space. Example: with a type limit of 2 and 1 enabled,
		// and an overall limit of 5 with 3 items, this returns at once.
		if ((itemsInCacheByRefType[refType] < config.getCapacityByType(refType)) &&
			(itemsInCache.contains(item) || itemsInCache.size() < config.getCapacity())) {
			return;
		}
		
		while (itemsInCacheByRefType[refType] >= config.getCapacityByType(refType)) {
			// A null result means no item could be held for eviction; the loop gives up and insert
			// still adds the item, so the counters can pass capacity.
			if (makeRoomByRefType(refType, certificator) == null) return;
		}
		// An item already in the set does not grow it, so the overall limit needs no room.
		if (itemsInCache.contains(item))
			return;
		while (itemsInCache.size() >= config.getCapacity()) {
			if (makeRoomInCache(certificator) == null) return;
		}	
	}

	private Item makeRoomInCache(Certificator certificator) {
		Item toFree = null;

		Iterator<Item> it = itemsInCache.iterator();

		while (it.hasNext()) {
			Item i = (Item) it.next();

			if (!i.isEnabled() || !certificator.hold(i)) 
				continue;
		
			if (toFree == null)
				toFree = i;
			else if (i.getTimestamp() < toFree.getTimestamp()) {
				certificator.unhold(toFree);
				toFree = i;
			} else {
				certificator.unhold(i);					
			}
		}
		
        //nothing to drop
		if (toFree == null) 
            return null;
		
		// The item leaves every type it was enabled for, so each of those counters drops by one
		// before the full disable.
		boolean[] enables=toFree.getEnabledFor();
		for (int i = 0; i < enables.length; i++) {         
	        if (enables[i])
	        	itemsInCacheByRefType[i]--;
        }

		try {
			toFree.disable();
		} finally {
			itemsInCache.remove(toFree);
			certificator.unhold(toFree);
		}
		
		if (outOfBusiness) {
			Debug.print(1, "test");
		}
		return toFree;
	}

	private Item makeRoomByRefType(int ref, Certificator certificator) {
		Item toDrop = null;

		Iterator<Item> it = itemsInCache.iterator();

		while (it.hasNext()) {
			Item i = (Item) it.next();

			if (!i.isEnabledByRefType(ref) || !certificator.hold(ref, i))
				continue;

			if (toDrop == null)
				toDrop = i;
			else if (i.getTimestamp(ref) < toDrop.getTimestamp(ref)) {
				certificator.unhold(ref, toDrop);
				toDrop = i;
			} else {
				certificator.unhold(ref, i);					
			}
		}
		
        //nothing to drop
		if (toDrop == null) return null;
		
		itemsInCacheByRefType[ref]--;

		try {
			toDrop.disable(ref);
		} finally {
			certificator.unhold(ref, toDrop);
			// The item stays in the set while it is still enabled for another type.
			if (!toDrop.isEnabled()) {
				itemsInCache.remove(toDrop);
			}
		}	
		
		if (outOfBusiness)  {
			Debug.print(1, "test");
		}
		return toDrop;
	}

	/**
	 * Only setting the flag and copying the item set are locked. From then on insert throws and remove does nothing, while
	 * items are shut down outside the lock.
	 */
	public void closeUrgentDirtyJvmExit() {
		HashSet snapshot;
		synchronized (this) {
		outOfBusiness=true;
		// The copy lets shutdown iterate outside the lock, while applyCacheConfig, which does not
		// check the flag, can still change the live set.
		snapshot = new HashSet(itemsInCache);
		}
		
		for (Iterator<Item> iter=(Iterator<Item>)snapshot.iterator();iter.hasNext();) {
			iter.next().shutdown();
		}
		
	}
	
	
	/**
	 * Reads the fields without taking the cache lock, then prints the set size, both counters and
	 * each item's string form.
	 */
	public static void printState(Cache c) {
		Iterator it;

		Debug.print(
			0,
			"Cache size = "
				+ c.itemsInCache.size()
				+ " size of READ_TYPE = "
				+ c.itemsInCacheByRefType[0]
				+ " size of WRITE_TYPE = "
				+ c.itemsInCacheByRefType[1]);
		Debug.print(0, "In cache:");
		String s = "";
		for (it = c.itemsInCache.iterator(); it.hasNext();) {
			s = s + " " + it.next();
		}
		Debug.print(0, s);
	}
	
	protected static String copyright() {
		return
		"/**************************************************************************/\n" +
		"/*  Licensed Materials - Property of Example Vendor                       */\n" +
		"/*  (c) Copyright Example Vendor 2003,2004.                               */\n" +
		"/*  All rights reserved.                                                  */\n" +
		"/*                                                                        */\n" +
		"/* US Government Users Restricted Rights - Use, duplication or            */\n" +
		"/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
		"/* Example Vendor.                                                        */\n" +
		"/**************************************************************************/";
			}	

}
