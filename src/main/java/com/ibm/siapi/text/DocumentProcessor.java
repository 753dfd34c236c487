package com.ibm.siapi.text;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.index.RawDocument;

/*
 * DocumentProcessor is the interface for linguistic processing
 * of documents prior to adding them to the index.
 * <p>
 * Sequence of operations invoked on a document on an a DocumentProcessor.
 * The highest level API is <code>rawToIndexable</code>, while the
 * other API's represent specific operations which are performed in sequence.
 * User applications can choose to use the highest level API, or hook
 * together the sequence by hand. <p>
 * <pre>
 *   Raw content (IndexableContent) ->
 *      indexable content (ParsedDocument)
 *        -> tokenizable document (TokenizableDocument)
 *            -> tokenized document (TokenizedDocument)
 *               -> indexable document (IndexableDocument)
 * </pre>
 * Example:
 * <code>DocumentProcessor&lt;dp&gt;.rawToIndexable</code>
 * were instances of subclasses created as follows:<pre>
 * ......
 *</pre>
 *
 * <p>Parsing a complex entity such as a set of XML fields
 * or relational database records will involve exposing
 * the set of targeted fields to parsing, via properties an
 * instance of properties internal to the processor.
 * Each of the fields will need to be handled independantly,
 * and tokenization / search related information to the
 * same document definition included at some point within
 * the token representation so it can be matched against.
 * <p>
 * When <code>addDocument</code> is called for a document, if
 * a document already exists in the index which was added using the user's identifier.
 * its key in, as identified by the field specified via <code>setIdentifyingField</code>
 * an exception will be thrown.
 * The addOrReplaceDocument operation will replace the fields associated with the the
 * previous document with the new document. The append document represented by "+=" operator
 * will combine the contents of the new document into the old document, setting new field contents
 * for fields in the old document, or adding new fields if they do not currently exist.
 * <p>
 * If no label fields are defined, a virtual document name will
 * be generated for the document,
 * and if the document already exists in the index,
 * <code>addOrReplace</code> will have the effect of an add.
 * <p>
 * <code>removeDocument</code> will cause the system to parse the contents of
 * the identifying field for the document, when the document was added.
 */
public interface DocumentProcessor
{
	/*
	 * Convert raw document (server-specific format) to indexable representation.
	 * @param rawDocument the raw document
	 * @returns the indexable representation of the document
     * @throws SiapiException if an error occurs indexing the document
	 */
	public abstract IndexableDocument rawToIndexable (RawDocument rawDocument)
				throws SiapiException;
	/*
	 * Convert raw document (server-specific format) to indexable representation.
	 * @param rawDocument the raw document
	 * @param language language in which to index the document
	 * @returns the indexable representation of the document
     * @throws SiapiException if an error occurs indexing the document
	 */
	public abstract IndexableDocument rawToIndexable (RawDocument rawDocument, Language language)
				throws SiapiException;
	/*
	 * Convert parsed document to indexable representation.
	 * @param parsedDocument the parsed document
	 * @returns the indexable representation of the document
     * @throws SiapiException if an error occurs indexing the document
	 */
	public abstract IndexableDocument parsedToIndexable (ParsedDocument parsedDocument)
			throws SiapiException;

	/*
	 * Convert parsed document to indexable representation.
	 * @param parsedDocument the parsed document
	 * @param language language in which to index the document
	 * @returns the indexable representation of the document
     * @throws SiapiException if an error occurs indexing the document
	 */
	public abstract IndexableDocument parsedToIndexable (ParsedDocument parsedDocument, Language language)
			throws SiapiException;
    /*
     * Returns the default document language for the server.
     * @returns the default document language
     */
    public abstract Language getDefaultDocumentLanguage();

    /*
     * Sets the default document language for the server
     * @param language the default language
     */
    public abstract void setDefaultDocumentLanguage(Language language);

    /*
     * Returns the tokenizer implementation
     * @returns the default tokenizer
     */
    public abstract Tokenizer getTokenizer();

    /*
     * Returns the parser implementation
     * @returns the default parser implementation
     */
    public abstract Parser getParser();

    /*
     * Returns the interface for converting parsed document representations
     * implementation
     * @returns the interface to use for converting parsed document representations
     */
    public abstract ParsedToTokenizable getParsedToTokenizableConvertor();

    /*
     * Returns the interface for converting tokenized document representations
     * implementation
     * @returns the interface to use for converting tokenized document representations
     */
    public abstract TokenizedToIndexable getTokenizedToIndexableConvertor();

}
