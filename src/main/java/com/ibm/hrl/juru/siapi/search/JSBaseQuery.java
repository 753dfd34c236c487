/*
 * Holds the settings of a search query behind the BaseQuery getters and setters: text, language,
 * ID, ACL constraints, result window, returned fields, properties, sort settings, spelling flag
 * and per-attribute return flags. The state lives in protected fields, which the subclass JSQuery
 * also writes directly. The setters for result range, sort key, sort order and sort pool size
 * check their input and throw SiapiException(1, 5) on a rejected value. Site collapsing and
 * predefined results can only be switched off. The copy constructor reads each setting through
 * another BaseQuery's getters, so any implementation can be turned into this one.
 */
package com.ibm.hrl.juru.siapi.search;

import com.ibm.hrl.juru.siapi.JSSiapaiExceptionNotSupported;
import com.ibm.siapi.SiapiException;
import com.ibm.siapi.search.BaseQuery;

import java.util.HashMap;
import java.util.Properties;

public class JSBaseQuery implements BaseQuery {

	private static final long serialVersionUID = -2037433890818102425L;
	private static final int DEFAULT_POOL_SIZE = 100;
	private static final int DEFAULT_NUM_RESULTS = 10;
	protected String queryText = null;
	protected String queryLang = null;
	protected String queryID = null;
	protected String aclConstraints = null;
	/**
	 * The defaults ask for ten results starting at offset zero until setRequestedResultRange
	 * changes them.
	 */
	protected int numberOfResult = DEFAULT_NUM_RESULTS;
	protected int fromResult = 0;
	/**
	 * null means no returned-field list has been set, and resetReturnedFields puts it back to
	 * null.
	 */
	protected String[] fieldNames = null;
	/**
	 * setProperty creates this lazily, so getProperties returns null until the first property is
	 * set.
	 */
	protected Properties queryProperties = null;
	/**
	 * setSortKey accepts only "date", "none" or "relevance", and "none" is the starting value.
	 */
	protected String sortKey = "none";
	protected int sortPoolSize = DEFAULT_POOL_SIZE;
	/**
	 * setSortOrder accepts only 1 or -1, and -1 is the starting value.
	 */
	protected int sortOrder = -1;
	protected int detailLevel = -2;
	/**
	 * Maps Integer attribute IDs to Boolean flags; an ID with no entry reads as returned in
	 * isAttributeReturned.
	 */
	protected HashMap returnedAttributes = new HashMap();
	/**
	 * Spelling correction starts enabled.
	 */
	protected boolean spellingEnabled = true;

	public JSBaseQuery(String queryText) {
		super();
		this.queryText = queryText;
		
	}
	
	/**
	 * Leaves every field at its default, including a null query text.
	 */
	protected JSBaseQuery(){
		super();
	}
	
