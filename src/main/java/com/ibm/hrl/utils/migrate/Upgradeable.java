package com.ibm.hrl.utils.migrate;

/**
 * Adds the ability for upgrade docVersion old repositories
 *
 */
public interface Upgradeable 
{
	/**
	 * Throws MigrationException when the repository cannot be brought up from docVersion.
	 */
	void upgrade(String docVersion) throws MigrationException;
}
