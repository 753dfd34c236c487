package com.ibm.hrl.utils;

import com.ibm.hrl.juru.JuruException;

/**
 * Provides thread-synchronization with concurrent writes but write writers are granted access
 * in the order of increasing number (encoded by 'degree').
 * Units that do the actual work shall be passed to this manager in the order of increasing degree.
 * The order of calls to this manager need not be ascending.  
 *
 */
public class AscendingWriterManager extends BasicManager implements IThreadSyncManager {
    /**
     * Children indexed by effective degree. A write of degree d locks indices 0 through d; a read
     * locks exactly one index, never 0.
     */
    private IThreadSyncManager[] managers;
    private int maxDegree; // maximum write degree allowed in this manager
    private static final int MIN_READ_INDEX=1; // the minimum valid degree for read-access
	
    /**
     * Constructor for  AscendingWriterManager
     * @param managers - the descendants of this manager, in the order of increasing degree.
     *                   Each one whose read-only state differs from this manager's is closed
     *                   and reopened in this manager's state.
     * @param readOnly - The initial state this manager works in -- whether read & write access is
     *                   allowed or whether only read access is allowed.
     * @throws JuruException - In case of underlying errors.
     */
    public AscendingWriterManager(IThreadSyncManager[] managers, boolean readOnly) throws JuruException {
        // The mode must be set first, since the loop below compares each child against
        // isReadOnly().
        super(readOnly);
		
        // bring the children to this manager's read-only state
        this.managers = managers;
        for (int i=0; i<managers.length; i++) {
            if (managers[i].isReadOnly() != isReadOnly()) {
                managers[i].close();
                managers[i].reopen(isReadOnly());
            }
        }
        // The top index. With the two children built in main, maxDegree is 1.
        maxDegree = this.managers.length-1;
    }

    /**
     * Checks if given thread is an active reader
     * @param thread - The thread to check
     * @param degree - The read degree
     * @return <B>true</B> if this thread is an active reader. <B>false</B> otherwise
     */
    public boolean isActiveReader(Thread thread, int degree) {
        return managers[getReadIndex(degree)].isActiveReader(thread,0);
    }
	
    // returns the effective read degree
    private int getReadIndex(int degree) {
        // Maps a read degree to the single child that holds it, shifted up by one and clamped to
        // [1, maxDegree]. With four children (maxDegree 3): 0 or below gives 1, 1 gives 2, 2 and
        // above give 3. Reads therefore need at least two children.
        if (degree <= 0) degree = MIN_READ_INDEX;
        else if (degree >= maxDegree-1) degree = maxDegree;
        else degree = degree+1;
		
        return degree;
    }
	
    // returns the effective write degree
    private int getWriteIndex(int degree) {
        // Clamps to [0, maxDegree]. With maxDegree 3, -2 gives 0 and 7 gives 3.
        if (degree <= 0) degree = 0;
        else if (degree >= maxDegree) degree = maxDegree;
        return degree;
    }
	
    /**
     * Checks if given thread is an active writer
     * @param thread - The thread to check
     * @param degree - The degree of the write access.
     * @return <B>true</B> if this thread is an active writer. <B>false</B> otherwise.
     */
    public boolean isActiveWriter(Thread thread, int degree) {
        // The degree given to the request must be given here too, or a different child is asked.
        return managers[getWriteIndex(degree)].isActiveWriter(thread,getWriteDegree(degree));
    }

    // gives the 'degree' expected by the ith descendant of this manager
    private int getWriteDegree(int degree) {
        // Children see only 0 or 1. Degree 0 stays 0 and every other value, negative included,
        // becomes 1.
        return (degree==0 ? 0 : 1);
    }
	
    /**
     * Checks if current thread is an active reader
     * @param degree - The read degree
     * @return<B>true</B> if this thread is an active reader. <B>false</B> otherwise
     */
    public boolean isCurrentActiveReader(int degree) {
        return isActiveReader(Thread.currentThread(),degree);
    }
	
    /**
     * Checks if current thread is an active writer
     * @param degree - The write degree.
     * @return <B>true</B> if this thread is an active writer. <B>false</B> otherwise.
     */
    public boolean isCurrentActiveWriter(int degree) {
        return isActiveWriter(Thread.currentThread(),degree);
    }
	
    /**
     * Checks if this manager is set in read only mode. In read only mode only read requests
     * are allowed. 
     * @return <B>true</B> if this manager is in read only mode. <B>false</B> otherwise.
     */
    public boolean isReadOnly() {
        return super.isReadOnly();
    }
	
    /**
     * Checks if this manager is open. No requests are allowed on a closed manager.
     * @return <B>true</B> if this manager is open. <B>false</B> otherwise.
     */
    public boolean isOpen() {
        return super.isOpen();
    }

