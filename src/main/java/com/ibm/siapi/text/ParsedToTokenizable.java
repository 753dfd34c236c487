package com.ibm.siapi.text;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.index.Field;

/*
 * The ParsedToTokenizable interface provides a mechanism
 * for converting a ParsedDocument to a TokenizableDocument
 * which can be passed to to the Tokenizer.tokenize method.
 * <p>
 * The convert methods must be implemented so that they "normalize"
 * the data content within a document to be in a format compatible
 * with the requirements of tokenization.  For some cases, this
 * may involve converting field types across databases - for
 * others it may just involve a relatively strait mapping.
 * <p><code>ParsedToTokenizable pttable=new ContentProcessorImpl()...</code>
 * /code<pre>
 *   TokenizableDocument tokendoc=ptToTokenizable.convert(ParsedDoc);
 * </pre>
 * The default Parser method should create a ParsedToTokenizable
 * convertor which can be used.
 * <p>
 * <p> Implementors for common mappings will be provided for most tokenizer
 * implementations.  These would support:
 * <li> conversion of content from specific server-specific formats as would be used to manage documents and database
 * entries as input to XML and specific types of field oriented relational data - into text strings suitable for tokenization.
 * <li> rules for optimising tokenization results literal values in non-searchable fields (such as social security numbers, non text primary keys and the like)
 * <li> rules for optimizing tokenization results of natural language searchable fields (such as names, addresses, dates and the like)
 * <li> for defining inclusion and propagation rules for fields related to ACL's (filter categories and other associated meta data) which are not in a tokenizable format
 */
public interface ParsedToTokenizable
{
	/**
	 * Convert an element in a Parsed document - for example a set of fields which map
	 * to a multi-part set of elements composing a name, an address, a telephone number, or
	 * other non-searchable ID data - to a representation suitable for a format appropriate
	 * for tokenization.  If a specific field type is not defined or recognized by the
	 * domain object model definition information passed to it when it is created by the
	 * Parser method to tokenize documents of parsed type,
	 * a default conversion will occur based on a comparison with a known set of standards.
	 * These defaults will raise the conversion of complex representations of data found
	 * in a specific server oriented data format to something suited to their semantic value
	 * as input to traditional text tokenization.
	 * <p>
	 * For example, a string date value might map to a date object as input to a Java tokenizer.
	 * A structured PrimaryKey represented as a set of fields within a relational record set to
	 * a string as written in XML to an associated Address as a set of AddressLines would map
	 * to some fields within a TokenizableRecord which supports the def
	 *
	 * @param field The field to convert
	 */
	public Field convert(Field field) throws SiapiException;

	/**
	 * Convert a ParsedDocument to a TokenizableDocument.
	 * <p>
	 * If a specific field type is not defined or recognized by the
	 * domain object model definition information passed to it when it is created by the
	 * Parser method to tokenize documents of parsed type,
	 * a default conversion will occur based on a comparison with a known set of types
	 * of most typical data types.
	 *
	 * @param parsedDocument  parsed document to convert
	 * @param tokenizableDocument tokenized document to create
	 */
	public void convert(ParsedDocument parsedDocument, TokenizableDocument tokenizableDocument)
			throws SiapiException;

	/**
	 * Convert the field or data item to to a token representation, and add it to
	 * an existing TokenizedForm document.
	 * Note - this is really an accessor method for the ParsedToTokenizable type interface which
	 * the parser implementor will call.
	 * <pre>
	 *   //parseddoc...TokenizableDocument tokenized=ContentProcessor.doctypes.createTokenizedDocument
	 *   //DataItem oname
	 *   tokenized.addToken(convert(parsedDoc.getEntityField(fieldnamestring)));
	 *   //dataitem onamestring=odataitem consisting of content type (incl format), value (including encoding) and meta datat
	 *   //TokenizableFormStringField/field dif=pttable.make(onamestring);
	 *   tokenized.addToken(convertStringValue(dataitem value));
	 *
	 * </pre>
	 * @param doc document to tokenize (or append to if in process of creating)
	 */
	public TokenizableDocument convert(ParsedDocument doc) throws SiapiException;

}
