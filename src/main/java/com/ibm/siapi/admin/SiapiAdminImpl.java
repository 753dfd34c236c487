package com.ibm.siapi.admin;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.common.SiapiVersion;

/** The purpose of this class is to create the AdminFactory instance.
*/
public class SiapiAdminImpl extends SiapiVersion {

    /** Create an instance of AdminFactory.
        @param factoryImplClassName Class name for the AdminFactory implementation
     */
    public static AdminFactory createAdminFactory(String factoryImplClassName)
    throws SiapiException {
		try {
	    // The class must have a public no-argument constructor.
	    Class cls = Class.forName(factoryImplClassName);
	    Object obj = cls.newInstance();
	    return (AdminFactory) obj;
		} catch (Exception e) {
		    int severity = SiapiException.SEVERITY_FATAL_ERROR;
		    int type = SiapiException.TYPE_IMPL_FACTORY_ERROR;
		    throw new SiapiException(severity, type, e);
		}
        
    }
    
    
    
    /**
     * Only static use is allowed.
     */
    private SiapiAdminImpl() {}

}
