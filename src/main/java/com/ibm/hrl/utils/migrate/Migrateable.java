package com.ibm.hrl.utils.migrate;

/**
 * Adds the ability for upgrade/downgrade reposotory version 
 *
 */
public interface Migrateable {

	/**
	 * Perform upgrade/downgrade
	 * @param version - the target version
	 */
	void migrate(Object version) throws MigrationException;
}
