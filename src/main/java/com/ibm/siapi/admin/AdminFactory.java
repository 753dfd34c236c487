package com.ibm.siapi.admin;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.common.BaseFactory;

import java.util.Properties;

/**
  In order to get an instance of AdminService, use the
  {@link  com.ibm.siapi.admin.SiapiAdminImpl#createAdminFactory(String)}
  method.
 */
public interface AdminFactory extends BaseFactory {

    /**
     * Get an AdminService implementation instance.
       @param implProperties Implementation-specific properties
       @return AdminService instance
     */
    AdminService getAdminService(Properties implProperties) throws SiapiException;

}
