package com.ibm.hrl.utils.xml;

import com.ibm.hrl.juru.Document;
import com.ibm.hrl.utils.Debug;
import com.ibm.hrl.utils.HTMLParse.Fragement;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.UTFDataFormatException;
import java.util.Properties;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Parse the searchML document, collecting:
 * 1. fragments  :contain all the fragments - their start and end offset
 * 2. the document text
 */
public class SearchMlParse implements ContentHandler, ErrorHandler, Serializable {

	static final long serialVersionUID = 1L;

	public static String DOC_PROPERTY = "doc_property";
	public static String TYPE = "type";
	public static String CONTENT = "content";
	public static String TITLE = "title";
	
	//Fragements
	public static String P = "p";
	public static String FRAG_START = "fragementStart";
	public static String SENT_END = "sentEnd";
	public static String DOC_CONTENT = "doc_content";
	
	/**
	 * Parser class passed to XMLReaderFactory. A replacement that lacks the features disabled in
	 * xmlReaderParse has them skipped without error.
	 */
	public static String vendorParseClass = "org.apache.xerces.parsers.SAXParser";

	/**
	 * Transient fields are parse-time state. After deserialization only props, fragements,
	 * fragementCount and text carry values, and initializers such as the one for xmlStack do not
	 * run.
	 */
	protected transient PrintWriter out = null;
	protected transient boolean canonical = false;
	protected transient Document document = null;
	protected transient Locator locator = null;
	protected transient XmlStack xmlStack = new XmlStack();

	// output
	protected Properties props = new Properties();
	protected Vector fragements = new Vector();

	//fragements data;
	protected int fragementCount = -1;
	/**
	 * Holds the text of p elements plus one space after each fragment. Once doc_content opens,
	 * each appended character also advances fragementCount, which serves as the end offset of the
	 * current fragment.
	 */
	protected StringBuffer text = new StringBuffer();
	protected transient int fragementStart = 0;
	protected transient boolean isFragContainTxt = false;
	transient boolean sentEnded = false;

	/**
	 * While true, both trace methods return at once. A deserialized instance reads false here,
	 * which turns tracing on.
	 */
	transient boolean notDebug = true;
	
	
	/**
		 * constructor
		 * @param what file to parse
		 * @throws SAXException
		 * @throws IOException
		 */
	public SearchMlParse(File what) throws SAXException, IOException {
		
		parseXml(what);
	}

	/**
	 * constructor
	 * @param what xml content
	 * @throws SAXException
	 * @throws IOException
	 */
	public SearchMlParse(String what) throws SAXException, IOException {
		parseXml(what);
	}

	/**
	 * constructor
	 * @param what xml content bytes
	 * @throws SAXException
	 * @throws IOException
	 */
	public SearchMlParse(byte[] what) throws SAXException, IOException {
		parseXml(what);
	}

	/**
	 * constructor
	 * @param zipStream zipped xml stream
	 * @throws SAXException
	 * @throws IOException
	 */
	public SearchMlParse(SearchMLZipInputStream zipStream) throws SAXException, IOException {
		XMLReader reader = XMLReaderFactory.createXMLReader(vendorParseClass);
		InputSource source = new InputSource();
		// The stream's byte cap can cut the document short. xmlReaderParse then accepts the
		// resulting parse error.
		source.setByteStream(zipStream);
		xmlReaderParse(reader, source);
	}

	/**
	 * Parse the given data
	 * @param what file containing the xml tot parse
	 * @throws SAXException
	 * @throws IOException
	 */
	protected void parseXml(File what) throws SAXException, FileNotFoundException, IOException {
		XMLReader reader = XMLReaderFactory.createXMLReader(vendorParseClass);
		InputSource source = new InputSource();
		source.setByteStream(new FileInputStream(what));
		xmlReaderParse(reader, source);
	}

	/**
	 * Parse the given data
	 * @param what xml to parse
	 * @throws SAXException
	 * @throws IOException
	 */
	protected void parseXml(String what) throws SAXException, IOException {
		XMLReader reader = XMLReaderFactory.createXMLReader(vendorParseClass);
		InputSource source = new InputSource();
		source.setByteStream(new ByteArrayInputStream(what.getBytes("UTF8")));//we Keep always in UTF8
		xmlReaderParse(reader, source);
	}

	/**
	 * Parse the given data
	 * @param What - xml data to parse
	 * @throws SAXException
	 * @throws IOException
	 */
	protected void parseXml(byte[] what) throws SAXException, IOException {
		XMLReader reader = XMLReaderFactory.createXMLReader(vendorParseClass);
		InputSource source = new InputSource();
		source.setByteStream(new ByteArrayInputStream(what));
		xmlReaderParse(reader, source);
	}

