/*
 * Checked exception for failed upgrades or downgrades, thrown by Migrateable.migrate and
 * Upgradeable.upgrade, so callers can report a message and, when there is one, the underlying
 * cause.
 */
package com.ibm.hrl.utils.migrate;

import com.ibm.hrl.juru.JuruException;

/**
 * thrown in upgrades/downgrades problems
 *
 */
public class MigrationException extends JuruException {

	/**
	 * A fixed serial version keeps serialized instances readable while the class's form stays
	 * unchanged.
	 */
	private static final long serialVersionUID = 4420622796906914537L;

	/**
	 * Keeps the original failure as the cause so its stack trace travels with this one.
	 */
	public MigrationException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public MigrationException(String message)
	{
		super(message);
	}

	protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Northwind Labs                       */\n/*  (c) Copyright Northwind Labs 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Northwind Labs.                                                        */\n/**************************************************************************/";}

}
