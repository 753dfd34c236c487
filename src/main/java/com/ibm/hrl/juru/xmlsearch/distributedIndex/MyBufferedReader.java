package com.ibm.hrl.juru.xmlsearch.distributedIndex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Reads '\0'-terminated messages: one read returns a whole message, and the next returns -1.
 */
public class MyBufferedReader extends BufferedReader{

	
    public MyBufferedReader(Reader in) {
			super(in);
		}

	/**
	 * Per instance, so a terminator seen by this instance makes only its own next read return -1.
	 */
	private boolean flag = false;
	
	

		public MyBufferedReader(Reader in, int sz) {
			super(in,sz);
		}

	/**
	 * len is never checked; cbuf needs room from off for the whole message and its terminator.
	 */
	public int read( char[] cbuf, int off, int len) throws IOException{
		  
		   if(flag)
		   {
			   flag = false;
			   return -1;
		   }
		   
		  int i = 0; // count the number of chars we read. 
		  int c = 0;
		  try {

			  do {
				 c = super.read();
				 cbuf[i+off] = (char) c; // store the char in the buffer.
				 i++;
			  }
			  while(c != -1 && c!=0); // until we reach the end of stream or the '\0' character.	 
				 		  
		 }catch(IOException e)
		  {
			  e.printStackTrace();
			  System.out.println(e.getMessage());
			  // I/O errors return -2, not -1; other exceptions are rethrown as IOException.
			  return -2;
		  }catch(Exception e)
		  {
			  e.printStackTrace();
			  System.out.println(e.getMessage());
			  throw new IOException(e.getMessage(), e);
		  }
		  // For "ab\0" followed by two more chars, this returns 2 with "ab" in cbuf, drops those
		  // two chars, and the next call returns -1.
		  if(cbuf[off+i-1] == '\0')
		  {
			  flag = true;
			  i--;
			  super.read(); // skip the two chars that follow '\0'
			  super.read();
		  }
		  // End of stream returns -2 even when chars were already stored.
		  if(c == -1)	  
			  return -2;
		  return i; // number of chars read;
	}
	
	 protected static String copyright(){	
		String copy = "/**************************************************************************/\n" +
						"/*  Licensed Materials - Property of XYZ                                  */\n" +
						"/*  (c) Copyright XYZ Company 2003,2004.                                  */\n" +
						"/*  All rights reserved.                                                  */\n" +
	  				  	"/*                                                                        */\n" +
						"/* US Government Users Restricted Rights - Use, duplication or            */\n" +
						"/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
                     	"/* XYZ Company.                                                           */\n"+		
						"/**************************************************************************/";					
		return copy;							   
  	}


	
	
	
}
