package com.ibm.hrl.utils;

import com.ibm.hrl.juru.JuruException;

/**
 * Base for managers that holds only the open and read-only flags. It blocks on nothing and records
 * no holders. Requests just report whether the flags allow them, and releases only log.
 */
public class BasicManager implements ISyncManager {
    private boolean readOnly;
    /**
     * A new manager starts open.
     */
    private boolean open=true;
	
    /**
     * Constructor for BasicManager
     * @param readOnly - The initial state this manager works in -- whether read & write access is
     *                   allowed or whether only read access is allowed.
     */
    public BasicManager(boolean readOnly) {
        this.readOnly = readOnly;
        Debug.print(2,"ManagerCreate",Thread.currentThread().getName());
    }
	
    /**
     * Checks if this manager is set in read only mode. In read only mode only read requests
     * are allowed. 
     * @return <B>true</B> if this manager is in read only mode. <B>false</B> otherwise.
     */
    public boolean isReadOnly() {
        return readOnly;
    }
	
    /**
     * Request to gain write access to serialized resources. If there are multiple resources
     * each with its associated write rule, this method will lock all of them.
     * Since this method is blocking, if some (or all) resources are already
     * occupied by others, the current thread will be suspended until the resources
     * are available.
     * @param rule - The rule of the write access.
     * @return <B>true</B> if a lock was granted to this thread. <B>false</B> if the lock was not granted
     * either because this shared resources manager was not opened, or because
     * it is currently opened in read-only mode.
     * @throws JuruException - In case of underlying errors.
     */
    public boolean requestWriteAccess(int rule) throws JuruException {
        // -1 is passed as the timeout.
        return requestWriteAccess(rule,-1);
    }

	
    /**
     * Request to gain read access to serialized resources. If there are multiple resources
     * each with its associated read rule, this method will lock all of them.
     * Since this method is blocking, if some (or all) resources are already
     * occupied by others, the current thread will be suspended until the resources
     * are available.
     * @param rule - The rule of the read access.
     * @return <B>true</B> if a lock was granted to this thread. <B>false</B> if the lock was not granted
     * either due to a failure, or due to the assumption that a higher rule will be used.
     * This   method can return <b>true</B> only if the manager is open (not necessarily in read only
     * mode)
     * @throws JuruException - In case of underlying errors.
     */
    public boolean requestReadAccess(int rule) throws JuruException {
        // -1 is passed as the timeout.
        return requestReadAccess(rule,-1);
    }

	
    /**
     * Release a previously granted write access to serialized resources. This
     * method can be called only by a thread that already has a write lock associated with it.
     * @param rule - The rule of the write access.
     * @throws JuruException - In case of underlying errors.
     */
    public void releaseWriteAccess(int rule) throws JuruException {
        // No count is kept, so releases are not matched against requests.
        Debug.print(2,"ReleaseWrite",Thread.currentThread().getName()+" "+rule);
    }

	
    /**
     * Release a previously granted read access to serialized resources. This
     * method can be called only by a thread that already has a read lock associated with it.
     * @param rule - The rule of the read access.
     * @throws JuruException - In case of underlying errors.
     */
    public void releaseReadAccess(int rule) throws JuruException {
        Debug.print(2,"ReleaseRead",Thread.currentThread().getName()+" "+rule);
    }

    /**
     * Close this manager.
     * @throws JuruException - In case of underlying errors.
     */
    public boolean close() throws JuruException {
        Debug.print(2,"ManagerClose",Thread.currentThread().getName());
        // Always succeeds, and closing twice has the same effect as closing once.
        open = false;
        return true;
    }
	
    /**
     * Reopen this manager in the given mode.
     * @throws JuruException - In case of underlying errors.
     */
    public void reopen(boolean readOnly) throws JuruException {
        Debug.print(2,"ManagerReopen",Thread.currentThread().getName());
        open = true;
        // Reopen is the only way back to open, and it also sets the mode.
        this.readOnly = readOnly;
    }
	
    /**
     * Checks if this manager is open. No requests are allowed on a closed manager.
     * @return <B>true</B> if this manager is open. <B>false</B> otherwise.
     */
    public boolean isOpen() {
        return open;
    }

    /**
     * Request to gain write access to the managed resources DESPITE the fact that this manager is in read-only mode.
     * @param rule - the mode in which the managed resources will be locked.
     * @param timeout - the maximum time in milliseconds that will be allowed for the blocking.
     * @return <B>true</B> if a lock was gain to this thread on the resources. <B>false</B> otherwise
     * either because of a failure or because this manager is Closed (opened for read only access only).
     * @throws JuruException - In case of underlying errors.
     */
    public boolean requestWriteAccessDespiteReadOnly(int rule, long timeout) throws JuruException {
        Debug.print(2,"RequestWriteOnReadOnly");
        // Ignores the read-only flag, so only a closed manager refuses.
        return open;
    }

    /**
     * Request to gain write access to serialized resources. If there are multiple resources
     * each with its associated write rule, this method will lock all of them.
     * Since this method is blocking, if some (or all) resources are already
     * occupied by others, the current thread will be suspended until the resources
     * are available.
     * @param rule - The requested rule of the write access.
     * @param timeout - The maximum time in milliseconds that will be allowed for the blocking.
     * @return <B>true</B> if a lock was granted to this thread. <B>false</B> if the lock could not be
     * granted either because this shared resources manager was not opened, or because
     * it is currently opened in read-only mode.
     * @throws JuruException - In case of underlying errors.
     */
    public boolean requestWriteAccess(int rule, long timeout) throws JuruException {
        Debug.print(2,"RequestWrite",Thread.currentThread().getName()+" "+rule);
        // Both conditions are required. Rule and timeout are not checked.
        return !readOnly && open;
    }

    public boolean requestReadAccess(int rule, long timeout) throws JuruException {
        Debug.print(2,"RequestRead",Thread.currentThread().getName()+" "+rule);
        // Reads are allowed in read-only mode, so only a closed manager refuses.
        return open;
    }
	
    /**
     * @return The maximum rule this manager is capable of managing. <B>BasicManager.maxDegree</B>
     * always returns 0.
     */
    public int maxDegree() {
        return 0;
    }

    // remaining part of the timeout 'msec' since t0; 0 stays 0, an exhausted timeout becomes -1
    protected long calcRemainingTimeout(long msec, long t0) {
        // 0 is returned unchanged. Otherwise the time elapsed since t0 is subtracted: timeout 500
        // with 200 ms elapsed gives 300, and with 600 elapsed gives -1. A negative timeout such as
        // -1 also comes back as -1.
        if (msec == 0) return 0;
        else {
            msec -= (System.currentTimeMillis()-t0);
            if (msec <= 0)
                msec = -1;
        }
        return msec;
    }

    public boolean setReadOnlyMode() throws JuruException {
        // Does not check whether the manager is open.
        readOnly = true;
        return true;
    }

    /**
     * Switch the manager to read/write mode.
     */
    public boolean setReadWriteMode() throws JuruException {
        readOnly = false;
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