	/**
	 * Parse the xml data
	 * @param reader reader to use
	 * @param source source to parse
	 * @throws SAXException
	 */
	protected void xmlReaderParse(XMLReader reader, InputSource source) throws SAXException, IOException {
		// This object gets the error callbacks too, and they are empty, so warnings and
		// recoverable errors do not stop parsing.
		reader.setContentHandler(this);
		reader.setErrorHandler(this);
		// do not resolve external entities or DTDs
		disableFeature(reader, "http://xml.org/sax/features/external-general-entities");
		disableFeature(reader, "http://xml.org/sax/features/external-parameter-entities");
		disableFeature(reader, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		// A parse or encoding error caused by the zip stream's cap is accepted, and the document
		// keeps whatever was collected before the cut. Other errors are traced and rethrown.
		try {
			reader.parse(source);
		} catch (SAXParseException e) {
			if (isDataPartial(source)) {
				// ignore the exception only if we have and SearchMLzipInputStream
				// and we go tp much text reached.
			}
			else {
				trace(this.getXmlFileLocation() + "Got SAXParserException :", e);
				throw e;
			}
		} catch (UTFDataFormatException e) {
			if (isDataPartial(source)) {
				// ignore the exception only if we have and SearchMLzipInputStream
				// and we go tp much text reached.
			}
			else {
				trace(this.getXmlFileLocation() + "Got UTFDataFormatException :", e);
				throw e;
			}
		} catch (SAXException e) {
			trace(this.getXmlFileLocation() + "Got SAXException :", e);
			throw e;
		}
	}

	/**
	 * Unsupported features are skipped so parsers lacking them still work, but the setting is then
	 * not applied.
	 */
	private static void disableFeature(XMLReader reader, String feature) {
		try {
			reader.setFeature(feature, false);
		} catch (SAXException e) {
			// feature not supported by this parser
		}
	}

	private boolean isDataPartial(InputSource source) {
		InputStream stream = source.getByteStream();
		return (stream instanceof SearchMLZipInputStream && ((SearchMLZipInputStream)stream).isSearchMLPartial());
	}

	/**
	 * trace procedure
	 * @param name name str
	 * @param of object
	 */
	public void trace(String name, Exception of) {
		if (notDebug)
			return;
		Debug.printError(name + ":" + of);
		Debug.flushStackTrace(of);
	}

	protected void trace(String name) {
		if (notDebug)
			return;
		Debug.printError(name);
	}

	/**
	 * Get the title of parsed document.
	 * @return document title
	 */
	public String getTitle() {
		// A missing title gives "" instead of null.
		return props.getProperty(TITLE, "");
	}

	/**
	 * get the document text
	 * @return document text
	 */
	public String getText() {
		return text.toString();
	}

	/**
	 * Returns a fresh array on each call.
	 */
	public char[] getTextAsCharArray() {
		String str = text.toString();
		char ret[] = new char[str.length()];
		str.getChars( 0, str.length(), ret, 0);
		return ret;
	}

	/**
	 * Get the fragments of the document
	 * @return fragment list
	 */
	public Vector getFragements() {
		return fragements;
	}
	
	/**
	 * Get the document properties
	 * @return document properties
	 */
	public Properties getProperties() {
		return props;
	}

	/**
	 * Get the document properties
	 * @return document properties
	 */
	public Properties getProperies() {
		return props;
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		try {
			// Text is used only while a recognised element is open. Inside unknown tags the
			// innermost recognised element still receives it.
			if (xmlStack.empty())
				return;
			XmlStackObj topStackObj = xmlStack.peek();
			trace("stackObj.getName() = " + topStackObj.getName());
			
			String str = new String(ch, start, length);

			if (topStackObj.getName().equals(P)) {
				// Advances by the raw length, whitespace included, so offsets stay aligned with
				// text.
				fragementCount += length;
				text.append(str);
				
				// A sentence end is seen only when ". " falls inside one characters() chunk.
				if (str.indexOf(". ") != -1)
					sentEnded = true;
				
				if (str.trim().length()!= 0)
					isFragContainTxt = true;
			}
			// A property's text may come in several chunks (split at entities): append each one.
			if (topStackObj.getName().equals(DOC_PROPERTY)) {
				String before = topStackObj.getString(CONTENT);
				topStackObj.setString(CONTENT, before == null ? str : before + str);
			}
		} catch (Exception e) {
			trace("", e);
			throw new SAXException(getXmlFileLocation(), e);
		}
	}

	public void endDocument() throws SAXException {
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		trace("XmlSaxImport.endElement: localName= " + localName);
		try {
			if (localName.equals(DOC_PROPERTY)) {
				Object obj = null;
				XmlStackObj stackObj = xmlStack.pop();
				assertName(stackObj, DOC_PROPERTY);
				
				String contentStr;
				// A property with no text is stored as "" rather than skipped.
				if ((contentStr = stackObj.getString(CONTENT))== null)
					contentStr = "";
				// A doc_property without a type attribute gives a null key, which Properties
				// rejects. The caller then gets a SAXException carrying the location.
				props.put(stackObj.getString(TYPE), contentStr);
			} else if (localName.equals(P)) {
				assertName(xmlStack.pop(), P);
				// Closing p always creates a fragment, even for whitespace-only text, unlike
				// handleFragment.
				createFragment(P);
				resetFragmentsGlobalData();
			} else if (localName.equals(DOC_CONTENT)) {
				assertName(xmlStack.pop(), DOC_CONTENT);
				
			} else 
				handleFragment();
				
		} catch (Exception e) {
			trace("", e);
			throw new SAXException(getXmlFileLocation(), e);
		}
	}

	public void endPrefixMapping(String prefix) throws SAXException {
	}

	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
	}

