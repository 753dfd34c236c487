/*
 * Holds the cache limits: an overall capacity plus per-reference-type capacity, timeout and
 * keepalive arrays, all inside one private record. The setters write into the current record.
 * commit instead copies another configuration's values into a fresh record and replaces the
 * reference in a single assignment.
 */
package com.ibm.hrl.juru.indexRefCache;

class CacheConfigure {
	private CacheConfigure.ConfigRecord rec;

	/**
	 * A new record has capacity 0 and null arrays, so the per-type getters throw until their
	 * arrays are set.
	 */
	public CacheConfigure() {
		rec = new CacheConfigure.ConfigRecord();
	}

	public int getCapacity() {
		return rec.capacity;
	}
	/**
	 * type indexes the array directly, so a value outside its length throws.
	 */
	public int getCapacityByType(int type) {
		return rec.capacityByType[type];
	}
	public long getKeepaliveByType(int type) {
		return rec.keepaliveByType[type];
	}
	public long getTimeoutByType(int type) {
		return rec.timeoutByType[type];
	}

	public void setCapacity(int capacity) {
		rec.capacity = capacity;
	}
	public void setCapacityByType(int[] capacityByType) {
		rec.capacityByType = capacityByType;
	}
	public void setTimeoutByType(long[] timeoutByType) {
		rec.timeoutByType = timeoutByType;
	}
	public void setKeepaliveByType(long[] keepaliveByType) {
		rec.keepaliveByType = keepaliveByType;
	}
	/**
	 * The arrays are assigned, not copied, so later element changes in the source's arrays show
	 * through here.
	 */
	public void commit(CacheConfigure c) {
		CacheConfigure.ConfigRecord temp = new CacheConfigure.ConfigRecord();
		temp.capacity = c.rec.capacity;
		temp.capacityByType = c.rec.capacityByType;
		temp.timeoutByType = c.rec.timeoutByType;
		temp.keepaliveByType = c.rec.keepaliveByType;

		rec = temp;
	}

	private class ConfigRecord {
		int capacity; //total overall
		int[] capacityByType;
		long[] timeoutByType;
		long[] keepaliveByType;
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
