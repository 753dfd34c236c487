package com.ibm.siapi.text;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.common.SiapiVersion;

/**
 * Define version number change for the text index part of the specification.
 */

public class SiapiTextImpl extends SiapiVersion
{
	// Static method which returns an instance of a SIAPI Factory
	//
	public static TextFactory createTextFactory(String factoryImplClassName) throws SiapiException
	{
		try {
			Class tfClass = Class.forName(factoryImplClassName);
			// The class needs an accessible no-argument constructor; any reflective failure is
			// rethrown below as a SiapiException.
			Object tf = tfClass.newInstance();
			// A class not implementing TextFactory fails this cast and is reported the same way.
			return (TextFactory) tf;
		}
		catch (Exception e)
		{
			// severity 2, type 7
			throw new SiapiException(2,
				7, e);
		}
	}

	// Disallow construction
	//
	private SiapiTextImpl()
	{
	}

}
