package com.ibm.hrl.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 *<p>
 * A utility class for conditional printing of trace details
 *</p>
 */
public class Trace
{
    /**
     * The deepest level of traced details 
     */
    public static int LEVEL_DEEP = 20;
    /**
     * A level that details only executions of coarse actions
     */
    public static int LEVEL_SHALLOW = 1;
    /**
     * A medium level of tracing
     */
    public static int LEVEL_MEDIUM = 10;
    /**
     * Level zero - no tracing
     */
    public static int LEVEL_NONE = 0;

    /**
     * The level of tracing trace will do. Any trace that is requested on a level higher than this
     * will not get traced.
     */
    private static int traceLevel = LEVEL_NONE;

    /**
     * Maps executions currently in progress. Used to label such executions as done and to provide
     * durations for executions. Keys are of type TraceKey, values are of type TraceValue
     */
    private static Map currentTraces = Collections.synchronizedMap(new HashMap());
    
    /**
     * Whether to print details of a trace message during the trace
     */
    private static boolean writeDetails = true;

    /**
     * Whether to print header of a trace message during the trace
     */
    private static boolean writeHeader = true;

    /**
     * Whether to print name of the thread  
     * during the trace
     */
    private static boolean writeThread = true;

    /**
     * Indicates end of execution, using the details given at its start.
     * @param name The name of the type of execution
     */
    public static void endTrace(String name)
    {
        // The message printed at the end shows the details stored by the matching startTrace.
        endTrace(name,null);
    }

    /**
     * Indicates end of execution. 
     * @param name The name of the type of execution. Executions with the same name but on different threads
     * are handled independantly. Executions on the same thread are assumed to be executions of the same code
     * and are marked as embedded
     * @param details Applicative details that may be printed before ending the thread
     */
    public static void endTrace(String name,Object details)
    {
	// A null name is ignored here, just as startTrace ignores it, so a pair of null calls prints
	// nothing.
	if (name == null)
	    return;
	    
	// The key uses the calling thread, so endTrace only matches a startTrace made on the same
	// thread.
	TraceKey key = new TraceKey(name);
	// The level is not checked on the way out, because an entry exists only if startTrace accepted
	// it. The entry is removed first and is put back below while nested runs remain.
	TraceValue value = (TraceValue)currentTraces.remove(key);
        if (value == null)
        {
            // Nothing was started under this name on this thread, for instance because the level
            // was too high or setTraceLevel cleared the map, so nothing is printed.
            return;
        }


        // Print the end message
        if (details != null)
        {
            // Details passed to endTrace are printed instead of the stored ones, which stay
            // unchanged. The depth is printed before it is decreased, so the first end of three
            // nested starts shows "(3)".
            Debug.print(0, getTraceMessage(key,value,true,details));
        }
        else
        {
            Debug.print(0, getTraceMessage(key,value,true));
        }

        // If this was a recursive call mark this nesting level as done
        if ( ! value.decreaseDepth())
        {
	    // Put the value back in so the next call to endTrace will find it
            currentTraces.put(key,value);
        }
    }
    
    /**
     * @return A single integer defining the trace state
     */
    public static int getTraceLevel()
    {
        return traceLevel;
    }
    
    /**
     * Generate a legible form of the trace message to print.
     * This message is generated in full, including start time and end time for messages that ended.
     * @param key The trace key. Contains the name and the thread
     * @param value The trace value. Includes execution start time among other items.
     * @param completed Indicates if the trace has already ended
     * @return a legible form of the trace message.
     */
    private static String getTraceMessage(TraceKey key, TraceValue value, boolean completed)
    {
        // Uses the details stored when the trace started. When they are null, no details part is
        // added.
        return getTraceMessage(key,value,completed,value.getDetails());
    }

