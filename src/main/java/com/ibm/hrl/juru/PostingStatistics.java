package com.ibm.hrl.juru;

import com.ibm.hrl.juru.distributed.StatisticsPackage;
import com.ibm.hrl.juru.filters.Filter;

import java.util.HashMap;

/**
 * Holds a term-to-posting-list map together with the statistics computed from it, both as given to
 * the constructor.
 */
public class PostingStatistics {

	HashMap /*<Term,PostingList>*/ termToPosting = new HashMap();

	StatisticsPackage statistics = null;
	
	/**
	 * Null until setFilter is called. The constructor does not set it.
	 */
	Filter filter = null;

	/* ================================ constructor =================================*/

	public PostingStatistics(HashMap termToPosting, StatisticsPackage statistics) {
		this.termToPosting = termToPosting;
		this.statistics = statistics;
	}

	/* ================================ public methods ===========================*/

	public HashMap getTermToPosting() {
		return termToPosting;
	}

	public StatisticsPackage getStatisticsPackage() {
		return statistics;
	}
	
	/** Set the filter that was used to produce statistics
	 * @param filter
	 */
	protected void setFilter(Filter filter) {
		this.filter = filter;
	}
	
	/** Get the filter that was used to produce statistics
	 * @return the filter that was used to produce statistics
	 */
	public Filter getFilter() {
		return filter;
	}

    protected static String copyright() { return com.ibm.hrl.copyright.Copyright.COPYRIGHT; }
}
