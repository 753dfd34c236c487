/*
 * Static entry point that loads a QueryFactory implementation by class name through reflection;
 * the private constructor keeps the class from being instantiated.
 */
package com.ibm.siapi.query;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.common.SiapiVersion;

public class SiapiQueryImpl extends SiapiVersion {

  public static QueryFactory createQueryFactory(String factoryImplClassName) throws SiapiException {
    try {
      Class cls = Class.forName(factoryImplClassName);
      // newInstance needs an accessible no-argument constructor, and a checked exception thrown by
      // that constructor also ends in the catch below.
      Object obj = cls.newInstance();
      return (QueryFactory) obj;
    } catch (Exception e) {
      int severity = 2;
      int type = 7;
      throw new SiapiException(severity, type, e);
    }

  }

  private SiapiQueryImpl() {
  }

}
