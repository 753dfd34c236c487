/*
 * Three tests of the engine: an HTML page fetched from a local HTTP server and decoded in its
 * given encoding, a double index built with no language given, and the exact messages of two calls
 * that are refused.
 */
package com.ibm.hrl.juru;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.ibm.hrl.juru.test.BasicTest;
import com.sun.net.httpserver.HttpServer;

/**
 * HTML documents fetched in their encoding, a double index with the default language, and the
 * messages of refused calls.
 */
public class DocumentsTest extends BasicTest {

    public DocumentsTest(String name) {
        super(name);
    }

    public void testHTMLDocumentInItsEncoding() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to form the URL; the server
        // listens only on loopback.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // In ISO-8859-1 the accented letter is one byte, so the search finds "café" only if
            // the page is decoded in the encoding given to HTMLDocument.
            byte[] page = "<html><body>un caf\u00e9 noir</body></html>".getBytes("ISO-8859-1");
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        server.start();
        // An unstemmed language keeps "café" as written, so the query term matches it exactly.
        Index index = Index.createIndex(new IndexCreationParams(new File(getIndexesDir(), "html"),
                new StemmedLanguage("NON STEMMED")));
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page.html";
            HTMLDocument document = new HTMLDocument(url, "ISO-8859-1");
            assertEquals("ISO-8859-1", document.getEncoding());
            index.addDocument(document);
            index.build();
            assertEqualArray(new String[] { url }, IndexSearchTest.search(index, "caf\u00e9"));
        } finally {
            // The index is closed before the server stops, and both happen even when an assertion
            // fails.
            index.close();
            server.stop(0);
        }
    }

    public void testDoubleIndexWithDefaultLanguage() throws Exception {
        // The cast picks the constructor that takes a Language; null leaves the choice to the
        // default language.
        Index index = DoubleIndex.createIndex(new IndexCreationParams(new File(getIndexesDir(), "double"), (Language) null));
        try {
            index.addDocument(new StringDocument("d", "d", "plain words"));
            index.build();
            assertEqualArray(new String[] { "d" }, IndexSearchTest.search(index, "words"));
        } finally {
            index.close();
        }
    }

    public void testRefusedCallsGiveMessages() throws Exception {
        IndexCreationParams params = new IndexCreationParams(new File(getIndexesDir(), "refused"), (Language) null);
        // Asking for a recoverable index must make creation throw; the expected message ends in a
        // space.
        params.setRecoverable(true);
        try {
            Index.createIndex(params);
            fail();
        } catch (UnsupportedOperationException e) {
            assertEquals("The requested index mode is not supported! ", e.getMessage());
        }
        Index index = Index.createIndex(new IndexCreationParams(new File(getIndexesDir(), "one"), (Language) null));
        try {
            index.addDocument(new StringDocument("d", "d", "words"));
            index.build();
            // A range from 0 to 0 must be refused with IllegalArgumentException, whose message
            // also ends in a space.
            QueryFactory.createQuery(new QueryCreationParams("words")).execute(index).getDocsSortedByStaticScore(0, 0);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Illegal Arguments! ", e.getMessage());
        } finally {
            index.close();
        }
    }
}
