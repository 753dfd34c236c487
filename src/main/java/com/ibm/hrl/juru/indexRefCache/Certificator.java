package com.ibm.hrl.juru.indexRefCache;

import com.ibm.hrl.utils.Debug;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The main task of the certificator is to distribute certificates when the
 * total number of certificates will not exceed the cache capacity, of any type.
 * In addition each type has private capacity, so each type will get certificate
 * only when the capacity of its type will not be violated.
 */
class Certificator {

    /**
     * Keyed by equals/hashCode of the object; a record stays here while it has a hold, freeze,
     * certificate or wait entry, and is removed as soon as it becomes vacant.
     */
    private Map records; // maps objects to CertificateRecord, this map maintain
                            // the list of certificate owners.

    private int size; // total number of certificates current being holds

    /**
     * Indexed by type (0..NUMBER_OF_TYPES-1); counts certificates of that type, so one object
     * certified for both types adds 1 to each slot.
     */
    private int sizeByType[]; // total number of certificates current being
                                // holds, by type.

    private WaitList waitList; // list of waiters in increasing order by timeout

    private ObjectTypeCouple nextToRun; // next waiter to run

    /**
     * Types are array indexes, so any type outside 0 and 1 throws ArrayIndexOutOfBoundsException.
     */
    final private static int NUMBER_OF_TYPES = 2;

    /**
     * C'tor
     */
    Certificator() {
        this.records = new HashMap();
        this.sizeByType = new int[NUMBER_OF_TYPES];
        this.waitList = new WaitList();
        this.nextToRun = null;
    }

    /**
     * The function allows a thread to attempt to get certificate for specific
     * object of specific type. The function will return immediately if an
     * immediate attempt was chosen (pass negative timeout). Otherwise the
     * caller is put in the wait list and the attempt is retried until either
     * the certificate could be acquired or the timeout will pass.
     * 
     * @param timeout
     *            - negative for immediate attempt, zero for waiting without
     *            limit, positive for specified timeout.
     * @param type
     *            - of object
     * @param obj
     *            - object to certify
     * @return whether certificate could be acquired.
     */
    synchronized boolean acquire(long timeout, int type, Object obj) {
        // Even a failed immediate attempt creates a record, so it must be dropped again when
        // vacant or records would keep growing.
        CertificateRecord rec = getRecordOrCreateNew(obj);

        // immediate attempt
        if (timeout < 0) {
            // A hold or freeze on the object blocks certification of that type.
            if (rec.hasHold(type) || !attemptCertify(type, obj, rec)) {
                if (rec.vacant())
                    records.remove(obj);
                return false; // could not get certificate
            } else
                return true; // certified
        }

        // timed attempt
        for (;;) {
            // Fetched again on every pass because, while this thread waited, an unhold or release
            // may have removed the old record as vacant.
            rec = getRecordOrCreateNew(obj);
            // A held object does not join the wait list; it just waits for the notifyAll from
            // unhold or release and retries.
            if (rec.hasHold(type)) { // was pinned while waiting
                if (timeout == 0)
                    try {
                        // An interrupt is swallowed here; the loop simply checks again.
                        wait();
                    } catch (InterruptedException e) {
                    }
                else {
                    long start = System.currentTimeMillis();
                    try {
                        wait(timeout);
                    } catch (InterruptedException e) {
                    }
                    // Remaining time shrinks by the time actually waited, e.g. 500 ms with a 200
                    // ms wake-up leaves 300 ms; zero or less means expired.
                    timeout -= System.currentTimeMillis() - start;
                    if (timeout <= 0) {
                        if (rec.vacant())
                            records.remove(obj);
                        return false; // timeout
                    }
                }
                continue;
            } else {
                // The inWaitList flag keeps one wait list entry per object and type across loop
                // passes.
                if (!rec.isInWaitList(type)) {
                    waitList.insert(timeout, new ObjectTypeCouple(obj, type)); // not
                    // waiting,
                    // put
                    // in
                    // waitlist.
                    rec.setInWaitList(type);
                    // The new waiter may now be the first eligible one, so the choice is
                    // recomputed and other waiters are woken to re-check it.
                    computeNextToRun();
                    notifyAll();
                }
                // Only the waiter chosen by computeNextToRun may try to certify, so waiters are
                // served in wait list order rather than by whichever thread wakes first.
                if (nextToRun != null && nextToRun.obj == obj
                        && nextToRun.type == type) {
                    if (attemptCertify(type, obj, rec)) {
                        removeFromWaitList(type, obj);
                        rec.setNotInWaitList(type);
                        computeNextToRun();
                        notifyAll();
                        return true;
                    } else {
                        // Capacity may have changed between choosing and trying, so the choice is
                        // recomputed and everyone re-checks.
                        computeNextToRun();
                        notifyAll();
                    }

                }
                if (timeout == 0)
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                else {
                    long start = System.currentTimeMillis();
                    try {
                        wait(timeout);
                    } catch (InterruptedException e) {
                    }
                    timeout -= System.currentTimeMillis() - start;
                    waitList.touch();
                    if (timeout <= 0) {
                        // Clearing the flag lets a record with no other use become vacant and be
                        // removed.
                        removeFromWaitList(type, obj);
                        rec.setNotInWaitList(type);
                        if (rec.vacant())
                            records.remove(obj);
                        computeNextToRun();
                        notifyAll();
                        return false; // timeout
                    }
                }
            }
        }
    }

