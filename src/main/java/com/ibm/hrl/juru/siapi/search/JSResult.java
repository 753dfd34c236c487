/*
 * Adapts one search hit, a DocScore, to the Result interface. Document ID and score come from the
 * DocScore itself. Title, description, type, source and language are read as named document
 * properties. Field lists, properties, categories and date come from the underlying document.
 * getFields() can be limited to field names given at construction, and only string-valued
 * properties appear there or in getProperties.
 */
package com.ibm.hrl.juru.siapi.search;

import com.ibm.hrl.juru.DocScore;
import com.ibm.hrl.juru.DocumentProperty;
import com.ibm.hrl.juru.StringDocumentProperty;
import com.ibm.hrl.juru.siapi.common.JSNameValuePair;
import com.ibm.siapi.common.NameValuePair;
import com.ibm.siapi.search.Result;
import com.ibm.siapi.search.ResultCategory;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

public class JSResult implements Result {

	private static final long serialVersionUID = -989680480636256813L;
	/**
	 * Every method except isFirstOfASite reads through this reference, so it must be non-null
	 * before they are used.
	 */
	DocScore juruResult = null;
	
	private static final String FIELD_DESCRIPTION = "description";
	private static final String FIELD_TITLE = "title";
	private static final String FIELD_TYPE = "type";
	private static final String FIELD_SOURCE = "source";
	private static final String FIELD_LANGUAGE = "language";
	
	/** The field names getFields() gives; null gives all of them. */
	private String[] returnedFields = null;

	/**
	 * With no field list, getFields() returns every field.
	 */
	public JSResult(DocScore juruResult) {
		super();
		this.juruResult = juruResult;
	}

	/**
	 * Keeps the given array reference itself, so later changes to that array change what
	 * getFields() returns.
	 */
	public JSResult(DocScore juruResult, String[] returnedFields) {
		this(juruResult);
		this.returnedFields = returnedFields;
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.Result#getDocumentID()
	 */
	public String getDocumentID() {
		return juruResult.getName();
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.Result#getTitle()
	 */
	public String getTitle() {
		// The cast throws ClassCastException if the title property holds anything other than a
		// String or null.
		return (String) juruResult.getDocumentProperty(FIELD_TITLE);
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.Result#getDescription()
	 */
	public String getDescription() {
		return (String) juruResult.getDocumentProperty(FIELD_DESCRIPTION);
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.Result#getFields(java.lang.String)
	 */
	public String[] getFields(String fieldID) {
		// Each value is turned into text with toString, so non-string properties appear here,
		// unlike in getFields() and getProperties.
		Vector propValues = juruResult.getDocument().getProperties(fieldID);
		// A missing or empty field gives an empty array, not null.
		if (propValues == null || propValues.size()==0) return new String[0];
		String[] v = new String[propValues.size()];
		for (int i=0;  i<propValues.size(); i++){
			v[i]=((DocumentProperty) propValues.get(i)).getValue().toString();
		}
		return v;
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.Result#getFields()
	 */
	public NameValuePair[] getFields() {
		HashMap props = juruResult.getDocument().getAllProperties();
		// A document with no property map gives an empty array, not null.
		if (props == null) return new NameValuePair[0];
		Iterator pe = props.entrySet().iterator();
		Vector v = new Vector();
		while (pe.hasNext()){
			Map.Entry e = (Map.Entry) pe.next();
			// Each key is checked against the returnedFields list by equals and names not in it
			// are skipped; for example {"title"} keeps only title pairs.
			if (returnedFields != null && !Arrays.asList(returnedFields).contains(e.getKey()))
				continue;
			Vector values = (Vector) e.getValue();
			String val = null; 
			// A field with several string values gives one pair per value, so a name can repeat in
			// the result; non-string values are dropped.
			for (int i = 0; i < values.size(); i++) {
				Object val_i = values.elementAt(i); 
				if (val_i instanceof StringDocumentProperty) {
					val = (String) ((StringDocumentProperty) val_i).getValue();
					v.add(new JSNameValuePair((String) e.getKey(),val));
				}
			}			
		}
		return (NameValuePair[]) v.toArray(new NameValuePair[0]);
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.Result#getScore()
	 */
	public double getScore() {
		return juruResult.getScore();
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.Result#getProperty(java.lang.String)
	 */
	public String getProperty(String fieldName) {
		return (String) juruResult.getDocumentProperty(fieldName);
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.Result#getProperties()
	 */
	public Properties getProperties() {
		// Returns an empty Properties, not null, when the document has no property map.
		Properties props = new Properties();
		HashMap allProps = juruResult.getDocument().getAllProperties();
		if (allProps == null) 
			return props;
		Set entries = allProps.entrySet();
		Iterator i = entries.iterator();
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();
			Vector values = (Vector) e.getValue();
			String val = null; 
			// Keeps only the first string value of a field, unlike getFields(), which returns
			// every one; for example title values "A" and "B" give title=A here.
			for (int j = 0; j < values.size(); j++) {
				Object val_j = values.elementAt(j); 
				if (val_j instanceof StringDocumentProperty) {
					val = (String) ((StringDocumentProperty) val_j).getValue();
					break;
				}
			}
			// Properties rejects null values; skip fields without a string value
			if (val != null)
				props.setProperty((String) e.getKey(), val);
		}
		return props;
	}

	/**
	 * Turns each category name into a JSResultCategory, and a null list gives an empty array.
	 */
	public ResultCategory[] getCategories() {
		String[] cats = juruResult.getDocument().getDocCategories();
		if (cats == null)
			return new ResultCategory[0];
		JSResultCategory[] catObjs = new JSResultCategory[cats.length];
		for (int i = 0; i < catObjs.length; i++) {
			catObjs[i] = new JSResultCategory(cats[i]);
		}
		return catObjs;
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.Result#getDocumentType()
	 */
	public String getDocumentType() {
		return (String) juruResult.getDocumentProperty(FIELD_TYPE);
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.Result#getDocumentSource()
	 */
	public String getDocumentSource() {
		return (String) juruResult.getDocumentProperty(FIELD_SOURCE);
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.Result#getLanguage()
	 */
	public String getLanguage() {
		return (String) juruResult.getDocumentProperty(FIELD_LANGUAGE);
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.Result#getDate()
	 */
	public Date getDate() {
		return juruResult.getDocument().getDate();
	}

	/* (non-Javadoc)
	 * @see com.ibm.siapi.search.Result#isFirstOfASite()
	 */
	public boolean isFirstOfASite() {
		// Always false.
		return false;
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

    /* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
    public String toString(){
    	return juruResult.getDocument().toString();
    }
}
