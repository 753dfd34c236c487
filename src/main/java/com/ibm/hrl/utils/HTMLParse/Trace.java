package com.ibm.hrl.utils.HTMLParse;

import com.ibm.hrl.utils.Debug;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * An implementation of the trace facilities
 *
 * Used to trace amd debug
 **/
public class Trace
{

	public static final boolean MANAGER_TRACE = true;
	public static final boolean AGENT_TRACE = false;

	// all flags
	public static final long FORWARD_SET_LINK_DETAILS  = 0x1;
	public static final long FORWARD_SET               = 0x2;
	public static final long PAIR_FILTER               = 0x4;
	public static final long SE_MANAGER                = 0x8;
	public static final long HOST_ENTRY                = 0x10;
	public static final long FREE_READERS              = 0x20;
	public static final long SERVICE_QUEUE             = 0x40;
	public static final long SORT_LINKS                = 0x80;
	public static final long PRINT_SITES               = 0x100;
	public static final long MAT_BUILDER               = 0x200;
	public static final long HTML_PARSE                = 0x400;
	public static final long DUMP_SITEDB               = 0x800;
	public static final long EXPAND_QUERY              = 0x1000;
	public static final long SCORE_SITES               = 0x2000;
	public static final long REPOSITORY                = 0x4000;
	


	private FileOutputStream file;
	/**
	 * Bit set of lit flags. It starts with none lit, and each flag constant above is a distinct
	 * single bit.
	 */
	private long flags = 0l;
	
	/**
	 * Create a new Trace facility with the specified flags lit and all
	 *  output to go to the specified given file
	 *
	 * @param fileName The name of the file operate on
	 * @param flagList An array of the flags to lit 
	 **/
	public Trace(String fileName, long[] flagList)
	{
		// Flags are combined with OR, so a flag listed twice stays lit: {0x2, 0x4, 0x2} leaves
		// 0x6 lit.
		for(int i=0;i<flagList.length;i++)
		{
			flags |= flagList[i];
		}
		openFile(fileName);
	}

	/**
	 * Create a new Trace facility with no flags lit and all
	 *  output to go to the specified given file
	 *
	 * @param fileName The name of the file operate on
	 **/
	public Trace(String fileName)
	{
		openFile(fileName);
	}

	/**
	 * With no file, every write call does nothing until updateFile opens one.
	 */
	public Trace()
	{
		file = null;
	}

	/**
	 * On failure file stays null, which silences all later writes instead of throwing.
	 */
	private void openFile(String fileName)
	{
		try 
		{
			file = new FileOutputStream(fileName);
		} 
		catch (IOException e) 
		{
			Debug.printError("could not open trace file!");
			Debug.flushStackTrace(e);
			file = null;
		}
	}

	/**
	 * The stream is closed only here or by updateFile, so output may stay open until this object
	 * is collected.
	 */
	protected void finalize()
	{
		closeFile();
	}

	private void closeFile()
	{
		if ( file != null )
		{
		  try 
		  {
			  file.close();
		  } 
		  catch (IOException e) 
		  {
			  Debug.flushStackTrace(e);
		  }
		}
	}

	/**
	 * Write the given message to the given file if the flag
	 *  is lit
	 *
	 * @param message The line to write
	 * @param flag The trace flag to use
	 **/
	public void write(String message, long flag)
	{
		// Nothing is written when no file is open or none of the given flag bits are lit. A flag
		// argument with several bits writes if any one of them is lit.
		if (null!=file && (flag&flags)!=0)
		{
		  // Each line looks like "<millis> : message\n". getBytes uses the platform default
		  // charset.
		  final String line = String.valueOf(System.currentTimeMillis()) + " : " + message + '\n';
		  try 
		  {
			  file.write(line.getBytes());
		  } 
		  catch (IOException e) 
		  {
			  Debug.printError("Problems writing to trace file!");
			  Debug.flushStackTrace(e);
		  }
		}
	}

	public void writeChar( char ch, long flag)
	{
		if (null!=file && (flag&flags)!=0)
		{
		  final char value = ch;
		  try 
		  {
			  // write(int) keeps only the low 8 bits, so characters above 0xFF lose their high
			  // byte.
			  file.write( value);
		  } 
		  catch (IOException e) 
		  {
			  Debug.printError("Problems writing to trace file!");
			  Debug.flushStackTrace(e);
		  }
		}
	}

	/**
	 * Change the name of the file being written to
	 *
	 * @param fileName The name of the new file to use
	 **/
	public final void updateFile(String fileName)
	{
		// The old file is closed before the new one is opened. If opening fails, tracing stops
		// without an exception.
		closeFile();
		openFile(fileName);
	}

	/**
	 * Set the given flag value
	 * 
	 * @param flag The flag to work on
	 * @param on   Whether the flag should be lit or not
	 **/
	public final void setFlag(long flag, boolean on)
	{
		if (on)
		{
			onFlag(flag);
		}
		else
		{
			offFlag(flag);
		}
	}

	/**
	 *	lit the given flag
	 *
	 * @param flag the flag to lit
	 **/
	public final void onFlag(long flag)
	{
		this.flags|=flag;
	}

	/**
	 * douse the given flag
	 *
	 * @param flag the flag to douse
	 **/
	public final void offFlag(long flag)
	{
		// Clearing with the complement keeps the other lit bits, e.g. flags 0x6 with offFlag(0x2)
		// leaves 0x4.
		this.flags&= ~flag;
	}

	/**
	 * See if a flag is lit
	 *
	 * @param flag the flag to check
	 * @return true if lit; otherwise false
	 **/
	public final boolean isLit(long flag)
	{
		return (flags&flag)!=0;
	}

	protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Northwind Labs                       */\n/*  (c) Copyright Northwind Labs 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Northwind Labs.                                                        */\n/**************************************************************************/";}
}
