/*
 * Pairs a Document with the Context produced by parsing it; both are kept exactly as passed to the
 * constructor.
 */
package com.ibm.hrl.juru;

import com.ibm.hrl.juru.profiling.Context;

public class ParsedDocument {
	Document doc;

	Context context;

	public ParsedDocument(Document doc, Context context) {
		this.doc = doc;
		this.context = context;
	}

    public Document getDocument() { return doc; }

    public Context getContext() { return context; }

    protected static String copyright() { return com.ibm.hrl.copyright.Copyright.COPYRIGHT; }
}
