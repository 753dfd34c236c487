/*
 * Tracks one cache entry by reference type (0 and 1): holder counts, operations in progress,
 * whether the cachable is enabled, and when it was last used. startOperation and endOperation
 * bracket each use. The first concurrent operation of a type takes a certificate, inserts the item
 * into the cache and enables the cachable, and the last one returns the certificate and stamps the
 * time. removeReference runs when a holder drops out; once the count reaches zero it removes the
 * item now or after a keep-alive delay. Per-type guards serialize same-type operations,
 * allTypesItemGuard serializes cross-type steps, and the refCountByType and isValidFlag monitors
 * protect counts and validity.
 */
package com.ibm.hrl.juru.indexRefCache;

import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.NonBlockingLock;

/**
 * Cache entry wrapping a cachable object, tracking its references and
 * ongoing operations per reference type.
 */
public class Item {
    /**
     * One guard per reference type.
     */
    private NonBlockingLock itemGuards[] = new NonBlockingLock[2];

    private NonBlockingLock allTypesItemGuard = new NonBlockingLock();

    private int[] refCountByType; // reference holder counter

    private int[] busyCountByType; // operation in progress

    private boolean[] isEnabledByType; // object is enabled

    private long timestampByRefType[];

    private Cachable cachableObject = null;

    private String id = null;

    /**
     * Shared singletons are captured once, when the item is constructed.
     */
    private Certificator cert = CacheSingletons.getInstance().getCertificator();

    private CacheConfigure config = CacheSingletons.getInstance().getConfig();

    private Cache cache = CacheSingletons.getInstance().getCache();

    private Timer timer = CacheSingletons.getInstance().getTimer();

    public Item(String id, Cachable cachableObject)
    {

        for (int i = 0; i < itemGuards.length; i++) {
            itemGuards[i] = new NonBlockingLock();
        }
        init(id, cachableObject);
    }

    /**
     * Also used by renew, so all counters and flags restart at zero and false, and every timestamp
     * is set to now.
     */
    private void init(String id, Cachable cachableObject) {
        this.cachableObject = cachableObject;
        this.id = id;
        long now = System.currentTimeMillis();

        refCountByType = new int[2];
        busyCountByType = new int[2];
        isEnabledByType = new boolean[2];
        timestampByRefType = new long[2];
        for (int i = 0; i < 2; i++) {
            refCountByType[i] = 0;
            busyCountByType[i] = 0;
            isEnabledByType[i] = false;
            timestampByRefType[i] = now;
        }
    }

    /**
     * Returns the part of the configured timeout still left, for example 5000 configured minus
     * 1200 elapsed gives 3800. Values of zero or below are returned unchanged.
     */
    private long calcRemainingTimeout(int refType, long startTime) {
        long req = config.getTimeoutByType(refType);
        if (req > 0)
            req -= System.currentTimeMillis() - startTime;
        return req;
    }

    /**
     * Start to use this index.
     */
    public void startOperation(int refType) throws CacheFullException,
            CacheTimeoutException {
        long startTime = System.currentTimeMillis();
        try {
            // An interrupted wait is reported as a timeout.
            itemGuards[refType].acquire(config.getTimeoutByType(refType));
        } catch (InterruptedException e) {
            throw new CacheTimeoutException();
        }
        try {
            busyCountByType[refType]++;
            // Only the first concurrent operation of a type does the setup; the others just count.
            if (busyCountByType[refType] != 1)
                return;
            // The budget is recomputed before each later wait so the three waits together stay
            // within one configured timeout.
            long req = calcRemainingTimeout(refType, startTime);
            try {
                allTypesItemGuard.acquire(req);
            } catch (InterruptedException e) {
                // Every failure path undoes the increment so the busy count matches the operations
                // actually running.
                busyCountByType[refType]--;
                throw new CacheTimeoutException();
            }
            try {
                req = calcRemainingTimeout(refType, startTime);
                // A refused certificate means no slot is free for this type.
                if (cert.acquire(req, refType, this) == false) {
                    busyCountByType[refType]--;
                    throw new CacheFullException();
                }
                try {
                    // If the cache is disabled, the certificate just taken is handed back before
                    // throwing.
                    cache.insert(refType, this);
                } catch (CacheDisabledException e) {
                    busyCountByType[refType]--;
                    cert.release(refType, this);
                    throw new CacheDisabledRuntimeException(e);
                }

                try {
                    try {
                        cachableObject.enable(refType);
                    } catch (CacheRuntimeException.ConflictingIndexRefsException e) {
                        // a conflicting reference type is open; drop it if
                        // nobody references this item and retry
                        if (isReferenced() == false)
                        {
                            // The item is taken out of the cache for both types before the single
                            // retry; a second conflict propagates.
                            for (int j = 0; j < 2; j++) {
                                cache.remove(j, this);
                            }

                            cachableObject.enable(refType);
                        } else
                            throw e;
                    } finally {
                        isEnabledByType[refType] = true;
                    }
                } catch (RuntimeException e) {
                    // Any runtime failure rolls back the count, the certificate and the cache
                    // entry, then rethrows.
                    busyCountByType[refType]--;
                    cert.release(refType, this);
                    cache.remove(refType, this);
                    throw e;

                }
            } finally {
                // Locks are released in the reverse order of acquisition.
                allTypesItemGuard.release();
            }
        } finally {
            itemGuards[refType].release();
        }
    }

