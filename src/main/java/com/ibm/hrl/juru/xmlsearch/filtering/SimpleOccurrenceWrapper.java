/*
 * Pairs a storage occurrence with a flag for opening versus closing tag; the class sets both only
 * in its constructor.
 */
package com.ibm.hrl.juru.xmlsearch.filtering;

import com.ibm.hrl.juru.storage.Occurrence;

public class SimpleOccurrenceWrapper {
	Occurrence oc;
	boolean isOpeningTag;
	
	public SimpleOccurrenceWrapper(Occurrence oc, boolean isOpeningTag)
	{
		this.oc = oc;
		this.isOpeningTag = isOpeningTag;
	}

	public Occurrence getOccurrence() {
		return oc;
	}

	public boolean isOpeningTag() {
		return isOpeningTag;
	}
}
