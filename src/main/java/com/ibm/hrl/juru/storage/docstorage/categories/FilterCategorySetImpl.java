package com.ibm.hrl.juru.storage.docstorage.categories;

import com.ibm.hrl.juru.IntegerHashMap;
import com.ibm.hrl.juru.JuruException;

/**
 * Class for check of filter sets containing categories during query execution
 *
 */
class FilterCategorySetImpl implements FilterCategorySet {

  /** the current mode - boolean and / or */
  private int booleanMode;

  /** the hash-table of required category ids (mapped to null) */
  private IntegerHashMap catTable;

  /** the associated doc categories storage */
  private DocCategoriesStorageImpl dss;

  
  /** 
   * package-private constructor for filter sets containing categories.
   * @param dss the associated doc categories storage
   * @param catIds names of the categories in the categories filter
   * @param mode the boolean mode for filter
   * @throws JuruException 
   */
  FilterCategorySetImpl(DocCategoriesStorageImpl dss, String[] catIds, int mode) throws JuruException {
    this.dss = dss;
    
    this.booleanMode = mode;
    // Names are looked up without adding, so building a filter never grows the map. A name not in
    // the map contributes the key Integer.MAX_VALUE.
    catTable = new IntegerHashMap(2 * catIds.length);
    for (int i = 0; i < catIds.length; ++i) {
      catTable.put(dss.catIds.getIDButDontAdd(catIds[i]), null); 
    }
  }
  
  /**
   * @see com.ibm.hrl.juru.storage.docstorage.categories.FilterCategorySet#checkAssociation(int)
   */
  public boolean checkAssociation(int docId) {
    // The NOT modes are plain negations of OR and AND on the same document.
    switch (booleanMode) {
      case BOOLEAN_OR: return checkORAssociation(docId);
      case BOOLEAN_AND: return checkANDAssociation(docId);
      case BOOLEAN_NOT_OR: return !checkORAssociation(docId);
      case BOOLEAN_NOT_AND: return !checkANDAssociation(docId);
      default: return false;
    }
  }

  
  // TODO test this method throughly
  private boolean checkANDAssociation(int docId) {
    // Stops scanning once every filter id has matched. With an empty filter the loop never runs
    // and the document is accepted, since 0 <= 0.
    int pos = dss.memHandler.getPositionForDoc(docId);
    int match = 0;
    while (dss.memHandler.isValidPos(pos) && match < catTable.size()) {
      if (catTable.containsKey(dss.memHandler.readNextCategory(pos))) {
        ++match;
      }
      pos = dss.memHandler.nextPosition(pos);
    }
    
    return catTable.size() <= match;
  }

  
  private boolean checkORAssociation(int docId) {
    // Returns on the first listed category found in the filter; an empty filter accepts no
    // document, so NOT_OR then accepts all.
    int pos = dss.memHandler.getPositionForDoc(docId);

    while (dss.memHandler.isValidPos(pos)) {
      if (catTable.containsKey(dss.memHandler.readNextCategory(pos))) {
        return true;
      }
      pos = dss.memHandler.nextPosition(pos);
    }
    
    return false;
  }

  protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of XYZ                                  */\n/*  (c) Copyright XYZ 2003,2004.                                          */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* XYZ.                                                                   */\n/**************************************************************************/"; }

}
