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
 * CategoryNOTFilter implements (neg) query filtering only on Categories or folders.
 * for insuring that a user does not get docs that are in one of its category terms.
 *
 */
public class CategoryNOTFilter extends NOTFilter {

	private static final long serialVersionUID = -6450648778497890547L;
	
	String[] origCatTerms = null;
	String[] origFolderTerms = null;
	
	// for categories
	transient DocStorage ds;
	/**
	 * Transient, so after deserialization ds and css are null and accept defers to NOTFilter.
	 * Neither field has an initializer, so a value set while super() runs survives construction.
	 */
	transient FilterCategorySet css;
	
	/**
	 * Constructor.
	 * @param catTerms list of categories as strings to be required to 
	 *        be excluded (with an or relation) in the results 
	 * @throws JuruException
	 * should be created right before using it.
	 */
	public CategoryNOTFilter(String[] catTerms) throws JuruException {
		super(ContentEncoder.getEncodedCategories(catTerms));
		origCatTerms = catTerms;
	}

	/**
	 * Constructor.
	 * @param catTerms list of categories as strings to be required to be 
	 *        excluded (with an or relation) in the results 
	 * @param folderTerms list of folders as strings to be required to be 
	 *        excluded (with an or relation) in the results 
	 * @throws JuruException
	 * should be created right before using it.
	 */
	public CategoryNOTFilter(String[] catTerms, String[] folderTerms) 
		throws JuruException {
		super(ContentEncoder.getEncodedCategoriesAndFolders(catTerms, folderTerms));
		origCatTerms = catTerms;
		origFolderTerms = folderTerms;
	}

	/**
	 * Constructor.
	 * @param catTerms list of categories as strings to be required to be 
	 *        excluded (with an or relation) in the results 
	 * @param index index to allow the filter trigger special operations 
	 *        on it during occurences like ACL Group Index (optional parameter)
	 * @throws JuruException
	 * should be created right before using it.
	 */
	public CategoryNOTFilter(String[] catTerms, Index index) throws JuruException {
		this(catTerms, (HashMap)null, index);
	}

	/**
	 * Constructor.
	 * @param catTerms list of categories as strings to be required to be 
	 *        excluded (with an or relation) in the results 
	 * @param folderTerms list of folders as strings to be required 
	 *        to be excluded (with an or relation) in the results 
	 * @param index index to allow the filter trigger special operations on it 
	 *        during occurences like ACL Group Index (optional parameter)
	 * @throws JuruException
	 * should be created right before using it.
	 */
	public CategoryNOTFilter(String[] catTerms, String[] folderTerms, Index index) 
		throws JuruException {
		this(catTerms, folderTerms, (HashMap)null, index);
	}
	
	/**
	 * Constructor.
	 * @param catTerms list of categories as strings to be required to be 
	 *        excluded (with an or relation) in the results 
	 * @param index index to allow the filter trigger special operations on it 
	 *        during occurences like ACL Group Index (optional parameter)
	 * @param termPostingsMap map between terms to postings (avoiding terms from being retrieved twice) 
	 * @throws JuruException
	 * should be created right before using it.
	 */
	public CategoryNOTFilter(String[] catTerms, HashMap termPostingsMap, Index index) 
		throws JuruException {
		super(ContentEncoder.getEncodedCategories(catTerms), termPostingsMap, index);
		origCatTerms = catTerms;
	}
	
	/**
	 * Constructor.
	 * @param catTerms list of categories as strings to be required to be 
	 *        excluded (with an or relation) in the results 
	 * @param folderTerms list of folders as strings to be required to 
	 *        be excluded (with an or relation) in the results 
	 * @param index index to allow the filter trigger special operations on it 
	 *        during occurences like ACL Group Index (optional parameter)
	 * @throws JuruException
	 * should be created right before using it.
	 */
	public CategoryNOTFilter(String[] catTerms, String[] folderTerms, 
			HashMap termPostingsMap, Index index) throws JuruException {
		super(ContentEncoder.getEncodedCategoriesAndFolders(catTerms, folderTerms), 
				termPostingsMap, index);
		origCatTerms = catTerms;
		origFolderTerms = folderTerms;
	}
	
	public String[] getOriginalCategoryTerms() {
		return origCatTerms;
	}
	
	public String[] getOriginalFolderTerms() {
		return origFolderTerms;
	}

	
	protected void buildTables(Keyword[] keywords, HashMap termPostingsMap, Index index) 
	throws JuruException {
		
		// Many-categories mode asks the doc storage for a category set instead of building
		// NOTFilter tables.
		if (index.isManyCategoriesMode()) {
			
			ds = index.getDocStorage();
			String[] kwdNames = new String[keywords.length];
			// The set is requested by keyword name, one name per keyword, in the same order.
			for(int i = 0; i < keywords.length; i++) {
				kwdNames[i] = keywords[i].getName();
			}
			try {
				// 3 selects the NOT operation
				css = ds.getFilterCategorySet(kwdNames, 3);
			} catch (JuruException e) {
				// On failure css stays null, so accept defers to NOTFilter.accept, and
				// totalFailure is set.
				Debug.flushStackTrace(e);
				css = null;
				totalFailure = true;
			}
			
		} else {
			super.buildTables(keywords, termPostingsMap, index);
		}
	}	
	
	/**
	 * see if a recordID is accepted.
	 */
	public synchronized int accept(int i) {
		
		// Only zero is rejected up front, unlike CategoryANDFilter, which rejects every id below
		// 1. A negative i goes on to css or NOTFilter.
		if (i == 0) {
			// reject doc ID zero!
			return Integer.MIN_VALUE;
		}
		if (css == null) {
			// css is null outside many-categories mode, after a failed lookup and after
			// deserialization.
			return super.accept(i);
		} else {
			// if the doc is not in category then it should be accepted!!!!
			// but the index is shifted for IR complient.
			if (css.checkAssociation(i)) {
				return (i-1);
			} else {
				// Shifted down by one: i = 5 gives 4 when accepted and -4 when not. A rejected i =
				// 1 gives Integer.MIN_VALUE, because -(1-1) would be 0.
				return ((i>1)? (-1*(i-1)) : Integer.MIN_VALUE);
			}
		}
	}
	
	protected static String copyright() {

		return "/**************************************************************************/\n"
		+"/*  Licensed Materials - Property of Northwind Labs                       */\n"
		+"/*  (c) Copyright Northwind Labs 2003,2004.                               */\n"
		+"/*  All rights reserved.                                                  */\n"
		+"/*                                                                        */\n"
		+"/* US Government Users Restricted Rights - Use, duplication or            */\n"
		+"/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
		+"/* Northwind Labs.                                                        */\n"
		+"/**************************************************************************/";

	}
}
