package com.ibm.hrl.juru;

import com.ibm.hrl.juru.filters.CategoryANDFilter;
import com.ibm.hrl.juru.filters.CategoryNOTFilter;
import com.ibm.hrl.juru.filters.CategoryORFilter;
import com.ibm.hrl.juru.filters.Filter;

/** <code>TfIdfQuery</code> extends the <code>TracedQuery</code>.
 *  <code>TfIdfQuery</code> uses the <code>TAATQueryProcessor</code>, a Term at a time processor.
 *
 */


public class TfIdfQuery extends TracedQuery
{

    /**
     * constructs an TfIdfQuery 
     * and sets it's query processor to <code>TAATQueryProcessor</code>.
     * 
     * @param tfIdfQuery
     *            a String value with the query text.
     */
  public TfIdfQuery( String tfIdfQuery )
  {
    super( tfIdfQuery );
    // Every other constructor chains to this one, so all of them use a TAATQueryProcessor.
    queryProcessor = new TAATQueryProcessor();
  }

    /**
     * constructs an TfIdfQuery using the given language
     * and sets it's query processor to <code>TAATQueryProcessor</code>.
     * 
     * @param query
     *            a String value with the query text.
     * @param language
     *            the language to parse the query in.
     */
  public TfIdfQuery(String query, Language language) {
    this(query);
    setLanguage(language);
  }
  

 /**
     * constructs an TfIdfQuery with a category AND filter
     * and sets it's query processor to <code>TAATQueryProcessor</code>.
     * 
     * @param query
     *            a String value with the query text.
     * @param categoryNames represents the category selection function is going to operate upon
     * @throws JuruException
     */
    public TfIdfQuery(String query, String[] categoryNames) throws JuruException {
      // This uses no language and the AND operator, which is code 0.
      this(query, categoryNames, null, 0);
    }

    /**
     * constructs an TfIdfQuery with a category filter
     * and sets it's query processor to <code>TAATQueryProcessor</code>.
     * 
     * @param query
     *            a String value with the query text.
     * @param categoryNames represents the category selection function is going to operate upon
     * @param operator 0 for AND, 1 for OR, 2 for NOT
     * @throws JuruException
     */
    public TfIdfQuery(String query, String[] categoryNames, int operator) throws JuruException {
      this(query, categoryNames, null, operator);
    }
    
    /**
     * constructs an TfIdfQuery using the given language and a category AND filter
     * and sets it's query processor to <code>TAATQueryProcessor</code>.
     * 
     * @param query
     *            a String value with the query text.
     * @param categoryNames represents the category selection function is going to operate upon
     * @param language
     *            the language to parse the query in.
     * @throws JuruException
     */
    public TfIdfQuery(String query, String[] categoryNames, Language language) throws JuruException {
      this(query, categoryNames, language, 0);
    }

    /**
     * constructs an TfIdfQuery using the given language and a category filter
     * and sets it's query processor to <code>TAATQueryProcessor</code>.
     * 
     * @param query
     *            a String value with the query text.
     * @param categoryNames represents the category selection function is going to operate upon
     * @param language
     *            the language to parse the query in.
     * @param operator 0 for AND, 1 for OR, 2 for NOT; any other value sets no filter
     * @throws JuruException
     */
    public TfIdfQuery(String query, String[] categoryNames, Language language, int operator) throws JuruException {
      this(query, language);
      
      // A null or empty category list leaves the filters untouched.
      if (categoryNames != null && categoryNames.length > 0) {
        Filter[] f = new Filter[1];
        
        // Code 0 builds an AND filter, 1 an OR filter and 2 a NOT filter. Any other code sets
        // filters to null.
        if (operator == 0)
          f[0] = new CategoryANDFilter(categoryNames);
        else if (operator == 1)
          f[0] = new CategoryORFilter(categoryNames);
        else if (operator == 2)
          f[0] = new CategoryNOTFilter(categoryNames);
        else
          f = null;
          
        // Any filters set earlier are replaced by this single-element array.
        this.filters = f;
      }
    }

	/**
     * constructs an TfidfQuery 
     * and sets it's query processor to <code>TAATQueryProcessor</code>.
     * 
     * @param tfIdfQuery
     *            a String value with the query text.
	 * @param filters treated like query filters on a pre-filtering stage.
     */
	public TfIdfQuery( String tfIdfQuery , Filter[] filters) {
		this (tfIdfQuery);
		// The given array replaces the filters as is, and null is stored as given.
		this.filters = filters;
    }
    
	/**
     * constructs an TfidfQuery 
     * and sets it's query processor to <code>TAATQueryProcessor</code>.
	 * @param tfIdfQuery
     *            a String value with the query text.
     * @param lang
     *            the language to parse the query in.
	 * @param filters treated like query filters on a pre-filtering stage.
	 */
	public TfIdfQuery( String tfIdfQuery , Language lang, Filter[] filters) {
		this (tfIdfQuery,lang);
		// The filters are assigned after the language is set and replace any earlier value.
		this.filters = filters;
    }
    
    protected static String copyright() {
    return "/**************************************************************************/\n" +
    "/*  Licensed Materials - Property of XYZ                                  */\n" +
    "/*  (c) Copyright XYZ Corporation 2003,2004.                              */\n" +
    "/*  All rights reserved.                                                  */\n" +
    "/*                                                                        */\n" +
    "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
    "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
    "/* XYZ Corporation.                                                       */\n" +
    "/**************************************************************************/";
  }
}
