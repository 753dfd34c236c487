/*
 * Builds a stemmed English index of three sentences and checks word, phrase, prefix and
 * missing-word queries, then a wildcard query run twice under a low expansion limit. A second test
 * builds an index in many-categories mode and checks a category filter on it. The static search
 * helper is shared with other tests in the package: it runs a query, takes at most ten best
 * documents and returns their names sorted, so assertions don't depend on score order.
 */
package com.ibm.hrl.juru;

import java.io.File;
import java.util.Arrays;

import com.ibm.hrl.juru.filters.CategoryANDFilter;
import com.ibm.hrl.juru.test.BasicTest;

/**
 * Builds a stemmed English index and searches it with the query syntax.
 */
public class IndexSearchTest extends BasicTest {

    public IndexSearchTest(String name) {
        super(name);
    }

    static String[] search(Index index, String query) throws Exception {
        DocScore[] docs = QueryFactory.createQuery(new QueryCreationParams(query)).execute(index).getBestDocs(10);
        String[] names = new String[docs.length];
        for (int i = 0; i < docs.length; i++)
            names[i] = docs[i].getDocument().getName();
        Arrays.sort(names);
        return names;
    }

    public void testWordPhraseAndPrefix() throws Exception {
        Index index = Index.createIndex(new IndexCreationParams(new File(getIndexesDir(), "basic"),
                new StemmedLanguage("English")));
        index.addDocument(new StringDocument("cats", "cats", "The cats were running across the garden."));
        index.addDocument(new StringDocument("dogs", "dogs", "A dog runs in the park every morning."));
        index.addDocument(new StringDocument("birds", "birds", "Birds sing in the garden at dawn."));
        index.build();
        try {
            assertEqualArray(new String[] { "birds", "cats" }, search(index, "garden"));
            // The texts hold running and runs, so both documents match run only if the stemmed
            // language reduces them to one term.
            assertEqualArray(new String[] { "cats", "dogs" }, search(index, "run"));
            assertEqualArray(new String[] { "dogs" }, search(index, "\"every morning\""));
            // The same two words in reverse order find nothing, so a quoted phrase keeps word
            // order.
            assertEqualArray(new String[0], search(index, "\"morning every\""));
            // The prefix daw reaches dawn, which only the birds document holds.
            assertEqualArray(new String[] { "birds" }, search(index, "daw*"));
            assertEqualArray(new String[0], search(index, "elephant"));

            // a query run again keeps one expansion of its wildcard, which is under the limit of 2
            AbstractQuery query = QueryFactory.createQuery(new QueryCreationParams("daw*"));
            query.setMaxExpandedTermsPerWildcardTerm(2);
            // The first result is dropped; only the status of the second run on the same query
            // object is checked.
            query.execute(index);
            assertEquals(Result.STATUS_OK, query.execute(index).getResultStatus());
        } finally {
            index.close();
        }
    }

    public void testCategoryFilterInManyCategoriesMode() throws Exception {
        IndexCreationParams params = new IndexCreationParams(new File(getIndexesDir(), "categories"),
                new StemmedLanguage("English"));
        // Set on the params before createIndex, since the index is created from them.
        params.setManyCategoriesMode(true);
        Index index = Index.createIndex(params);
        StringDocument doc = new StringDocument("roses", "roses", "Roses grow in the garden.");
        doc.addCategory("flowers");
        index.addDocument(doc);
        index.build();
        try {
            // the set found for the category matches, so the filter is no total failure
            assertFalse(new CategoryANDFilter(new String[] { "flowers" }, index).totalFailure());
        } finally {
            index.close();
        }
    }
}
