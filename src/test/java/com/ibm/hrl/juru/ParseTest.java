/*
 * Checks a property parsed from SearchML that holds an XML entity, how sentence splitting treats
 * an abbreviation at the end of text, and that the main methods of the automaton and the n-gram
 * language run. The helper firstWordOfLastSentence parses text into sentences and returns the
 * first word of the last one, so comparing it for two texts shows whether an ending abbreviation
 * is split as it is before a word.
 */
package com.ibm.hrl.juru;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import com.ibm.hrl.juru.test.BasicTest;

/**
 * SearchML parsing, and the mains of the tokenizers.
 */
public class ParseTest extends BasicTest {

    public ParseTest(String name) {
        super(name);
    }

    public void testSearchMLPropertyWithEntity() throws Exception {
        String searchML = "<searchml><doc_property type=\"title\">A &amp; B title</doc_property>"
                + "<doc_content><p>Some text here. </p></doc_content></searchml>";
        Language language = new StemmedLanguage("English");
        // The &amp; entity in the title property comes back decoded as a plain ampersand.
        assertEquals("A & B title", language.parseSearchML(searchML).getProperies().getProperty("title"));
    }

    public void testAbbreviationAtEndOfText() throws Exception {
        Language language = new StemmedLanguage("English");
        language.setAbbreviationTable(new java.util.HashSet(java.util.Arrays.asList(new String[] { "dr" })));
        // the abbreviation keeps its dot at the end of the text as it does before a word
        assertEquals(firstWordOfLastSentence(language, "Dr. Smith"), firstWordOfLastSentence(language, "Dr."));
    }

    private static String firstWordOfLastSentence(Language language, String text) {
        java.util.Vector sentences = com.ibm.hrl.juru.profiling.Automaton.parse(text, true, language).getAllSentences();
        java.util.Vector words = ((com.ibm.hrl.juru.profiling.SentTerm) sentences.lastElement()).getWords();
        return ((com.ibm.hrl.juru.profiling.AutoWord) words.firstElement()).getWord();
    }

    public void testMains() throws Exception {
        java.io.File chars = new java.io.File(getIndexesDir(), "chars.txt");
        // main is called by reflection; the cast to Object passes the array as its one String[]
        // argument rather than as the list of arguments.
        com.ibm.hrl.juru.profiling.Automaton.class.getMethod("main", String[].class)
                .invoke(null, (Object) new String[] { chars.getPath() });
        // main is expected to have written the file at the path it was given.
        assertTrue(chars.length() > 0);

        java.io.File stops = new java.io.File(getIndexesDir(), "stop.lst");
        // A stop list of one word, written before the n-gram main reads it.
        java.nio.file.Files.write(stops.toPath(), "the\n".getBytes());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            // The query +big cats and the stop list path go to main; its printout is captured and
            // must hold phrases: and no mention of problems.
            NgramLanguage.main(new String[] { "+big cats", stops.getPath() });
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().contains("phrases:"));
        assertFalse(printed.toString(), printed.toString().contains("problems"));
    }
}
