package com.ibm.hrl.juru.xmlsearch;

import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.Result;
import com.ibm.hrl.juru.filters.Filter;
import com.ibm.hrl.juru.xml.Tags;
import com.ibm.hrl.juru.xmlsearch.exceptions.NonLegitimateXpathExpression;
import com.ibm.hrl.juru.xmlsearch.xmlparsing.XpathTranslator;

/**
 * Translates an XPath expression into an XML fragment plus target tags, and runs them as a
 * FlatXMLTfIdfQuery.
 */
public class XPathQuery {
	
	FlatXMLTfIdfQuery xmlQuery;

	String XMLFragment;	//XML fragment generated from the XPath expression
	Tags targetElements;//target element of the XPath expression
	
	/**
	 * Construct XPath query obect with default values
	 * @throws NonLegitimateXpathExpression
	 */
	public XPathQuery(String xpathExpr) throws NonLegitimateXpathExpression{
		// Default result limit is 100, with no filters.
		this(xpathExpr, 100, null);
	}
	
	/**
	 * Construct XPath query obect
	 * @param xpathExpr the XPath expression
	 * @param filters filters to be applied
	 * @throws NonLegitimateXpathExpression
	 */
	public XPathQuery(String xpathExpr, Filter[] filters) throws NonLegitimateXpathExpression{
		this(xpathExpr, 100, filters);
	}
	
	/**
	 * Construct XPath query obect
	 * @param xpathExpr the XPath expression
	 * @param resultLimit result limit
	 * @param filters filters to be applied
	 * @throws NonLegitimateXpathExpression
	 */
	public XPathQuery(String xpathExpr, int resultLimit, Filter[] filters) throws NonLegitimateXpathExpression{
		
		XpathTranslator xpathTranslator = new XpathTranslator();
		
		// Translate xpath
		XpathTranslator.FragmentAndTarget fragmentAndTarget = xpathTranslator.translateXpath(xpathExpr);
		
		targetElements = fragmentAndTarget.getTargets();
		XMLFragment = fragmentAndTarget.getFragment();
		// Every constructor that returns has set xmlQuery; the only other outcome is an exception.
		xmlQuery = new FlatXMLTfIdfQuery(fragmentAndTarget.getFragment(), resultLimit, fragmentAndTarget.getTargets(), filters);
	}
	
	/**
	 * Execute query.
	 * @param index object to be queried against
	 * @return Result object
	 * @throws JuruException
	 */
	public Result execute(Index index) throws JuruException {
		return xmlQuery.execute(index);
	}
	
	public Tags getTargetElements(){
		return targetElements;		
	}
	
	public String getXMLFragment(){
		return XMLFragment;		
	}

	public void collectMatches(){
		if (xmlQuery != null) {
			xmlQuery.collectMatches();
		}
	}
	
	/**
	 * Execute query with a result limit; returns an empty Result when there is no query.
	 * @param index object to be queried against
	 * @param length result limit
	 * @param scan not used
	 * @return Result object
	 * @throws JuruException
	 */
	public Result execute(Index index, int length, boolean scan) throws JuruException {
		// length is passed through to the query; scan is ignored.
		if (xmlQuery != null) {
			return xmlQuery.execute(index,length);
		}			
		
		return new Result(index);
	}
	
    protected static String copyright() {
    	return "/**************************************************************************/" + "\n" +
        "/*  Licensed Materials - Property of Example Corp                         */" + "\n" +
        "/*  (c) Copyright Example Corp 2003,2004.                                 */" + "\n" +
        "/*  All rights reserved.                                                  */" + "\n" +
        "/*                                                                        */" + "\n" +
        "/* US Government Users Restricted Rights - Use, duplication or            */" + "\n" +
        "/* disclosure restricted by GSA ADP Schedule Contract with                */" + "\n" +
        "/* Example Corp.                                                          */" + "\n" +
        "/**************************************************************************/";
    }
}