    /**
     * Generate a legible form of the trace message to print.
     * This message is generated in full, including start time and end time for messages that ended.
     * 
     * @param key The trace key. Contains the name and the thread
     * @param value The trace value. Includes execution start time among other items.
     * @param completed Indicates if the trace has already ended
     * @param optionalDetails Applicative details to print, may be null
     * @return a legible form of the trace message.
     */
    private static String getTraceMessage(TraceKey key, TraceValue value, boolean completed,Object optionalDetails)
    {
	// Example of a full message: "juruTrace: test3(2) completed in 5ms in thread [main] details:
	// final details". The header, thread and details parts can each be switched off through
	// setFormat.
	StringBuffer sb = new StringBuffer();
	
	// Start the message with the product of this trace. 
	// The product is shared among all traces.
	if (writeHeader)
	    sb.append("juruTrace: ");

	// state the name of the method or label being traced
	sb.append(key.getMethod());
        // The depth suffix appears only for nested runs, so a run that is not nested prints just
        // the name.
        if (value.getRecursionDepth()>1)
        {
            sb.append('(');
            sb.append(value.getRecursionDepth());
            sb.append(')');
        }

        if (completed)
	{
	    sb.append(" completed in ");
	    // Nested starts keep the first start time, so every end of a nested run reports the time
	    // since the outermost start.
	    sb.append(System.currentTimeMillis()-value.getStartTime());
	    sb.append("ms");
	}
	else
	    sb.append(" started");
	
	if (writeThread)
	{
	    sb.append(" in thread [");

	    // state the name of the thread executing
	    sb.append(key.getThread().getName());
	    
	    sb.append(']');
	}

	// Applicative details - need to be non-null to be printed
	if (writeDetails && optionalDetails != null)
	{
	    sb.append(" details: ");
	    sb.append(optionalDetails);
	}
	
	return sb.toString();
    }
    
    /** 
     * @param level trace level to assert on
     */
    public static void setTraceLevel(int level)
    {
        // Negative levels are stored as zero, which turns tracing off. Clearing the map means
        // executions already started are never reported as completed.
        Trace.traceLevel = Math.max(0,level);
        
        // Clear any current traces
        currentTraces.clear();
        
        // The level is printed as passed, so -3 appears here even though 0 is stored.
        Debug.print(0,"juruTrace: Trace level set to "+level);
    }
    
    /**
     * Indicate start of execution
     * @param level The level of tracing used by this execution. Controls whether the details are printed
     * @param name The name of the type of execution. Executions with the same name but on different threads
     * are handled independantly. Executions on the same thread are assumed to be executions of the same code
     * and are marked as embedded
     */
    public static void startTrace(int level,String name)
    {
        startTrace(level,name,null);
    }
    
    /**
     * Indicate start of execution
     * @param level The level of tracing used by this execution. Controls whether the details are printed
     * @param name The name of the type of execution. Executions with the same name but on different threads
     * are handled independantly. Executions on the same thread are assumed to be executions of the same code
     * and are marked as embedded
     * @param details Applicative details that may be printed before ending the thread
     */
    public static void startTrace(int level,String name,Object details)
    {	
	// Do not allow null keys or too high a level
        if (level > traceLevel || traceLevel == LEVEL_NONE || name==null)
        {
            // With tracing off no entry is made, so the matching endTrace finds nothing and stays
            // silent. A level equal to traceLevel is still traced.
            return;
        }

        TraceKey key = new TraceKey(name);
        // A second start with the same name on the same thread counts as nesting. The stored
        // details and start time stay those of the first start.
        TraceValue value = (TraceValue)currentTraces.get(key);
        if (value == null)
        {
            value = new TraceValue(details);
            currentTraces.put(key,value);
        }
        else
        {
            /*
             * If already traced, then this was a recursive call. Remember to increase depth
             * and do not update start time (we only measure the first instance
             */
            value.increaseDepth();
        }

        // Print nesting level and start time
        if (details != null)
        {
            // Details given to a nested start are printed now but are not stored.
            Debug.print(0, getTraceMessage(key,value,false,details));
        }
        else
        {
            Debug.print(0, getTraceMessage(key,value,false));
        }
    }

    /**
     * Configure the format of the trace messages.
     * 
     * @param writeHeader Whether to print the header - "juruTrace"
     * @param writeThread Whether to print the thread name
     * @param writeDetails Whether to print the arguments
     */
    public static void setFormat(boolean writeHeader,boolean writeThread,boolean writeDetails)
    {
	Trace.writeHeader = writeHeader;
	Trace.writeThread = writeThread;
	Trace.writeDetails = writeDetails;
    }
    
    /**
     * A combination of a thread and the name of an execution being performed on it
     */
    private static class TraceKey
    {
	/**
	 * The thread under this context
	 */
        private Thread thread;
        
        /**
         * The name of the execution under this context
         */
        private String method;

        /**
         * Construct a trace key from the thread and method
         * @param thread
         * @param method
         */
        public TraceKey(Thread thread, String method)
        {
            this.thread = thread;
            this.method = method;
        }

        /**
         * Create a trace key matching this thread and the supplied method
         * @param method
         */
        public TraceKey(String method)
        {
            // Binds the key to the calling thread. Both startTrace and endTrace build their keys
            // this way.
            this(Thread.currentThread(),method);
        }

