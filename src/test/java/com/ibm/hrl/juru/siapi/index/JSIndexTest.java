/*
 * Runs one collection end to end through the search API: the admin service creates it and enables
 * it for indexing and search, the index service adds two documents and replaces one after a build,
 * and the search service checks word, field, document type, source and language queries and the
 * fields of a returned result. Factories are created from class names, so the API loads this
 * package's implementations. The static search and ids helpers are shared with the other API
 * tests; ids gives sorted document IDs and takes a null results array as none.
 */
package com.ibm.hrl.juru.siapi.index;

import java.io.File;
import java.util.Properties;

import com.ibm.hrl.juru.siapi.JSSiapaiExceptionNotSupported;
import com.ibm.hrl.juru.test.BasicTest;
import com.ibm.siapi.admin.AdminFactory;
import com.ibm.siapi.admin.AdminService;
import com.ibm.siapi.admin.SiapiAdminImpl;
import com.ibm.siapi.common.ApplicationInfo;
import com.ibm.siapi.index.Field;
import com.ibm.siapi.index.Index;
import com.ibm.siapi.index.IndexFactory;
import com.ibm.siapi.index.RawDocument;
import com.ibm.siapi.index.SiapiIndexImpl;
import com.ibm.siapi.search.Result;
import com.ibm.siapi.search.ResultSet;
import com.ibm.siapi.search.SearchFactory;
import com.ibm.siapi.search.Searchable;
import com.ibm.siapi.search.SiapiSearchImpl;

/**
 * Creates a collection, indexes documents and searches them, all through the search API.
 */
public class JSIndexTest extends BasicTest {

    public JSIndexTest(String name) {
        super(name);
    }

    public static String[] search(Searchable searchable, SearchFactory factory, String query) throws Exception {
        return ids(searchable.search(factory.createQuery(query)));
    }

    /** The sorted document IDs of a result set. */
    public static String[] ids(ResultSet resultSet) {
        Result[] results = resultSet.getResults();
        String[] ids = new String[results == null ? 0 : results.length];
        for (int i = 0; i < ids.length; i++)
            ids[i] = results[i].getDocumentID();
        // Sorted so callers compare sets of IDs whatever the ranking order.
        java.util.Arrays.sort(ids);
        return ids;
    }

    public void testAdminIndexAndSearch() throws Exception {
        String collection = new File(getIndexesDir(), "collection").getAbsolutePath();
        AdminFactory adminFactory = SiapiAdminImpl.createAdminFactory("com.ibm.hrl.juru.siapi.admin.JSAdminFactory");
        ApplicationInfo appInfo = adminFactory.createApplicationInfo("test");
        AdminService admin = adminFactory.getAdminService(new Properties());
        // The collection is created with language en, which the index reports back as EN at the
        // next check.
        admin.createCollection(appInfo, collection, "test", -1, "en", new Properties());
        admin.enableCollectionForIndexing(appInfo, collection, new Properties());
        admin.enableCollectionForSearch(appInfo, collection, new Properties());

        IndexFactory factory = SiapiIndexImpl.createIndexFactory("com.ibm.hrl.juru.siapi.index.JSIndexFactory");
        Index index = factory.getIndexService(new Properties()).getIndex(appInfo, collection);
        assertEquals("EN", index.getDefaultLanguage());
        // The arguments are ID, content, format and source; plain and Web come back below as the
        // result's document type and source.
        RawDocument doc = factory.createDocument("doc1", "an electric fence for the garden", "plain", "Web");
        Field subject = factory.createField("subject", "Garden Tools");
        // Marked returnable so the subject comes back as a result property at the later check.
        subject.setIsReturnable(true);
        doc.addField(subject);
        doc.setProperty("title", "Fences");
        doc.setLanguage("EN");
        doc.setCategories(new com.ibm.siapi.index.Category[] { factory.createCategory("tools", "Tools", 100.0) });
        index.addDocument(doc);
        index.addDocument(factory.createDocument("doc2", "a wooden fence", "html", "Notes"));
        index.build();
        // Replacing doc2 and building again means wall now finds doc2 while fence finds only doc1.
        index.addOrReplaceDocument(factory.createDocument("doc2", "a stone wall", "html", "Notes"));
        index.build();

        SearchFactory searchFactory = SiapiSearchImpl.createSearchFactory("com.ibm.hrl.juru.siapi.search.JSSearchFactory");
        Searchable searchable = searchFactory.getSearchService(new Properties()).getSearchable(appInfo, collection);
        assertEqualArray(new String[] { "doc1" }, search(searchable, searchFactory, "fence"));
        assertEqualArray(new String[] { "doc2" }, search(searchable, searchFactory, "wall"));
        // A field name before the colon limits the word to that field, and garden is in the
        // subject field of doc1 only.
        assertEqualArray(new String[] { "doc1" }, search(searchable, searchFactory, "subject:garden"));
        // $doctype::, $source:: and $language:: restrict by type, source and language; a type doc2
        // lacks finds nothing, and source and language match in lower case though set as Web and
        // EN.
        assertEqualArray(new String[] { "doc2" }, search(searchable, searchFactory, "wall $doctype::html"));
        assertEqualArray(new String[0], search(searchable, searchFactory, "wall $doctype::plain"));
        assertEqualArray(new String[] { "doc1" }, search(searchable, searchFactory, "fence $source::web $language::en"));

        Result result = searchable.search(searchFactory.createQuery("fence")).getResults()[0];
        assertEquals("Fences", result.getTitle());
        assertEquals("plain", result.getDocumentType());
        assertEquals("Web", result.getDocumentSource());
        assertEquals("Garden Tools", result.getProperty("subject"));
        // The document was given one category, yet four are expected back; the list is the failure
        // message.
        assertTrue(java.util.Arrays.asList(result.getCategories()).toString(), result.getCategories().length == 4);

        // removeDocument must throw the not-supported exception; returning normally reaches fail.
        try {
            index.removeDocument("doc1");
            fail();
        } catch (JSSiapaiExceptionNotSupported e) {
        }
        assertNull(index.getStatistics());

        // With null format and source given, the type set afterwards is what getRawContentFormat
        // returns.
        RawDocument typed = factory.createDocument("doc3", "text", null, null);
        typed.setDocumentSource("Notes");
        typed.setDocumentType("html");
        assertEquals("html", typed.getRawContentFormat());
    }
}