    /**
     * Request to gain write access to serialized resources. If there are multiple resources
     * each with its associated write degree (rule), this method will lock all of them.
     * If no suitably higher-degree request was made before, then concurrent-writes are allowed. 
     * Since this method is blocking, if some (or all) resources are already
     * occupied by others, the current thread will be suspended until the resources
     * are available.
     * @param degree - The degree of the write access.
     * @return <B>true</B> if a lock was granted to this thread. <B>false</B> if the lock was not granted
     * either due to a failure, or due to the assumption that a higher degree will be used.
     * This   method can return <b>true</B> only if managers are open and are in write
     * mode (not only read-only).
     * @throws JuruException - In case of underlying errors.
     */
    public boolean requestWriteAccess(int degree) throws JuruException {
        return requestWriteAccess(degree,-1);
    }

    /**
     * True if the current thread holds a read on any child from index degree up to the last one.
     * Writes pass 1, so a thread holding any read here is refused a write. Reads pass their own
     * index plus one.
     */
    private boolean checkForReadAccess(int degree) {
        int i = managers.length-1;
        while (i >= degree) {
            if (managers[i].isCurrentActiveReader(0))
                return true;
            i--;
        }
        return false;
    }
	
    /**
     * Request to gain write access to the managed resources DESPITE the fact that this manager is in read-only mode.
     * @param degree - the mode in which the managed resources will be locked.
     * @param timeout - the maximum time in milliseconds that will be allowed for the blocking.
     * @return <B>true</B> if a lock was gain to this thread on the resources. <B>false</B> otherwise
     * either because of a failure or because this manager is Closed (opened for read only access only).
     * @throws JuruException - In case of underlying errors.
     */
    public boolean requestWriteAccessDespiteReadOnly(int degree, long timeout) throws JuruException {
        // Taken before any blocking so the timeout bounds the whole call rather than each child.
        long t0 = System.currentTimeMillis();
        // This manager's own gate is taken first and must be released again on every failure path
        // below.
        if (!super.requestWriteAccessDespiteReadOnly(degree,timeout))
            return false;
		
        boolean success = false;
        int i = 0;
        int n = getWriteIndex(degree);
        int internalDegree = getWriteDegree(degree);
		
        try {
            // Returning here leaves i at 0, so the finally block releases only this manager's own
            // gate.
            if (checkForReadAccess(1)) return false;
			
            long msec;
            // Children are locked in ascending index, and release runs the same order backwards.
            for (; i<=n; i++) {
                // Each child gets only what is left of the timeout since t0.
                msec = calcRemainingTimeout(timeout,t0);
                if (!managers[i].requestWriteAccessDespiteReadOnly(internalDegree,msec)) {
                    return false;
                }
            }
            // A close during the blocking counts as failure and undoes what was taken.
            success = isOpen();
        }
        finally {
            if (!success) {
                // i is the child that failed, or n+1 after a full loop, so stepping back once
                // gives the last child actually locked.
                i--;
                for (; i>=0; i--)
                    managers[i].releaseWriteAccess(internalDegree);
                super.releaseWriteAccess(degree);
                // Returning from finally discards any exception thrown in the try block, so a
                // child's JuruException reaches the caller as false.
                return false;
            }
        }
        return true;
    }


    /**
     * Request to gain read access to serialized resources. If there are multiple resources
     * each with its associated read degree (rule), this method will lock all of them.
     * Since this method is blocking, if some (or all) resources are already
     * occupied by others, the current thread will be suspended until the resources
     * are available.
     * @param degree - The degree of the read access.
     * @return <B>true</B> if a lock was granted to this thread. <B>false</B> if the lock was not granted
     * either due to a failure, or due to the assumption that a higher degree will be used.
     * This   method can return <b>true</B> only if the manager is open (not necessarily in read only
     * mode)
     * @throws JuruException - In case of underlying errors.
     */
    public boolean requestReadAccess(int degree) throws JuruException {
        return requestReadAccess(degree,-1);
    }

	
    /**
     * Request to gain write access to serialized resources. If there are multiple resources
     * each with its associated write degree (rule), this method will lock all of them.
     * If no suitably higher-degree request was made before, then concurrent-writes are allowed. 
     * Since this method is blocking, if some (or all) resources are already
     * occupied by others, the current thread will be suspended until the resources
     * are available.
     * @param degree - The requested degree of the write access.
     * @param timeout - The maximum time in milliseconds that will be allowed for the blocking.
     * @return <B>true</B> if a lock was granted to this thread. <B>false</B> if the lock could not be
     * granted either because this shared resources manager was not opened, or because
     * it is currently opened in read-only mode.
     * @throws JuruException - In case of underlying errors.
     */
    public boolean requestWriteAccess(int degree, long timeout) throws JuruException {
        long t0 = System.currentTimeMillis();
        if (!super.requestWriteAccess(degree,timeout))
            return false;
		
        boolean success = false;
        int i = 0;
        int n = getWriteIndex(degree);
        int internalDegree = getWriteDegree(degree);
		
        try {
            // Same locking order and rollback as requestWriteAccessDespiteReadOnly.
            if (checkForReadAccess(1)) return false;

            long msec;
            for (; i<=n; i++) {
                msec = calcRemainingTimeout(timeout,t0);
                if (!managers[i].requestWriteAccess(internalDegree,msec)) {
                    return false;
                }
            }
            // Unlike the despite-read-only variant, a switch to read-only during the blocking also
            // fails the request.
            success = (isOpen() && !isReadOnly());
        }
        finally {
            if (!success) {
                i--;
                for (; i>=0; i--)
                    managers[i].releaseWriteAccess(internalDegree);
                super.releaseWriteAccess(degree);
                return false;
            }
        }
        return true;
    }

