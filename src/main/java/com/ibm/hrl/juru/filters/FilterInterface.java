package com.ibm.hrl.juru.filters;

/**
 * Interface that allows you to filter a document out.
 */

public interface FilterInterface  {

  /**
   * Returns the next document id to test, negated when docnum is rejected.
   */
  int accept( int docnum );
}
