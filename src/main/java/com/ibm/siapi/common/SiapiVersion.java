package com.ibm.siapi.common;

/**
 * SIAPI Version
 */
public abstract class SiapiVersion {

    /**
     * SIAPI version, in form x.y.z.
     */
    protected static final String SIAPI_VERSION = "1.3.0";

    /**
     * Returns SIAPI version (which can be different than the implementation
     * version)
     */
    public String getSiapiVersion() {
        // The same fixed value for every subclass, whatever the implementation version is.
        return SIAPI_VERSION;
    }    
}
