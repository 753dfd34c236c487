package com.ibm.hrl.workmanager.impl.was;

import com.ibm.hrl.workmanager.Task;
import com.ibm.hrl.workmanager.ThreadAdapter;
import com.ibm.hrl.workmanager.TimerAdapter;
import com.ibm.hrl.workmanager.impl.SpecificThreadFactory;
import com.ibm.websphere.asynchbeans.WorkManager;

import javax.naming.InitialContext;

/**
 * Implementation of the <code>SpecificThreadFactory</code> to be used with
 * WebSphere Application Server environment.
 * <p>
 * 
 * Looks up a WebSphere WorkManager by its JNDI name...
 */

public class WasThreadFactoryImpl implements SpecificThreadFactory {
    // WorkManager JNDI name in case it is to be used...
	private String jndiName_;

    /**
     * Looked up once in the constructor and shared by every adapter this factory creates.
     */
    private WorkManager manager;
    
    /** Creation that looks up the WorkManager by its JNDI name. */
    public WasThreadFactoryImpl(String jndiName) throws Exception {
    	// Kept so that createTimerAdapter() can derive the scope name for timers.
    	jndiName_ = jndiName;
    	
        // A failed lookup, or a bound object that is not a WorkManager, propagates out of the
        // constructor, so no factory exists without a manager.
        InitialContext ctx = new InitialContext();
        try {
            manager = (WorkManager) ctx.lookup(jndiName_);
        } finally {
            ctx.close();
        }
    }

    
    
    /**
     * Create a new <code>ThreadAdapter</code> instance, that is to be used
     * for instantiating new threads. The instance returned is simply a wrapper
     * class for the <code>Thread</code> class, i.e. exposes the same
     * semantics.
     * <p>
     * 
     * @param task
     *                the <code>Task</code> instance that holds the actual work
     *                code to be run; it is equal to the <code>Runnable</code>
     *                instance that one would use when instanciating a new
     *                thread based on the <code>Thread</code> class.
     * @return the <code>ThreadAdapter</code> instance for the implementation
     *         family in use.
     */
    public ThreadAdapter createThreadAdapter(Task task) {
    	// Each call returns a new adapter that does not run until its start() is called.
    	return new WasThreadAdapter(task, manager);
    }

    
    /**
     * Create a new <code>TimerAdapter</code> instance, that is to be used for
     * instantiating a new <code>java.util.Timer</code> instance.
     * <p>
     * 
     * @param isDaemon
     *                whether the timer would actually comprise of a daemon
     *                thread or not.
     * @return the <code>TimerAdapter</code> instance for the implementation
     *         family in use.
     */
    public TimerAdapter createTimerAdapter(boolean isDaemon) {
        // All timers from this factory use one scope, named after the JNDI name. Example:
        // "wm/default" gives "wm/default_general_scope".
        return new WasTimerAdapter(manager, jndiName_ + "_general_scope", isDaemon);
    }

    
    protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Exemplar                             */\n/*  (c) Copyright Exemplar Corporation 2003,2004.                         */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Exemplar Corporation.                                                  */\n/**************************************************************************/"; }
}
