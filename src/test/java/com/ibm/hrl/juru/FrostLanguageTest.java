/*
 * Checks that the dictionary language is among the available languages, then builds an index with
 * it from two sentences, closes it and reopens it from disk to search by base forms. Queries for
 * mouse, go and child find the documents holding mice, went and children, so words are indexed
 * under their lemmas, and the query the finds nothing.
 */
package com.ibm.hrl.juru;

import java.io.File;

import com.ibm.hrl.juru.LanguageInterface.FrostLanguageDescriptor;
import com.ibm.hrl.juru.LanguageInterface.LanguageDescriptor;
import com.ibm.hrl.juru.test.BasicTest;

/**
 * Indexes and searches by lemma with the dictionary language, over the test dictionary named by
 * dlt.data.spec (set by the build).
 */
public class FrostLanguageTest extends BasicTest {

    public FrostLanguageTest(String name) {
        super(name);
    }

    public void testLemmaSearch() throws Exception {
        // ORed over every descriptor, so one match anywhere in the list makes it true.
        boolean listed = false;
        LanguageDescriptor[] available = Language.getAvailableLanguages();
        for (int i = 0; i < available.length; i++)
            listed |= available[i] instanceof FrostLanguageDescriptor;
        assertTrue(listed);

        File dir = new File(getIndexesDir(), "frost");
        Index index = Index.createIndex(new IndexCreationParams(dir, new FrostLanguage("en-US")));
        index.addDocument(new StringDocument("mice", "mice", "The mice went into the barn."));
        index.addDocument(new StringDocument("children", "children", "Children of the town ran home."));
        index.build();
        index.close();

        // Reopening after close makes the searches read what build wrote to the directory rather
        // than anything held in memory.
        index = new Index(new IndexOpenParams(dir));
        try {
            assertEqualArray(new String[] { "mice" }, IndexSearchTest.search(index, "mouse"));
            assertEqualArray(new String[] { "mice" }, IndexSearchTest.search(index, "go"));
            assertEqualArray(new String[] { "children" }, IndexSearchTest.search(index, "child"));
            assertEqualArray(new String[0], IndexSearchTest.search(index, "the"));
        } finally {
            index.close();
        }
    }
}
