package com.ibm.hrl.juru.xmlsearch.xmlparsing;

import com.ibm.hrl.juru.Language;
import com.ibm.hrl.juru.xml.Tags;
import com.ibm.hrl.juru.xml.XmlParserException;
import com.ibm.hrl.juru.xmlsearch.XMLogicalDocument;
import com.ibm.hrl.juru.xmlsearch.exceptions.NotXmlDocException;
import com.ibm.hrl.utils.Debug;

import java.io.StringReader;
import java.util.EmptyStackException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;

/**
 * SAX handler that rebuilds the markup and text of one logical file, given its
 * number in the document. When the end of that logical file is reached, the
 * parsing is aborted.
 */

public class SaxGetLogicalFile extends SaxXML2Text {

	/**
	 * Number of the logical file to return. Output is written only while the current logical file
	 * has this number.
	 */
	private int logicalFileNo;

	/**
	 * The output is never cleared, so one instance serves a single getFragment call.
	 */
	StringBuffer fragment = new StringBuffer();

	boolean ignoreEntity = false;

	public SaxGetLogicalFile(String masterDocName) throws XmlParserException {
		super(masterDocName);
	}

	/**
	 * Receive notification of the end of an element (Implementation of
	 * ContentHandler interface).
	 * 
	 * @param uri
	 * @param localName
	 * @param qName
	 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		// flush pending text
		if (charbuf.length() > 0) {
			handleText(charbuf.toString());
			charbuf.delete(0, charbuf.length());
		}

		if (logicalFileNo == lfile.getNo()) {
			prettyPrint("/" + localName, null);
			prettyPrint("\n");
		}
		// This path has no indices, e.g. "/a/b" becomes "/a".
		int startTag = path.lastIndexOf(localName.toLowerCase());
		path = path.substring(0, startTag - 1);

		try {

			// Closing a breaking tag ends a logical file. If it was the requested one, parsing
			// stops. Otherwise the enclosing logical file becomes current again.
			if (breakingTags.isBreaking(localName)) {
				if (logicalFileNo == lfile.getNo())
					throw new SAXException("End of requested logical file");

				lfileStack.pop();
				lfile = (XMLogicalDocument) lfileStack.peek();
			}
		} catch (EmptyStackException e) {
			Debug.printError("SaxGetLogicalFile.endElement() " + e);
		}
	}

	/**
	 * Receive notification of the end of an entity.
	 * 
	 * @param name
	 */

	public void endEntity(String name) throws SAXException {

		ignoreEntity = false;
	}

	/**
	 * Append the text of an element, with markup characters blanked out, when
	 * inside the requested logical file.
	 * 
	 * @param text
	 */

	public void handleText(String text) {
		// This tests charbuf, not text, so callers must call it before clearing charbuf.
		if ((logicalFileNo == lfile.getNo()) && charbuf.length() > 0
				&& !ignoreEntity) {
			this.prettyPrint(removeBadChars(text));
		}
	}

	/**
	 * The first text written is preceded by a tag made from the current path, e.g. path "/doc/sec"
	 * gives "</doc/sec>".
	 */
	public void prettyPrint(String text) {
		if (fragment.length() == 0)
			prettyPrint(path, null);
		fragment.append(text);
	}

	/**
	 * Attribute names and values are lower-cased. Attributes with a blank local name are left out.
	 */
	public void prettyPrint(String element, Attributes attrs) {

		fragment.append("<" + element);
		if (attrs != null) {
			int len = attrs.getLength();
			for (int i = 0; i < len; i++) {
				if (attrs.getLocalName(i).trim().length() > 0) {
					// don't expect many attributes - so use string concat
					fragment.append(" " + attrs.getLocalName(i).toLowerCase()
							+ " = \"" + removeBadChars(attrs.getValue(i).toLowerCase()).replace('"', ' ') + "\"");
				}
			}
		}
		fragment.append(">");
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attrs) throws SAXException {
		// flush pending text
		if (charbuf.length() > 0) {
			handleText(charbuf.toString());
			charbuf.delete(0, charbuf.length());
		}

		// The new logical file is pushed before output is decided, so the breaking element's own
		// start tag belongs to it.
		if (breakingTags.isBreaking(localName)) {
			lfile = newLogicalFile();
			lfileStack.push(lfile);
		}

		path = path.concat("/" + localName.toLowerCase());
		if (logicalFileNo == lfile.getNo())
			prettyPrint(localName, attrs);
	}

	public void startEntity(String name) throws SAXException {
		// ignore
	}

	/**
	 * Fields are set before parsing because the handlers read them. The first pushed logical file
	 * holds content before any breaking tag and is the base the stack falls back to.
	 */
	public StringBuffer getFragment(String xmlContents, Language language,
			Tags breakingTags, int logicalFileNo) throws NotXmlDocException {
		this.language = language;
		this.breakingTags = breakingTags;
		this.logicalFileNo = logicalFileNo;

		lfile = newLogicalFile();
		lfileStack.push(lfile);

		try {
			// The parse() method can throw exceptions or an early termination
			// exception.
			InputSource input = new InputSource(new StringReader(xmlContents));
			parser.parse(input);
		} catch (SAXParseException e) {
			throw new NotXmlDocException(e.getMessage());
		} catch (SAXNotRecognizedException e) {
			// ignore
		} catch (SAXNotSupportedException e) {
			// ignore
		} catch (SAXException e) {
			if (e.getException() != null) {
				Debug.flushStackTrace(e.getException());
				throw new NotXmlDocException(e.getMessage());
			}
			// This is early termination and fine!
			return fragment;
		} catch (Exception e) {
			Debug.flushStackTrace(e);
			throw new NotXmlDocException(e.getMessage());
		}
		return fragment;
	}

	/**
	 * Replacing these with spaces keeps the text from opening markup or references in the rebuilt
	 * output. The length is unchanged.
	 */
	public String removeBadChars(String text) {
		char badChars[] = new char[] { '<', '&', '#' };
		for (int i = 0; i < badChars.length; i++)
			text = text.replace(badChars[i], ' ');
		return text;

	}

	protected static String copyright() {
		String copyright = "/**************************************************************************/\n"
				+ "/*  Licensed Materials - Property of Acme Ltd                             */\n"
				+ "/*  (c) Copyright Acme Ltd 2003,2004.                                     */\n"
				+ "/*  All rights reserved.                                                  */\n"
				+ "/*                                                                        */\n"
				+ "/* US Government Users Restricted Rights - Use, duplication or            */\n"
				+ "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
				+ "/* Acme Ltd.                                                              */\n"
				+ "/**************************************************************************/";
		return copyright;
	}
}
