package com.ibm.siapi.demo.search;

import com.ibm.siapi.browse.BrowseFactory;
import com.ibm.siapi.browse.BrowseService;
import com.ibm.siapi.browse.SiapiBrowseImpl;

import java.util.Properties;

/**
 * <pre>
 * <br>
 * SIAPI sample code<br>
 * Title: Browse example <br>
 * Scenario: Request facets (based on taxonomy) <br>
 * Example: Show root categories and child-facets; for a child-facet, show its path from root (ie, parent's label)<br>
 * Comments: Requires configured index, created using SIAPI sample index <br>
*/


public class Ex3_Browse {
    
    private Ex3_Browse() {
    }

    public static void main(String[] args) throws Exception {
        new Ex3_Browse().browseExample();
    }
        
    
    void browseExample() throws Exception {
        // Initialize Browse factory and  service
        BrowseFactory browseFactory = SiapiBrowseImpl.createBrowseFactory("com.ibm.es.siapi.BrowseFactory");

        //  initialize the service with the server:
        Properties props=new Properties();
        String hostName = "search-server.example";
        // The "hostname" key tells the browse service which server to connect to.
        props.setProperty("hostname", hostName);

        BrowseService browseService=browseFactory.getBrowseService(props);
     
        // define the appinfo for your application:
        com.ibm.siapi.common.ApplicationInfo appInfo = browseFactory.createApplicationInfo("test");
        appInfo.setPassword("testPassword");
        // get the searchable unit (the alias)
        String collectionID = "myTestCollection";
        String TaxonomyID = "MyTaxonomy";

        // get taxonomy browser
        com.ibm.siapi.browse.TaxonomyBrowser browser =
                browseService.getTaxonomyBrowser(appInfo, collectionID, TaxonomyID);

        com.ibm.siapi.common.TaxonomyInfo taxonomyInfo = browser.getTaxonomyInfo();
        System.out.println("Taxonomy label: " + taxonomyInfo.getLabel());
        
        // browse existing categories
        com.ibm.siapi.browse.Category rootCategory = browser.getRootCategory();

        System.out.println("Root category label: " + rootCategory.getInfo().getLabel());

         System.out.println("child categories:");
        // An empty child array just prints the heading; a null one would throw here.
        com.ibm.siapi.common.CategoryInfo[] childrenInfos = rootCategory.getChildren();
        for (int i = 0; i < childrenInfos.length; i++)
        	System.out.println("\t" + childrenInfos[i].getLabel());
        
        // The root must have at least one child; with none, index 0 throws
        // ArrayIndexOutOfBoundsException. getChildren() is called again here instead of reusing
        // childrenInfos.
        com.ibm.siapi.browse.Category childCategory = browser.getCategory(rootCategory.getChildren()[0].getID());
        System.out.println("Root's first child's label: " + childCategory.getInfo().getLabel());

        // path from root of the category list
        System.out.println("It's path from root is : ");
        // Labels are printed in array order, one per line, each prefixed with "-->".
        com.ibm.siapi.common.CategoryInfo[] pathFromRoot = childCategory.getPathFromRoot();
        for (int i = 0; i < pathFromRoot.length; i++)
                System.out.println("-->" + pathFromRoot[i].getLabel());
    }
}
