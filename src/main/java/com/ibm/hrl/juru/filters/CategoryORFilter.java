package com.ibm.hrl.juru.filters;

import com.ibm.hrl.juru.ContentEncoder;
import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Keyword;
import com.ibm.hrl.juru.storage.docstorage.DocStorage;
import com.ibm.hrl.juru.storage.docstorage.categories.FilterCategorySet;
import com.ibm.hrl.utils.Debug;

import java.util.HashMap;

/**
 * This class constructs a filter that behaves in an OR (disjunctive) manner w.r.t. the collection
 * of categories that is provided to it.
 * If in "many categories mode", the filter checks documents against a category set taken from the doc storage.
 */
public class CategoryORFilter extends ORFilter {

  private static final long serialVersionUID = -5396639799391942075L;

  /**
   * The caller's categories before encoding, returned by getOriginalCategoryTerms. The superclass
   * keeps only the encoded terms.
   */
  String[] origCatTerms = null;
  
  String[] origFolderTerms = null;

  // Not serialized; set again when the tables are built.
  transient DocStorage ds;

  /**
   * Neither ds nor css has an initializer. buildTables assigns them from inside the superclass
   * constructor, and a field initializer would run after that and reset them.
   */
  transient FilterCategorySet css;

  /**
   * Constructs a filter that behaves in an OR (disjunctive) manner w.r.t. the specified collection
   * of categories, using the terms from ContentEncoder.getEncodedCategories(categories).
   */
  public CategoryORFilter( String[] categories ) throws JuruException {
    super( ContentEncoder.getEncodedCategories(categories));
    origCatTerms = categories;
  }
  
  /**
   * Constructs a filter that behaves in an OR (disjunctive) manner w.r.t. the specified collection
   * of categories and also w.r.t. the specified collection of folders, using the terms from
   * ContentEncoder.getEncodedCategoriesAndFolders(categories, folders).
   */
  public CategoryORFilter( String[] categories, String[] folders ) throws JuruException {
    super( ContentEncoder.getEncodedCategoriesAndFolders(categories, folders));
    origCatTerms = categories;
    origFolderTerms = folders;
  }
  
  public CategoryORFilter( String[] categories, Index index ) throws JuruException {
    // The cast picks the HashMap overload; a bare null would match both this one and the String[]
    // folder overload.
    this(categories, (HashMap) null, index);
  }

  public CategoryORFilter( String[] categories, String[] folderPaths, Index index ) throws JuruException {
	    this(categories, folderPaths, (HashMap) null, index);
	  }

  public CategoryORFilter( String[] categories, HashMap indexerSession, Index index ) throws JuruException {
    super( ContentEncoder.getEncodedCategories(categories), indexerSession, index);
    origCatTerms = categories;
   }
  
  public CategoryORFilter( String[] categories, String[] folderPaths, HashMap indexerSession, Index index ) throws JuruException {
	    super( ContentEncoder.getEncodedCategoriesAndFolders(categories, folderPaths), indexerSession, index);
	    origCatTerms = categories;
	    origFolderTerms = folderPaths;
	   }

  public String[] getOriginalCategoryTerms() {
	  return origCatTerms;
  }
 
  public String[] getOriginalFolderTerms() {
	  return origFolderTerms;
  }
  
  /**
   * In many categories mode the terms are looked up as one category set in the doc storage instead
   * of the superclass tables. A lookup failure is printed, marks the filter as a total failure and
   * leaves css null.
   */
  protected void buildTables(Keyword[] terms, HashMap indexerSession, Index index) throws JuruException {
    if (index.isManyCategoriesMode()) {
      ds = index.getDocStorage();
      String[] termStrings = new String[terms.length];
      for (int i = 0; i < terms.length; i++) {
        termStrings[i] = terms[i].getName();
      }
      try {
        css = ds.getFilterCategorySet(termStrings, 0);
      } catch (JuruException e) {
        Debug.flushStackTrace(e);
        css = null;
        totalFailure = true;
      }
    } else {
      super.buildTables(terms, indexerSession, index);
    }
  }

  /**
   * While css is null, for example after deserialization or a failed lookup, acceptance falls back
   * to the superclass.
   */
  public synchronized int accept( int docNum ) { 
    if (css != null) {
      if (css.checkAssociation(docNum))
        return docNum-1;
      // A rejected document 1 gives Integer.MIN_VALUE, because -0 would read as acceptance.
      return (docNum > 1)? -1*(docNum-1) : Integer.MIN_VALUE;
    }
    return super.accept(docNum);
  }

  protected static String copyright(){
    return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Corp                         */\n/*  (c) Copyright Example Corp 2003,2004.                                 */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Corp.                                                          */\n/**************************************************************************/";
  }

}
