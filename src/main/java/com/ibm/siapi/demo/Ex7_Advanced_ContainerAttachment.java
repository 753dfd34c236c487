package com.ibm.siapi.demo;

import com.ibm.siapi.common.ApplicationInfo;
import com.ibm.siapi.index.Field;
import com.ibm.siapi.index.Index;
import com.ibm.siapi.index.IndexFactory;
import com.ibm.siapi.index.IndexService;
import com.ibm.siapi.index.RawDocument;
import com.ibm.siapi.index.SiapiIndexImpl;
import com.ibm.siapi.text.AdvancedIndex;
import com.ibm.siapi.text.DocumentProcessor;
import com.ibm.siapi.text.IndexableDocument;
import com.ibm.siapi.text.Language;
import com.ibm.siapi.text.ParsedDocument;
import com.ibm.siapi.text.ParsedToTokenizable;
import com.ibm.siapi.text.Parser;
import com.ibm.siapi.text.SiapiTextImpl;
import com.ibm.siapi.text.TextFactory;
import com.ibm.siapi.text.TextService;
import com.ibm.siapi.text.TokenizableDocument;
import com.ibm.siapi.text.TokenizedDocument;
import com.ibm.siapi.text.TokenizedToIndexable;
import com.ibm.siapi.text.Tokenizer;

import java.io.File;
import java.util.Properties;

/**
 * Demonstrating different features of attachment capability:
 * <br>	
 * Two documents are parsed, tokenized and indexed step by step, and fields of
 * the first document are used for the second one (subject, author), while a
 * summary is generated for the first one if it has no description.
 * See {@link #example(RawDocument, RawDocument)}. 
 * <br>
 * For an example of the basic API operation on the index (that does not enable 
 * using some advanced features like this example) see the {@link Ex5_Typical_Populate_Index}
 * <br> 
 * To see an example of how to add documents in irregular way (e.g. for the purpose 
 * of updating a document after the user edited it on the client side) see the 
 * example at {@link Ex6_Sticky_User_Changes}
 */
public class Ex7_Advanced_ContainerAttachment
{
	
	/** 
	 * Not instantiated.
	 */
	private Ex7_Advanced_ContainerAttachment()
	{
	}

	/**
	 * Arguments: subject, author and content of the container, then of the attachment; an empty
	 * author gives the document none.
	 */
	public static void main(String[] args) throws Exception
	{
		IndexFactory factory = SiapiIndexImpl.createIndexFactory("com.ibm.hrl.juru.siapi.index.JSIndexFactory");
		RawDocument[] docs = new RawDocument[2];
		for (int i = 0; i < 2; i++) {
			docs[i] = factory.createDocument(i == 0 ? "container" : "attachment", args[3 * i + 2], "plain", "My Docs");
			docs[i].addField(factory.createField("subject", args[3 * i]));
			if (args[3 * i + 1].length() > 0)
				docs[i].addField(factory.createField("author", args[3 * i + 1]));
		}
		new Ex7_Advanced_ContainerAttachment().example(docs[0], docs[1]);
	}
	