	public void processingInstruction(String target, String data) throws SAXException {
	}

	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}

	public void skippedEntity(String name) throws SAXException {
	}

	public void startDocument() throws SAXException {
		trace("XmlSaxImport.startDocument");
	}

	/**
	 * Any other tag, opening or closing, ends the current fragment, so inline markup inside p
	 * splits its text.
	 */
	public void startElement(String uri, String localName, String qName, Attributes attribs) throws SAXException {		
		try {
			if (localName.equals(DOC_PROPERTY)) {
				XmlStackObj stackObj = new XmlStackObj(DOC_PROPERTY, null);
				stackObj.setString(TYPE, attribs.getValue(TYPE));
				xmlStack.push(stackObj);
			} else if (localName.equals(P)) {
				XmlStackObj stackObj = new XmlStackObj(P, null);
				xmlStack.push(stackObj);
			} else if (localName.equals(DOC_CONTENT)) {
				XmlStackObj stackObj = new XmlStackObj(DOC_CONTENT, null);
				xmlStack.push(stackObj);
				// Offsets start at 0 on the first doc_content only. Later doc_content elements
				// continue from the current offset.
				if (fragementCount == -1) {
					fragementCount = 0;
					fragementStart = 0;
				}
			}else 
				handleFragment();
		} catch (Exception e) {
			trace("", e);
			throw new SAXException( getXmlFileLocation(), e);
		}
	}
	
	public void handleFragment(){
		// Nothing to close before doc_content starts or when no characters were added since the
		// last fragment.
		if ( fragementCount == -1 || fragementCount == fragementStart)
			return;
		
		// Whitespace-only spans make no fragment. The start just moves past them.
		if (isFragContainTxt)
			createFragment(null);
		else 
			resetFragmentsGlobalData();
	}
	
	public void createFragment(String ttype){
	
		// add a trailing space to ensure no break between fragments
		text.append(" ");
		
		// The span runs from fragementStart to fragementCount as offsets into text. For "Hello"
		// from 0 this gives (0, 5), then the trailing space moves the offset to 6.
		Fragement newF = new Fragement(fragementStart, fragementCount, -1, true);
		newF.setTagNameEnded( ttype);	
		fragements.add(newF);
		fragementCount++;
		
		resetFragmentsGlobalData();
	}
	
	/**
	 * The next fragment starts where this one ended.
	 */
	public void resetFragmentsGlobalData(){
		isFragContainTxt= false;
		fragementStart = fragementCount;
	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	}

	/**
	 * Create location string of current parsing
	 * @return location as string
	 */
	protected String getXmlFileLocation() {
		// Empty when the parser supplied no locator, so messages then have no position prefix.
		String info = "";
		if (locator != null)
			info = "[line: " + locator.getLineNumber() + ", column: " + locator.getColumnNumber() + "] ";
		return info;
	}

	/**
	 * Throw exception if the top of the stack don't have the expected name
	 * @param stackObj the stack object to verify
	 * @param name name to match
	 */
	public void assertName(XmlStackObj stackObj, String name) throws SAXException {
		// A popped element that does not match the closing tag aborts the parse. Popping an empty
		// stack throws EmptyStackException, which callers wrap the same way.
		if (!stackObj.getName().equals(name)) {
			throw new SAXException( getXmlFileLocation() + "expected stackObj with name: " + name + ", got name " + stackObj.getName());
		}
	}

	public void warning(SAXParseException e) throws SAXException {
	}

	public void error(SAXParseException e) throws SAXException {
	}

	public void fatalError(SAXParseException e) throws SAXException {
	}

	 protected static String copyright() { return "/**************************************************************************/\n/*  Licensed Materials - Property of Northwind Labs                       */\n/*  (c) Copyright Northwind Labs 2003,2004.                               */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* Northwind Labs.                                                        */\n/**************************************************************************/";    }
}
