/*
 * Summarizes and locates words in plain text arrays that were never indexed, using English
 * stemming, and checks highlighting and sentence selection.
 */
package com.ibm.hrl.juru.summarizer;

import com.ibm.hrl.juru.StemmedLanguage;
import com.ibm.hrl.juru.test.BasicTest;

/**
 * Summaries of texts that are in no index.
 */
public class SummaryInfoTest extends BasicTest {

    public SummaryInfoTest(String name) {
        super(name);
    }

    public void testSummaryHighlightsQueryWords() throws Exception {
        String[] texts = { "Cats sleep most of the day. Dogs bark at the mailman every morning." };
        // Asks for one summary per text, marked by BoldHighlighter. The "<" check detects inserted
        // markup, and "Cats" must be absent because only the second sentence holds the query word.
        String[][] summaries = new SummaryInfo(texts, new StemmedLanguage("English"), "dogs").getSummaries(1, new BoldHighlighter());
        assertEquals(1, summaries[0].length);
        assertTrue(summaries[0][0], summaries[0][0].contains("Dogs") && summaries[0][0].contains("<"));
        assertFalse(summaries[0][0], summaries[0][0].contains("Cats"));
    }

    public void testWordOffsetsFollowEachQuery() throws Exception {
        String[] texts = { "Cats sleep most of the day. Dogs bark at the mailman every morning." };
        Summarizer summarizer = new Summarizer(texts, null, new StemmedLanguage("English"));
        // The offsets are indexed by text, then by sentence, so [0][0] is the first sentence of
        // the only text.
        assertEquals(1, summarizer.getWordOffsets("cats")[0][0].size());
        // the second query's word is in the second sentence
        assertEquals(1, summarizer.getWordOffsets("dogs")[0][1].size());
    }
}