    /**
     * Returns the record of the object, creating and registering a new one if
     * there is no such record
     * 
     * @param obj -
     *            key for the record
     * @return the record
     */
    private CertificateRecord getRecordOrCreateNew(Object obj) {
        CertificateRecord rec;
        rec = (CertificateRecord) records.get(obj);
        if (rec == null) {
            rec = new CertificateRecord();
            records.put(obj, rec);
        }
        return rec;
    }

    /**
     * This function compute which of the waiters should be allowed to run now
     * and puts this waiter into the 'nextToRun' member.
     */
    private void computeNextToRun() {
        // The eligibility test below must match attemptCertify; otherwise the chosen waiter fails
        // every time it tries.
        CacheConfigure config = CacheSingletons.getInstance().getConfig();

        waitList.touch();
        if (waitList.isEmpty()) {
            nextToRun = null;
            return; // no candidates
        }

        Iterator itr = waitList.iterator();

        while (itr.hasNext()) {
            ObjectTypeCouple cpl = (ObjectTypeCouple) itr.next();
            // Never null: a waiter's record has waitListCounter above zero, so it is not vacant
            // and was not removed.
            CertificateRecord rec = (CertificateRecord) records.get(cpl.obj);
            // Takes the first waiter whose type is below its private capacity and that either
            // already holds another certificate (no new shared slot needed) or fits the shared
            // capacity; ineligible waiters ahead of it are skipped.
            if (sizeByType[cpl.type] < config.getCapacityByType(cpl.type)
                    && (rec.hasCert() || size < config.getCapacity())) {
                nextToRun = cpl;
                return;
            }
        }
        nextToRun = null;
    }

    /**
     * size counts objects with at least one certificate, sizeByType counts certificates per type;
     * e.g. one object certified for both types gives size 1 and sizeByType {1, 1}.
     */
    private boolean attemptCertify(int type, Object obj, CertificateRecord rec) {
        CacheConfigure config = CacheSingletons.getInstance().getConfig();

        // Certifying a type twice is an internal error, so acquire must not be called again for a
        // type the object already holds.
        if (rec.hasCert(type))
            throw new CacheRuntimeException.InternalError(Debug
                    .error("cacheCannotCertify"));

        // check for capacity constraints
        if (sizeByType[type] < config.getCapacityByType(type)) {
            // private allocation, since we are over the shared part.
            if (rec.hasCert()) {
                rec.certify(type);
                sizeByType[type]++;
                return true;
            } else // shared allocation
            if (!rec.hasCert() && size < config.getCapacity()) {
                rec.certify(type);
                sizeByType[type]++;
                size++;
                return true;
            }
        }
        return false;
    }

    /**
     * Release certificate returned earlier by acquire. Fails in case of an
     * internal problem or improper usage.
     * 
     * @param type
     *            - type
     * @param obj
     *            - object
     */
    synchronized void release(int type, Object obj) {
        CertificateRecord rec = (CertificateRecord) records.get(obj);
        if (rec == null || !rec.hasCert(type))
            throw new CacheRuntimeException.InternalError(Debug
                    .error("cacheCannotRelease"));
        rec.uncertify(type);
        sizeByType[type]--;
        // The shared count drops only when the object's last certificate is released.
        if (!rec.hasCert())
            size--;
        if (rec.vacant())
            records.remove(obj);
        // A freed slot may make a waiter eligible.
        computeNextToRun();
        notifyAll();
    }

