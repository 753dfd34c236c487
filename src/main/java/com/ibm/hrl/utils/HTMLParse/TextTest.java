package com.ibm.hrl.utils.HTMLParse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import com.ibm.hrl.utils.Debug;

/**
 * TextTest parses every file in the folder given as the first argument
 * and prints the parse result of each page to the standard output.
 * Only the beginning of each file (up to the buffer size) is parsed.
 * 
 */

public class TextTest
{

	public static void main(String[] args)
	{
		// With no folder argument, or a path that is not a folder, the program exits without
		// output.
		if (args.length < 1) return;
		Debug.setDebugLevel(2);

		try
		{
			File dir = new File(args[0]);
			if (!dir.isDirectory()) return;
		
			// Every entry is opened as a file, and any IOException ends the whole run, not only
			// that file.
			File[] list = dir.listFiles();
			FileInputStream is;
			// A single read fills at most 32768 bytes; whatever it does not return in one call is
			// never parsed.
			byte[] buffer = new byte[32768]; // 32KB max read per file
			String tmpStr;
			HTMLParse hParse;
			
			for (int i = 0; i < list.length; i++)
			{
				// read document
				is = new FileInputStream(list[i]);
				int sizeOfBuffer = is.read(buffer);
				// an empty file reads as -1
				if (sizeOfBuffer < 0) sizeOfBuffer = 0;
		
				// The bytes are decoded with the platform default charset.
				tmpStr = new String(buffer, 0, sizeOfBuffer);
				hParse = new HTMLParse(new StringBuffer(tmpStr));
	
				System.out.println("\n\nPAGE " + list[i].getAbsolutePath());
				hParse.print();
				// The stream is closed only after parsing and printing.
				is.close();
			}
		}
		catch(IOException ex) { System.out.println("IO problems!"); }
    }

	protected static String copyright() {
		return "/**************************************************************************/\n"+
		       "/*  Licensed Materials - Property of Example Co                           */\n"+
		       "/*  (c) Copyright Example Co 2003,2004.                                   */\n"+
		       "/*  All rights reserved.                                                  */\n"+
		       "/*                                                                        */\n"+
		       "/* US Government Users Restricted Rights - Use, duplication or            */\n"+
		       "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"+
		       "/* Example Co.                                                            */\n"+
		       "/**************************************************************************/";
	}
}
