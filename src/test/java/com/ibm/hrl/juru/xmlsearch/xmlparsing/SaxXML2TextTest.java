package com.ibm.hrl.juru.xmlsearch.xmlparsing;

import org.xml.sax.SAXException;

import com.ibm.hrl.juru.test.BasicTest;

/**
 * The parser made without external access refuses entities from other machines.
 */
public class SaxXML2TextTest extends BasicTest {

    public SaxXML2TextTest(String name) {
        super(name);
    }

    public void testNoExternalDTDFromAnyNetworkScheme() throws Exception {
        SaxXML2Text parser = new SaxXML2Text("doc.xml", false);
        try {
            parser.new NoExternalDTDResolver().resolveEntity(null, "ftp://localhost/article.dtd");
            fail("an ftp DTD was left to the parser to fetch");
        } catch (SAXException e) {
            // refused, as an http one is
        }
    }
}
