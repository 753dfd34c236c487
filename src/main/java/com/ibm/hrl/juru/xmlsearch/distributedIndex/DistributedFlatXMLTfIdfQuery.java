/*
 * Specializes the flat XML tf-idf query so that statistics retrieval still yields a
 * PostingStatistics when no query profile can be built for the given index. retrieveStatistics
 * first asks createProfile for a profile. When it gets one, it defers to the inherited
 * getStatistics. Otherwise it packs the index's document count and average document length, an
 * empty term table, and the query's own text, result count and targets into a StatisticsPackage.
 * The constructors only forward their arguments to the superclass.
 */
package com.ibm.hrl.juru.xmlsearch.distributedIndex;

import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.PostingStatistics;
import com.ibm.hrl.juru.QueryProfile;
import com.ibm.hrl.juru.distributed.StatisticsPackage;
import com.ibm.hrl.juru.xml.Tags;
import com.ibm.hrl.juru.xmlsearch.FlatXMLTfIdfQuery;
import com.ibm.hrl.juru.xmlsearch.exceptions.BadRangeExpression;
import com.ibm.hrl.juru.xmlsearch.exceptions.BadWildcardExpression;
import com.ibm.hrl.juru.xmlsearch.exceptions.NotXmlDocException;

import java.io.IOException;
import java.util.Hashtable;

/**
 * An overridden class of a simple flat query only to modify the statistics collection process.
 */

public class DistributedFlatXMLTfIdfQuery extends FlatXMLTfIdfQuery {
	
	public DistributedFlatXMLTfIdfQuery(String text) {
		super(text);
	}
	
	public DistributedFlatXMLTfIdfQuery(String text, int nResults, Tags targetElements) {
		super(text, nResults, targetElements);
	}
	
	/**
	 * act is handed unchanged to createProfile, which decides what it means.
	 */
	public PostingStatistics retrieveStatistics(Index index, int act) 
			throws IOException, NotXmlDocException, BadRangeExpression, BadWildcardExpression, JuruException {
		QueryProfile profile = createProfile(index, act);
		if(profile != null)
		{
			return getStatistics(index, profile);
		} else {
			// No profile exists here, so the Hashtable carries no per-term data. The index-wide
			// totals and the query's text, result count and targets are still filled in.
			StatisticsPackage sp = new StatisticsPackage(
					index.getTotalDocs(),
					index.getAverageDocumentLength(),
					new Hashtable(),
					getText(), getNResults(), getTargets());
			// null stands where profile-based posting data would go, since no profile was built in
			// this branch.
			return new PostingStatistics(null, sp);
		}
	}

	 protected static String copyright(){	
		String copy = "/**************************************************************************/\n" +
						"/*  Licensed Materials - Property of XYZ                                  */\n" +
						"/*  (c) Copyright XYZ Company 2003,2004.                                  */\n" +
						"/*  All rights reserved.                                                  */\n" +
	  				  	"/*                                                                        */\n" +
						"/* US Government Users Restricted Rights - Use, duplication or            */\n" +
						"/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
                     	"/* XYZ Company.                                                           */\n"+		
						"/**************************************************************************/";					
		return copy;							   
  	}
}
