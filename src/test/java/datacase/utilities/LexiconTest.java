package datacase.utilities;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import junit.framework.TestCase;

/**
 * Spelling corrections that split a word in two, and the test driver's run on its built-in words.
 */
public class LexiconTest extends TestCase {

    public LexiconTest(String name) {
        super(name);
    }

    public void testSplitCorrectionsWithoutFrequencies() {
        Lexicon lexicon = new Lexicon(new String[] { "BARK", "CARD", "HOUSE", "GARDEN" });
        // the leading part is a word and the trailing part is corrected, then the other way round
        assertEquals("[HOUSE GARDEN]", Arrays.asList(lexicon.correctSpelling("housegardem")).toString());
        assertEquals("[HOUSE GARDEN]", Arrays.asList(lexicon.correctSpelling("housxgarden")).toString());
    }

    public void testDriverOnBuiltInWords() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            Lexicon.main(new String[] { "builtIn", "noInteraction" });
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().contains("BARQ: [") && printed.toString().contains("BARK(1)"));
    }
}
