package com.ibm.hrl.juru.siapi.search;

import java.io.File;
import java.util.Properties;

import com.ibm.hrl.juru.siapi.index.JSIndexTest;
import com.ibm.hrl.juru.test.BasicTest;
import com.ibm.siapi.admin.SiapiAdminImpl;
import com.ibm.siapi.common.ApplicationInfo;
import com.ibm.siapi.index.Index;
import com.ibm.siapi.index.IndexFactory;
import com.ibm.siapi.index.RawDocument;
import com.ibm.siapi.index.SiapiIndexImpl;
import com.ibm.siapi.search.Query;
import com.ibm.siapi.search.SearchFactory;
import com.ibm.siapi.search.Searchable;
import com.ibm.siapi.search.SiapiSearchImpl;

/**
 * ACL-restricted search and the searchable's properties.
 */
public class JSSearchableTest extends BasicTest {

    public JSSearchableTest(String name) {
        super(name);
    }

    public void testACLConstraintsAndProperties() throws Exception {
        String collection = new File(getIndexesDir(), "acl").getAbsolutePath();
        IndexFactory factory = SiapiIndexImpl.createIndexFactory("com.ibm.hrl.juru.siapi.index.JSIndexFactory");
        ApplicationInfo appInfo = factory.createApplicationInfo("test");
        SiapiAdminImpl.createAdminFactory("com.ibm.hrl.juru.siapi.admin.JSAdminFactory").getAdminService(new Properties())
                .createCollection(appInfo, collection, "acl", -1, "en", new Properties());
        Index index = factory.getIndexService(new Properties()).getIndex(appInfo, collection);
        String[][] docs = { { "alice", "alice" }, { "bob", "bob" }, { "both", "alice bob" } };
        for (int i = 0; i < docs.length; i++) {
            RawDocument doc = factory.createDocument(docs[i][0], "the quarterly report", "plain", "Mail");
            doc.setACL(docs[i][1].split(" "));
            index.addDocument(doc);
        }
        index.build();

        SearchFactory searchFactory = SiapiSearchImpl.createSearchFactory("com.ibm.hrl.juru.siapi.search.JSSearchFactory");
        Searchable searchable = searchFactory.getSearchService(new Properties()).getSearchable(appInfo, collection);
        assertEqualArray(new String[] { "alice", "bob", "both" }, JSIndexTest.search(searchable, searchFactory, "report"));
        assertEqualArray(new String[] { "alice", "both" }, search(searchable, searchFactory, "report", "alice"));
        assertEqualArray(new String[] { "both" }, search(searchable, searchFactory, "report", "alice +bob"));
        assertEqualArray(new String[] { "alice" }, search(searchable, searchFactory, "report", "alice -bob"));

        searchable.setProperty("owner", "reports team");
        assertEquals("reports team", searchable.getProperty("owner"));
        assertEquals("reports team", searchable.getProperties().getProperty("owner"));
    }

    private static String[] search(Searchable searchable, SearchFactory factory, String text, String acl) throws Exception {
        Query query = factory.createQuery(text);
        query.setACLConstraints(acl);
        return JSIndexTest.ids(searchable.search(query));
    }
}
