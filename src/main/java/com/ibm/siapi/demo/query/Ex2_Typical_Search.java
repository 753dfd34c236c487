package com.ibm.siapi.demo.query;

import com.ibm.siapi.common.NameValuePair;
import com.ibm.siapi.query.ProgrammaticQuery;
import com.ibm.siapi.query.QueryFactory;
import com.ibm.siapi.query.SiapiQueryImpl;
import com.ibm.siapi.search.SearchFactory;
import com.ibm.siapi.search.SearchService;
import com.ibm.siapi.search.SiapiSearchImpl;

import java.io.File;
import java.util.Properties;

/**
 * <pre>
 * <br>
 * SIAPI sample code<br>
 * Title: Typical Search <br>
 * Scenario: Express multi-term search with requested facets (based on taxonomy) and meta-data (fields)<br>
 * Example: "dog fence" - Return URI, Title and some meta-data (two example fields and taxonomy "Pet" facet)<br>
 * Comments: Requires configured index, created using SIAPI sample index <br>
*/


public class Ex2_Typical_Search {
	
	/**
	 * Private constructor, so the class is never instantiated from other classes.
	 */
	private Ex2_Typical_Search() {
	}

    public static void main(String[] args) throws Exception {
        new Ex2_Typical_Search().searchExample();
    }

	
    void searchExample() throws Exception {
        // Initialize Search factory and  service
        SearchFactory searchFactory = SiapiSearchImpl.createSearchFactory("com.ibm.hrl.juru.siapi.search.JSSearchFactory");
        // The query factory is loaded by class name separately from the search factory; a name
        // that cannot be loaded fails here at runtime.
        QueryFactory queryFactory=SiapiQueryImpl.createQueryFactory("com.ibm.hrl.juru.siapi.query.JSQueryFactory");
        //  initialize the service with the server:
        Properties props=new Properties();
        // The properties are empty, so no host is given; the collection below is named by a local
        // file path instead.
        SearchService searchService = searchFactory.getSearchService(props);
        
        // define the appinfo for your application:
        com.ibm.siapi.common.ApplicationInfo appinfo = searchFactory.createApplicationInfo("test");
        appinfo.setPassword("testPassword");
        // Specify the location of the collection (shard) within the Index
        String collectionID = File.separator + "tmp" + File.separator + "myCollection";  // symbolizes a path to collection files
        com.ibm.siapi.search.Searchable searchable=searchService.getSearchable(appinfo,collectionID);
        
        // The query starts from the free text; the terms added next are combined with it in the
        // same query.
        ProgrammaticQuery rq=queryFactory.createProgrammaticQuery("dog fence");
        rq.addQueryTerm(queryFactory.createQueryWord("source","web",-4,-1));
        rq.addQueryTerm(queryFactory.createCategoryConstraint("myTaxonomy","pets",true,-4));
        String returnedFields[]=new String[] { "source" };
        // Only the "source" field is requested, so the fields printed for each result are limited
        // to it.
        rq.setReturnedFields(returnedFields);
        // get result set for query
        com.ibm.siapi.search.ResultSet rset=searchable.search(rq);
        com.ibm.siapi.search.Result[] r=rset.getResults();
        // getResults() may return null, so the loop runs only on a non-null array.
        if (r!=null) {
            for (int i=0;i<r.length;i++) {
                // get the document id and title for query
                System.out.println("Result " +i +": " +  r[i].getDocumentID() + " - " + r[i].getTitle());
                NameValuePair[] f=r[i].getFields();
                // A result may carry no fields; null is skipped rather than dereferenced.
                if (f!=null) {
                    for (int j=0;j<f.length;j++) {
                        System.out.println("   Field: "+ f[j].getName()+" = "+f[j].getValue());                        
                    }
                }
            }
        }
    }
}