    public void endOperation(int refType) {
        try {
            itemGuards[refType].acquire(0);
        } catch (Exception e) {
            throw new CacheRuntimeException.InternalError(e);
        }
        try {
            busyCountByType[refType]--;
            // The last operation of this type stamps the time and returns the certificate; the
            // cachable stays enabled and cached.
            if (busyCountByType[refType] == 0) {
                try {
                    allTypesItemGuard.acquire(0);
                } catch (InterruptedException e2) {
                    throw new CacheRuntimeException.InternalError(Debug
                            .error("cacheLockError"));
                }
                try {
                    updateTimestamp(refType);
                    cert.release(refType, this);
                } finally {
                    allTypesItemGuard.release();
                }
            }
        } finally {
            itemGuards[refType].release();
        }
    }

    /**
     * Stop using this index.
     */
    public void removeReference(int refType) {
        // Only the call that brings the count to exactly zero goes on.
        if (decRefrenceCounters(refType) == false)
            return;

        try {
            allTypesItemGuard.acquire(0);
        } catch (InterruptedException e) {
            throw new CacheRuntimeException.InternalError(Debug
                    .error("cacheLockError"));
        }
        try {
            // True means keep the item for the keep-alive period; false means remove it now.
            boolean lock = cachableObject.notifyUnreferenced(refType);
            if (lock) {
                Runnable task = new Runnable() {
                    // Captured when the task is built, which is the time it is scheduled.
                    long starttime = System.currentTimeMillis();

                    public void run() {
                        // remove only if not used since the task was scheduled
                        if (timestampByRefType[refType] <= starttime) {
                            if (isEnabledByType[refType]) {
                                // Holding the counter monitor keeps incRefrenceCounters from
                                // interleaving with the removal.
                                synchronized (refCountByType) {
                                    removeAfterKeepAlivePeriod(refType);
                                }
                            }
                        }
                    }

                    @Override
                    public String toString() {
                        return id + "(" + starttime + ")";
                    }
                };
                // Timer.schedule treats a zero delay as effectively never running.
                timer.schedule(config.getKeepaliveByType(refType), task);
            } else {
                CacheSingletons.getInstance().getCache().remove(refType, this);
            }
        } finally {
            allTypesItemGuard.release();
        }
    }

    private void removeAfterKeepAlivePeriod(int refType) {
        Cache cache = CacheSingletons.getInstance().getCache();
        // The validity monitor serializes this removal with destroyCachable and setInvalid.
        synchronized (isValidFlag) {
            cache.remove(refType, this);
        }
    }

    /**
     * 
     * Disable the object for refType.
     * 
     */
    public void disable(int refType) {
        cachableObject.disable(refType);
        isEnabledByType[refType] = false;
    }

    /**
     * 
     * Disable the object for all refTypes.
     * 
     */
    public void disable() {
        cachableObject.disable();
        for (int i = 0; i < isEnabledByType.length; i++)
            isEnabledByType[i] = false;
    }

    /**
     * @return the cached object.
     */
    public Object getCachedObject() {
        return cachableObject.getCachedObject();
    }

