package com.ibm.hrl.juru;

import com.ibm.hrl.juru.distributed.KWData;
import com.ibm.hrl.juru.distributed.StatisticsPackage;
import com.ibm.hrl.juru.filters.CategoryANDFilter;
import com.ibm.hrl.juru.filters.CategoryNOTFilter;
import com.ibm.hrl.juru.filters.CategoryORFilter;
import com.ibm.hrl.juru.filters.Filter;
import com.ibm.hrl.juru.storage.Posting;
import com.ibm.hrl.juru.xml.XMLData;
import com.ibm.hrl.utils.Debug;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * A class for querying using only metadata category filters (no keywords).
 * When a search is executed with this class, the set of documents
 * which meet the filter criteria is retrieved.
 */
public class FiltersOnlyQuery extends TracedQuery {
	/**
	 * Create and return a FiltersOnlyQuery based on the given filters.
	 * @param filter The filters to use when executing the query.
	 */
	public FiltersOnlyQuery(Filter[] filter) {
    	// There is no query text; only the filters select documents.
    	super("");
    	queryProcessor = new TAATQueryProcessor();
		filters = filter;
	}
	
	/**
	 * Create and return a FiltersOnlyQuery based on the filter specified by 
	 * disjunctiveFilter and opcode.
	 * @param disjunctiveFilter List of disjunct categories forming a filter.
	 * @param opcode A filter operation code (0 = AND, 1 = OR, 2 = NOT).
	 * @throws JuruException If the opcode is illegal or the filter cannot be created.
	 */
	public FiltersOnlyQuery(String[] disjunctiveFilter, int opcode) throws JuruException {
		// filters stays null until the opcode is matched, and an illegal opcode throws before any
		// filter is set.
		this(null);
		Filter[] newFilters = new Filter[1];
        switch (opcode) {
        case 0:
            newFilters[0] = new CategoryANDFilter(disjunctiveFilter);
            break;
        case 1:
            newFilters[0] = new CategoryORFilter(disjunctiveFilter);
            break;
        case 2:
            newFilters[0] = new CategoryNOTFilter(disjunctiveFilter);
            break;
        default:
            throw new JuruException(Debug.error("IllegalOpCode",opcode+""));
        }
        filters = newFilters;
	}
	
	/**
	 * Utility function. Returns a statistics package for this query.
	 */
	public PostingStatistics getStatistics(Index index, Profile profile) 
	throws JuruException {
		HashMap  docsPostings = new HashMap();
		Hashtable keywordStatistics = new Hashtable();
		//set the global posting of all documents.
		Posting  globalPostingList = index.getAllDocsPosting();
		// A single placeholder keyword carries the posting of all documents, so the filters have
		// the whole collection as candidates.
		Keyword dummyKeyword = new Keyword("");
		docsPostings.put(dummyKeyword, globalPostingList);
		keywordStatistics.put(dummyKeyword
			, new KWData(globalPostingList.getTotalDocs(), 1.0, 1.0));
		
		// Must run after the all-documents posting is put into docsPostings, because the filters
		// are activated against that map.
		Filter filter = activateFilters(index,docsPostings);
        
        StatisticsPackage sp = new StatisticsPackage(
                index.getTotalDocs(),
                index.getAverageDocumentLength(),
                keywordStatistics,
                text
            );
        PostingStatistics filteredPostings = new PostingStatistics(docsPostings,
            sp);
		// The active filter travels with the statistics so that whoever consumes them can apply
		// it.
		filteredPostings.setFilter(filter);
		return(filteredPostings);
	}
	
	/**
	 * Unsupported operation.
	 */
	public Result execute(Index index, Profile prof) throws JuruException {
		// Only getStatistics is supported. This throws an unchecked exception even though
		// JuruException is declared.
		throw new UnsupportedOperationException(Debug.error("FiltersOnlyError"));
	}

	/**
	 * Unsupported operation.
	 */
	public void setProfile(Index index,	boolean createExpanded) 
		throws JuruException {
		throw new UnsupportedOperationException(Debug.error("FiltersOnlyError"));
    }
	
	/**
	 * Unsupported operation.
	 */
	public void setProfile(Language language, boolean createExpanded,
		XMLData profileStructure) throws JuruException {
		throw new UnsupportedOperationException(Debug.error("FiltersOnlyError"));
    }
	
	/**
	 * Unsupported operation.
	 */
	public void setProfile(Language language, boolean createExpanded) 
		throws JuruException {
		throw new UnsupportedOperationException(Debug.error("FiltersOnlyError"));
    }

	/**
	 * Unsupported operation.
	 */
	public void setProfile(Profile profile) {
		// A filters-only query never holds a profile, so every setProfile form is rejected.
		throw new UnsupportedOperationException(Debug.error("FiltersOnlyError"));
	}
	
    protected static String copyright() 
    { 
        return "/**************************************************************************/\n/*  Licensed Materials - Property of Example Vendor                       */\n/*  (c) Copyright Example Vendor 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Example Vendor.                                                        */\n/**************************************************************************/";
    }

}
