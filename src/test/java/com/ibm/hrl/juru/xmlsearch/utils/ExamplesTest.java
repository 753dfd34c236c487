/*
 * Writes a small corpus in setUp: two articles under docs, one under more, and a stop list. The
 * tests then drive the Examples methods on it: create an index from docs, add more, query with and
 * without a section target, and query with a join filter, reading results from the captured
 * standard output. A last test checks how InexQueryResult prints a file name.
 */
package com.ibm.hrl.juru.xmlsearch.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import com.ibm.hrl.juru.DocScore;
import com.ibm.hrl.juru.filters.Filter;
import com.ibm.hrl.juru.test.BasicTest;
import com.ibm.hrl.juru.xmlsearch.InexQueryResult;
import com.ibm.hrl.juru.xmlsearch.filtering.JoinFilter;

/**
 * The XML search command line on XML files: index, add, query with targets and their XPaths, a
 * join filter, and the text of a result.
 */
public class ExamplesTest extends BasicTest {

    private File dir;

    public ExamplesTest(String name) {
        super(name);
    }

    protected void setUp() throws Exception {
        super.setUp();
        // The absolute path keeps the index and document paths independent of the working folder
        // that Examples might use.
        dir = new File(getIndexesDir(), "xml").getAbsoluteFile();
        write("docs/a.xml", "<article><title>Search</title><body><sec><p>Full text search finds words.</p></sec>"
                + "<sec><p>An inverted index maps words to postings.</p></sec></body></article>");
        write("docs/c.xml", "<article><title>Lists</title><body><sec><p>Inverted lists of postings.</p></sec></body></article>");
        write("more/b.xml", "<article><title>Gardening</title><body><sec><p>Roses need sun and water.</p></sec></body></article>");
        write("stop.lst", "the\nand\n");
    }

    private void write(String name, String text) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    private String path(String name) {
        return new File(dir, name).getPath();
    }

    /**
     * Captures what the query prints by swapping System.out and restores the original stream in
     * finally, even when the query throws. Null targets mean a plain juruQuery; otherwise the
     * query runs with the "flat" kind, the given targets and the filters.
     */
    private String run(Examples examples, String query, String targets, Filter[] filters) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            if (targets == null)
                examples.juruQuery(path("index"), query, "5");
            else
                examples.queryWithTargets(path("index"), "flat", query, "5", targets, filters);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    public void testIndexAddAndQueryWithTargets() throws Exception {
        Examples examples = new Examples();
        examples.createIndex(path("index"), "flat", path("stop.lst"), path("none.xml"), path("docs"), "sec", "true", "0", null);
        examples.addToIndex(path("index"), "flat", path("more"));

        assertTrue(run(examples, "roses", null, null).contains("b.xml"));
        String printed = run(examples, "inverted", "sec", null);
        // In a.xml "inverted" appears only in the second section, so the hit reports sec[2]. In
        // c.xml it is in the only section.
        assertTrue(printed, printed.contains("XPath= /article[1]/body[1]/sec[2]"));
        assertTrue(printed, printed.contains("c.xml"));

        // With a join filter built from the path of c.xml, a.xml must drop out of the results
        // while c.xml stays.
        Filter join = new JoinFilter(new String[] { path("docs/c.xml") });
        printed = run(examples, "inverted", "sec", new Filter[] { join });
        assertTrue(printed, printed.contains("c.xml"));
        assertFalse(printed, printed.contains("a.xml"));
    }

    public void testResultText() {
        // Builds the name with the platform separator; the printed text must still show the path
        // with "/" and without ".xml".
        String name = File.separator + "inex" + File.separator + "12" + File.separator + "2003" + File.separator + "p5.xml";
        String text = new InexQueryResult(1, name, 1, 1, 0.5, "/article[1]", null).toString();
        assertTrue(text, text.contains("<file>12/2003/p5</file>"));
    }
}
