/*
 * Helpers around an XML search index: pulling parts of stored documents back out, parsing remote
 * index strings, and adding a file tree to an index. getResultXPath, getLogicalFile and
 * getFragment each load a document by number from the index's document storage, read its contents
 * as one string, and pass it to a SAX handler (SaxGetXPath, SaxGetLogicalFile or SaxGetFragment)
 * that returns the wanted piece. The only shared state is the Index given to the constructor, read
 * through the synchronized getXmlIndex. The static addDirectory overloads walk a directory tree
 * recursively and choose a document type from each file's suffix.
 */
package com.ibm.hrl.juru.xmlsearch.utils;

import com.ibm.hrl.juru.Document;
import com.ibm.hrl.juru.Index;
import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.TextFileDocument;
import com.ibm.hrl.juru.xml.Tags;
import com.ibm.hrl.juru.xml.XmlParserException;
import com.ibm.hrl.juru.xmlsearch.Constants;
import com.ibm.hrl.juru.xmlsearch.XMLDocument;
import com.ibm.hrl.juru.xmlsearch.XMLTarget;
import com.ibm.hrl.juru.xmlsearch.XMLogicalDocument;
import com.ibm.hrl.juru.xmlsearch.annotations.AnnotatedTextDocument;
import com.ibm.hrl.juru.xmlsearch.exceptions.NotXmlDocException;
import com.ibm.hrl.juru.xmlsearch.xmlparsing.SaxGetFragment;
import com.ibm.hrl.juru.xmlsearch.xmlparsing.SaxGetLogicalFile;
import com.ibm.hrl.juru.xmlsearch.xmlparsing.SaxGetXPath;
import com.ibm.hrl.utils.Debug;

import java.io.File;
import java.util.Date;

public class Utils implements Constants {
	/**
	 * Set only by the constructor; every instance method reaches the index through getXmlIndex.
	 */
	private Index xmlIndex = null;

	public Utils(Index xmlIndex) {
		this.xmlIndex = xmlIndex;
	}

	/**
	 * Parses only when at least one target has no XPath yet; otherwise the input array comes back
	 * untouched. Only XMLogicalDocument instances are parsed, and SaxGetXPath.getXPath sorts the
	 * caller's array in place by sentence number, so the returned array may be in a different
	 * order.
	 */
	public XMLTarget[] getResultXPath(int docNo, String docName,
			XMLTarget[] targets) throws XmlParserException,
			NotXmlDocException, JuruException {

		// document - check if there is a need to get xPath
		boolean getXPath = false;
		// The first target without an XPath is enough to require a parse, so the scan stops there.
		for (int ii = 0; ii < targets.length; ii++) {
			if (targets[ii].getTargetXPath() == null) {
				getXPath = true;
				break;
			}
		}
		if (getXPath) {
			Document document = getXmlIndex().getDocStorage()
					.getDocument(docNo);

			if (document instanceof XMLogicalDocument) {
				SaxGetXPath sgf = new SaxGetXPath(docName);
				String docStr = document.getContents(Integer.MAX_VALUE);
				targets = sgf.getXPath(getXmlIndex().getSearchable(), docStr,
						targets);
			}
		}
		return targets;
	}

	/**
	 * docName carries both the master document name and a logical file number, which
	 * XMLogicalDocument splits apart. Breaking tags come from the "juruxml.breakingTags" document
	 * property; SaxGetLogicalFile opens a new logical file at each breaking tag and returns the
	 * markup of the one whose number matches.
	 */
	public StringBuffer getLogicalFile(int docNo, String docName)
			throws XmlParserException, NotXmlDocException, JuruException {

		String masterDocName = XMLogicalDocument.getMasterDocName(docName);
		int logicalFileNo = XMLogicalDocument.getLogicalNo(docName);

		Debug.print(2, "Master name = "
				+ masterDocName);
		Debug.print(2, "Logical no  = "
				+ logicalFileNo);

		StringBuffer lfileText = null;
		Document document = getXmlIndex().getDocStorage()
				.getDocument(docNo);
		if (document instanceof XMLogicalDocument) {
			Tags brTags = new Tags((String) getXmlIndex().getDocumentProperty(
					docName, "juruxml.breakingTags"));

			Debug.print(2, "breaking Tags = "
					+ brTags.getTags());

			SaxGetLogicalFile sgf = new SaxGetLogicalFile(masterDocName);
			String docStr = document.getContents(Integer.MAX_VALUE);
			lfileText = sgf.getFragment(docStr, getXmlIndex().getLanguage(),
					brTags, logicalFileNo);

		} else {
			// not a logical document: return its whole contents
			lfileText = new StringBuffer(document.getContents(Integer.MAX_VALUE));
		}
		return lfileText;
	}


	// support an xPath directly
	public StringBuffer getFragment(int docNo, String docName, String xPath)
			throws XmlParserException, NotXmlDocException, JuruException {

		// Finds the element at an indexed path such as "/a[1]/b[2]": lower-cased names with a
		// 1-based count among same-named siblings, as built by SaxGetFragment.startElement.
		String masterDocName = XMLogicalDocument.getMasterDocName(docName);

		StringBuffer sbFragment = null;
		Document document = null;

		SaxGetFragment sgf = new SaxGetFragment(masterDocName);
		// When docNo is 0, the index storage is bypassed and the text comes from an XMLDocument
		// built from the master name alone.
		if (docNo != 0 )
			document = getXmlIndex().getDocStorage().getDocument(
					docNo);
		else {
			// docNo == 0: read the master document directly
			document =  new XMLDocument(masterDocName);
		}
		String docStr = document.getContents(Integer.MAX_VALUE);
		sbFragment = sgf.getFragment(docStr, xPath);
		return sbFragment;
	}