    public void updateTimestamp(int refType) {
        timestampByRefType[refType] = System.currentTimeMillis();
    }

    /**
     * Returns the latest use among enabled types, or the latest overall if none counts. With
     * enabled {true, false} and times {100, 300} it returns 100; with nothing enabled it returns
     * 300.
     */
    public long getTimestamp() {
        long ret = 0;
        long second = 0;
        for (int i = 0; i < timestampByRefType.length; i++) {
            if (isEnabledByType[i] && timestampByRefType[i] > ret)
                ret = timestampByRefType[i];
            if (timestampByRefType[i] > second)
                second = timestampByRefType[i];
        }
        return (ret == 0 ? second : ret);
    }

    public long getTimestamp(int refType) {
        return timestampByRefType[refType];
    }

    boolean isEnabledByRefType(int type) {
        return isEnabledByType[type];
    }

    public boolean isEnabled() {
        for (int i = 0; i < isEnabledByType.length; i++) {
            if (isEnabledByType[i])
                return true;
        }
        return false;
    }

    String getID() {
        return id;
    }

    public void incRefrenceCounters(int refType) {
        synchronized (refCountByType) {
            refCountByType[refType]++;
        }
    }

    /**
     * True only when this call brings the count to exactly zero.
     */
    private boolean decRefrenceCounters(int refType) {
        synchronized (refCountByType) {
            refCountByType[refType]--;
            return refCountByType[refType] == 0;
        }
    }

    /**
     * A one-element array serves both as the flag and as its lock.
     */
    private boolean isValidFlag[] = { true };

    boolean isValid() {
        synchronized (isValidFlag) {
            return isValidFlag[0];
        }
    }

    /**
     * The item leaves the cache under both types before destroy, and is then marked invalid so
     * ItemPool.get builds a new Item.
     */
    public void destroyCachable() {
        synchronized (isValidFlag) {
            Cache cache = CacheSingletons.getInstance().getCache();
            for (int j = 0; j < 2; j++) {
                cache.remove(j, this);
            }
            cachableObject.destroy();
            cachableObject = null;
            isValidFlag[0] = false;
        }
    }

    public void shutdown() {
        cachableObject.shutdown();
    }

    public Object getCachableTransientStateObject() {
        return cachableObject.getTransientStateObject();
    }

    /**
     * Referenced when either type has a positive holder count.
     */
    public boolean isReferenced() {
        for (int i = 0; i < 2; i++) {
            if (refCountByType[i] > 0)
                return true;
        }
        return false;
    }

    public void setInvalid() {
        synchronized (isValidFlag) {
            isValidFlag[0] = false;
        }
    }

    /**
     * Reuses this Item under the same id: it leaves the cache for both types, then gets a fresh
     * cachable and reset counters.
     */
    public void renew(CachableCreator creator) {
        Cache cache = CacheSingletons.getInstance().getCache();
        for (int j = 0; j < 2; j++) {
            cache.remove(j, this);
        }
        this.init(id, creator.createCachable());
    }

    @Override
    public String toString() {
        String res = id + " : " + "refCounts = ";
        for (int i = 0; i < refCountByType.length; i++) {
            res += refCountByType[i] + ((i == refCountByType.length - 1) ? ""
                    : ",");
        }
        res += "\t";
        res += "busyCounts = ";
        for (int i = 0; i < busyCountByType.length; i++) {
            res += busyCountByType[i] + ((i == busyCountByType.length - 1) ? ""
                    : ",");
        }

        return res;
    }

    protected static String copyright() {
        return "/**************************************************************************/\n"
                + "/*  Licensed Materials - Property of Example Vendor                       */\n"
                + "/*  (c) Copyright Example Vendor 2003,2004.                               */\n"
                + "/*  All rights reserved.                                                  */\n"
                + "/*                                                                        */\n"
                + "/* US Government Users Restricted Rights - Use, duplication or            */\n"
                + "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
                + "/* Example Vendor.                                                        */\n"
                + "/**************************************************************************/";
    }

    /**
     * Returns the internal array itself, so writes by the caller change this item.
     */
    public boolean[] getEnabledFor() {
        return isEnabledByType;
    }

}
