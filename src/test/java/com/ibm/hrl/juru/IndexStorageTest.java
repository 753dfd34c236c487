/*
 * Builds small unstemmed indexes in their own directories to check prefix completion, the
 * statistics of an index reopened from disk, and a dump of the substores on disk. Each test closes
 * its index in finally so its files are released. The dump test captures standard output while the
 * dump runs and restores it afterwards, then looks for a posting entry in the captured text.
 */
package com.ibm.hrl.juru;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

import com.ibm.hrl.juru.storage.DumpUtils;
import com.ibm.hrl.juru.test.BasicTest;

/**
 * Completion of a word prefix from an index, the statistics of an index opened to read, and the
 * dump of its substores.
 */
public class IndexStorageTest extends BasicTest {

    public IndexStorageTest(String name) {
        super(name);
    }

    public void testCompletionGivesMostFrequent() throws Exception {
        Index index = Index.createIndex(new IndexCreationParams(new File(getIndexesDir(), "complete"),
                new StemmedLanguage("NON STEMMED")));
        // Counts per word: elbow and emu are in three documents, echo in two, eagle in one, so the
        // two most frequent completions of e are elbow and emu.
        index.addDocument(new StringDocument("1", "1", "eagle echo elbow emu"));
        index.addDocument(new StringDocument("2", "2", "echo elbow emu"));
        index.addDocument(new StringDocument("3", "3", "elbow emu"));
        index.build();
        try {
            String[] words = index.complete("e", 2);
            // Sorted so the check doesn't depend on the order complete returns.
            Arrays.sort(words);
            assertEqualArray(new String[] { "elbow", "emu" }, words);
        } finally {
            index.close();
        }
    }

    public void testStatisticsOfIndexOpenedToRead() throws Exception {
        File dir = new File(getIndexesDir(), "stats");
        Index index = Index.createIndex(new IndexCreationParams(dir, new StemmedLanguage("NON STEMMED")));
        index.addDocument(new StringDocument("1", "1", "apple pie"));
        index.addDocument(new StringDocument("2", "2", "cherry pie"));
        index.build();
        index.close();
        index = new Index(new IndexOpenParams(dir));
        try {
            IndexStats stats = index.getIndexStatistics();
            assertEquals(2, stats.getDocsCount());
            // An index that was built, closed and reopened has no updates waiting.
            assertEquals(0, stats.getNumPendingUpdates());
        } finally {
            index.close();
        }
    }

    public void testDumpOfOneBuildHoldsPostings() throws Exception {
        File dir = new File(getIndexesDir(), "dump");
        Index index = Index.createIndex(new IndexCreationParams(dir, new StemmedLanguage("NON STEMMED")));
        // Fifty documents with the same two words in one build, which the assertion expects to
        // show as a posting fragment ending at document 50.
        for (int i = 0; i < 50; i++)
            index.addDocument(new StringDocument("d" + i, "d" + i, "apple banana"));
        index.build();
        index.close();
        ByteArrayOutputStream dump = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // The dump is read from what goes to System.out, so output goes to a buffer and the old
        // stream is put back in finally even if a dump throws.
        System.setOut(new PrintStream(dump));
        try {
            File[] substores = dir.listFiles();
            for (int i = 0; i < substores.length; i++)
                if (substores[i].getName().startsWith("substore"))
                    DumpUtils.dumpStoragePart("", substores[i]);
        } finally {
            System.setOut(out);
        }
        // The whole dump is the failure message, so a failing run shows what was printed.
        assertTrue(dump.toString(), dump.toString().contains("Posting ID: 1 FragLastDocID: 50"));
    }
}