	/**
	 * Synchronized, although the field is written only once, in the constructor.
	 */
	public synchronized Index getXmlIndex() {
		return xmlIndex;
	}

	public String getMasterDocName(String docName) {
		return XMLogicalDocument.getMasterDocName(docName);
	}

	/**
	 * Any failure, including a missing property or a failing Tags constructor, is logged and
	 * yields null, so callers must handle a null result.
	 */
	public Tags getBreakingTags(String docName) {
		Tags brTags = null;
		try {
			brTags = new Tags((String) getXmlIndex().getDocumentProperty(docName,
					"juruxml.breakingTags"));
		} catch (Exception e) {
			Debug.printError("Failed to get breakingTags " + e);
		}
		return brTags;
	}

	/**
	 * Expects the form "*Remote*:address:port". It skips the 9-character prefix and stops at the
	 * last colon, so "*Remote*:example:9000" gives "example". Without a colon after the prefix,
	 * substring throws StringIndexOutOfBoundsException.
	 */
	public static String extractIndexAddress(String indexString) {
		return indexString.substring("*Remote*:".length(), indexString
				.lastIndexOf(':'));
	}

	/**
	 * Takes everything after the last colon, so "*Remote*:example:9000" gives 9000. A non-numeric
	 * tail throws NumberFormatException.
	 */
	public static int extractIndexPort(String indexString) {
		return Integer.parseInt(indexString
				.substring(indexString.lastIndexOf(':') + 1));
	}

	/**
	 * Uses tag binding on and a threshold of 0.
	 */
	public static void addDirectory(Index index, File dir, Tags nestedTags) {
		addDirectory(index, dir, nestedTags, true, 0);
	}

	/**
	 * Adds documents eagerly, with node contraction off and empty contract tags.
	 */
	public static void addDirectory(Index index, File dir, Tags nestedTags,
			boolean bindTags, int citeThreshold) {
		addDirectory(index, dir, false, nestedTags, bindTags, citeThreshold,
				false, new Tags(null));
	}

	/**
	 * @param index
	 *            index that documents will be added to
	 * @param dir
	 *            from which documents should be indexed
	 * @param bindTags
	 *            indicate whether tags of XML documents should be indexed
	 * @param lazy
	 *            indicate whether documents are added lazily, with their
	 *            modification date
	 */
	public static void addDirectory(Index index, File dir, boolean lazy,
			Tags nestedTags, boolean bindTags, int citeThreshold,
			boolean contractNodes, Tags contractTags) {
		// A missing path is only logged; the caller gets no error.
		if (dir.exists() == false) {
			Debug.print(2, "File does not exist "
					+ dir);
			return;
		}
		// The suffix check is case-sensitive: ".xml" gives an XMLDocument, ".ann" gives an
		// AnnotatedTextDocument, and anything else, including ".XML", gives a TextFileDocument.
		if (dir.isFile()) {
			Debug.print(2, dir.toString());
			try {
				String path = dir.getAbsolutePath();
				// !Lazy
				if (!lazy) {
					if (path.endsWith(".xml")) {

						XMLDocument xmlDoc = new com.ibm.hrl.juru.xmlsearch.XMLDocument(
								path, path, nestedTags, contractNodes, contractTags);
						xmlDoc.setIndexTags(bindTags);
						xmlDoc.setMinComponentSize(citeThreshold);
						index.addDocument(xmlDoc);
					} else if (path.endsWith(".ann")) {
						index
								.addDocument(new AnnotatedTextDocument(path,
										path));
					} else {
						index.addDocument(new TextFileDocument(path, path));
					}

				} else {// lazy
					// The lazy branch builds the same document types but also passes the file's
					// last-modified time as a Date.
					if (path.endsWith(".xml")) {

						XMLDocument xmlDoc = new com.ibm.hrl.juru.xmlsearch.XMLDocument(
								path, path, new Date(dir.lastModified()),
								nestedTags, contractNodes, contractTags);
						xmlDoc.setIndexTags(bindTags);
						xmlDoc.setMinComponentSize(citeThreshold);
						index.addDocument(xmlDoc);
					} else if (path.endsWith(".ann")) {
						index.addDocument(new AnnotatedTextDocument(path, path,
								new Date(dir.lastModified())));
					} else {
						index.addDocument(new TextFileDocument(path, new Date(
								dir.lastModified())));
					}
				}
			} catch (Exception e) {
				// A failure on one file is logged with its stack trace and the walk continues with
				// the remaining siblings.
				Debug.printError("Index.addDirectory: " + dir + " "
						+ e.getMessage());
				Debug.flushStackTrace(e);
			}
		} else {
			// listFiles returns null when the directory cannot be read, so such directories are
			// skipped without a message.
			File[] subDirs = null != dir ? dir.listFiles() : null;
			if (null != subDirs && subDirs.length > 0) {
				// Files are added in whatever order listFiles returns, which the platform does not
				// guarantee.
				for (int i = 0; i < subDirs.length; i++) {
					addDirectory(index, subDirs[i], lazy, nestedTags,
							bindTags, citeThreshold, contractNodes,
							contractTags);
				}
			}
		}
	}

	/**
	 * Returns the element name of the last step without its index: for "/a[1]/b[2]", the last '/'
	 * is at 5 and the next '[' at 7, giving "b". If there is no '[' after the last '/', indexOf
	 * gives -1 and substring throws.
	 */
	public static String extractComponent(String subIndexName) {

		int sepIndex = subIndexName.lastIndexOf('/');

		return subIndexName.substring(sepIndex + 1, subIndexName.indexOf('[',
				sepIndex));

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