    public boolean requestReadAccess(int degree, long timeout) throws JuruException {
        if (!super.requestReadAccess(degree,timeout))
            return false;

        int n = getReadIndex(degree);
        boolean success = false;

        try {
            // Refused if the thread already reads at a higher index than the one it now asks for.
            if (checkForReadAccess(n+1)) return false;
            // The full timeout goes to the single child, with no elapsed time subtracted.
            if (!managers[n].requestReadAccess(0,timeout))
                return false;
            if ((success = isOpen())) {
                return true;
            }
            else return false;
        }
        finally {
            // Undoes the base request whenever no read was granted, including when the child
            // throws.
            if (!success)
                super.releaseReadAccess(degree);
        }
    }

	
    /**
     * Release a previously granted write access to serialized resources. This
     * method can be called only by a thread that already has a write lock associated with it.
     * @param degree - The degree of the write access.
     * @throws JuruException - In case of underlying errors.
     */
    public void releaseWriteAccess(int degree) throws JuruException {
        int internalDegree = getWriteDegree(degree);
        int n = getWriteIndex(degree);
        // Releases from n down to 0, the reverse of the acquire order.
        int i = n;
        while (i >= 0) {
            managers[i].releaseWriteAccess(internalDegree);
            i--;
        }
        // The base release comes last, mirroring the request, where it was taken first.
        super.releaseWriteAccess(degree);
    }

    /**
     * Release a previously granted read access to serialized resources. This
     * method can be called only by a thread that already has a read lock associated with it.
     * @param degree - The degree of the read access.
     * @throws JuruException - In case of underlying errors.
     */
    public void releaseReadAccess(int degree) throws JuruException {
        // Must receive the degree used in the request so the same child is released.
        managers[getReadIndex(degree)].releaseReadAccess(0);
        super.releaseReadAccess(degree);
    }

    /**
     * Close this manager. When an exception is thrown the manager is closed.
     * @throws JuruException - In case of underlying errors.
     */
    public boolean close() throws JuruException {
        if (!super.close())
            return false;
        // Stops at the first child whose close returns false. Later children are not closed by
        // this call.
        for (int i=0; i<managers.length; i++)
            if (!managers[i].close())
                return false;
        return true;
    }

    /**
     * Reopen this manager and its descendants in the given mode.
     * @throws JuruException - In case of underlying errors.
     */
    public void reopen(boolean readOnly) throws JuruException {
        super.reopen(readOnly);
        // This manager is reopened first, then the children from the highest index down.
        for (int i=managers.length-1; i>=0; i--)
            managers[i].reopen(readOnly);
    }

    /**
     * @return The maximum degree this manager is capable of managing.
     */
    public int maxDegree() {
        return maxDegree;
    }

    public static void main(String args[]) throws JuruException {
        // Two children give maxDegree 1. Degree 0 locks child 0 only, while 1, 2 and 3 all clamp
        // to index 1 and lock both.
        MrswManager[] locks = new MrswManager[2];
    
        for (int i=0; i<locks.length; i++)
            locks[i] = new MrswManager(false,false,false);

        ISyncManager asc = new AscendingWriterManager(locks,false);
        for (int i=0; i<4; i++)
            if (asc.requestWriteAccess(i))
                Debug.print(2, "Gained write permission "+i);
    }

    public boolean setReadOnlyMode() throws JuruException {
        // This manager turns read-only before its children, so new writes are refused here first.
        if (!super.setReadOnlyMode())
            return false;

        for (int i=0; i<managers.length; i++)
            if (!managers[i].setReadOnlyMode())
                return false;

        return true;
    }

    public boolean setReadWriteMode() throws JuruException {
        // Already read-write, so the children are not touched.
        if (!isReadOnly())
            return true;

        // Children switch before this manager, so it stays read-only until all of them accept
        // write mode. A child that refuses leaves this manager read-only.
        for (int i=0; i<managers.length; i++)
            if (!managers[i].setReadWriteMode())
                return false;

        if (!super.setReadWriteMode())
            return false;
        return true;
    }

    protected static String copyright() {
        return "/**************************************************************************/\n"+
            "/*  Licensed Materials - Property of Example Labs                         */\n"+
            "/*  (c) Copyright Example Labs 2003,2004.                                 */\n"+
            "/*  All rights reserved.                                                  */\n"+
            "/*                                                                        */\n"+
            "/* US Government Users Restricted Rights - Use, duplication or            */\n"+
            "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"+
            "/* Example Labs.                                                          */\n"+
            "/**************************************************************************/";
    }

}
