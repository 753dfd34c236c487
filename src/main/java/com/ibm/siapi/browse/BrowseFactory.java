package com.ibm.siapi.browse;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.common.BaseFactory;

import java.util.Properties;

/**
   A BrowseFactory creates a new instance of a BrowseService class.
  In order to create a BrowseFactory, use the
  {@link com.ibm.siapi.browse.SiapiBrowseImpl#createBrowseFactory(String)} method.

*/
public interface BrowseFactory extends BaseFactory {

    /** 
     * Create a Browse Service instance.
     * @param implProperties Implementation properties.
     *
     * @return BrowseService object
     */
    BrowseService getBrowseService(Properties implProperties) throws SiapiException;

}
