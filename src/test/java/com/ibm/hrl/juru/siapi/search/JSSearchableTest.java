/*
 * Tests the searchable of the search API against collections built through the admin and index
 * services. createCollection sets the shared fields factory, appInfo, collection and
 * searchFactory, so it runs before getSearchable or the private search helper; each test calls it
 * once, directly or through createPricedCollection. The tests cover ACL constraints on a query,
 * properties set on the searchable, limits on returned fields, range filters on a numeric price
 * field, a category query whose only word carries a caret, counting all matches, and spell
 * corrections, which need the engine index opened read-write to turn the speller on.
 */
package com.ibm.hrl.juru.siapi.search;

import java.io.File;
import java.util.Properties;

import com.ibm.hrl.juru.IndexOpenParams;
import com.ibm.hrl.juru.indexRefCache.CachedIndexFactory;
import com.ibm.hrl.juru.siapi.index.JSIndexTest;
import com.ibm.hrl.juru.storage.PersistentStore;
import com.ibm.hrl.juru.test.BasicTest;
import com.ibm.siapi.admin.SiapiAdminImpl;
import com.ibm.siapi.common.ApplicationInfo;
import com.ibm.siapi.common.NameValuePair;
import com.ibm.siapi.index.Category;
import com.ibm.siapi.index.Index;
import com.ibm.siapi.index.IndexFactory;
import com.ibm.siapi.index.RawDocument;
import com.ibm.siapi.index.SiapiIndexImpl;
import com.ibm.siapi.search.Query;
import com.ibm.siapi.search.SearchFactory;
import com.ibm.siapi.search.Searchable;
import com.ibm.siapi.search.SiapiSearchImpl;
import com.ibm.siapi.search.SpellCorrection;

/**
 * ACL-restricted search, the searchable's properties, and what a query asks of its results:
 * returned fields, forbidden ranges, a category with only '^' words, the count and spell
 * corrections.
 */
public class JSSearchableTest extends BasicTest {

    public JSSearchableTest(String name) {
        super(name);
    }

    /**
     * This and the next three fields are null until createCollection sets them for the current
     * test.
     */
    private IndexFactory factory;

    private ApplicationInfo appInfo;

    private String collection;

    private SearchFactory searchFactory;

    /** Creates a collection through the admin service and gives its index. */
    private Index createCollection(String name) throws Exception {
        // Absolute path under the test indexes directory; the speller test also opens the engine
        // index from it directly.
        collection = new File(getIndexesDir(), name).getAbsolutePath();
        factory = SiapiIndexImpl.createIndexFactory("com.ibm.hrl.juru.siapi.index.JSIndexFactory");
        appInfo = factory.createApplicationInfo("test");
        SiapiAdminImpl.createAdminFactory("com.ibm.hrl.juru.siapi.admin.JSAdminFactory").getAdminService(new Properties())
                .createCollection(appInfo, collection, name, -1, "en", new Properties());
        searchFactory = SiapiSearchImpl.createSearchFactory("com.ibm.hrl.juru.siapi.search.JSSearchFactory");
        return factory.getIndexService(new Properties()).getIndex(appInfo, collection);
    }

    private Searchable getSearchable() throws Exception {
        return searchFactory.getSearchService(new Properties()).getSearchable(appInfo, collection);
    }

    public void testACLConstraintsAndProperties() throws Exception {
        Index index = createCollection("acl");
        // Each row is a document ID and its space-separated ACL names, so both is readable by
        // alice and by bob.
        String[][] docs = { { "alice", "alice" }, { "bob", "bob" }, { "both", "alice bob" } };
        for (int i = 0; i < docs.length; i++) {
            RawDocument doc = factory.createDocument(docs[i][0], "the quarterly report", "plain", "Mail");
            doc.setACL(docs[i][1].split(" "));
            index.addDocument(doc);
        }
        index.build();

        Searchable searchable = getSearchable();
        // Without an ACL constraint all three documents match.
        assertEqualArray(new String[] { "alice", "bob", "both" }, JSIndexTest.search(searchable, searchFactory, "report"));
        // alice matches alice and both; alice +bob also needs bob, leaving both; alice -bob drops
        // any document with bob, leaving alice.
        assertEqualArray(new String[] { "alice", "both" }, search(searchable, searchFactory, "report", "alice"));
        assertEqualArray(new String[] { "both" }, search(searchable, searchFactory, "report", "alice +bob"));
        assertEqualArray(new String[] { "alice" }, search(searchable, searchFactory, "report", "alice -bob"));

        // A property set on the searchable reads back by name and through the whole property set.
        searchable.setProperty("owner", "reports team");
        assertEquals("reports team", searchable.getProperty("owner"));
        assertEquals("reports team", searchable.getProperties().getProperty("owner"));
    }

