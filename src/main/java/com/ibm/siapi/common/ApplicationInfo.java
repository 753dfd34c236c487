package com.ibm.siapi.common;

import com.ibm.siapi.SiapiException;

import java.io.Serializable;

/**
 *
 * ApplicationInfo is a holder of all application authentication
 * and identification details. A client application should create it
 * via one of the Factory implementations before starting
 * SIAPI services, and during invocation to SIAPI methods
 * it should be passed as an argument.
 *
 * <p>The <code>token</code> field must be kept up to date by
 * the application. There are different ways to interact with SIAPI
 * to keep the token up to date:
 * <ul>
 * <li>The implementation might set the <code>token</code> field 
 * itself. This may be the case with applications (Web applications, 
 * for example), which create the ApplicationInfo object sometime
 * before calling SIAPI methods, during which time the implementation
 * may perform authentication on the client.
 * <li>If this is not applicable, <code>ApplicationInfo
 * </code> object may contain password field, from which implementation
 * would generate consequent token values.
 * </ul>
 *
 */

public interface ApplicationInfo extends Serializable
{
   /**
    * An id must be specified, it will get passed to all SIAPI calls
    */
   public String getId();

   /**
    * Can be null.
    */
   public String getPassword();

   /**
    * Should contain null value, unless the password was specified.
    * If applicable, may contain non-null value when the password 
    * is null.
    */
   public String getToken();

   /**
    * Sets the password. To be called by the application.
    * See the discription of the class.
    * @throws SiapiException Generated when the applicationInfo is
    * set to participate in tokening (and therefore setPassword is an
    * unexpected function call).
    */
   public void setPassword(String password) throws SiapiException;

   /** 
    * To be called by an implementation dependent part of
    * the product, which recognizes user authentication.
    * The application should not (but may, of course) call this
    * method directly.
    * @throws SiapiException Generated when the applicationInfo
    * is set to work with a password (and therefore setToken is
    * an unexpected function call.)
    */
   public void setToken(String token) throws SiapiException;

   
}
