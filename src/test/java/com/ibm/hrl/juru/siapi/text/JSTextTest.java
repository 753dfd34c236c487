/*
 * Pushes two raw documents through the text pipeline into an advanced index and checks them by
 * search. A document processor made for the index's default language parses each raw document,
 * converts the parsed form for tokenizing, tokenizes it and converts the tokens into an indexable
 * form, in that order. Between the steps, fields are added to the second parsed document, one of
 * them copied from the first, and a returnable field to the first tokenized document; both are
 * then built and searched.
 */
package com.ibm.hrl.juru.siapi.text;

import java.io.File;
import java.util.Properties;

import com.ibm.hrl.juru.siapi.index.JSIndexTest;
import com.ibm.hrl.juru.test.BasicTest;
import com.ibm.siapi.admin.SiapiAdminImpl;
import com.ibm.siapi.common.ApplicationInfo;
import com.ibm.siapi.index.Field;
import com.ibm.siapi.index.IndexFactory;
import com.ibm.siapi.index.RawDocument;
import com.ibm.siapi.index.SiapiIndexImpl;
import com.ibm.siapi.search.Result;
import com.ibm.siapi.search.SearchFactory;
import com.ibm.siapi.search.Searchable;
import com.ibm.siapi.search.SiapiSearchImpl;
import com.ibm.siapi.text.AdvancedIndex;
import com.ibm.siapi.text.DocumentProcessor;
import com.ibm.siapi.text.ParsedDocument;
import com.ibm.siapi.text.SiapiTextImpl;
import com.ibm.siapi.text.TextFactory;
import com.ibm.siapi.text.Token;
import com.ibm.siapi.text.TokenizedDocument;

/**
 * Two documents through the text pipeline into an advanced index, then found by a search.
 */
public class JSTextTest extends BasicTest {

    public JSTextTest(String name) {
        super(name);
    }

    public void testPipelineIntoAdvancedIndex() throws Exception {
        String collection = new File(getIndexesDir(), "text").getAbsolutePath();
        IndexFactory indexFactory = SiapiIndexImpl.createIndexFactory("com.ibm.hrl.juru.siapi.index.JSIndexFactory");
        ApplicationInfo appInfo = indexFactory.createApplicationInfo("test");
        SiapiAdminImpl.createAdminFactory("com.ibm.hrl.juru.siapi.admin.JSAdminFactory").getAdminService(new Properties())
                .createCollection(appInfo, collection, "text", -1, "en", new Properties());
        TextFactory textFactory = SiapiTextImpl.createTextFactory("com.ibm.hrl.juru.siapi.text.JSTextFactory");
        // The advanced index wraps the collection's index from the plain index service, and its
        // default language chooses the processor's language below.
        AdvancedIndex index = textFactory.createAdvancedIndex(indexFactory.getIndexService(new Properties()).getIndex(appInfo, collection));
        DocumentProcessor processor = textFactory.getTextService(new Properties())
                .createDocumentProcessor(appInfo, textFactory.createLanguage(index.getDefaultLanguage()));

        RawDocument raw1 = indexFactory.createDocument("container", "Notes from the mountain trip", "plain", "Mail");
        raw1.addField(indexFactory.createField("author", "Bob"));
        RawDocument raw2 = indexFactory.createDocument("attachment", "Photos of the lake", "plain", "Mail");
        ParsedDocument parsed1 = processor.getParser().parse(raw1);
        ParsedDocument parsed2 = processor.getParser().parse(raw2);
        Field subject = indexFactory.createField("subject", "Trip notes and photos");
        subject.setIsReturnable(true);
        parsed2.addField(subject);
        // Copies the text of the first document's author field, Bob, into a returnable Author
        // field on the second, so it shows as a property of the attachment.
        Field author = indexFactory.createField("Author", parsed1.getField("author").getTextAsString());
        author.setIsReturnable(true);
        parsed2.addField(author);
        TokenizedDocument tokenized1 = processor.getTokenizer().tokenize(processor.getParsedToTokenizableConvertor().convert(parsed1));
        TokenizedDocument tokenized2 = processor.getTokenizer().tokenize(processor.getParsedToTokenizableConvertor().convert(parsed2));
        Token token = tokenized1.getToken("author");
        // The term is a slice of a char array given by offset and length; for the author field it
        // reads bob~.
        assertEquals("bob~", new String(token.getTerm(), token.getTermOffset(), token.getTermLength()));
        // Added after tokenizing, it still reaches the index and comes back as a property of the
        // container document.
        tokenized1.addReturnableField("Description", "A short summary");
        index.addDocument(processor.getTokenizedToIndexableConvertor().convert(tokenized1));
        index.addDocument(processor.getTokenizedToIndexableConvertor().convert(tokenized2));
        index.build();

        SearchFactory searchFactory = SiapiSearchImpl.createSearchFactory("com.ibm.hrl.juru.siapi.search.JSSearchFactory");
        Searchable searchable = searchFactory.getSearchService(new Properties()).getSearchable(appInfo, collection);
        // The container's text holds notes and trip, the attachment's holds photos and its subject
        // field all three, so both are found.
        assertEqualArray(new String[] { "attachment", "container" }, JSIndexTest.search(searchable, searchFactory, "notes trip photos"));
        Result second = searchable.search(searchFactory.createQuery("lake")).getResults()[0];
        assertEquals("Trip notes and photos", second.getProperty("subject"));
        assertEquals("Bob", second.getProperty("Author"));
        Result first = searchable.search(searchFactory.createQuery("mountain")).getResults()[0];
        assertEquals("A short summary", first.getProperty("Description"));
        // The format plain passed to createDocument is what the result reports as document type.
        assertEquals("plain", first.getDocumentType());
    }
}
