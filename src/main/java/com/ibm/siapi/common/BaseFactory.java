package com.ibm.siapi.common;

import com.ibm.siapi.SiapiException;

/** To be implemented by all Factory services, such AdminFactory
*/
public interface BaseFactory 
{

    /** Creates an ApplicationInfo object, with the given application ID
        @param appID a non-null value
		@throws SiapiException when the factory does not allow specifying the 
		application ID
		
    */
    ApplicationInfo createApplicationInfo(String appID) throws SiapiException;
    
    
    /** Get the SIAPI version in form x.y.z. This does not represent the current version
        of the implementation
    */
    String getVersion();
}