    /**
     * Attempt to get a hold operation. If the hold is granted (i.e., if the
     * object isn't already certified), the function succeeds and returns true,
     * otherwise it fails and returns false.
     * 
     * @param type
     * @param obj
     * @return true if the hold was granted
     */
    synchronized boolean hold(int type, Object obj) {
        CertificateRecord rec = (CertificateRecord) records.get(obj);
        if (rec == null) {
            rec = new CertificateRecord();
            rec.hold(type);
            records.put(obj, rec);
            return true;
        } else if (rec.hold(type)) {
            // A hold cancels a pending wait for that type; the waiting acquire then sees the hold
            // and waits without a wait list entry.
            if (rec.isInWaitList(type)) {
                removeFromWaitList(type, obj);
                rec.setNotInWaitList(type);
            }
            // Recompute only when the removed waiter was the chosen one.
            if (nextToRun != null && nextToRun.obj == obj
                    && nextToRun.type == type) {
                computeNextToRun();
                notifyAll();
            }
            return true;
        } else
            return false;
    }

    /**
     * Attempt to get a hold operation. If the hold is granted (i.e., if the
     * object isn't already certified), the function succeeds and returns true,
     * otherwise it fails and returns false.
     * 
     * @param obj
     * @return true if the hold was granted
     */
    synchronized boolean hold(Object obj) {
        // Freeze covers all types and fails if the object holds any certificate. It is a flag, not
        // a counter: a second hold succeeds and one unhold clears both.
        CertificateRecord rec = (CertificateRecord) records.get(obj);
        if (rec == null) {
            rec = new CertificateRecord();
            rec.hold();
            records.put(obj, rec);
            return true;
        } else if (rec.hold()) {
            if (rec.isInWaitList()) {
                removeFromWaitList(obj);
                rec.setNotInWaitList();
            }
            // Matches the chosen waiter of any type, since the freeze removed all of the object's
            // waits.
            if (nextToRun != null && nextToRun.obj == obj) {
                computeNextToRun();
                notifyAll();
            }
            return true;
        } else
            return false;
    }

    /**
     * removes the object from wait list by type and object
     * 
     * @param type
     * @param obj
     */
    private void removeFromWaitList(int type, Object obj) {
        // Matches by identity (==), while records uses equals, so callers should pass the same
        // instance. Only the first match is removed; there is at most one per object and type.
        Iterator itr = waitList.iterator();
        while (itr.hasNext()) {
            ObjectTypeCouple cpl = (ObjectTypeCouple) itr.next();
            if (cpl.obj == obj && cpl.type == type) {
                itr.remove();
                break;
            }
        }
    }

    /**
     * removes the object from wait list by object (means all waiting types)
     * 
     * @param obj
     */
    private void removeFromWaitList(Object obj) {
        Iterator itr = waitList.iterator();
        while (itr.hasNext()) {
            ObjectTypeCouple cpl = (ObjectTypeCouple) itr.next();
            if (cpl.obj == obj) {
                itr.remove();
            }
        }
    }

    /**
     * Unhold attempt made earlier for specific object by specific type
     * 
     * @param type
     * @param obj
     */
    synchronized void unhold(int type, Object obj) {
        CertificateRecord rec = (CertificateRecord) records.get(obj);
        if (rec == null || !rec.hasHold(type))
            throw new CacheRuntimeException.InternalError(Debug
                    .error("cacheCannotRelease"));
        rec.unhold(type);
        if (rec.vacant())
            records.remove(obj);
        // Wakes acquire callers that were waiting on this hold; no recompute is needed since no
        // capacity changed.
        notifyAll();
    }

    /**
     * Unhold attempt made earlier for specific object for all types
     * 
     * @param obj
     */
    synchronized void unhold(Object obj) {
        CertificateRecord rec = (CertificateRecord) records.get(obj);
        if (rec == null || !rec.hasHold())
            throw new CacheRuntimeException.InternalError(Debug
                    .error("cacheCannotRelease"));
        rec.unhold();
        if (rec.vacant())
            records.remove(obj);
        notifyAll();
    }

    /**
     * Re-evaluates the waiters when something computeNextToRun reads, such as the configured
     * capacities, changes.
     */
    synchronized void refresh() {
        computeNextToRun();
        notifyAll();
    }

