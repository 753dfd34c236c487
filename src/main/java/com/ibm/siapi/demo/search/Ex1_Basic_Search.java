package com.ibm.siapi.demo.search;

import com.ibm.siapi.search.Query;
import com.ibm.siapi.search.Result;
import com.ibm.siapi.search.ResultSet;
import com.ibm.siapi.search.SearchFactory;
import com.ibm.siapi.search.SearchService;
import com.ibm.siapi.search.SiapiSearchImpl;

import java.util.Properties;

/**
 * <pre>
 * <br>
 * SIAPI sample code<br>
 * Title: Basic Search <br>
 * Scenario: Express multi-term search<br>
 * Example: "dog fence" , "biggest dog", "Mark Twain"<br>
 * Comments: Requires configured index, created using SIAPI sample index <br>
*/


public class Ex1_Basic_Search {
	
	private Ex1_Basic_Search() {
	}

    /**
     * Arguments: the queries.
     */
    public static void main(String[] args) throws Exception {
        new Ex1_Basic_Search().searchExample(args);
    }

	
    void searchExample(String[] queriesText) throws Exception {
        // Initialize Search factory and  service
        SearchFactory factory = SiapiSearchImpl.createSearchFactory("com.ibm.es.siapi.SearchFactory");

        //  initialize the service with the server:
        Properties props = new Properties();
		String hostName = "search-server.example";
		// The "hostname" key tells the search service which server to connect to.
		props.setProperty("hostname", hostName);
        
        SearchService searchService=factory.getSearchService(props);
     
        // define the appinfo for your application:
        com.ibm.siapi.common.ApplicationInfo appinfo=factory.createApplicationInfo("test");
        appinfo.setPassword("testPassword");
        // get the searchable unit (the alias)
        String collectionID = "myTestCollection";
                
        com.ibm.siapi.search.Searchable searchable=searchService.getSearchable(appinfo,collectionID);
        // One query per input text, all run against the same searchable. An empty array prints
        // nothing.
        for (int i=0;i<queriesText.length;i++) {
            Query rq=factory.createQuery(queriesText[i]);
            ResultSet rset=searchable.search(rq);
            Result[] r=rset.getResults();
            // A null result array is skipped, so a query with no results prints no lines.
            if (r!=null) {
                // k restarts at 0 for each query, so result numbering is per query, not overall.
                for (int k=0;k<r.length;k++) {
                    // get the document id and title for each query result
                    System.out.println("Result " +k +": " +  r[k].getDocumentID() + " - " + r[k].getTitle());
                }
            }
        }
        
    }
}
