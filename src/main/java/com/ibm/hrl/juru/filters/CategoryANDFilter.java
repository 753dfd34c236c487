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
 * CategoryANDFilter implements (and) query filtering but only on Categories or folders!.
 * This class can be used well with pure keywords!!!!!!!!!!!!!
 *
 */
public class CategoryANDFilter extends ANDFilter {

	private static final long serialVersionUID = 2341821249920532702L;
	
	String[] origCatTerms = null;
	String[] origFolderTerms = null;
	
	// for categories
	transient DocStorage ds;
	/**
	 * Transient, so after deserialization ds and css are null and accept falls back to ANDFilter.
	 * Neither field has an initializer, so a value set by buildTables while super() runs survives
	 * construction.
	 */
	transient FilterCategorySet css;

	protected CategoryANDFilter(){
		
	}
	
	/**
	 * Constructor.
	 * @param catTerms list of categories as strings to be required to be INCLUDED in the results 
	 * @throws JuruException
	 * should be created right before using it.
	 */
	public CategoryANDFilter(String[] catTerms) throws JuruException {
		super(ContentEncoder.getEncodedCategories(catTerms));
		origCatTerms = catTerms;
	}

	/**
	 * Constructor.
	 * @param catTerms list of categories as strings to be required to be 
	 *                 INCLUDED (with an and relation) in the results 
	 * @param folderTerms list of folders as strings to be required to be 
	 *                    INCLUDED (with an or relation) in the results 
	 * @throws JuruException
	 * should be created right before using it.
	 */
	public CategoryANDFilter(String[] catTerms, String[] folderTerms) throws JuruException {
		super(ContentEncoder.getEncodedCategoriesAndFolders(catTerms, folderTerms));
		origCatTerms = catTerms;
		origFolderTerms = folderTerms;
	}

	/**
	 * Constructor.
	 * @param catTerms list of categories as strings to be required to be INCLUDED in the results 
	 * @throws JuruException
	 * should be created right before using it.
	 */
	public CategoryANDFilter(String[] catTerms, Index index) throws JuruException {
		this(catTerms, (HashMap)null, index);
	}

	/**
	 * Constructor.
	 * @param catTerms list of categories as strings to be required to be 
	 *                 INCLUDED (with an and relation) in the results 
	 * @param folderTerms list of folders as strings to be required to be 
	 *                    INCLUDED (with an or relation) in the results 
	 * @throws JuruException
	 * should be created right before using it.
	 */
	public CategoryANDFilter(String[] catTerms, String[] folderTerms, Index index) throws JuruException {
		this(catTerms, folderTerms, (HashMap)null, index);
	}
	
	/**
	 * Constructor.
	 * @param catTerms list of categories as strings to be required to be INCLUDED in the results 
	 * @throws JuruException
	 * should be created right before using it.
	 */
	public CategoryANDFilter(String[] catTerms, HashMap termPostingsMap, Index index) throws JuruException {
		super(ContentEncoder.getEncodedCategories(catTerms), termPostingsMap, index);
		origCatTerms = catTerms;
		// ANDFilter takes the missing validTable for a failure, but a set found in many-categories
		// mode matches through css.
		if (css != null) totalFailure = false;
	}
	
	/**
	 * Constructor.
	 * @param catTerms list of categories as strings to be required to be 
	 *                 INCLUDED (with an and relation) in the results 
	 * @param folderTerms list of folders as strings to be required to be 
	 *                    INCLUDED (with an or relation) in the results 
	 * @throws JuruException
	 * should be created right before using it.
	 */
	public CategoryANDFilter(String[] catTerms, String[] folderTerms, 
			HashMap termPostingsMap, Index index) throws JuruException {
		super(ContentEncoder.getEncodedCategoriesAndFolders(catTerms, folderTerms), termPostingsMap, index);
		origCatTerms = catTerms;
		origFolderTerms = folderTerms;
		if (css != null) totalFailure = false;
	}

	public String[] getOriginalCategoryTerms() {
		return origCatTerms;
	}
	
	public String[] getOriginalFolderTerms() {
		return origFolderTerms;
	}
	
	protected void buildTables(Keyword[] keywords, HashMap termPostingsMap, Index index) 
	throws JuruException {
		
		// In many-categories mode membership comes from css, and the ANDFilter tables are not
		// built.
		if (index.isManyCategoriesMode()) {
			ds = index.getDocStorage();
			String[] kwdNames = new String[keywords.length];
			for(int i = 0; i < keywords.length; i++) {
				kwdNames[i] = keywords[i].getName();
			}
			try {
				// 1 selects the AND operation
				css =ds.getFilterCategorySet(kwdNames, 1);
			} catch (JuruException e) {
				// On failure css stays null, so accept defers to ANDFilter.accept, which rejects
				// every doc while totalFailure is set.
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
		
		// Ids below 1 are rejected before any lookup, so i-1 below is never negative.
		if (i <= 0) {
			// reject any doc ID that is less than one!
			return Integer.MIN_VALUE;
		}
		// css is null outside many-categories mode, after a failed lookup and after
		// deserialization.
		if (css == null) {
			return super.accept(i);
		} else {
			// Results are shifted down by one: with i = 5, a doc in css gives 4 and one outside
			// gives -4. A rejected i = 1 returns Integer.MIN_VALUE, because -(1-1) would be 0,
			// which reads as an acceptance.
			if (css.checkAssociation(i)) {
				// the doc should be accepted but the index is shifted for IR complient.
				return (i-1);
			} else {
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