    /** member class representing pair object type */
    class ObjectTypeCouple {
        public ObjectTypeCouple(Object obj, int t) {
            this.obj = obj;
            type = t;
        }

        public String toString() {
            return (obj.toString() + "(type " + type + ")");
        }

        Object obj;

        int type;
    }

    /** member class for retaining certificate info about object */
    private class CertificateRecord {

        CertificateRecord() {
            certificateByType = new boolean[NUMBER_OF_TYPES];
            holdByType = new boolean[NUMBER_OF_TYPES];
            inWaitList = new boolean[NUMBER_OF_TYPES];

            for (int i = 0; i < NUMBER_OF_TYPES; ++i) {
                certificateByType[i] = false;
                holdByType[i] = false;
                inWaitList[i] = false;
            }
        }

        /**
         * Each counter mirrors the number of true entries in its boolean array, so setting or
         * clearing an already set flag changes nothing.
         */
        int holdCounter = 0; // for multiple holders case

        int certCounter = 0; // for multiple certificates of diff types

        int waitListCounter = 0; // for multiple requests from the same

                                            // object with the same types

        boolean freeze = false; // for freeze option

        boolean[] certificateByType; // current certificate status by

        // specific type

        boolean[] holdByType; // for IMAP like hold

        boolean[] inWaitList; // for registering in queue only once by

                                        // type

        // wait list iteration API
        public boolean isInWaitList() {
            return waitListCounter > 0;
        }

        public void setNotInWaitList() {
            for (int i = 0; i < NUMBER_OF_TYPES; ++i)
                setNotInWaitList(i);
        }

        public void setInWaitList(int type) {
            if (!inWaitList[type]) {
                waitListCounter++;
                inWaitList[type] = true;
            }
        }

        public boolean isInWaitList(int type) {
            return inWaitList[type];
        }

        public void setNotInWaitList(int type) {
            if (inWaitList[type]) {
                waitListCounter--;
                inWaitList[type] = false;
            }
        }

        // hold by type
        public boolean hold(int type) {
            // Fails if the type is already certified or already held; a hold of a type is not
            // counted twice.
            if (hasCert(type) || holdByType[type])
                return false;
            else {
                holdByType[type] = true;
                holdCounter++;
                return true;
            }
        }

        // freeze (all types)
        public boolean hold() {
            if (hasCert())
                return false;
            else {
                freeze = true;
                return true;
            }
        }

        /**
         * A vacant record carries no state and is removed from records by the callers.
         */
        public boolean vacant() {
            return holdCounter == 0 && certCounter == 0 && waitListCounter == 0
                    && !freeze;
        }

        // hold by type
        public void unhold(int type) {
            if (holdByType[type]) {
                holdByType[type] = false;
                holdCounter--;
            }
        }

        // hold by type or freeze
        public boolean hasHold(int type) {
            // A freeze counts as a hold for every type.
            return holdByType[type] || freeze;
        }

        // freeze (all types)
        public void unhold() {
            freeze = false;
        }

        public boolean hasHold() {
            return freeze;
        }

        // certificate by type
        public boolean hasCert() {
            return certCounter > 0;
        }

        public boolean hasCert(int type) {
            return certificateByType[type];
        }

        // certificate by type
        public void uncertify(int type) {
            if (certificateByType[type]) {
                certificateByType[type] = false;
                certCounter--;
            }
        }

        // certificate by type
        public void certify(int type) {
            if (!certificateByType[type]) {
                certificateByType[type] = true;
                certCounter++;
            }
        }

        public String toString() {
            return ("general hold: " + freeze + " num of holds: " + holdCounter
                    + " num of certs: " + certCounter
                    + " times in waitlist: " + waitListCounter);
        }
    }

    static void printState(Certificator cert) {

        Debug.print(0, "In certificator:");
        Iterator iter = cert.records.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry elem = (Map.Entry) iter.next();

            Debug.print(0, elem.getKey() + " --> ");
            Debug.print(0, elem.getValue().toString());
        }
    }

    /**
     * String which contains Copyright Statement
     */
    protected static String copyright() {
        return "/**************************************************************************/\n/*  Licensed Materials - Property of IBM                                  */\n/*  (c) Copyright IBM Corporation 2003,2004.                              */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* IBM Corporation.                                                       */\n/**************************************************************************/";
    }
}