    private static String[] search(Searchable searchable, SearchFactory factory, String text, String acl) throws Exception {
        Query query = factory.createQuery(text);
        query.setACLConstraints(acl);
        return JSIndexTest.ids(searchable.search(query));
    }

    /** A collection of documents "item N" with a price field of 10 times N, N from 1 to count. */
    private Searchable createPricedCollection(String name, int count) throws Exception {
        Index index = createCollection(name);
        for (int i = 1; i <= count; i++) {
            RawDocument doc = factory.createDocument("item" + i, "the quick brown dog, item " + i, "plain", "Web");
            // Price is 10 times the item number, so four items have prices 10, 20, 30 and 40.
            doc.addField(factory.createField("price", "" + (10 * i)));
            index.addDocument(doc);
        }
        index.build();
        return getSearchable();
    }

    public void testReturnedFieldsLimitTheFields() throws Exception {
        Searchable searchable = createPricedCollection("fields", 1);
        Query query = searchFactory.createQuery("item");
        // Only source is asked for, so the result carries one field, Web; after
        // resetReturnedFields more than one comes back.
        query.setReturnedFields(new String[] { "source" });
        NameValuePair[] fields = searchable.search(query).getResults()[0].getFields();
        assertEquals(1, fields.length);
        assertEquals("Web", fields[0].getValue());
        query.resetReturnedFields();
        assertTrue(searchable.search(query).getResults()[0].getFields().length > 1);
    }

    public void testForbiddenRangeLeavesOutItsDocuments() throws Exception {
        Searchable searchable = createPricedCollection("range", 4);
        // #price::<30 keeps prices 10 and 20, item1 and item2; with the minus those are left out,
        // so item3 and item4 remain.
        assertEqualArray(new String[] { "item3", "item4" }, JSIndexTest.search(searchable, searchFactory, "item -#price::<30"));
        assertEqualArray(new String[] { "item1", "item2" }, JSIndexTest.search(searchable, searchFactory, "item #price::<30"));
    }

    public void testCategoryWithOnlyCaretWords() throws Exception {
        Index index = createCollection("caret");
        // Rows are ID, category and text: dog is in pets1 and farm1, but only pets1 is in category
        // pets.
        String[][] docs = { { "pets1", "pets", "dog and fence" }, { "pets2", "pets", "cat" }, { "farm1", "farm", "dog" } };
        for (int i = 0; i < docs.length; i++) {
            RawDocument doc = factory.createDocument(docs[i][0], docs[i][2], "plain", "Web");
            doc.setCategories(new Category[] { factory.createCategory(docs[i][1], docs[i][1], 100) });
            index.addDocument(doc);
        }
        index.build();
        Searchable searchable = getSearchable();
        // The only plain term is the category, with dog marked by a caret; the result is still
        // pets documents holding dog, and an OR with the empty category zoo gives the same.
        assertEqualArray(new String[] { "pets1" }, JSIndexTest.search(searchable, searchFactory, "category::pets ^dog"));
        assertEqualArray(new String[] { "pets1" }, JSIndexTest.search(searchable, searchFactory, "( category::pets | category::zoo ) ^dog"));
    }

    public void testCountGoesPastOnePage() throws Exception {
        // count gives all 15 matches of item in one call.
        assertEquals(15, createPricedCollection("count", 15).count(searchFactory.createQuery("item")));
    }

    public void testSpellCorrectionsWhenTheSpellerIsOn() throws Exception {
        Searchable searchable = createPricedCollection("speller", 1);
        // With the speller off, no corrections come back, as null.
        assertNull(searchable.getSpellCorrections("quikc dgo"));
        // The engine index under the collection path is opened read-write through the shared
        // cache, which enableSpeller and refreshSpellerData need; it is closed in finally.
        IndexOpenParams params = new IndexOpenParams(new File(collection));
        params.setMode(PersistentStore.READ_WRITE_MODE);
        com.ibm.hrl.juru.Index engineIndex = CachedIndexFactory.getSingleInstance().openIndex(params);
        try {
            engineIndex.enableSpeller();
            engineIndex.refreshSpellerData();
            SpellCorrection[] corrections = searchable.getSpellCorrections("quikc dgo");
            // Only the first suggestion of each correction is taken and sorted, so the order of
            // the two corrections doesn't matter: quikc gives QUICK and dgo gives DOG.
            String[] firsts = { corrections[0].getSuggestions()[0], corrections[1].getSuggestions()[0] };
            java.util.Arrays.sort(firsts);
            assertEqualArray(new String[] { "DOG", "QUICK" }, firsts);
            Query query = searchFactory.createQuery("quikc dgo");
            assertEquals(2, searchable.search(query).getSpellCorrections().length);
            // Turning correction off on the query makes the result give null instead of an array.
            query.setSpellCorrectionEnabled(false);
            assertNull(searchable.search(query).getSpellCorrections());
        } finally {
            engineIndex.close();
        }
    }
}
