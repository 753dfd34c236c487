package com.ibm.hrl.juru.xmlsearch.filtering;

/**
 * Display settings for query results.
 */
public class QueryProperties {
	/**
	 * number of tags to show above the current tag where the search term was found 
	 */
	private int upstreamTags;
	
	/**
	 * number of tags to show below the current tag where the search term was found 
	 */
	private int downstreamTags;
	
	/**
	 * number of results per page
	 */
	private int nResults;

	public QueryProperties()
	{
		// Defaults: 3 tags above, 2 tags below, 5 results per page.
		upstreamTags = 3;
		downstreamTags = 2;
		nResults = 5;
	}
	
	/**
	 * Argument order is nResults, upstreamTags, downstreamTags. Values are stored unchecked.
	 */
	public QueryProperties(int nResults, int upstreamTags, int downstreamTags)
	{
		this.nResults = nResults;
		this.upstreamTags = upstreamTags;
		this.downstreamTags = downstreamTags;
	}

	public int getdownstreamTags() {
		return downstreamTags;
	}
	
	public int getnResults() {
		return nResults;
	}
	
	public int getupstreamTags() {
		return upstreamTags;
	}
}
