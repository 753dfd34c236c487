package com.ibm.hrl.juru;

/**
 * Information regarding the transient state in which a Double Index is opened,
 * telling the application which optional transient mechanisms are enabled
 * (e.g. the spellChecker functionallity). 
 * 
 * <p>The application can also use this object to disable/enable
 * one of the mechanism while the Index is opened, and close it by
 * invoking close().
 */
public class IndexTransientState {

	/**
	 * The constructor always overwrites this value.
	 */
	private boolean spellerEnabled = false;
	
	/**
	 * Constructor
	 * @param enabled not used by the application
	 */
	protected IndexTransientState(boolean enabled) {
		// The constructor is protected, so only this package or subclasses create instances.
		this.spellerEnabled = enabled;
	}

	/**
	 * Disable using the spellchecker during the rest of the time the index is
	 * open.
	 */
	public void disableSpeller()
	{
		// Only clears the flag. Later checks of isSpellerEnabled see the change.
		this.spellerEnabled = false;
	}
	
	/**
	 * Enable using the spellchecker during the rest of the time the index is
	 * open.
	 */
	public void enableSpeller()
	{
		// Only sets the flag. Later checks of isSpellerEnabled see the change.
		this.spellerEnabled = true;
	}
	
	/**
	 * @return true iff the spellChek feature is used
	 */
	public boolean isSpellerEnabled()
	{
		return spellerEnabled;
	}
	
	/**
	 * Closes the transient session object.
	 * 
	 * @throws JuruException
	 */
	public void close() throws JuruException {
	  // nothing to release
	}
  
  protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Vendor                       */\n/*  (c) Copyright Example Vendor 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Vendor.                                                        */\n/**************************************************************************/"; }
}
