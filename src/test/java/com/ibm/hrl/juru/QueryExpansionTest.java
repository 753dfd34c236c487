/*
 * Covers spell correction of query words and synonym expansion. spellerLanguage makes a stemmed
 * English language from a descriptor that extracts original words, and createIndex builds an index
 * of two sentences, one on the weather and one on an ocean, with a given language. The speller
 * tests enable the speller on an index and turn correction on per query; the synonym test groups
 * sea with ocean and compares a search with expansion against one without.
 */
package com.ibm.hrl.juru;

import java.io.File;

import com.ibm.hrl.juru.LanguageInterface.StemmedLanguageDescriptor;
import com.ibm.hrl.juru.profiling.Synonyms;
import com.ibm.hrl.juru.spell.Correction;
import com.ibm.hrl.juru.test.BasicTest;

/**
 * Spell correction of query words and synonym expansion.
 */
public class QueryExpansionTest extends BasicTest {

    public QueryExpansionTest(String name) {
        super(name);
    }

    private static Language spellerLanguage() throws Exception {
        StemmedLanguageDescriptor descriptor = new StemmedLanguageDescriptor("English");
        // Set on the descriptor before the language is made from it.
        descriptor.extractOriginalWords();
        return new StemmedLanguage(new LanguageParam(descriptor));
    }

    private Index createIndex(String name, Language language) throws Exception {
        Index index = Index.createIndex(new IndexCreationParams(new File(getIndexesDir(), name), language));
        index.addDocument(new StringDocument("weather", "weather", "The weather in autumn is changeable."));
        index.addDocument(new StringDocument("sea", "sea", "A large ocean separates the continents."));
        index.build();
        return index;
    }

    public void testSpellCorrection() throws Exception {
        Index index = createIndex("speller", spellerLanguage());
        try {
            index.enableSpeller();
            // Refreshed after enableSpeller and before the query, so the speller's data holds the
            // built index's words, weather among them.
            index.refreshSpellerData();
            AbstractQuery query = QueryFactory.createQuery(new QueryCreationParams("wheather"));
            query.setDoSpellCorrection(true);
            Correction[] corrections = query.execute(index).getCorrections();
            assertEquals(1, corrections.length);
            assertEquals("wheather", corrections[0].getOriginalWord());
            // The suggestion is compared in upper case, WEATHER, not as spelled in the text.
            assertEquals("WEATHER", corrections[0].getCorrections()[0]);
        } finally {
            index.close();
        }
    }

    public void testSpellerOfNewIndexTakesAddedWords() throws Exception {
        Index index = Index.createIndex(new IndexCreationParams(new File(getIndexesDir(), "newSpeller"), spellerLanguage()));
        try {
            index.enableSpeller();
            AbstractQuery query = QueryFactory.createQuery(new QueryCreationParams("zebar"));
            query.setDoSpellCorrection(true);
            Result result = query.execute(index);
            // With no words added yet, the speller reports status 1 and offers nothing for zebar.
            assertEquals(1, result.getSpellerStatus());
            assertEquals(0, result.getCorrections().length);
            // After zebra is added, running the same query object again yields it as the first
            // suggestion.
            index.addWordsToSpeller(new String[]{"zebra"});
            assertEquals("ZEBRA", query.execute(index).getCorrections()[0].getCorrections()[0]);
        } finally {
            index.close();
        }
    }

    public void testSynonymGroupBuiltWordByWord() throws Exception {
        Synonyms synonyms = new Synonyms();
        synonyms.addSynonym("sea", "ocean");
        // Sea with itself and ocean a second time repeat pairs; the expanded search below still
        // finds exactly one document.
        synonyms.addSynonym("sea", "sea");
        synonyms.addSynonym("sea", "ocean");
        Language language = new StemmedLanguage("NON STEMMED");
        language.setSynonyms(synonyms);
        Index index = createIndex("synonyms", language);
        try {
            // With SYNONYMS_EXPAND, sea reaches the document that only says ocean; the plain
            // search at the end finds nothing, since no text holds sea.
            DocScore[] found = QueryFactory.createQuery(new QueryCreationParams("sea"))
                    .execute(index, AbstractQuery.SYNONYMS_EXPAND).getBestDocs(10);
            assertEquals(1, found.length);
            assertEquals("sea", found[0].getDocument().getName());
            assertEqualArray(new String[0], IndexSearchTest.search(index, "sea"));
        } finally {
            index.close();
        }
    }
}
