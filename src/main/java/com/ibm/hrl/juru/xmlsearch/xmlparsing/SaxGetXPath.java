/*
 * SAX handler, run through SaxXML2Text.convert, that fills in the XPath and fragment of search
 * targets. getXPath sorts the targets by sentence number and primes the first one; startElement
 * first lets the parent update the path and sentence counters. It then tests elements of the
 * requested logical file: once the sentence count reaches the current target's number and the
 * element name matches the target's last component, setTargets stores pathInstance and the
 * fragment buffer in that target and moves to the next. After the last target a SAXException ends
 * the parse. prettyPrint and removeBadChars write into fragment and are shared with subclasses
 * such as SaxGetFragment.
 */
package com.ibm.hrl.juru.xmlsearch.xmlparsing;

import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.xml.Tags;
import com.ibm.hrl.juru.xml.XmlParserException;
import com.ibm.hrl.juru.xmlsearch.XMLTarget;
import com.ibm.hrl.juru.xmlsearch.XMLogicalDocument;
import com.ibm.hrl.juru.xmlsearch.exceptions.NotXmlDocException;

import java.util.Arrays;
import java.util.Comparator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SaxGetXPath extends SaxXML2Text {

	/**
	 * Orders by ascending sentence number; Arrays.sort on objects is stable, so targets with the
	 * same number keep their input order.
	 */
	class XMLTargetComparator implements Comparator {

		public int compare(Object o1, Object o2) {

			int r = (((XMLTarget) o1).getSentenceNo() - ((XMLTarget) o2)
					.getSentenceNo());
			return r;
		}
	}

	/**
	 * Only elements of this logical file, taken from the constructor's docName, can match a
	 * target.
	 */
	private int logicalFileNo;

	StringBuffer fragment = new StringBuffer();

	/**
	 * Reset to false each time setTargets hands off a result; subclasses set it.
	 */
	boolean xPathFound = false;

	XMLTarget[] targets = null;

	int sentenceNo = 0;

	String targetElement = null;

	/**
	 * Index of the target now being matched; sentenceNo and targetElement mirror that target's
	 * values.
	 */
	int curTargetEntry = 0;

	public SaxGetXPath(String docName) throws XmlParserException {
		super(docName);

		this.masterDocName = XMLogicalDocument.getMasterDocName(docName);
		this.logicalFileNo = XMLogicalDocument.getLogicalNo(docName);
	}

	/**
	 * A null or empty array gives null, not the input. Otherwise the caller's array is sorted in
	 * place and returned. The nesting flag is true only if the "juruxml.nesting" property is
	 * "true", ignoring case, because new Boolean(String) treats null or any other text as false.
	 */
	public XMLTarget[] getXPath(Index index, String content,
			XMLTarget[] targets) throws NotXmlDocException, JuruException {

		if (targets == null || targets.length == 0)
			return null;

		this.targets = targets;

		Arrays.sort(this.targets, new XMLTargetComparator());
		curTargetEntry = 0;
		sentenceNo = this.targets[curTargetEntry].getSentenceNo();
		targetElement = this.targets[curTargetEntry].getLastTargetComponent();

		super.convert(index.getLanguage(), content, index.getXMLData(),
				new Tags((String) index.getDocumentProperty(
						docName, "juruxml.breakingTags")),
				new Boolean((String) index.getDocumentProperty(
						docName, "juruxml.nesting"))
						.booleanValue(), new Tags(null), null);

		return targets;
	}

	/**
	 * When the buffer is still empty, an opening tag built from pathInstance is written first, so
	 * leading text has an enclosing tag.
	 */
	public void prettyPrint(String text) {
		if (fragment.length() == 0) // beginning
			prettyPrint(pathInstance, null);
		fragment.append(text);
	}

	/**
	 * Attribute names and values are written as given; only text passes through removeBadChars.
	 */
	public void prettyPrint(String element, Attributes attrs) {

		fragment.append("<" + element);
		if (attrs != null) {
			int len = attrs.getLength();
			for (int i = 0; i < len; i++) {
				if (attrs.getLocalName(i).trim().length() > 0) {
					// don't expect many attributes - so use string concat
					fragment.append(" " + attrs.getLocalName(i) + " = \""
							+ attrs.getValue(i) + "\"");
				}
			}
		}
		fragment.append(">");
	}

	/**
	 * Each of the three characters becomes a space, so the text keeps its length.
	 */
	public String removeBadChars(String text) {
		char badChars[] = new char[] { '<', '&', '#' };
		for (int i = 0; i < badChars.length; i++)
			text = text.replace(badChars[i], ' ');
		return text;

	}

	/**
	 * A sentenceNo of 0 means the target has no sentence constraint. The stored fragment buffer
	 * passes to the target, and a new one starts the next target.
	 */
	public void setTargets() throws SAXException {

		if (sentenceNo == 0 || lfile.getCurSentenceNo() >= sentenceNo) {
			// set the path and fragment of the current target
			this.targets[curTargetEntry].setTargetXPath(pathInstance);
			this.targets[curTargetEntry].setFragment(fragment);
			fragment = new StringBuffer();

			xPathFound = false;
			curTargetEntry++;
			// Throwing after the last target ends the parse, since nothing is left to match.
			if (curTargetEntry >= this.targets.length)
				throw new SAXException("Fragement found");

			sentenceNo = this.targets[curTargetEntry].getSentenceNo();
			targetElement = this.targets[curTargetEntry]
					.getLastTargetComponent();
		}
	}

	/**
	 * The parent's startElement runs first, so pathInstance and the current sentence number
	 * already include this element.
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attrs) throws SAXException {

		super.startElement(uri, localName, qName, attrs);

		// check if path matches one of the paths that were seeked
		if (logicalFileNo == lfile.getNo()
				&& (sentenceNo == 0 || lfile.getCurSentenceNo() >= sentenceNo)) {
			// The root marker matches any element name. Each element satisfies at most one target,
			// because the next target is only tested from the following element on.
			if (targetElement.equals("##.root.##")
					|| targetElement.equals(localName.toLowerCase())) {
				setTargets();
			}
		}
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
