package com.ibm.siapi.text;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.index.RawDocument;

/**
 * Parser represents a complete definition of a common domain/document format
 * that will steer the parsing of raw document content to a structured
 * representation of rich object types.  It takes a pointer to the format
 * in the form of a URI or input stream (if URI is null), processes its contents
 * and updates a ParsedDocument representation of object types mapping to
 * the values parsed.
 * The default implementation described here represents a raw stream
 * <pre>Raw content (Stream)&lt;rawdoc&gt; ->parse-> parsed document type (ParsedDocument)&lt;parsed doc&gt;&lt;create-parsed-rep;create-parser;update-parsed-doc&gt;</pre>
 * Implementation must handle the mapping from implementation specific format (ie. external
 * to the tokinzation engine) to parsedDocument (which is stored within the engine).
 * For implementations that do not utilize external
 * databases and XML, this will be based off the document format as determined by the
 * Determination of the structure of a representation to be parsed is done typically by
 * looking up formatting and optional schema documents which defines the
 * elements and other type aware information included in the resulting document type.
 * This information is encapsulated in the returned piece of type DocumentTypeDef.
 * (DocumentTypeDef)PropertiesStream or String contains the structures definition .
 * For

 * This interface is extended for implementation specific formats.
 * The implementation should overrite the default values for any methods that would not
 * make sense.  For example if a reusable parser definition is not being used by choice, eg.,
 * for a small set of specific documents, release documents, change documents)
 * the implementors of the above interfaces should accept them as non-null and throw
 * runtime errors if any methods that would need them are called.  If a particular aspect
 * of the interhface is simply unsupported, the methods should have a no-op body with a constant return value
 * unless it is for an accessor.  In the case of accessors, the return value should be null
 * if the req.  In the case of generation
 *
 * The subclassed types supported by the server are used as a set of defaults
 * in the case where there is an inbound document that contains some associations
 * between object types from two differently defined domains, but for
 *
 * Type checking of an input document can be done:
 * <pre>
 *   Document rawdoc&lt;rawdoc&gt;...
 *   ParsedDocument pdoc&lt;create-parsed-rep&gt;=new ParsedDocument(myparser.docModelHelper);
 *   myparser.parse(rawdoc,pdoc);
 *
 *</pre>
 * <code>Parser.doctypes&lt;myparser.doctypes&gt;.createParsedDocument(myparser.definition,rawdoc);</code>
 * <pre>
 * ParsedDocument pdoc&lt;impl=new&gt;=new ParsedDocument(myparser)
 * myparser.parse(rawdoc,doc);
 * //or for ParsedDocument interface for checking ability to be added to an authored document..
 * .addRawDocument&lt;impl=new&gt;=new ParsedDocument(myparser.doctypes) .addStreamField&lt;get-doctypeid&gt;(new ResourceLocatorField(SmallElementName,docURI))
 * myparser.parse(addRawDocument,doc);
 *</pre>
 * The document definition itself ("constraint") will most likely be sourced either out of a database (eg. doctype.findByName),
 * found on a URL/URI (doc.schemaLocation), of from simple properties stream - or some combination of all of the above.
 * For example, a primary matching parser definition which may not exist could be looked up in a database,
 * while the secondary "grammar" rules for supporting secondary ACL definitions for a particular
 * Parser could be defined out of a document.  The implementation is completely free
 * to interpret what it can/needs despite the interpretation.
 * <p>
 * Note in the case of a relational database "record", you need to create the base definition and record object types first
 * <pre>
 * Process flow:
 * Parse(Schema: id,token/str,dbgroup,sys/tbl/rec) =&gt; "Record: ...:Field(fname,ftype,access):Value(fname,fvalue,enc,fmtoptions)"
 * Use schema grammar facet (eg. BasePaser) handler to determine construct, add fields as needed,
 * eventually generate ParsedDocument containing Record and/or Field(s)
 * </pre>
 * An implementor must add the following where it makes sense on
 * each of the methods specified in this
 * interface definition within the implementation specific parser object.
 * to the parser object.
 * <p>
 */
public interface Parser
{
 	/**
	 * Parse the raw document provided to build up a complete set of ParsedDocument containing all the
	 * required data.
	 * @param rawDocument raw document to parse.
	 */
	public ParsedDocument parse(RawDocument rawDocument) throws SiapiException;

 	/**
	 * Parse the raw document provided to build up a complete set of ParsedDocument containing all the
	 * required data.
	 * @param rawDocument raw document to parse.
	 * @param parsedDocument parsed document to update.
	 */
	public void parse(RawDocument rawDocument, ParsedDocument parsedDocument) 
		throws SiapiException;

}
