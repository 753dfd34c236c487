/*
 * Defines a query profile that keeps each word pair in the order it is given.
 */
package com.ibm.hrl.juru;

import com.ibm.hrl.juru.profiling.AutoWord;

/**
 * A profile for query terms that retrieves category ordered LAs
 */
public class QueryOrderedLAsProfile extends QueryProfile {

    static final long serialVersionUID = 1L;;

	public QueryOrderedLAsProfile() {
		super();
	}

    public QueryOrderedLAsProfile(String sent, Language language, boolean doPhrase) throws JuruException {
        super(sent, language, doPhrase);
    }

    public QueryOrderedLAsProfile(String sent, Language language, boolean doPhrase, int options) throws JuruException {
		super(sent, language, doPhrase, options);
	}

    /**
     * The first word of a pair is always word1 and the second always word2.
     */
    protected AutoWord getFirstAutoWord(AutoWord word1, AutoWord word2) { return word1; }

    protected AutoWord getSecondAutoWord(AutoWord word1, AutoWord word2) { return word2; }

    protected static String copyright() { return com.ibm.hrl.copyright.Copyright.COPYRIGHT; }
}
