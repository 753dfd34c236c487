/*
 * Loads a SearchFactory implementation by class name through reflection, with a private
 * constructor so only the static method is used.
 */
package com.ibm.siapi.search;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.common.SiapiVersion;

public class SiapiSearchImpl extends SiapiVersion {

  public static SearchFactory createSearchFactory(String factoryImplClassName) throws SiapiException {
    try {
      Class cls = Class.forName(factoryImplClassName);
      Object obj = cls.newInstance();
      return (SearchFactory) obj;
    } catch (Exception e) {
      // Any Exception, including a ClassCastException for a class that is not a SearchFactory, is
      // wrapped with severity 2 and type 7; Errors pass through.
      int severity = 2;
      int type = 7;
      throw new SiapiException(severity, type, e);
    }

  }

  private SiapiSearchImpl() {
  }

}