        /* (non-Javadoc)
         * @see java.lang.Object#equals(java.lang.Object)
         */
        public boolean equals(Object obj)
        {
            return equals((TraceKey)obj);
        }

        /**
         * @param key
         * @return Whether the given key is equal to this one
         */
        public boolean equals(TraceKey key)
        {
            // Keys match only when both the thread and the name are equal, so the same name on two
            // threads gives two independent entries.
            return (thread.equals(key.thread) && method.equals(key.method));
        }
        
        /* (non-Javadoc)
         * @see java.lang.Object#hashCode()
         */
        public int hashCode()
        {
            // Combines the same two fields that equals compares, so equal keys give equal hash
            // codes.
            return thread.hashCode()+method.hashCode();
        }

        /**
         * @return The method currently traced under this key
         */
        public String getMethod()
        {
            return method;
        }

        /**
         * @return The thread currently traced under this key
         */
        public Thread getThread()
        {
            return thread;
        }
    }
    
    /**
     * Holds the execution start time and depth
     * The trace is executed under a specific thread and for a specific method.
     * This class supports nested executions.
     */
    private static class TraceValue
    {
        /**
         * Execution start time in milliseconds as returned from {@linkplain System.currentTimeMillis()}
         */
        private long startTime;
        
        /**
         * Logged data - parameters, return value, exception, etc...
         */
        private Object details;
        
        /**
         * Means how many nested executions of the same method took place
         */
        private int recursionDepth;

        /**
         * Initialize start time and details to the given values and depth to 1
         */
        public TraceValue(long startTime,Object details)
        {
            this.startTime = startTime;
            this.details = details;
            // A new entry always starts at depth 1, and a second start on the same key raises it
            // to 2.
            this.recursionDepth = 1;
        }

        /**
         * Set details
         * Used if they were unknown at start, e.g. return value
         * @param details
         */
        public void setDetails(Object details)
        {
            this.details = details;
        }

        /**
         * Initialize start time to current time and depth to 1
         */
        public TraceValue(Object details)
        {
            this(System.currentTimeMillis(),details);
        }

        /**
         * @return Logged details
         */
        public Object getDetails()
        {
            return details;
        }
        
        /**
         * @return The execution start time in milliseconds
         */
        public long getStartTime()
        {
            return startTime;
        }
        
        /**
         * Note a nested timed method
         */
        public void increaseDepth()
        {
            recursionDepth++;
        }
        
        /**
         * Note the end of a nested timed method
         * @return Whether all nested timed methods have finished or some are still running
         */
        public boolean decreaseDepth()
        {
            // Returns true once the last nested run ends, which tells endTrace to leave the entry
            // removed.
            return --recursionDepth == 0;
        }
        
        /**
         * @return The number of times the measured method is currently being performed on this thread
         */
        public int getRecursionDepth()
        {
            return recursionDepth;
        }
    }
    
    /**
     * @param args unused
     */
    public static void main(String[] args)
    {
        setTraceLevel(Trace.LEVEL_SHALLOW);
        // Starts test1 on the main thread. The thread below uses the same name under its own key.
        startTrace(LEVEL_SHALLOW,"test1");
        new Thread()
        {
            public void run()
            {
                startTrace(LEVEL_SHALLOW,"test1",new StringBuffer("test1 in thread"));
                endTrace("test1");
            }
        }.start();
        Thread.yield();
        // LEVEL_MEDIUM is above the level set here, so test2 is never started and its endTrace
        // below prints nothing.
        Trace.startTrace(Trace.LEVEL_MEDIUM,"test2");
        // Ends test1 on the main thread with details given only at the end.
        Trace.endTrace("test1",new StringBuffer("test1 details"));
        Trace.endTrace("test2",new StringBuffer("test2 details"));
        // Three nested starts. The ends print depths 3, 2 and 1, and the last end shows "initial
        // details1", the only details stored.
        startTrace(LEVEL_SHALLOW,"test3","initial details1");
        startTrace(LEVEL_SHALLOW,"test3","initial details2");
        startTrace(LEVEL_SHALLOW,"test3");
        Trace.endTrace("test3");
        Trace.endTrace("test3","final details");
        Trace.endTrace("test3");
    }

    protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Vendor                       */\n/*  (c) Copyright Example Vendor 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Vendor.                                                        */\n/**************************************************************************/"; }
}
