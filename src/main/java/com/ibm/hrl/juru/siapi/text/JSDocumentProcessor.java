/*
 * Serves every stage of the document pipeline from one object, and each getter for a stage returns
 * this same object, so all stages share one language. Each stage checks that it got a
 * DefaultDocument and returns that same object, so the only change along the way is the tokens
 * that tokenize adds to it. The words come from the engine language of the JSTextLanguage given at
 * construction. The stages that would fill a second document, or work on single fields or tokens,
 * throw JSSiapaiExceptionNotSupported.
 */
package com.ibm.hrl.juru.siapi.text;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.profiling.AutoWord;
import com.ibm.hrl.juru.siapi.JSSiapaiExceptionNotSupported;
import com.ibm.hrl.juru.siapi.index.JSIndex;
import com.ibm.siapi.SiapiException;
import com.ibm.siapi.defaultImpl.DefaultDocument;
import com.ibm.siapi.defaultImpl.DefaultToken;
import com.ibm.siapi.index.Field;
import com.ibm.siapi.index.RawDocument;
import com.ibm.siapi.text.DocumentProcessor;
import com.ibm.siapi.text.IndexableDocument;
import com.ibm.siapi.text.Language;
import com.ibm.siapi.text.ParsedDocument;
import com.ibm.siapi.text.ParsedToTokenizable;
import com.ibm.siapi.text.Parser;
import com.ibm.siapi.text.Token;
import com.ibm.siapi.text.TokenizableDocument;
import com.ibm.siapi.text.TokenizedDocument;
import com.ibm.siapi.text.TokenizedToIndexable;
import com.ibm.siapi.text.Tokenizer;

import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * The document pipeline: parse, convert to tokenizable, tokenize, convert to indexable. The
 * documents are DefaultDocuments, which are every stage at once, so each step hands on the same
 * document; the tokenizer adds the tokens that the engine's language makes of its text and of
 * its searchable fields.
 */
public class JSDocumentProcessor
	implements DocumentProcessor, Parser, ParsedToTokenizable, Tokenizer, TokenizedToIndexable
{
	/**
	 * Given at construction and never replaced; setDefaultDocumentLanguage keeps nothing.
	 */
	private JSTextLanguage language;

	public JSDocumentProcessor(JSTextLanguage language)
	{
		this.language = language;
	}

	/**
	 * Only a DefaultDocument serves as every pipeline stage at once, so any other object is
	 * refused, and so is null, since instanceof is false for it.
	 */
	private static DefaultDocument defaultDocument(Object document) throws SiapiException
	{
		if (!(document instanceof DefaultDocument))
			throw new SiapiException(1, 5);
		return (DefaultDocument) document;
	}

	public IndexableDocument rawToIndexable(RawDocument rawDocument) throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}

	public IndexableDocument rawToIndexable(RawDocument rawDocument, Language language) throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}

	public IndexableDocument parsedToIndexable(ParsedDocument parsedDocument) throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}

	public IndexableDocument parsedToIndexable(ParsedDocument parsedDocument, Language language)
			throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}

	public Language getDefaultDocumentLanguage()
	{
		return language;
	}

	public void setDefaultDocumentLanguage(Language language)
	{
	}

	/**
	 * Returning this means the tokenizer uses the same language as the rest of the pipeline.
	 */
	public Tokenizer getTokenizer()
	{
		return this;
	}

	public Parser getParser()
	{
		return this;
	}

	public ParsedToTokenizable getParsedToTokenizableConvertor()
	{
		return this;
	}

	public TokenizedToIndexable getTokenizedToIndexableConvertor()
	{
		return this;
	}

	/**
	 * The text stays in the document's bytes, and its fields stay as they are.
	 */
	public ParsedDocument parse(RawDocument rawDocument) throws SiapiException
	{
		// No copy is made: the parsed document is the raw one.
		return defaultDocument(rawDocument);
	}

	public void parse(RawDocument rawDocument, ParsedDocument parsedDocument) throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}

	public Field convert(Field field) throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}

	public void convert(ParsedDocument parsedDocument, TokenizableDocument tokenizableDocument)
			throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}

	public TokenizableDocument convert(ParsedDocument doc) throws SiapiException
	{
		return defaultDocument(doc);
	}

	public void tokenize(TokenizableDocument tokenizableDocument, TokenizedDocument tokenizedDocument)
			throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}

	/**
	 * Adds a token for each word that the language finds in the text (field null) and in each
	 * searchable field (field name).
	 */
	public TokenizedDocument tokenize(TokenizableDocument tokenizableDocument) throws SiapiException
	{
		DefaultDocument doc = defaultDocument(tokenizableDocument);
		// The body text gets tokens with no field name, searchable in general but not tied to a
		// field.
		addTokens(doc, JSIndex.getText(doc), null, true, false);
		for (Iterator i = doc.getFields(true); i.hasNext();) {
			Field field = (Field) i.next();
			// A field that isn't searchable gets no tokens; the field-searchable flag is copied
			// from the field, so a field searchable only in general gives tokens with that flag
			// false.
			if (field.getIsSearchable())
				addTokens(doc, field.getTextAsString(), field.getName(), true, field.getIsFieldSearchable());
		}
		// The tokens are added to the document itself, so tokenizing the same document again adds
		// them a second time.
		return doc;
	}

	private void addTokens(DefaultDocument doc, String text, String field, boolean isSearchable,
			boolean isFieldSearchable) throws SiapiException
	{
		try {
			// A null word list counts as no words.
			Vector words = language.getJuruLanguage().parse(text).getWords();
			for (int i = 0; words != null && i < words.size(); i++) {
				// Each word becomes one token over its whole length, from 0 to word.length().
				String word = ((AutoWord) words.elementAt(i)).getWord();
				doc.addToken(new DefaultToken(word.toCharArray(), 0, word.length(), field, null, isSearchable,
						isFieldSearchable));
			}
		} catch (JuruException e) {
			// A parse failure keeps its cause inside the SiapiException.
			throw new SiapiException(1, 6, e);
		}
	}

	public Iterator tokenize(Field field, Language language, Properties properties) throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}

	public Token createToken(String term, String field, boolean isSearchable, boolean isFieldSearchable)
			throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}

	public Token convert(Token token) throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}

	public void convert(TokenizedDocument tokenizedDocument, IndexableDocument indexableDocument)
			throws SiapiException
	{
		throw new JSSiapaiExceptionNotSupported();
	}

	public IndexableDocument convert(TokenizedDocument tokenizedDocument) throws SiapiException
	{
		// The last stage hands on the same document, with its bytes, fields and tokens, as it
		// came.
		return defaultDocument(tokenizedDocument);
	}
}
