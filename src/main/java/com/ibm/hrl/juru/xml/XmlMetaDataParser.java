/*
 * Reads a meta-data XML file with a SAX reader and fills an XmlMetaData map with tag and attribute
 * entries and their properties. The constructor creates the reader by class name, registers this
 * object as both its content and error handler, and sets its features. parse must be called next:
 * it stores the target map and runs the reader, which calls startElement for each element. A field
 * element creates or fetches an entry and makes it the current entry, so property elements apply
 * to the most recent field before them.
 */
package com.ibm.hrl.juru.xml;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.utils.Debug;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parser for reading meta data for an XML file.
 *
 * Meta data file structure:
 *     <searchMetaData>
 *       <field path="p" />
 *       <field path="p" attribute="a" />
 *        &lt;property value="v" /&gt;
 *     </searchMetaData>
 * where p is a path in the XML tree and a is an attribute name.
 * "property" is a property name, "v" is the property value.
 *
 */
public class XmlMetaDataParser extends DefaultHandler {

    static final String ROOT = "searchmetadata";
    static final String FIELD = "field";
    static final String PATH = "path";
    static final String ATTRIBUTE = "attribute";
    static final String VALUE = "value";
    
    String filename;
    /**
     * Stays null until parse sets it, so startElement only works during parse.
     */
    XmlMetaData meta = null;
    /**
     * Kept across elements. Property elements seen before any field, or after a field that
     * produced no entry, are dropped while this is null.
     */
    XMLTag currTag = null;

    XMLReader parser;

    protected StringBuffer charbuf = new StringBuffer();

    // default parser name
    private static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";

    // default settings 
    private static boolean setValidation    = false;
    private static boolean setNameSpaces    = true;
    private static boolean setSchemaSupport = true;
    private static boolean setSchemaFullSupport = false;

    public XmlMetaDataParser (String filename) throws XmlParserException {
        this.filename = filename;

        // create a parser and set its features
        try {
            // The reader class is loaded by name at run time. If it is missing or rejects a
            // feature, only the message survives, inside an XmlParserException.
            parser = (XMLReader) Class.forName(DEFAULT_PARSER_NAME).newInstance();
            parser.setContentHandler (this);
            parser.setErrorHandler (this);

            parser.setFeature("http://xml.org/sax/features/validation", setValidation);
            parser.setFeature("http://xml.org/sax/features/namespaces", setNameSpaces);
            parser.setFeature("http://apache.org/xml/features/validation/schema", setSchemaSupport);
            parser.setFeature("http://apache.org/xml/features/validation/schema-full-checking", setSchemaFullSupport);

            // do not resolve external entities or DTDs
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (Exception e) {
            Debug.printError("Can't create SAX parser " + e);
            throw new XmlParserException(e.getMessage());
        } 
    }
    
    public void parse (XmlMetaData meta) throws JuruException {
        this.meta = meta;
        
        try {
            // FileReader decodes with the platform default charset.
            InputSource source = new InputSource(new FileReader(filename));
            parser.parse(source);
        } catch (SAXParseException e) {
            // A missing file only logs an error and leaves the map as it was. Unrecognized or
            // unsupported feature errors are ignored silently.
            throw new JuruException(e.getMessage(), e);
        } catch (SAXNotRecognizedException e) {
        } catch (SAXNotSupportedException e) {
        } catch (SAXException e) {
            Debug.flushStackTrace(e);
            throw new JuruException(e.getMessage(), e);
        } catch (FileNotFoundException e) {
            Debug.printError("Meta data file " + filename + " not found");
        } catch (IOException e) {
            throw new JuruException(e.getMessage(), e);
        }
    }
    
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        String path = null;
        String attribute = null;
        
        // Names are lower-cased before comparing, so element names match in any case. ROOT is
        // stored in lower case for the same reason.
        if (localName.toLowerCase().equals (FIELD)) {
            if (attributes != null) {
                int nAttrs = attributes.getLength();
                for (int i=0; i<nAttrs; i++) {
                    // Attributes with blank names are skipped. Values are trimmed and lower-cased,
                    // and a repeated path or attribute keeps its last value.
                    if (attributes.getLocalName(i).trim().length() > 0) { 
                        String name = attributes.getLocalName(i).trim().toLowerCase();
                        String value = attributes.getValue (i).trim().toLowerCase();
                        if (name.equals (PATH)) {
                            path = value;
                        } else if (name.equals (ATTRIBUTE)) {
                            attribute = value;
                        }
                    } 
                }
                
                // Without a path attribute, path stays null. addTag and addAttribute then catch
                // the NullPointerException and return null, which clears currTag.
                if (attribute == null) {
                    // update last tag
                    currTag = meta.addTag (path);
                }
                else {
                    // update last attribute
                    currTag = meta.addAttribute (path, attribute);
                }
            }
        }
        else if (!localName.toLowerCase ().equals (ROOT)) {
            // The property name is the element's lower-cased name, and its value comes from the
            // "value" attribute. For example, an element named Boost with value="High" stores
            // boost=high on currTag.
            String value = attributes.getValue (VALUE);
            if (currTag != null && value != null) {
                currTag.setProperty (localName.toLowerCase (), value.toLowerCase ());
            }
        }
    }

	protected static String copyright() {
		return "/**************************************************************************/\n"+
			   "/*  Licensed Materials - Property of XYZ                                  */\n"+
			   "/*  (c) Copyright XYZ Company 2003,2004.                                  */\n"+
			   "/*  All rights reserved.                                                  */\n"+
			   "/*                                                                        */\n"+
			   "/* US Government Users Restricted Rights - Use, duplication or            */\n"+
			   "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"+
			   "/* XYZ Company.                                                           */\n"+
			   "/**************************************************************************/";
	}
}
