package com.ibm.hrl.juru;

import java.io.File;
import java.util.Arrays;

import com.ibm.hrl.juru.test.BasicTest;

/**
 * Completion of a word prefix from an index.
 */
public class IndexStorageTest extends BasicTest {

    public IndexStorageTest(String name) {
        super(name);
    }

    public void testCompletionGivesMostFrequent() throws Exception {
        Index index = Index.createIndex(new IndexCreationParams(new File(getIndexesDir(), "complete"),
                new StemmedLanguage("NON STEMMED")));
        index.addDocument(new StringDocument("1", "1", "eagle echo elbow emu"));
        index.addDocument(new StringDocument("2", "2", "echo elbow emu"));
        index.addDocument(new StringDocument("3", "3", "elbow emu"));
        index.build();
        try {
            String[] words = index.complete("e", 2);
            Arrays.sort(words);
            assertEqualArray(new String[] { "elbow", "emu" }, words);
        } finally {
            index.close();
        }
    }
}
