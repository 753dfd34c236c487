package com.ibm.hrl.juru;

/**
 * Implemented by parameter sets that must be checked as a whole before use.
 */
public interface CreationParams {
	
	/**
	
	
	Check that all the creation parameters are specified, consistent
	and valid.
	
	@return true iff all the creation parameters are specified, consistent
	and valid.
	
	*/
	
	public boolean validate();
}
