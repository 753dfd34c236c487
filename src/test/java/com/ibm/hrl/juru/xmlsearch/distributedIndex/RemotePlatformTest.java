/*
 * Builds one small XML index per platform with the command line indexer, serves each from a
 * RemotePlatform on a free loopback port, and queries them through XMLSearch. Multi-threaded
 * platforms are recorded so that tearDown can stop them with a single KillPackage. Each test body
 * runs inside within, so a platform that never answers fails the test after sixty seconds.
 */
package com.ibm.hrl.juru.xmlsearch.distributedIndex;

import java.io.File;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import com.ibm.hrl.juru.test.BasicTest;
import com.ibm.hrl.juru.xmlsearch.ResultDoc;
import com.ibm.hrl.juru.xmlsearch.utils.Examples;
import com.ibm.hrl.juru.xmlsearch.utils.ResultData;
import com.ibm.hrl.juru.xmlsearch.utils.XMLSearch;
import com.ibm.hrl.utils.WorkManagerName;
import com.ibm.hrl.workmanager.ThreadFactory;

/**
 * A distributed index of RemotePlatform servers on loopback ports: keyword and XPath queries,
 * the fetch of a hit's XML, a single-threaded platform, and one stopped by a KillPackage. Each test
 * fails after a time limit instead of hanging.
 */
public class RemotePlatformTest extends BasicTest {

    /**
     * Holds the locations of multi-threaded platforms started by the current test; tearDown stops
     * each of them.
     */
    private final List locations = new ArrayList();

    public RemotePlatformTest(String name) {
        super(name);
    }

    /**
     * Wraps the text in a one-section article titled with the name, so hits come back as name.xml.
     */
    private String index(String name, String text) throws Exception {
        return indexXml(name, "<article><title>" + name + "</title><body><sec><p>" + text + "</p></sec></body></article>");
    }

    /**
     * Writes the single XML file into its own docs folder, writes a stop list holding "the", and
     * runs the index command with target "sec". It returns the absolute index folder that a
     * platform serves.
     */
    private String indexXml(String name, String xml) throws Exception {
        File docs = new File(getIndexesDir(), name + "-docs").getAbsoluteFile();
        docs.mkdirs();
        Files.write(new File(docs, name + ".xml").toPath(), xml.getBytes("UTF-8"));
        File stop = new File(getIndexesDir(), "stop.lst");
        Files.write(stop.toPath(), "the\n".getBytes());
        String dir = new File(getIndexesDir(), name).getAbsolutePath();
        Examples.main(new String[] { "index", dir, "flat", stop.getPath(), "none.xml", docs.getPath(), "sec" });
        return dir;
    }

    private String startPlatform(String indexDir, boolean multiThreaded) throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port, which is closed again so the platform
        // can bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        RemotePlatform platform = new RemotePlatform(port, multiThreaded, indexDir, false);
        new ThreadFactory(WorkManagerName.getWorkManagerName()).createThreadAdapter(platform).start();
        // Several locations are joined with ";" into one string for XMLSearch, as the two-platform
        // test does.
        String location = "*Remote*:localhost:" + port;
        // only multi-threaded platforms take a KillPackage
        if (multiThreaded)
            locations.add(location);
        return location;
    }

    /**
     * Runs the job on a daemon thread and waits at most sixty seconds; a timeout throws
     * TimeoutException. A failed assertion inside the job comes back wrapped in
     * ExecutionException, so the test still fails. The daemon flag keeps a stuck job from holding
     * the JVM open, and shutdownNow interrupts it.
     */
    private static Object within(Callable job) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        });
        try {
            return executor.submit(job).get(60, TimeUnit.SECONDS);
        } finally {
            executor.shutdownNow();
        }
    }

    /**
     * Only the multi-threaded flag differs between tests; the other flags and the two null
     * arguments are the same everywhere.
     */
    private static XMLSearch search(String locations, boolean multiThreaded) throws Exception {
        return new XMLSearch(locations, true, multiThreaded, true, true, false, null, null);
    }

    /**
     * Joins the names of up to ten best hits with spaces, so a test can check for a name by
     * substring.
     */
    private static String names(ResultData result) {
        StringBuffer names = new StringBuffer();
        ResultDoc[] docs = result.getBestScores(10);
        for (int i = 0; i < docs.length; i++)
            names.append(docs[i].getName()).append(' ');
        return names.toString();
    }

    /**
     * Sending the KillPackage inside within keeps a platform that does not answer from hanging
     * tearDown.
     */
    protected void tearDown() throws Exception {
        if (!locations.isEmpty())
            within(() -> {
                new KillPackage((String[]) locations.toArray(new String[0])).execute();
                return null;
            });
    }

    public void testQueriesAndFetchOverTwoPlatforms() throws Exception {
        String all = startPlatform(index("first", "roses grow in gardens"), true) + ";"
                + startPlatform(index("second", "roses need water"), true);
        within(() -> {
            XMLSearch search = search(all, true);
            ResultData result = search.query("roses", "10", "True", "sec");
            String names = names(result);
            assertTrue(names, names.contains("first.xml") && names.contains("second.xml"));
            ResultDoc hit = result.getBestScores(1)[0];
            // The hit's own distributed data is passed back, so the coordinator knows which
            // platform holds the document's XML.
            StringBuffer xml = search.getLogicalFile(hit.getDocID(), hit.getName(), hit.getDistributedData());
            assertTrue(String.valueOf(xml), xml != null && xml.indexOf("roses") >= 0);

            // Only the second index has a section containing "water", so the XPath must keep
            // second.xml and drop first.xml.
            names = names(search.xPathQueryUsingXpathQueryApi("//sec[contains(., \"water\")]", "10", "True", null));
            assertTrue(names, names.contains("second.xml") && !names.contains("first.xml"));
            return null;
        });
    }

    public void testLogicalFileOfUnknownIndexIsEmpty() throws Exception {
        String location = startPlatform(index("known", "irises by the pond"), false);
        within(() -> {
            // no index has the id 424242, so the coordinator has no one to ask
            StringBuffer xml = search(location, false).getLogicalFile(1, "x.xml", new DistributedData("424242@"));
            // String.valueOf turns a null result into "null", so the assertion separates a null
            // result from an empty one.
            assertEquals("", String.valueOf(xml));
            return null;
        });
    }

    public void testKillPackageStopsSingleThreadedPlatform() throws Exception {
        String location = startPlatform(index("killed", "lilies bloom in summer"), false);
        within(() -> {
            new KillPackage(new String[] { location }).execute();
            return null;
        });
        try {
            // The port is the text after the last colon of the location; a ConnectException means
            // nothing listens there any more.
            new Socket("localhost", Integer.parseInt(location.substring(location.lastIndexOf(':') + 1))).close();
            fail("the platform still listens");
        } catch (ConnectException e) {
            // closed, as a stopped platform should be
        }
    }

    public void testSingleThreadedPlatform() throws Exception {
        String location = startPlatform(index("single", "tulips bloom in spring"), false);
        within(() -> {
            String names = names(search(location, false).query("tulips", "10", "True", "sec"));
            assertTrue(names, names.contains("single.xml"));
            return null;
        });
    }
}
