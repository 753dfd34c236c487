package com.ibm.hrl.juru;

import com.ibm.hrl.juru.filters.Filter;

/** Contains some of the parameters for a query.
 */
public class QueryCreationParams {

	private String text;
	/**
	 * Null until setFilters is called. createCategoriesAndFoldersFilter may also return null,
	 * which leaves the query without filters.
	 */
	private Filter[] filters;
	/**
	 * Null until setQueryProcessor is called.
	 */
	private QueryProcessor queryProcessor;
	/**
	 * Null until setQueryRanker is called.
	 */
	private Ranker queryRanker;

	/** Constructor
	 * @param text
	 */
	public QueryCreationParams (String text) {
		super();
		this.text = text;		
	}

	/** Get the filters associated with the query
	 * @return filters associated with the query
	 */
	public Filter[] getFilters() {
		return filters;
	}

	/** Set the filters for the query
	 * @param filters set of filters used in the query
	 */
	public void setFilters(Filter[] filters) {
		this.filters = filters;
	}

	/** Get the text of the query
	 * @return the text if the query
	 */
	public String getText() {
		return text;
	}

    /** Set the text of the query
	 * @param text the text of a query
	 */
	public void setText(String text) {
		this.text = text;
	}
	
	/** Get the query processor (default is null)
	 * @return query processor (default is null)
	 */
	public QueryProcessor getQueryProcessor() {
		return queryProcessor;
	}

	/** Set the query processor
	 * @param queryProcessor
	 */
	public void setQueryProcessor(QueryProcessor queryProcessor) {
		this.queryProcessor = queryProcessor;
	}

	public Ranker getQueryRanker() {
		return queryRanker;
	}

	/** Set the ranker to be used
	 * @param queryRanker
	 */
	public void setQueryRanker(Ranker queryRanker) {
		this.queryRanker = queryRanker;
	}

    protected static String copyright() { return com.ibm.hrl.copyright.Copyright.COPYRIGHT; }
}
