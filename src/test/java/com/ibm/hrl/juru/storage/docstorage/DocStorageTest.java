/*
 * Exercises the document store through the public Index API and the category storage factory. One
 * test finds two names whose hashes fall in the same bucket of the name-to-id store, removes both,
 * re-adds one and checks the lookups. Another makes the category id file unwritable and expects
 * flush to throw JuruException. The third removes a document, reorganizes, and checks that each
 * remaining document keeps its concrete class.
 */
package com.ibm.hrl.juru.storage.docstorage;

import java.io.File;

import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.IndexCreationParams;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.StemmedLanguage;
import com.ibm.hrl.juru.StringDocument;
import com.ibm.hrl.juru.TextFileDocument;
import com.ibm.hrl.juru.storage.docstorage.categories.DocCategoriesStorage;
import com.ibm.hrl.juru.storage.docstorage.categories.DocCategoriesStorageFactory;
import com.ibm.hrl.juru.test.BasicTest;

/**
 * Document names and records of an index after remove, re-add and reorg.
 */
public class DocStorageTest extends BasicTest {

    public DocStorageTest(String name) {
        super(name);
    }

    /**
     * Each index is an English stemmed index in its own folder under the indexes folder, which
     * BasicTest.setUp empties before every test.
     */
    private Index createIndex(String name) throws Exception {
        return Index.createIndex(new IndexCreationParams(new File(getIndexesDir(), name), new StemmedLanguage("English")));
    }

    /**
     * Masks the lsb field of the name's hash with the store's default bit mask, so two names with
     * equal results share a bucket in DocsNamesToDocIDStore.
     */
    private static long bucket(String name) {
        return HashFunction96Bits.calculate(name).lsb & DocsNamesToDocIDStore.DEFAULT_BIT_MASK;
    }

    public void testReaddNameSharingBucket() throws Exception {
        // Tries doc1, doc2 and so on until one lands in doc0's bucket; the loop stops only when
        // such a name turns up.
        String first = "doc0", second = null;
        for (int i = 1; second == null; i++)
            if (bucket("doc" + i) == bucket(first))
                second = "doc" + i;
        Index index = createIndex("names");
        index.addDocument(new StringDocument(first, first, "first text"));
        index.addDocument(new StringDocument(second, second, "second text"));
        index.build();
        // Both names are removed and built before one is re-added, so the re-add goes into a
        // bucket that holds only removed entries.
        index.removeDocument(first);
        index.removeDocument(second);
        index.build();
        index.addDocument(new StringDocument(second, second, "second again"));
        // A name from another bucket is added in the same build, and getDocument must still find
        // it by name.
        index.addDocument(new StringDocument("other", "other", "other text"));
        index.build();
        try {
            assertTrue(index.isDocExist(second));
            assertFalse(index.isDocExist(first));
            assertEquals("other", index.getDocument("other").getName());
        } finally {
            index.close();
        }
    }

    public void testCategoryIdsThatCannotBeSavedFailTheFlush() throws Exception {
        File dir = new File(getIndexesDir(), "unsaved");
        dir.mkdirs();
        DocCategoriesStorage categories = DocCategoriesStorageFactory.createDocCategoriesStorage(dir, false);
        categories.add(1, new String[] { "flowers" }, new String[0]);
        // the name-to-id file can no longer be written
        File ids = new File(dir, "catHashToId");
        // Replacing the file with a folder of the same name makes any attempt to open it for
        // writing fail, so flush has an error to report.
        ids.delete();
        ids.mkdir();
        try {
            categories.flush();
            fail("the category ids were not saved");
        } catch (JuruException e) {
            // reported, as the flush failed
        }
    }

    public void testReorgKeepsDocumentClass() throws Exception {
        Index index = createIndex("reorg");
        index.addDocument(new StringDocument("removed", "removed", "some words"));
        // A TextFileDocument, with its text passed separately, sits between two StringDocuments,
        // so the reorg has to carry both classes past the removed document.
        TextFileDocument file = new TextFileDocument("file");
        index.addDocument(file, "text of the file");
        index.addDocument(new StringDocument("kept", "kept", "more words"));
        index.build();
        index.removeDocument("removed");
        index.reorg();
        try {
            // The assertions compare exact classes, so a document rebuilt as another Document
            // subtype fails here.
            assertEquals(TextFileDocument.class, index.getDocument("file").getClass());
            assertEquals(StringDocument.class, index.getDocument("kept").getClass());
        } finally {
            index.close();
        }
    }
}