	/**
	 * Builds an index
	 * @param raw1 First RawDocument to add
	 * @param raw2 Second RawDocument to add
	 * @throws Exception In case of any error
	 */
	public void example(RawDocument raw1, RawDocument raw2) throws Exception
	{
		IndexFactory indexFactory = SiapiIndexImpl.createIndexFactory("com.ibm.hrl.juru.siapi.index.JSIndexFactory");
		ApplicationInfo appinfo = indexFactory.createApplicationInfo("test");
		appinfo.setPassword("testPassword");
		IndexService indexService = indexFactory.getIndexService(new Properties());
		String collectionID = File.separator + "tmp" + File.separator + "myCollection";
		Index index1 = indexService.getIndex(appinfo, collectionID);
		
		TextFactory textFactory = SiapiTextImpl.createTextFactory("com.ibm.hrl.juru.siapi.text.JSTextFactory");
		TextService textService = textFactory.getTextService(new Properties());

		// Documents are added through this AdvancedIndex rather than through index1, and its
		// default language selects the processor.
		AdvancedIndex index = textFactory.createAdvancedIndex(index1);
		String langid = index.getDefaultLanguage();
		Language lang = textFactory.createLanguage(langid);
		// A single processor handles both documents, so both are parsed and tokenized in the
		// index's default language.
		DocumentProcessor docProcessor = textService.createDocumentProcessor(appinfo, lang);

		/* 1. Parse content */
		Parser p = docProcessor.getParser();
		// All field edits below are made on the parsed documents, before any conversion.
		ParsedDocument parsed1 = p.parse(raw1);
		ParsedDocument parsed2 = p.parse(raw2);
		
		/* 2. If the first document has a subject, replace the second document's subject with both subjects joined */
		Field subj1 = parsed1.getField("subject");
		Field subj2 = parsed2.getField("subject");
		// The subjects are joined with no separator, so "A" and "B" give "AB".
		if(subj1 != null)
		{
			Field newSubj = indexFactory.createField("subject", subj1.getTextAsString() + subj2.getTextAsString());
			newSubj.setIsReturnable(true);
			// The old subject fields are reset before the combined field is added.
			parsed2.resetFields("subject");
			parsed2.addField(newSubj);
		}
		
		/* 3. Give the second document the original author if it has none of its own */
		Field author1 = parsed1.getField("author");
		Field author2 = parsed2.getField("author");
		// An author that the second document already has is always kept; the first document's
		// author is copied only when the second has none.
		if( author2 == null && author1 != null )
		{
			// set author if old doc has author but new doc doesn't, otherwise don't
			Field newAuthor = indexFactory.createField("author", author1.getTextAsString());
			newAuthor.setIsReturnable(true);
			parsed2.addField(newAuthor);
		}
		
		/* 4. Tokenize every parsed document */
		ParsedToTokenizable convP2T = docProcessor.getParsedToTokenizableConvertor();
				
		// Conversion comes after the field edits above, so the edited fields are part of its
		// input.
		TokenizableDocument tokenizable1 = convP2T.convert(parsed1);
		TokenizableDocument tokenizable2 = convP2T.convert(parsed2);
		
		Tokenizer tokenizer = docProcessor.getTokenizer();
		TokenizedDocument tokenized1 = tokenizer.tokenize(tokenizable1);
		TokenizedDocument tokenized2 = tokenizer.tokenize(tokenizable2);
		
		/* 5. Create summary */
		Field summary = tokenizable1.getField("Description");
		// The check is made on tokenizable1, but the summary is added to tokenized1, which has
		// already been built from it.
		if(	summary == null )
		{
			// first doc has no description - add a generated summary
			String summaryText = invokeSummarizer( tokenized1 );
			// The summary is made from the tokenized form, so this step has to follow
			// tokenization.
			tokenized1.addReturnableField("Description", summaryText);
		}
					
		/* 6. Index */
		TokenizedToIndexable convT2I = docProcessor.getTokenizedToIndexableConvertor();
		// The summary is added before this conversion, so indexable1 includes it.
		IndexableDocument indexable1 = convT2I.convert(tokenized1);
		IndexableDocument indexable2 = convT2I.convert(tokenized2);

		index.addDocument(indexable1);
		index.addDocument(indexable2);
		
		// build() runs once, after both documents have been added.
		index.build();
	}
	
	
	/**
	 * Dummy summarizer that creates a dummy summary without doing anything
	 * useful in terms of summarizing content of TokenizedDocument.
	 * @param tdoc The document to summarize
	 * @return The summary created
	 */
	static String invokeSummarizer( TokenizedDocument tdoc )
	{
		// This always returns the same fixed text, whatever tdoc holds.
		return "a fake summary for this example";
	}
	

}
