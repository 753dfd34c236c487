package com.ibm.hrl.juru.metadata;

import com.ibm.hrl.juru.storage.utils.IntSet;

/**
 * This is the id-based form built by translateToIds, so membership can be tested without name
 * lookups.
 */
public interface DocumentSetByIds {
  /**
   * Check if a document is contained in the document set by id.
   * @param docId the id of the document to check.
   * @param impact a pre-calcualted set of categories the document belongs to.
   */
  public boolean contains(int docId, IntSet impact);
}
