/*
 * SAX handler that copies out the subtree at one indexed path. startElement extends a path string
 * with each lower-cased element name and its 1-based count among same-named siblings, keeping
 * per-depth counts in pathHashMaps. When the path equals the requested one, xPathFound turns on,
 * and from then on tags and text are written through the inherited prettyPrint into fragment.
 * endElement pops the last step, and once the path is back at the requested path's parent it
 * throws a bare SAXException, which getFragment treats as normal completion. getFragment must set
 * xPath before the parse starts.
 */
package com.ibm.hrl.juru.xmlsearch.xmlparsing;

import com.ibm.hrl.juru.xml.XmlParserException;
import com.ibm.hrl.juru.xmlsearch.exceptions.NotXmlDocException;
import com.ibm.hrl.utils.Debug;

import java.io.StringReader;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;

public class SaxGetFragment extends SaxGetXPath {
	String xPath = null;

	String xPathParent = null;

	boolean ignoreEntity = false;

	public SaxGetFragment(String masterDocName) throws XmlParserException {
		super(masterDocName);
	}

	/**
	 * Pending text is flushed first so it lands before the closing tag.
	 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (charbuf.length() > 0) {
			handleText(charbuf.toString());
			charbuf.delete(0, charbuf.length());
		}
		if (xPathFound) {
			// Passing "/" plus the name makes prettyPrint write a closing tag such as "</b>".
			prettyPrint("/" + localName, null);
			prettyPrint("\n");
		}
		// pop of the path
		int startTag = path.lastIndexOf(localName.toLowerCase());
		// Drops the last step together with its leading '/': with path "/a[1]/b[2]" and name "b",
		// lastIndexOf gives 6 and the path becomes "/a[1]".
		path = path.substring(0, startTag - 1);
		pathDepth--;

		// The check runs after the pop, so closing "/a[1]/b[2]" brings the path to "/a[1]", which
		// equals its parent, and parsing stops with the fragment complete.
		if (xPathFound && xPathParent.equals(path))
			throw new SAXException("Fragement found and is completed");

	}

	public StringBuffer getFragment(String xmlContents, String xpath)
			throws NotXmlDocException {
		xPath = xpath;
		// The xpath must contain '/', because lastIndexOf would return -1 and substring(0, -1)
		// would throw.
		xPathParent = xpath.substring(0, xpath.lastIndexOf("/"));

		// The first startElement raises this to 0, which selects the root's entry in pathHashMaps.
		pathDepth = -1; // start with -1 as for path== ""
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
			// A SAXException that wraps another exception is a real error; a bare one is the stop
			// signal thrown by endElement.
			if (e.getException() != null) {
				Debug.flushStackTrace(e.getException());
				throw new NotXmlDocException(e.getMessage());
			}

			return fragment;
			// This is early termination and fine!
		} catch (Exception e) {
			Debug.flushStackTrace(e);
			throw new NotXmlDocException(e.getMessage());
		}

		// If the path never matched, the parse runs to the end and fragment may be empty.
		return fragment;
	}

	/**
	 * Text is kept only inside the requested subtree, with '<', '&' and '#' replaced by spaces.
	 */
	public void handleText(String text) throws SAXException {
		if (xPathFound)
			this.prettyPrint(removeBadChars(text));
	}

	
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (charbuf.length() > 0) {
			handleText(charbuf.toString());
			charbuf.delete(0, charbuf.length());
		}

		pathDepth++;

		int indexCount = 0;
		Integer intObject;
		HashMap indexCountHash = new HashMap();
		try {
			// elementAt throws when no map exists yet for this depth, and the catch then appends
			// the fresh map, so a new level always gets one.
			indexCountHash = (HashMap) pathHashMaps.elementAt(pathDepth);
			if (indexCountHash != null) {
				intObject = (Integer) indexCountHash.get(localName
						.toLowerCase());
				if (intObject != null)
					indexCount = intObject.intValue();
			} else
				pathHashMaps.addElement(indexCountHash);
		} catch (Exception e) {

			pathHashMaps.addElement(indexCountHash);

		}

		// Counts start at 1: the first <b> under a parent becomes "b[1]".
		indexCount++;

		indexCountHash.put(localName.toLowerCase(), new Integer(indexCount));

		// Maps deeper than the current element are dropped, so the counts of its children start
		// again under each new parent.
		for (int ii = pathHashMaps.size() - 1; ii > pathDepth; ii--)
			pathHashMaps.removeElementAt(ii);

		// continue with the path
		path = path.concat("/" + localName.toLowerCase() + "[" + indexCount
				+ "]");

		// The match is an exact string match, so the requested xpath must use lower-case names and
		// give an index on every step.
		if (xPath.equals(path)) {
			// found the start of the new path.
			xPathFound = true;
		}

		if (xPathFound)
			prettyPrint(localName, attributes);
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
