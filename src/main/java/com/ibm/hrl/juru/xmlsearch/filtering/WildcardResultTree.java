package com.ibm.hrl.juru.xmlsearch.filtering;

import com.ibm.hrl.juru.DocScore;
import com.ibm.hrl.juru.Phrase;
import com.ibm.hrl.juru.xmlsearch.XMLOperator;

/**
 * A wildcard result tree
 */
public class WildcardResultTree extends ResultTree {

	public WildcardResultTree (String node, XMLOperator op, boolean isTag) {
		super(node, op, isTag);
	}

	/**
	 * Called to add a single DocScore.Match. Unlike the normal fastAddResult, this
	 * ignores "_e_" and "_s_" spans, and even if name is "t", and term is "tX42"
	 * it should be treated as though term were "t".
	 */
	public void fastAddResult(DocScore.Match m) {

		// No phrases ...
		if (m.getKeyword() instanceof Phrase) { return; }

		String term = m.getKeyword().getWord();
		
		// Span match - or text shouldn't get involved
		if (isSpan(term)) { return; }


		// The term is lowercased but the prefix is not, so a prefix with capitals never matches.
		if (term.toLowerCase().startsWith(getNameNoWildCard())) {
			addOpeningTag(m, op);
		}
	}

	/**
	 * "t*x" gives "t". A name without '*' is returned whole.
	 */
	public String getNameNoWildCard() {
		int index = name.indexOf("*");
		if (index >= 0) { return name.substring(0, index); }
		return name;
	}
	
}
