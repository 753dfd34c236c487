package com.ibm.hrl.juru.test;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import junit.framework.TestCase;
import junit.framework.TestResult;
import junit.framework.TestSuite;

/**
 * Base of the engine's tests: a folder for their indexes under target/, test levels, suite and
 * report helpers.
 */
public abstract class BasicTest extends TestCase {
    /** The levels that run; a test of another level is skipped. */
    private static final List RUN_LEVELS = Arrays.asList(new String[] { "Basic", "Medium" });

    private static final Set deletedDirs = new HashSet();

    private boolean cleanWorkDir = true;

    public BasicTest(String name) {
        super(name);
    }

    /** The folder under which tests make their indexes. */
    public String getIndexesDir() {
        return "target" + File.separator + "test-indexes";
    }

    /** Deletes what earlier runs left in dir, once a JVM. */
    public static synchronized void deleteOnceAllFilesFromPreviousRuns(String dir) {
        if (deletedDirs.add(new File(dir).getAbsolutePath()))
            delete(new File(dir));
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
            delete(files[i]);
        file.delete();
    }

    public static void addTestToSuite(Class testClass, TestSuite suite) {
        suite.addTest(new TestSuite(testClass));
    }

    public static void printTestResultsInHTML(TestResult result, TestSuite suite) {
        printTestResultsInHTML(result, suite, "target" + File.separator + "test-results.html");
    }

    /** Writes the counts and each failure and error of a run to an HTML file. */
    public static void printTestResultsInHTML(TestResult result, TestSuite suite, String file) {
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            out.println("<html><body><h1>" + suite.getName() + "</h1>");
            out.println("<p>Run: " + result.runCount() + ", failures: " + result.failureCount()
                    + ", errors: " + result.errorCount() + "</p><ul>");
            for (Enumeration e = result.failures(); e.hasMoreElements();)
                out.println("<li>Failure: " + e.nextElement() + "</li>");
            for (Enumeration e = result.errors(); e.hasMoreElements();)
                out.println("<li>Error: " + e.nextElement() + "</li>");
            out.println("</ul></body></html>");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the test's level and description.
     *
     * @return true when the test is to be skipped: its level does not run.
     */
    public boolean setDescription(String level, String text) {
        System.out.println("[" + level + "] " + getName() + ": " + text);
        return !RUN_LEVELS.contains(level);
    }

    /** Keeps setUp from emptying the indexes folder. */
    public void skipCleanWorkDir() {
        cleanWorkDir = false;
    }

    protected void setUp() throws Exception {
        if (cleanWorkDir)
            delete(new File(getIndexesDir()));
        new File(getIndexesDir()).mkdirs();
    }

    protected void tearDown() throws Exception {
    }

    /** Asserts a &lt; b. */
    public static void assertLess(int a, int b) {
        assertTrue(a + " is not less than " + b, a < b);
    }

    public static void assertEqualArray(Object[] expected, Object[] actual) {
        assertTrue("expected " + Arrays.asList(expected) + " but was " + Arrays.asList(actual),
                Arrays.equals(expected, actual));
    }
}
