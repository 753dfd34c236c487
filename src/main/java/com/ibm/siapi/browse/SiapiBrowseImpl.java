package com.ibm.siapi.browse;

import com.ibm.siapi.SiapiException;

/** The purpose of this class is to create the BrowseFactory instance
 */
public class SiapiBrowseImpl 
{
    /** Create a BrowseFactory instance.
        @param factoryImplClassName Class name for the BrowseFactory implementation
     */
    public static BrowseFactory createBrowseFactory(String factoryImplClassName)
        throws SiapiException
    {
		try {
	    // The class must have a public no-argument constructor.
	    Class cls = Class.forName(factoryImplClassName);
	    Object obj = cls.newInstance();
	    return (BrowseFactory) obj;
		} catch (Exception e) {
		    int severity = SiapiException.SEVERITY_FATAL_ERROR;
		    int type = SiapiException.TYPE_IMPL_FACTORY_ERROR;
		    throw new SiapiException(severity, type, e);
		}
    }
    
    private SiapiBrowseImpl() {}
}
