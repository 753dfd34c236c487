/*
 * Runs one task on two threads made by an adapter factory. main builds a ThreadFactory from a name
 * string and wraps one shared, stateless Runnable in two ThreadAdapter objects. It then names and
 * starts both and joins both before printing the closing messages.
 */
package com.ibm.hrl.workmanager.sample;

import com.ibm.hrl.workmanager.ThreadAdapter;
import com.ibm.hrl.workmanager.ThreadAdapterException;
import com.ibm.hrl.workmanager.ThreadFactory;

public class Sample
{
	/**
	 * The private constructor stops instances from being made; only the static members are used.
	 */
	private Sample()
	{
	}
	
	public static void main(final String[] args) 
	throws ThreadAdapterException,InterruptedException
	{
		ThreadFactory factory = new ThreadFactory("java:comp/env/wm/default");
		
		Runnable doWork = new Runnable()
		{
			public void run()
			{
				System.out.println(Thread.currentThread().getName() + " - I am running !!");
				// The three-second pause keeps each run alive for a while. If it is interrupted,
				// the trace is printed and run simply returns early.
				try { Thread.sleep(3000); } catch(InterruptedException x) { x.printStackTrace(); }
			}
		};
		
		ThreadAdapter thread1 = factory.createThreadAdapter(doWork);
		ThreadAdapter thread2 = factory.createThreadAdapter(doWork);
		
		System.out.println("starting two threads");
		
		thread1.setName("Thread T1");
		thread2.setName("Thread T2");
		thread1.start();
		thread2.start();
		
		System.out.println("started two");

		// "joined two" prints only after both runs have finished their sleeps.
		thread1.join();
		thread2.join();

		System.out.println("joined two");

		System.out.println("\nDONE!");
		
	}
	
	protected static String copyright()
	{
		// Joins nine fixed lines with newlines, with no newline after the last line.
		return "/**************************************************************************/\n"
				+ "/*  Licensed Materials - Property of XYZ                                  */\n"
				+ "/*  (c) Copyright XYZ Corporation 2003,2004.                              */\n"
				+ "/*  All rights reserved.                                                  */\n"
				+ "/*                                                                        */\n"
				+ "/* US Government Users Restricted Rights - Use, duplication or            */\n"
				+ "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
				+ "/* XYZ Corporation.                                                       */\n"
				+ "/**************************************************************************/";
	}
}
