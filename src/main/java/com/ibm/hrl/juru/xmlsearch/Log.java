package com.ibm.hrl.juru.xmlsearch;

/**
 * Interface for user-oriented text messaging.  Can be used, for example, to monitor progress in
 * a GUI text area.
 *
 */
public interface Log
{
	/**
	 * Print a message.
	 *
	 * @param	s	A text message to be printed.
	 */
	public void	println(String s);


	/**
	 * Print a status message.
	 *
	 * @param	s	A status message to be printed.
	 */
	public void	status(String s);
	
	
	/** to clear the log (of any remainings from previous messages */
	public void clear();
}
