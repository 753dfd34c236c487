package com.ibm.siapi.index;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.common.SiapiVersion;

/**
 * Class for creating an implementation-specific factory of SIAPI's Indexer module
 * entities
 * 
 */
public class SiapiIndexImpl extends SiapiVersion {

    /**
     * Static method (should be invoked without any instances of the SiapiIndexImpl
     * class)
     * This method loads and instantiates an implementation-specific factory for
     * creating the Indexer module classes.
     * 
     * @param factoryImplClassName Name of the factory implementation class of the
     *                             implementation-specific sub-package
     * @return An implementation-specific instance of an indexer module factory.
     * @throws SiapiException         
     */
    public static IndexFactory createIndexFactory(String factoryImplClassName) throws SiapiException {
        try {
            // The name must be fully qualified and the class must be on the classpath, or
            // ClassNotFoundException is thrown.
            Class cls = Class.forName(factoryImplClassName);
            // Needs an accessible no-argument constructor; otherwise instantiation throws.
            Object obj = cls.newInstance();
            // A loaded class that does not implement IndexFactory throws ClassCastException, which
            // is wrapped below like any other failure.
            return (IndexFactory)obj;
        } catch (Exception e) {
            // wrap any loading or instantiation failure
            int severity=2;
            int type=7;
            throw new SiapiException(severity,type,e);
        }
    }

    /**
     * Private constructor: the class is used only through its static method.
     */
    private SiapiIndexImpl() {
    }
}