	/**
	 * Accepts any BaseQuery, including another JSBaseQuery, and reads each setting only through
	 * its interface getters.
	 */
	public JSBaseQuery(BaseQuery bq){
		queryText = bq.getText();
		queryLang = bq.getQueryLanguage();
		queryID = bq.getQueryID();
		aclConstraints = bq.getACLConstraints();
		numberOfResult = bq.getNumRequestedResults();
		fromResult = bq.getFirstRequestedResult();
		fieldNames = bq.getReturnedFields();
		queryProperties = bq.getProperties();
		sortKey=bq.getSortKey();
		sortPoolSize = bq.getSortPoolSize();
		sortOrder=bq.getSortOrder();
		detailLevel=bq.getResultCategoriesDetailLevel();
		spellingEnabled = bq.isSpellCorrectionEnabled();
		// Starts from an empty map and then fills in an explicit entry for each listed ID below.
		returnedAttributes = new HashMap();
		// Attribute IDs whose "returned" flag is copied from the source query
		int[] returnedAtt = {-4, -9, -1, -3, -8, -10, -7, -2, -6};
		// Every listed ID gets an explicit entry holding the value the source reports for it.
		for (int i=0; i<returnedAtt.length; i++){
			// Because each listed ID now has an entry, the copy's isAttributeReturned gives the
			// source's answer instead of the default true, even for IDs that setReturnedAttribute
			// would not record.
			returnedAttributes.put(new Integer(returnedAtt[i]), new Boolean(bq.isAttributeReturned(returnedAtt[i])));
		}
		
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.BaseQuery#getText()
	 */
	public String getText() {
		return queryText;
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.BaseQuery#getQueryLanguage()
	 */
	public String getQueryLanguage() {
		return queryLang;
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.BaseQuery#getReturnedFields()
	 */
	public String[] getReturnedFields() {
		return fieldNames;
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.BaseQuery#setReturnedFields(java.lang.String[])
	 */
	public void setReturnedFields(String[] fieldNames) throws SiapiException {
		this.fieldNames = fieldNames;
	}

	/**
	 * Unlike setReturnedFields, it declares no exception, and getReturnedFields returns null again
	 * afterwards.
	 */
	public void resetReturnedFields(){
		this.fieldNames = null;
	}
	

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.BaseQuery#getNumRequestedResults()
	 */
	public int getNumRequestedResults() {
		return numberOfResult;
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.BaseQuery#getFirstRequestedResult()
	 */
	public int getFirstRequestedResult() {
		return fromResult;
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.BaseQuery#setRequestedResultRange(int, int)
	 */
	public void setRequestedResultRange(int skip, int num) throws SiapiException {
		// Both checks run before any field changes, so a rejected call keeps the previous range;
		// for example (0, 0) throws, while (20, 10) asks for ten results after skipping the first
		// twenty.
		if ((skip < 0) || (num <= 0)) {
			throw new SiapiException(1, 5);
		}
		fromResult = skip;
		numberOfResult = num;

	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.BaseQuery#getProperty(java.lang.String)
	 */
	public String getProperty(String propName) {
		// No property has been set yet, so every name reads as absent.
		if (queryProperties == null) return null;
		return queryProperties.getProperty(propName);
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.BaseQuery#setProperty(java.lang.String, java.lang.String)
	 */
	public void setProperty(String propName, String val) throws SiapiException {
		// The first call creates the Properties object that getProperty and getProperties then
		// see.
		if (queryProperties == null) queryProperties = new Properties();
		queryProperties.setProperty(propName, val);

	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.BaseQuery#getProperties()
	 */
	public Properties getProperties() {
		return queryProperties;
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.BaseQuery#getSortKey()
	 */
	public String getSortKey() {
		return sortKey;
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.BaseQuery#setSortKey(java.lang.String)
	 */
	public void setSortKey(String newSortKey) throws SiapiException {
		// The match is case-sensitive, and newSortKey must be non-null because equals is called on
		// it.
		if (newSortKey.equals("date") || newSortKey.equals("none") || newSortKey.equals("relevance")){
			sortKey=newSortKey;
		}else throw new SiapiException(1, 5);

	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.BaseQuery#getSortPoolSize()
	 */
	public int getSortPoolSize() {
		return sortPoolSize;
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.BaseQuery#setSortPoolSize(int)
	 */
	public void setSortPoolSize(int newSortPoolSize) throws SiapiException {
		// Only zero is rejected; any other value, including a negative one, is stored.
		if (newSortPoolSize == 0) throw new SiapiException(1, 5);
		sortPoolSize = newSortPoolSize;

	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.BaseQuery#getSortOrder()
	 */
	public int getSortOrder() {
		return sortOrder;
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.BaseQuery#setSortOrder(int)
	 */
	public void setSortOrder(int newSortOrder) throws SiapiException {
		// Any value other than 1 or -1 is rejected before the field changes.
		if (! (newSortOrder == 1 || newSortOrder == -1)) throw new SiapiException(1, 5);
		sortOrder = newSortOrder;

	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.BaseQuery#isSiteCollapsingEnabled()
	 */
	public boolean isSiteCollapsingEnabled() {
		// Site collapsing is currently not supported
		return false;
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.BaseQuery#setSiteCollapsingEnabled(boolean)
	 */
	public void setSiteCollapsingEnabled(boolean enable) throws SiapiException {
		// false is accepted silently, which agrees with the fixed false from
		// isSiteCollapsingEnabled.
		if (enable) throw new JSSiapaiExceptionNotSupported();
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.BaseQuery#isPredefinedResultsEnabled()
	 */
	public boolean isPredefinedResultsEnabled() {
		// Predefined results are currently not supported
		return false;
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.BaseQuery#setPredefinedResultsEnabled(boolean)
	 */
	public void setPredefinedResultsEnabled(boolean enable) throws SiapiException {
		// false is accepted silently, which agrees with the fixed false from
		// isPredefinedResultsEnabled.
		if (enable) throw new JSSiapaiExceptionNotSupported();
	}

	/**
	 * Any value is accepted; the flag is read back by isSpellCorrectionEnabled and taken over by
	 * the copy constructor.
	 */
	public void setSpellCorrectionEnabled(boolean enable) throws SiapiException {
		spellingEnabled = enable;
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.BaseQuery#isSpellCorrectionEnabled()
	 */
	public boolean isSpellCorrectionEnabled() {
		return spellingEnabled;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.BaseQuery#setResultCategoriesDetailLevel(int)
	 */
	public void setResultCategoriesDetailLevel(int detLevel) {
		// This method is not supported in this version.
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.BaseQuery#getResultCategoriesDetailLevel()
	 */
	public int getResultCategoriesDetailLevel() {
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.BaseQuery#setReturnedAttribute(int, boolean)
	 */
	public void setReturnedAttribute(int attID, boolean value) {
		// Only IDs -4, -3, -1 and -2 are recorded; a call with any other ID changes nothing and
		// throws nothing.
		switch (attID){
			case -4: 
			case -3: 
			case -1: 
			case -2: returnedAttributes.put(new Integer(attID), new Boolean(value)); break;
			default:
		}

	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.BaseQuery#isAttributeReturned(int)
	 */
	public boolean isAttributeReturned(int attId) {
		// Keys are Integer objects, so a new Integer of the same value finds the entry through
		// equals and hashCode.
		Boolean value = (Boolean) returnedAttributes.get(new Integer(attId));
		// An ID that was never set reads as returned, so every attribute defaults to true.
		if (value==null) return true;
		else return value.booleanValue();
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.BaseQuery#setQueryID(java.lang.String)
	 */
	public void setQueryID(String queryID) {
		this.queryID = queryID;

	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.BaseQuery#getQueryID()
	 */
	public String getQueryID() {
		return queryID;
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.BaseQuery#setACLConstraints(java.lang.String)
	 */
	public void setACLConstraints(String constraints) {
		this.aclConstraints = constraints;

	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.BaseQuery#getACLConstraints()
	 */
	public String getACLConstraints() {
		return aclConstraints;
	}

    /**
     * Returns the copyright statement for this class.
     */
    protected static String copyright() {
        return "/**************************************************************************/\n"
                + "/*  Licensed Materials - Property of IBM                                  */\n"
                + "/*  (c) Copyright IBM Corporation 2003,2004.                              */\n"
                + "/*  All rights reserved.                                                  */\n" + "/*                                                                        */\n"
                + "/* US Government Users Restricted Rights - Use, duplication or            */\n"
                + "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
                + "/* IBM Corporation.                                                       */\n"
                + "/**************************************************************************/";
    }

}
